/*
 * Drives the find panel for the current device. onAttach takes the host activity as
 * FragmentCommunicationInterface and the screen size; onActivityCreated builds the view, sets the
 * sound switch, draws the start state and only then registers for RSSI updates. Each onRssiUpdate
 * stores the reading and state and shows either the link-lost layout or one of thirteen signal
 * images. A switch toggles a repeating ring of the tag through a daemon Timer, and onStop clears
 * active and cancels that timer. Helper listener and sound classes read its package fields
 * directly.
 */
package com.ixneza.appx.device;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixneza.appx.ConnectionState;
import com.ixneza.appx.R;
import com.ixneza.appx.Record;
import com.ixneza.appx.callback.FragmentCommunicationInterface;
import com.ixneza.appx.callback.RssiListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;

public class FindFragment extends Fragment implements RssiListener {

    /**
     * Set in onAttach; every helper listener and sound task reaches the host activity through this
     * field.
     */
    FragmentCommunicationInterface communication;

    // Current Connect State
    ConnectionState state;
    // Current Update RSSI
    private int rssi;
    // Current Content Text Scale Factor
    private float textScale;
    // Screen Size Information
    private Point screenSize;

    // Current Device
    private Record device;

    // Views
    private LinearLayout findingLayout;
    private LinearLayout linkLostLayout;
    private TextView lastLocationLine1;
    private TextView lastLocationLine2;
    private ImageView findAnimation;
    private ImageView switchIcon;
    private ImageView speakerIcon;
    private ImageView rssiIcon;
    private TextView rssiText;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private Date lastUpdate = new Date();

    /**
     * Made with the fragment, so it posts to the looper of the thread that builds the fragment;
     * FindSoundRunnable reposts itself here.
     */
    Handler handler = new Handler();

    /**
     * Cleared in onStop; FindSoundRunnable stops reposting once it reads false.
     */
    boolean active;
    /**
     * True while the find sound is switched on; only toggleSound changes it after construction.
     */
    boolean soundOn;
    boolean soundScheduled;
    /**
     * A cancelled Timer cannot take new tasks, so toggleSound builds a fresh one each time sound
     * is switched on.
     */
    private Timer timer = null;
    private double stepNear = 3.75;  // RSSI step for the near range (3.75 * 4 = 15)
    private double stepMid  = 2.5;   // RSSI step for the middle range (2.5 * 4 = 10)
    private double stepFar  = 2.5;   // RSSI step for the far range (2.5 * 4 = 10)

    /**
     * Stores the inverse because onActivityCreated calls toggleSound once: FindFragment(true)
     * gives soundOn false, which the toggle turns on and starts the timer, while false ends with
     * sound off and no timer.
     */
    public FindFragment(boolean soundNow) {
        soundOn = !soundNow;
    }

    /**
     * The system restores the panel through this one; it starts as the find button opens it.
     */
    public FindFragment() {
        this(false);
    }

    /**
     * Any state other than CONNECTED, null included, shows the link-lost layout.
     */
    private void updateConnectionState(ConnectionState connectState) {
        if (connectState != ConnectionState.CONNECTED) {
            showLinkLost();
        } else {
            showRssi();
        }
    }

    /**
     * A single shared instance, so FindSoundRunnable can repost the same object to handler.
     */
    final Runnable soundRunnable = new FindSoundRunnable(this);

    /**
     * Swaps both icons as well as the flag, so it must run only after onActivityCreated has found
     * the speaker and switch views.
     */
    void toggleSound() {
        if (soundOn) {
            soundOn = false;
            if (timer != null) {
                timer.cancel();
            }

            speakerIcon.setImageDrawable(getResources().getDrawable(R.drawable.find_speaker_off1));
            switchIcon.setImageDrawable(getResources().getDrawable(R.drawable.find_switch_off));
        } else {
            soundOn = true;
            timer = new Timer(true);
            // The first ring attempt runs at once, then one every 10000 ms on the timer's daemon
            // thread, which does not keep the process alive.
            timer.schedule(new FindSoundTimerTask(this), 0, 10000);

            speakerIcon.setImageDrawable(getResources().getDrawable(R.drawable.find_speaker_on1));
            switchIcon.setImageDrawable(getResources().getDrawable(R.drawable.find_switch_on));
        }
    }

    private void showLastLocation() {
        // With no last date the two location lines keep whatever text the layout gives them.
        if (device.getLastDate() != null) {
            String lastSeenInfo = getString(R.string.Text_Find_LastLocation) + " " +
                                  dateFormat.format(device.getLastDate());

            lastLocationLine1.setText(lastSeenInfo);
            lastLocationLine2.setText(device.getLastAddress());
        }
    }

    private void showLinkLost() {
        // Moves the layout to the end of its parent's children so it is drawn above its siblings.
        linkLostLayout.bringToFront();

        rssiIcon.setImageResource(R.drawable.find_rssi00);
    }

    private void showRssi() {
        lastUpdate = new Date();

        findingLayout.bringToFront();

        // Bands go from strongest to weakest: four 3.75 steps down from -60, four 2.5 steps from
        // -75, four 2.5 steps from -85, then anything below -92.5. For example -65 fails -60 and
        // -63.75 but meets -67.5, so find_rssi03 shows; the -999 set in onAttach falls through to
        // find_rssi13.
        if (rssi >= -60) {
            rssiIcon.setImageResource(R.drawable.find_rssi01);
        } else if (rssi >= (-60 - stepNear)) {
            rssiIcon.setImageResource(R.drawable.find_rssi02);
        } else if (rssi >= (-60 - stepNear * 2)) {
            rssiIcon.setImageResource(R.drawable.find_rssi03);
        } else if (rssi >= (-60 - stepNear * 3)) {
            rssiIcon.setImageResource(R.drawable.find_rssi04);
        } else if (rssi >= (-75)) {
            rssiIcon.setImageResource(R.drawable.find_rssi05);
        } else if (rssi >= (-75 - stepMid)) {
            rssiIcon.setImageResource(R.drawable.find_rssi06);
        } else if (rssi >= (-75 - stepMid * 2)) {
            rssiIcon.setImageResource(R.drawable.find_rssi07);
        } else if (rssi >= (-75 - stepMid * 3)) {
            rssiIcon.setImageResource(R.drawable.find_rssi08);
        } else if (rssi >= (-85)) {
            rssiIcon.setImageResource(R.drawable.find_rssi09);
        } else if (rssi >= (-85 - stepFar)) {
            rssiIcon.setImageResource(R.drawable.find_rssi10);
        } else if (rssi >= (-85 - stepFar * 2)) {
            rssiIcon.setImageResource(R.drawable.find_rssi11);
        } else if (rssi >= (-85 - stepFar * 3)) {
            rssiIcon.setImageResource(R.drawable.find_rssi12);
        } else {
            rssiIcon.setImageResource(R.drawable.find_rssi13);
        }
    }

    /**
     * Lets the host reload the current device and redraw the last-location lines without
     * rebuilding the panel.
     */
    public void refreshLocation() {
        Log.d("FindFragment", "Update Location Data!");

        device = communication.currentDevice();

        showLastLocation();
    }

    @Override
    public void onRssiUpdate(int rssi, ConnectionState connectState) {
        // Readings that arrive while the fragment is not added are dropped, leaving rssi and state
        // unchanged.
        if (isAdded()) {
            this.rssi = rssi;
            this.state = connectState;

            updateConnectionState(state);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Log.d("FindFragment", "onActivityCreated");

        // Relies on onAttach having already set communication and screenSize, which the fragment
        // lifecycle runs first.
        device = communication.currentDevice();
        textScale = communication.getGeneralTextSize();

        active = true;
        soundScheduled = false;

        // Set Back Word
        ((TextView) getView().findViewById(R.id.find_Back)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textScale);
        // Set Title
        ((TextView) getView().findViewById(R.id.find_Title)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textScale);

        // Set Back Click Event
        ((TextView) getView().findViewById(R.id.find_Back)).setOnClickListener(new FindBackClickListener(this));
        // Set Back Click Text Width
        ((TextView) getView().findViewById(R.id.find_Back)).getLayoutParams().width = screenSize.x / 4;


        // The two location lines use half the general text size, e.g. 40 px text gives 20 px
        // lines.
        lastLocationLine1 = (TextView)getView().findViewById(R.id.find_LocationLine1);
        lastLocationLine2 = (TextView)getView().findViewById(R.id.find_LocationLine2);
        lastLocationLine1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textScale * 0.5f);
        lastLocationLine2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textScale * 0.5f);

        // The animation drawable has to be set on the view before it can be fetched and started.
        findAnimation = (ImageView) getView().findViewById(R.id.find_FindAni);
        findAnimation.setImageResource(R.drawable.find_finding_ani);
        ((AnimationDrawable) findAnimation.getDrawable()).start();

        ((ImageView) getView().findViewById(R.id.find_LocatIonIcon)).setOnClickListener(new FindLocationClickListener(this));

        ImageView circleImage = (ImageView) getView().findViewById(R.id.find_Icon);

        // Any category other than luggage gets the wallet circle.
        if (device.getCategory().equals("luggage")) {
            circleImage.setImageDrawable(getResources().getDrawable(R.drawable.find_rssi_luggage));
        } else {
            circleImage.setImageDrawable(getResources().getDrawable(R.drawable.find_rssi_wallet));
        }

        // find_Circle holds the signal image that showRssi and showLinkLost swap.
        rssiIcon = (ImageView) getView().findViewById(R.id.find_Circle);

        ((TextView) getView().findViewById(R.id.find_Finding)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textScale);
        ((TextView) getView().findViewById(R.id.find_LinkLostTitle)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textScale);
        ((TextView) getView().findViewById(R.id.find_LinkLostMsg)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textScale * 0.8f);
        ((TextView) getView().findViewById(R.id.find_LinkLostMsg)).setText(
                getString(R.string.Text_Find_LinkLostMsg).replace("_name_", device.getName()));

        findingLayout = ((LinearLayout) getView().findViewById(R.id.find_LayoutFinding));
        linkLostLayout = ((LinearLayout) getView().findViewById(R.id.find_LayoutLinkLost));

        speakerIcon = (ImageView) getView().findViewById(R.id.find_Speaker);
        switchIcon = (ImageView) getView().findViewById(R.id.find_Switch);

        switchIcon.setOnClickListener(new FindSwitchClickListener(this));

        rssiText = (TextView) getView().findViewById(R.id.find_Rssi);

        // Find Game Sound Scheduler
        toggleSound();

        // Show Last Location
        showLastLocation();

        // Refresh Display
        updateConnectionState(communication.currentState());

        // Register to accept rssi updates
        communication.startRssiReceiving(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host without the interface fails at attach with a clear message instead of at a
            // later call.
            communication = (FragmentCommunicationInterface) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement FragmentCommunicationInterface");
        }
        screenSize = new Point();
        // Width in pixels later sizes the back text to a quarter of the screen, e.g. 1080 px gives
        // 270.
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        // -999 marks no reading yet, the same value ConnectionStatusUpdater sends while not
        // connected.
        rssi = -999;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle save) {
        View root = inflater.inflate(R.layout.fragment_find, container, false);
        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("FindFragment", "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("FindFragment", "onResume");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("FindFragment", "onStop");

        // Stops the handler-based sound loop at its next run; the Timer runs on its own thread and
        // is cancelled separately below.
        active = false;

        // Stop Find Game Timer
        if (timer != null) {
            timer.cancel();
        }
    }

}
