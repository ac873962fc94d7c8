/*
 * Shows one paired Bluetooth tag on a home page and reacts to the events its ConnectBluetooth
 * client reports back through the ScanEventListener callbacks. Setup runs in lifecycle order:
 * onAttach takes the host activity as the listener and measures the screen, onCreateView resets
 * the state flags, and onActivityCreated reads the Record from the arguments, binds views and
 * builds the client. Connection callbacks move connectState through showConnecting, showConnected
 * and showDisconnected. RSSI reads are compared with thresholds to raise link-lost and watchdog
 * alarms. Firmware updates advance updatePhase through callbacks, with a progress dialog and
 * timeouts posted on the shared handler.
 */
package com.ixneza.appx.device;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.location.Location;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.text.Layout;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tornevo.ble.ConnectBluetooth;
import com.tornevo.ble.ScanEventListener;
import com.ixneza.appx.ConnectionState;
import com.ixneza.appx.DeviceListActivity;
import com.ixneza.appx.GeneralFunctions;
import com.ixneza.appx.MyRingAniView;
import com.ixneza.appx.R;
import com.ixneza.appx.Record;
import com.ixneza.appx.callback.AddressListener;
import com.ixneza.appx.callback.FragmentCommunicationInterface;
import com.ixneza.appx.callback.RssiListener;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DeviceListFragment extends Fragment implements ScanEventListener, AddressListener {

    /**
     * Created in onActivityCreated with room for one stream, loaded with the test sound into
     * alertSoundId, and released in onDestroy.
     */
    private SoundPool soundPool;
    private int alertSoundId;
    /**
     * Length in milliseconds of the test sound, read once in onAttach from a MediaPlayer that is
     * released right after.
     */
    private int alertSoundDuration;
    private AudioManager audioManager;
    private boolean alertReady;
    ImageView bottomLeftIcon;
    private ImageView bottomRightIcon;
    LinearLayout middleTipsLayout;
    LinearLayout watchdogTipsLayout;
    private ImageView soundIcon;
    private ImageView dndSwitch;
    private TextView dndText;
    /**
     * Mirrors the Record's DND flag. When true, button presses and the strongest link-lost level
     * skip playAlertSound, and the flag is passed on to each notification.
     */
    boolean dndOn;
    private LinearLayout luggageLayout;
    /**
     * When true, each state view shows the carousel-checking text instead of its own message, and
     * setCarousel shows luggageLayout and starts self RSSI polling.
     */
    private boolean carousel;
    LinearLayout flightModeLayout;
    FrameLayout flightModeBackground;
    RelativeLayout flightModeMsgLayout;
    private ImageView flightModeImage;
    private ImageView flightModeImage2;
    /**
     * The host activity, cast in onAttach. It is used for dialogs, device removal, the safe-range
     * check and fragment bookkeeping.
     */
    FragmentCommunicationInterface listener;
    /**
     * Set in onDestroy. After that, onConnectFailed and onDisconnected return early, so a closing
     * client cannot start alarms or scans.
     */
    private boolean destroyed;
    private AlertDialog alertDialog;
    /**
     * Latch so a watchdog alarm fires once per out-of-range episode. It clears when RSSI climbs
     * above -78 or when syncWatchdog enables watchdog mode again.
     */
    private boolean watchdogAlerted;
    /**
     * While receivingRssi or selfRssiActive is true, each onRssiRead posts RssiDelayedTask one
     * second later. Once both are false, no further task is posted.
     */
    boolean receivingRssi;
    boolean selfRssiActive;
    private ImageView flightModeIcon;
    private ImageView flightModeLogo;
    private MyRingAniView bottomLeftRing;
    /**
     * Size of the bottom-left button. showFlightModeTips uses it with bottomLeftLocation to place
     * the ring centre.
     */
    int bottomLeftButtonWidth;
    int bottomLeftButtonHeight;
    TextView flightModeTips;
    /**
     * Cleared by showConnecting and showDisconnected, so a firmware offer is only kept while the
     * device stays connected.
     */
    private boolean updateAvailable;
    /**
     * Set when a firmware offer arrives while this page is not in front. showPendingUpdateDialog
     * consumes it on resume.
     */
    private boolean pendingUpdateDialog;
    /**
     * Stops onFirmwareUpdateAvailable from showing the offer a second time. It is reset only when
     * the view is recreated in onCreateView.
     */
    private boolean updateDialogShown;
    /**
     * 0 means no update is running. It becomes 1 in startFirmwareUpdate, 2 in onPrepareStarted and
     * 3 on the first upload progress, and returns to 0 on completion or prepare failure. While it
     * is nonzero, disconnects only update the view.
     */
    int updatePhase;
    private ProgressDialog updateProgressDialog;
    /**
     * Refreshed on every phase 3 progress callback. It starts at view creation time.
     */
    Date updateLastTime;
    private ImageView watchdogIcon;
    private ImageView watchdogSwitch;
    /**
     * Always starts false in onActivityCreated whatever the Record holds. The watchdog switch
     * changes it at run time.
     */
    boolean watchdogOn;
    /**
     * Loaded from the Record and replaced by onShouldBlockWatchdog. While true, syncWatchdog sends
     * no watchdog command to the device.
     */
    boolean watchdogBlocked;
    private TextView watchdogTipsMsg1;
    private TextView watchdogTipsMsg2;
    private ImageView watchdogImage;
    private ImageView watchdogAni;

    ConnectBluetooth bluetoothClient;
    DeviceListFragment fragmentSelf;
    private Point screenSize;
    Record appxData;
    /**
     * Taken from the Record and handed to the client through getPairKey. onPairKeyCreated does not
     * overwrite it.
     */
    private byte[] pairKey;
    String macAddress;
    private String deviceType;
    private String deviceName;
    /**
     * Base text size in pixels from the fragment arguments. Other texts use fractions of it, and
     * the flight-mode logo is 1.5 times it square.
     */
    private float generalTextSize;
    /**
     * Starts as DISCONNECTED in onCreateView. It is changed only by the three show methods, so the
     * view and the state move together.
     */
    ConnectionState connectState;
    /**
     * Last RSSI reading in dBm. It starts at -999 and is overwritten by every onRssiRead.
     */
    int rssi;
    /**
     * Sensitivity 0, 1 or 2 from the Record. It picks the link-lost threshold in onRssiRead and
     * the disconnect timing in onDisconnected and onConnectFailed.
     */
    private int rangeLevel;
    /**
     * Latch so one link-lost alarm fires per drop. Any reading at or above the active threshold
     * clears it again.
     */
    private boolean linkLostAlerted;
    String linkLostTitle;
    String linkLostMessage;
    private AnimationDrawable connectingAnimation;
    private TextView connectStatusText;
    private ImageView connectIcon;
    private Animation blinkAnimation;
    private ImageView rightCell;
    private ImageView rightCellAni;
    private TextView homeMessage;

    /**
     * Set only by deleteDevice for a connected device. onDisconnected then just shows the
     * disconnected state instead of alarming.
     */
    private boolean deleting;
    /**
     * Set only by onBluetoothOn and onBluetoothOff, so it is false until the first of those
     * callbacks arrives. onResume and onConnectFailed scan only when it is true.
     */
    boolean bluetoothOn;
    /**
     * Reset in onCreateView, then loaded from the Record in onActivityCreated. While true,
     * disconnects, Bluetooth-off and connect failures do not alarm, and onDestroy leaves the
     * client open.
     */
    boolean flightModeOn;
    private boolean resumed = false;

    int slotX;
    int slotY;
    int slotZ;
    /**
     * Two-element screen positions, x at index 0 and y at index 1. bottomLeftLocation is read by
     * showFlightModeTips.
     */
    int[] screenLocation = new int[2];
    int[] bottomLeftLocation = new int[2];
    /**
     * Set when exitFlightMode starts its animation.
     */
    boolean flightModeSwitching = false;

    /**
     * Both are posted by startDownloadDialog and removed by onUploadProgress on completion. They
     * are kept as fields because removeCallbacks only matches the same instance.
     */
    Runnable updatePollRunnable = new UpdateProgressPollTask(this);
    Runnable updateTimeoutRunnable = new UpdateTimeoutTask(this);

    private Date updateStartTime;
    private Date updateEndTime;

    private Runnable watchdogRunnable = new WatchdogRetryTask(this);

    /**
     * Created with the fragment, so its tasks run on the thread that built it. Every delayed alarm
     * and timeout in this class is posted here.
     */
    Handler handler = new Handler();

    /**
     * True while a notification task is queued 30 s ahead for range level 0. onDeviceFound and
     * deleteDevice cancel that task and clear the flag, and while it is set onDeviceFound does not
     * switch the view to connecting.
     */
    boolean disconnectPending = false;
    private Runnable disconnectNotifyRunnable = new DisconnectNotifyTask(this);
    private Runnable safeRangeRunnable = new SafeRangeNotifyTask(this);

    /**
     * Posted by onBluetoothOn, so that work runs later on the handler's queue and not inside the
     * callback.
     */
    private final Runnable bluetoothOnRunnable = new BluetoothConnectWaiter(this);

    /**
     * Set by startRssiReceiving with the caller's listener.
     */
    RssiListener rssiListener = null;
    /**
     * The first poll is posted 1500 ms after startRssiReceiving or startSelfRssi makes its
     * immediate read.
     */
    private final Runnable rssiPollRunnable = new ConnectionStatusUpdater(this);
    private final Runnable selfRssiPollRunnable = new ArrivalChecker(this);

    /**
     * Builds the link-lost dialog once and reuses it afterwards. It is not cancelable, so only OK
     * closes it. onRssiRead checks isShowing first, so the dialog is never stacked.
     */
    private void showOkDialog() {
        if (alertDialog == null) {
            String okText = listener.getActivity().getString(R.string.Text_OK);

            AlertDialog.Builder builder = new AlertDialog.Builder(listener.getActivity());
            builder.setMessage(linkLostMessage);
            builder.setTitle(linkLostTitle);
            builder.setCancelable(false);
            builder.setPositiveButton(okText,
                    new OkClickListener(this));

            alertDialog = builder.create();
            alertDialog.show();
        } else {
            alertDialog.show();
        }
    }

    /**
     * Deletion needs the device to be unpaired first when it is connected.
     */
    final void deleteDevice() {
        Log.d("DeviceListFragment", "DeleteDevice");
        // A queued 30 s disconnect notice would fire after the device is gone, so it is removed
        // and the disconnected view is shown at once.
        if (disconnectPending) {
            Log.d("DeviceListFragment", "Cancel Show Disconnect Notification");
            handler.removeCallbacks(disconnectNotifyRunnable);
            disconnectPending = false;
            showDisconnected();
        }

        // A connected device is unpaired over the link, then removed 2 s later by DeleteDeviceTask
        // to give the unpair time to finish. The deleting flag makes the disconnect that follows
        // skip the alarm path in onDisconnected.
        if (connectState == ConnectionState.CONNECTED) {
            deleting = true;
            listener.showWaitDialog();

            bluetoothClient.unpair();
            new Handler().postDelayed(new DeleteDeviceTask(this), 2000);
        } else {
            // Without a link there is nothing to unpair, so the device is removed straight away
            // and no wait dialog is shown.
            listener.removeDevice(macAddress);
        }
        Log.d("DeviceListFragment", "Now Unpaired!");
    }

    /**
     * Makes one RSSI read at once and schedules the poll 1.5 s later. If the view no longer
     * exists, postWhenViewReady drops the poll.
     */
    private void startSelfRssi() {
        Log.d("DeviceListFragment", "StartSelfReceivingRssi");
        selfRssiActive = true;
        bluetoothClient.readRssi();
        postWhenViewReady(selfRssiPollRunnable, 1500);
    }

    /**
     * Only clears the flag; queued tasks are not removed. onRssiRead stops posting RssiDelayedTask
     * once both RSSI flags are false.
     */
    private void stopSelfRssi() {
        Log.d("DeviceListFragment", "StopSelfReceivingRssi");
        selfRssiActive = false;
    }

    /**
     * Builds the three-layer left cell: background, device image, square frame. A custom icon's path
     * is a file path to a user photo. If that file cannot be decoded, the per-type default icon is
     * used instead.
     */
    private void updateLeftCellImage() {
        boolean useDefaultImage = true;
        Drawable userImage = null;
        if (appxData.isCustomIcon()) {
            userImage = BitmapDrawable.createFromPath(appxData.getCustomIconPath());
            if (userImage == null) {
                Log.d("DeviceListFragment", "Cannot load Image file!");
            } else {
                useDefaultImage = false;
            }
        }

        Resources res = getResources();
        ImageView leftCell = (ImageView) getView().findViewById(R.id.home_LeftCell);

        // LayerDrawable draws index 0 first, so the square frame at index 2 lies over the device
        // image.
        Drawable[] layers = new Drawable[3];
        layers[0] = res.getDrawable(R.drawable.home_left_cell);
        if (useDefaultImage) {
            // A "custom" type without a photo repeats the background as its middle layer. Any
            // other type looks up a drawable by name, for example "keys" gives
            // home_keys_icon_color, so that resource must exist for each type.
            if (!deviceType.equals("custom")) {
                String iconName = "home_" + deviceType + "_icon_color";
                int iconId = getResources().getIdentifier(iconName, "drawable", getActivity().getPackageName());
                layers[1] = res.getDrawable(iconId);
            } else {
                layers[1] = res.getDrawable(R.drawable.home_left_cell);
            }
        } else {
            layers[1] = userImage;
        }
        layers[2] = res.getDrawable(R.drawable.home_square);
        LayerDrawable leftCellLayers = new LayerDrawable(layers);
        leftCell.setImageDrawable(leftCellLayers);
    }

    /**
     * The result does not come back here; it arrives later in onBatteryLevel, which stores and
     * saves it.
     */
    final void readBatteryLevel() {
        Log.d("DeviceListFragment", "ReadBatteryLevel");
        bluetoothClient.readBatteryLevel();
    }

    /**
     * Asks whether to switch on flight mode. The dialog is cancelable, and FlightModeYesListener
     * and FlightModeNoListener handle the two buttons.
     */
    final void showFlightModeDialog() {
        String yesText = getResources().getString(R.string.Text_Yes);
        String dismissText = getResources().getString(R.string.Text_Dismiss);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getView().getContext());

        alertDialogBuilder.setTitle(getResources().getString(R.string.Text_HomeAskFlightModeTitle));
        alertDialogBuilder.setMessage(getResources().getString(R.string.Text_HomeAskFlightMode));
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setPositiveButton(yesText, new FlightModeYesListener(this));
        alertDialogBuilder.setNegativeButton(dismissText, new FlightModeNoListener(this));

        AlertDialog flightModeDialog = alertDialogBuilder.create();
        flightModeDialog.show();
    }

    /**
     * Shows the overlay, tells the device to enter flight mode and persists the flag, then flies
     * the plane image in. On a 1080×1920 screen the image is 216 px square and starts at x -108, y
     * 1440. Its translationX and translationY animate to 432 and 744 while it scales to 2.5, all
     * four together over 2 s.
     */
    final void enterFlightMode() {
        flightModeLayout.setVisibility(View.VISIBLE);
        flightModeBackground.setVisibility(View.VISIBLE);


        Log.d("DeviceListFragment", "Enter Flight Mode!");
        bluetoothClient.enterFlightMode();
        appxData.setFlightModeOn(true);
        GeneralFunctions.saveRecord(appxData);

        FrameLayout.LayoutParams imageLayout = (FrameLayout.LayoutParams) flightModeImage2.getLayoutParams();
        imageLayout.width = screenSize.x / 5;
        imageLayout.height = screenSize.x / 5;

        flightModeImage2.setLayoutParams(imageLayout);
        flightModeImage2.setX(0 - screenSize.x / 5 / 2);
        flightModeImage2.setY(screenSize.y * 0.75f);
        flightModeImage2.setVisibility(View.VISIBLE);

        ObjectAnimator animation1 = ObjectAnimator.ofFloat(flightModeImage2, "translationX", screenSize.x / 2f - imageLayout.width / 2f);
        animation1.setRepeatCount(0);
        animation1.setDuration(2000);

        ObjectAnimator animation2 = ObjectAnimator.ofFloat(flightModeImage2, "translationY", screenSize.y / 2f - imageLayout.height);
        animation2.setRepeatCount(0);
        animation2.setDuration(2000);

        ObjectAnimator animation3 = ObjectAnimator.ofFloat(flightModeImage2, "scaleX", 2.5f);
        animation3.setRepeatCount(0);
        animation3.setDuration(2000);

        ObjectAnimator animation4 = ObjectAnimator.ofFloat(flightModeImage2, "scaleY", 2.5f);
        animation4.setRepeatCount(0);
        animation4.setDuration(2000);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animation1).with(animation2).with(animation3).with(animation4);
        animatorSet.start();

        // FlightModeEnterEndTask runs 4 s after the start, 2 s after the 2 s animation ends.
        handler.postDelayed(new FlightModeEnterEndTask(this), 4000);
    }

    /**
     * Does nothing unless flightModeOn is set. It builds a fresh client, then moves the plane to
     * the right edge and 3/4 down while shrinking it to 0.4 over 2 s. FlightModeExitEndTask
     * follows after 3 s.
     */
    final void exitFlightMode() {
        if (flightModeOn) {
            flightModeMsgLayout.setVisibility(View.INVISIBLE);
            flightModeSwitching = true;

            bluetoothClient = createBluetoothClient();

            ObjectAnimator animation1 = ObjectAnimator.ofFloat(flightModeImage2, "translationX", screenSize.x);
            animation1.setRepeatCount(0);
            animation1.setDuration(2000);

            ObjectAnimator animation2 = ObjectAnimator.ofFloat(flightModeImage2, "translationY", screenSize.y * 0.75f);
            animation2.setRepeatCount(0);
            animation2.setDuration(2000);

            ObjectAnimator animation3 = ObjectAnimator.ofFloat(flightModeImage2, "scaleX", 0.4f);
            animation3.setRepeatCount(0);
            animation3.setDuration(2000);

            ObjectAnimator animation4 = ObjectAnimator.ofFloat(flightModeImage2, "scaleY", 0.4f);
            animation4.setRepeatCount(0);
            animation4.setDuration(2000);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(animation1).with(animation2).with(animation3).with(animation4);
            animatorSet.start();

            handler.postDelayed(new FlightModeExitEndTask(this), 3000);

        }
    }

    /**
     * Passes this fragment as the event listener, so every device callback in this class comes
     * from the client built here. The client is bound to the current macAddress, so macAddress
     * must be set first.
     */
    final ConnectBluetooth createBluetoothClient() {
        ConnectBluetooth bluetoothClient = new ConnectBluetooth(getActivity(), this, macAddress);
        return bluetoothClient;
    }

    /**
     * Shows the tip text and a ring centred on the bottom-left button. The centre is its location
     * plus half its size: location (20, 1700) and size 100×80 give (70, 1740). BottomTipsHideTask
     * runs 2.4 s later.
     */
    final void showFlightModeTips() {
        Log.d("DeviceListFragment", "mBottomLeftButtonWidth:" + String.valueOf(bottomLeftButtonWidth));
        Log.d("DeviceListFragment", "mBottomLeftButtonHeight:" + String.valueOf(bottomLeftButtonHeight));
        Log.d("DeviceListFragment", "mBottomLeftButtonLocation X:" + String.valueOf(bottomLeftLocation[0]));
        Log.d("DeviceListFragment", "mBottomLeftButtonLocation Y:" + String.valueOf(bottomLeftLocation[1]));

        flightModeTips.setVisibility(View.VISIBLE);

        bottomLeftRing.configure(bottomLeftButtonWidth * 0.4f, bottomLeftButtonWidth * 0.75f, 90f,
                bottomLeftLocation[0] + bottomLeftButtonWidth / 2, bottomLeftLocation[1] + bottomLeftButtonHeight / 2,
                100, 1200, 1);
        bottomLeftRing.setColor(getResources().getColor(R.color.Color_Tips));
        bottomLeftRing.startAnimation();

        handler.postDelayed(new BottomTipsHideTask(this), 2400);
    }

    /**
     * Restores flight mode from the Record at startup. It sets up the same plane animation as
     * enterFlightMode but sends nothing to the device and saves nothing.
     */
    private void showFlightModeOn() {
        flightModeLayout.setVisibility(View.VISIBLE);
        flightModeBackground.setVisibility(View.VISIBLE);

        FrameLayout.LayoutParams imageLayout = (FrameLayout.LayoutParams) flightModeImage2.getLayoutParams();
        imageLayout.width = screenSize.x / 5;
        imageLayout.height = screenSize.x / 5;

        flightModeImage2.setLayoutParams(imageLayout);
        flightModeImage2.setX(0 - screenSize.x / 5 / 2);
        flightModeImage2.setY(screenSize.y * 0.75f);
        flightModeImage2.setVisibility(View.VISIBLE);

        ObjectAnimator animation1 = ObjectAnimator.ofFloat(flightModeImage2, "translationX", screenSize.x / 2f - imageLayout.width / 2f);
        animation1.setRepeatCount(0);
        animation1.setDuration(2000);

        ObjectAnimator animation2 = ObjectAnimator.ofFloat(flightModeImage2, "translationY", screenSize.y / 2f - imageLayout.height);
        animation2.setRepeatCount(0);
        animation2.setDuration(2000);

        ObjectAnimator animation3 = ObjectAnimator.ofFloat(flightModeImage2, "scaleX", 2.5f);
        animation3.setRepeatCount(0);
        animation3.setDuration(2000);

        ObjectAnimator animation4 = ObjectAnimator.ofFloat(flightModeImage2, "scaleY", 2.5f);
        animation4.setRepeatCount(0);
        animation4.setDuration(2000);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animation1).with(animation2).with(animation3).with(animation4);
        animatorSet.start();
        // Jump straight to the final state of the animation
        animatorSet.end();

        flightModeImage2.setVisibility(View.VISIBLE);
        flightModeMsgLayout.setVisibility(View.VISIBLE);

        Log.d("DeviceListFragment", "Turn Flight Mode on!");
    }

    /**
     * This fragment is passed as both constructor arguments. It implements AddressListener, and
     * onLocationUpdated stores the result.
     */
    private AddressLookupTask createAddressLookupTask() {
        return new AddressLookupTask(this, this);
    }

    /**
     * The delay argument selects a mode: 0 plays the off animation and then runs watchdogRunnable,
     * 1 posts watchdogRunnable at once, and other values post nothing. A queued watchdogRunnable
     * is removed first so an earlier toggle cannot fire after this one.
     */
    void updateWatchdogView(int delay) {
        handler.removeCallbacks(watchdogRunnable);
        if (watchdogOn) {
            watchdogIcon.setImageDrawable(getResources().getDrawable(R.drawable.watch_dog_on));
            watchdogSwitch.setImageDrawable(getResources().getDrawable(R.drawable.home_switch_on));
            middleTipsLayout.setVisibility(View.INVISIBLE);
            watchdogTipsLayout.setVisibility(View.VISIBLE);
            // "_name_" in the string resource is a placeholder, replaced with the device name.
            watchdogTipsMsg2.setText(getResources().getString(R.string.Text_Watchdog_TipsMsg2).replace("_name_", appxData.getName()));

            // Picks the type's image by name, for example "watch_dog_luggage". Stopping before
            // starting restarts the frame animation from its first frame.
            String imageName = "watch_dog_" + deviceType;
            int imageId = getResources().getIdentifier(imageName, "drawable", getActivity().getPackageName());
            watchdogImage.setImageDrawable(getResources().getDrawable(imageId));

            watchdogAni.setImageResource(R.drawable.watch_dog_ani_on);
            ((AnimationDrawable)watchdogAni.getDrawable()).stop();
            ((AnimationDrawable)watchdogAni.getDrawable()).start();
        } else {
            watchdogIcon.setImageDrawable(getResources().getDrawable(R.drawable.watch_dog_off));
            watchdogSwitch.setImageDrawable(getResources().getDrawable(R.drawable.home_switch_white));
            if (delay == 0) {
                watchdogAni.setImageResource(R.drawable.watch_dog_ani_off);
                ((AnimationDrawable)watchdogAni.getDrawable()).stop();
                ((AnimationDrawable)watchdogAni.getDrawable()).start();
                // The watchdogRunnable waits for the off animation to finish. An animation of 1000
                // ms schedules it at 1200 ms.
                handler.postDelayed(watchdogRunnable, GeneralFunctions.getAnimationDuration(((AnimationDrawable)watchdogAni.getDrawable()))+200);
            } else if( delay == 1) {
                handler.post(watchdogRunnable);
            }
        }
    }

    /**
     * Tasks run on the view's message queue. With no view the task is only logged and dropped,
     * which also ends any poll chain that reposts through here.
     */
    void postWhenViewReady(Runnable task, long delay) {
        if (getView() != null) {
            getView().postDelayed(task, delay);
        } else {
            Log.d("DeviceListFragment", "getView is null");
        }
    }

    /**
     * Phase 1 creates the dialog and phases 2 and 3 reuse it, so phase 1 must run first in each
     * update. The message is a small info line at 60% size, a blank line, then a centred status
     * line at full size; a base size of 40 px gives a 24 px info line.
     */
    private void showUpdateProgress(int phase) {
        if (phase == 1 ) {
            updateProgressDialog = new ProgressDialog(getActivity());
            updateProgressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            SpannableString updateInfoSpan = new SpannableString("\n" + getResources().getString(R.string.Text_FW_UpdateProcessMsg).replace("_name_", appxData.getName()));
            SpannableString newLines = new SpannableString("\n\n");
            SpannableString prepareStringSpan = new SpannableString(getResources().getString(R.string.Text_FW_UpdateConnecting));
            updateInfoSpan.setSpan(new AbsoluteSizeSpan(Math.round(generalTextSize * 0.6f)), 0, updateInfoSpan.length(), 0);
            prepareStringSpan.setSpan(new AbsoluteSizeSpan(Math.round(generalTextSize)), 0, prepareStringSpan.length(), 0);
            prepareStringSpan.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, prepareStringSpan.length(), 0);
            updateProgressDialog.setMessage(TextUtils.concat(updateInfoSpan, newLines, prepareStringSpan));
            updateProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // Phases 1 and 2 show an indeterminate bar with no counters. The null formats hide the
            // number and percent texts.
            updateProgressDialog.setIndeterminate(true);
            updateProgressDialog.setCancelable(false);
            updateProgressDialog.setProgressNumberFormat(null);
            updateProgressDialog.setProgressPercentFormat(null);
            updateProgressDialog.show();
        }
        if (phase == 2 ) {
            SpannableString updateInfoSpan = new SpannableString("\n" + getResources().getString(R.string.Text_FW_UpdateProcessMsg).replace("_name_", appxData.getName()));
            SpannableString newLines = new SpannableString("\n\n");
            SpannableString prepareStringSpan = new SpannableString(getResources().getString(R.string.Text_FW_UpdatePreparing));
            updateInfoSpan.setSpan(new AbsoluteSizeSpan(Math.round(generalTextSize * 0.6f)), 0, updateInfoSpan.length(), 0);
            prepareStringSpan.setSpan(new AbsoluteSizeSpan(Math.round(generalTextSize)), 0, prepareStringSpan.length(), 0);
            prepareStringSpan.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, prepareStringSpan.length(), 0);
            updateProgressDialog.setMessage(TextUtils.concat(updateInfoSpan, newLines, prepareStringSpan));
            updateProgressDialog.setIndeterminate(true);
        }
        if (phase == 3 ) {
            SpannableString updateInfoSpan = new SpannableString("\n" + getResources().getString(R.string.Text_FW_UpdateProcessMsg).replace("_name_", appxData.getName()));
            SpannableString newLines = new SpannableString("\n\n");
            SpannableString prepareStringSpan = new SpannableString(getResources().getString(R.string.Text_FW_UpdateDownloading));
            updateInfoSpan.setSpan(new AbsoluteSizeSpan(Math.round(generalTextSize * 0.6f)), 0, updateInfoSpan.length(), 0);
            prepareStringSpan.setSpan(new AbsoluteSizeSpan(Math.round(generalTextSize)), 0, prepareStringSpan.length(), 0);
            prepareStringSpan.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, prepareStringSpan.length(), 0);
            updateProgressDialog.setMessage(TextUtils.concat(updateInfoSpan, newLines, prepareStringSpan));
            // Phase 3 switches to a real bar that shows a count such as "46/100" and a percent,
            // driven by setProgress in onUploadProgress.
            updateProgressDialog.setIndeterminate(false);
            updateProgressDialog.setProgressNumberFormat("%1d/%2d");
            updateProgressDialog.setProgressPercentFormat(NumberFormat.getPercentInstance());
        }
    }

    /**
     * Besides the connected icon and right cell, this starts the home_connecting frame animation
     * on the overlay. In carousel mode the shared checking text replaces the device message.
     */
    private void showConnected() {
        Log.d("DeviceListFragment", "ChangeToConnected");
        connectState = ConnectionState.CONNECTED;
        Resources res = getResources();

        connectStatusText.setText(getResources().getText(R.string.Text_HomeConnected));
        connectStatusText.clearAnimation();

        connectIcon.setImageDrawable(getResources().getDrawable(R.drawable.home_state_connected));

        Drawable[] layers = new Drawable[2];
        layers[0] = res.getDrawable(R.drawable.home_square);
        layers[1] = res.getDrawable(R.drawable.home_right_cell);
        LayerDrawable newRightCell = new LayerDrawable(layers);

        rightCell.setImageDrawable(newRightCell);

        rightCellAni.clearAnimation();
        rightCellAni.setImageResource(R.drawable.home_connecting);
        connectingAnimation = (AnimationDrawable) rightCellAni.getDrawable();
        connectingAnimation.start();
        connectingAnimation.setVisible(true, true);


        if (!carousel) {
            String msg = getResources().getString(R.string.Text_HomeMsgConnected).replace("_name_", GeneralFunctions.getDeviceName(deviceType));
            homeMessage.setText(msg);
        } else {
            homeMessage.setText(R.string.Text_HomeCarouselChecking);
        }
    }

    /**
     * Dropping the link also drops any firmware offer, and the listener is told that settings are
     * closed. The overlay image is cleared, which ends the connected animation.
     */
    final void showDisconnected() {
        Log.d("DeviceListFragment", "ChangeToDisconnected");
        updateAvailable = false;
        pendingUpdateDialog = false;
        listener.onSettingClosed(fragmentSelf);

        connectState = ConnectionState.DISCONNECTED;
        Resources res = getResources();

        connectStatusText.setText(res.getText(R.string.Text_HomeDisConnected));
        connectStatusText.clearAnimation();

        connectIcon.setImageDrawable(res.getDrawable(R.drawable.home_state_disconnected));

        Drawable[] layers = new Drawable[2];
        layers[0] = res.getDrawable(R.drawable.home_square);
        layers[1] = res.getDrawable(R.drawable.home_right_cell_disconnected);
        LayerDrawable newRightCell = new LayerDrawable(layers);
        rightCell.setImageDrawable(newRightCell);

        rightCellAni.clearAnimation();
        rightCellAni.setImageDrawable(null);

        if (!carousel) {
            String msg = getResources().getString(R.string.Text_HomeMsgDisonnected).replace("_name_", GeneralFunctions.getDeviceName(deviceType));
            homeMessage.setText(msg);
        } else {
            homeMessage.setText(R.string.Text_HomeCarouselChecking);
        }
    }

    /**
     * Like showDisconnected it clears firmware offers and closes settings. The status text and the
     * right-cell overlay both blink until another state calls clearAnimation.
     */
    private void showConnecting() {
        Log.d("DeviceListFragment", "ChangeToConnecting");
        updateAvailable = false;
        pendingUpdateDialog = false;
        listener.onSettingClosed(fragmentSelf);

        connectState = ConnectionState.CONNECTING;
        Resources res = getResources();

        connectStatusText.setText(res.getText(R.string.Text_HomeConnecting));
        connectStatusText.startAnimation(blinkAnimation);

        connectIcon.setImageDrawable(res.getDrawable(R.drawable.home_state_disconnected));

        Drawable[] layers = new Drawable[2];
        layers[0] = res.getDrawable(R.drawable.home_square);
        layers[1] = res.getDrawable(R.drawable.home_right_cell);
        LayerDrawable newRightCell = new LayerDrawable(layers);
        rightCell.setImageDrawable(newRightCell);

        rightCellAni.setImageDrawable(res.getDrawable(R.drawable.home_connect_4));
        rightCellAni.startAnimation(blinkAnimation);

        if (!carousel) {
            String msg = getResources().getString(R.string.Text_HomeMsgConnecting).replace("_name_", GeneralFunctions.getDeviceName(deviceType));
            homeMessage.setText(msg);
        } else {
            homeMessage.setText(R.string.Text_HomeCarouselChecking);
        }
    }

    /**
     * The icons follow dndOn: on shows the silent icon, the white switch and the DND label, and
     * off shows the sound icon, the active switch and hides the label.
     */
    final void updateSilentIcons() {
        if (dndOn) {
            soundIcon.setImageDrawable(getResources().getDrawable(R.drawable.home_silent_on));
            dndSwitch.setImageDrawable(getResources().getDrawable(R.drawable.home_switch_white));
            dndText.setVisibility(View.VISIBLE);
        } else {
            soundIcon.setImageDrawable(getResources().getDrawable(R.drawable.home_silent_off));
            dndSwitch.setImageDrawable(getResources().getDrawable(R.drawable.home_switch_on));
            dndText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Writes the DND state into the record and hands it to saveRecord, which keeps the
     * stored copy in step.
     */
    final void applyDnd() {
        appxData.setDnd(dndOn);
        GeneralFunctions.saveRecord(appxData);
    }

    /**
     * Persists the block flag so it survives a restart; onActivityCreated reads it back.
     */
    private void applyWatchdogBlock() {
        appxData.setWatchdogModeBlock(watchdogBlocked);
        GeneralFunctions.saveRecord(appxData);
    }

    /**
     * Sends the switch state to the device only when it is connected and not blocked. Enabling
     * re-arms watchdogAlerted, so the next out-of-range reading can alarm again.
     */
    final void syncWatchdog() {
        if (connectState == ConnectionState.CONNECTED && !watchdogBlocked) {
            if (watchdogOn) {
                watchdogAlerted = false;
                Log.d("DeviceListFragment", "Call enableWatchdogMode");
                bluetoothClient.enableWatchdogMode();
            } else {
                Log.d("DeviceListFragment", "Call disableWatchdogMode");
                bluetoothClient.disableWatchdogMode();
            }
        } else {
            Log.d("DeviceListFragment", "Device not connected or isBlockWatchDog");
        }
    }

    /**
     * The old listener is cleared first, so a type change never leaves both handlers active.
     * Luggage gets its own icon and handler and every other type gets the spec button.
     */
    private void updateLeftButton() {
        bottomLeftIcon.setOnClickListener(null);
        if (deviceType.equals("luggage")) {
            bottomLeftIcon.setImageResource(R.drawable.home_spec_luggage_icon_on);
            bottomLeftIcon.setOnClickListener(new LuggageClickListener(this));
        } else {
            bottomLeftIcon.setImageResource(R.drawable.home_spec_icon_on);
            bottomLeftIcon.setOnClickListener(new SpecClickListener(this));
        }
    }

    /**
     * The button starts hidden. Keys and wallet get the photo button, and luggage gets the plane
     * only when the client reports support for the Record's model. The client must already exist,
     * which is why onActivityCreated calls this after createBluetoothClient.
     */
    private void updateBottomRightButton() {
        bottomRightIcon.setVisibility(View.INVISIBLE);
        bottomRightIcon.setOnClickListener(null);
        if (deviceType.equals("keys") || deviceType.equals("wallet")) {
            bottomRightIcon.setImageResource(R.drawable.home_spec_photo_icon_on);
            bottomRightIcon.setVisibility(View.VISIBLE);
            bottomRightIcon.setOnClickListener(new PhotoClickListener(this));
        } else if (deviceType.equals("luggage")) {
            Log.d("DeviceListFragment", String.valueOf(appxData.getModel()));
            if(bluetoothClient.supportsDialogAdvertising(appxData.getModel())) {
                Log.d("DeviceListFragment", "Flight Mode supported");
                bottomRightIcon.setImageResource(R.drawable.home_plane_on);
                bottomRightIcon.setVisibility(View.VISIBLE);
                bottomRightIcon.setOnClickListener(new FlightPlaneClickListener(this));
            } else {
                Log.d("DeviceListFragment", "Flight Mode is not supported");
            }
        } else {
            bottomRightIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Offers the update with the device name filled in. It is not cancelable, so one of the two
     * buttons must be pressed. updateDialogShown blocks a second offer.
     */
    private void showFwUpdateDialog() {
        Log.d("DeviceListFragment", "Show FW Update Dialog");
        String yesText = getResources().getString(R.string.Text_FW_Update);
        String dismissText = getResources().getString(R.string.Text_Cancel);
        AlertDialog.Builder builder = new AlertDialog.Builder(getView().getContext());

        builder.setTitle(getResources().getString(R.string.Text_FW_UpdateAlertTitle));
        builder.setMessage(getResources().getString(R.string.Text_FW_UpdateAlertMsg).replace("_name_", appxData.getName()));
        builder.setCancelable(false);
        builder.setPositiveButton(yesText, new FwUpdateConfirmListener(this));
        builder.setNegativeButton(dismissText, new FwUpdateCancelListener(this));

        AlertDialog updateDialog = builder.create();
        updateDialog.show();
        updateDialogShown = true;
    }

    /**
     * Shown after onPrepareFailed. RetryYesListener and RetryNoListener receive the answer.
     */
    final void showFwRetryDialog() {
        Log.d("DeviceListFragment", "Show FW Update Retry Dialog");
        String yesText = getResources().getString(R.string.Text_Yes);
        String noText = getResources().getString(R.string.Text_No);
        AlertDialog.Builder builder = new AlertDialog.Builder(getView().getContext());

        builder.setMessage(getResources().getString(R.string.Text_FW_UpdateFailMsg));
        builder.setCancelable(false);
        builder.setPositiveButton(yesText, new RetryYesListener(this));
        builder.setNegativeButton(noText, new RetryNoListener(this));

        AlertDialog retryDialog = builder.create();
        retryDialog.show();
    }

    /**
     * Requires the dialog built in phase 1. The keep-screen-on flag is cleared along with it.
     */
    final void dismissUpdateProgress() {
        updateProgressDialog.dismiss();
        updateProgressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Asks about a firmware update for a blocked watchdog; the device name is put into the
     * message.
     */
    final void showWatchdogUpdateDialog() {
        Log.d("DeviceListFragment", "Show Watchdog FW Update Dialog");
        String yesText = getResources().getString(R.string.Text_FW_Update);
        String noText = getResources().getString(R.string.Text_Cancel);
        AlertDialog.Builder builder = new AlertDialog.Builder(getView().getContext());

        builder.setTitle(getResources().getString(R.string.app_name));
        builder.setMessage(getResources().getString(R.string.Text_Watchdog_BlockMsg).replace("_name_", appxData.getName()));
        builder.setCancelable(false);
        builder.setPositiveButton(yesText, new WatchdogUpdateYesListener(this));
        builder.setNegativeButton(noText, new WatchdogUpdateNoListener(this));

        AlertDialog retryDialog = builder.create();
        retryDialog.show();
    }

    /**
     * Only records the state and queues bluetoothOnRunnable; the rest runs later on the handler.
     */
    @Override
    public void onBluetoothOn() {
        Log.d("DeviceListFragment", "bluetoothTurnOn");
        bluetoothOn = true;
        handler.post(bluetoothOnRunnable);
    }

    /**
     * Locations are kept only while connected, so the stored position is the last place the tag
     * was in reach. The record is saved later, in onLocationUpdated, once the address lookup
     * returns.
     */
    public void updateLocation(Location newLocation) {
        if (connectState == ConnectionState.CONNECTED) {
            appxData.setLastLatitude(newLocation.getLatitude());
            appxData.setLastLongitude(newLocation.getLongitude());
            appxData.setLastAccuracy(newLocation.getAccuracy());
            appxData.setLastDate(new Date());
            AddressLookupTask locationTask = createAddressLookupTask();
            locationTask.execute(newLocation);
        } else {
            Log.d("DeviceListFragment", "Not updated Location! device not connected");
        }
    }

    /**
     * Stores the caller's listener, reads once now and starts the poll chain 1.5 s later.
     * stopRssiReceiving ends it by clearing the flag.
     */
    public void startRssiReceiving(RssiListener listener) {
        Log.d("DeviceListFragment", "StartReceivingRssi");

        receivingRssi = true;
        rssiListener = listener;
        bluetoothClient.readRssi();
        postWhenViewReady(rssiPollRunnable, 1500);
    }

    /**
     * Applies edited settings. The name and type dependent views are rebuilt only when those
     * fields change. The left cell is always redrawn because a custom icon photo may have changed.
     */
    public void updateAppxData(Record newData) {
        if (!deviceName.equals(newData.getName())) {
            deviceName = newData.getName();
            ((TextView) getView().findViewById(R.id.home_Title)).setText(deviceName);
            // The link-lost text is rebuilt so later alarms use the new name.
            linkLostMessage = ((String) getResources().getText(R.string.Text_LinkLostMsg)).replace("_name_", deviceName);
            watchdogTipsMsg2.setText(getResources().getString(R.string.Text_Watchdog_TipsMsg2).replace("_name_", deviceName));
        }
        if (!deviceType.equals(newData.getCategory())) {
            deviceType = newData.getCategory();
            updateLeftButton();
            updateBottomRightButton();

            ImageView moveCell = (ImageView) getView().findViewById(R.id.home_RightCell2);
            String imageId = "home_" + deviceType + "_icon";
            int id = getResources().getIdentifier(imageId, "drawable", getActivity().getPackageName());
            moveCell.setImageDrawable(getResources().getDrawable(id));
            // Called with 0 so the type-specific watchdog image is refreshed. When the watchdog is
            // off this also replays the off animation.
            updateWatchdogView(0);
        }
        // The record is replaced only after the comparisons, because they test the old name and
        // type kept in fields.
        appxData = newData;
        rangeLevel = newData.getSensitivity();
        updateLeftCellImage();
    }

    @Override
    public void onPaired(String address) {
        Log.d("DeviceListFragment", "appxPaired");
    }

    /**
     * Both the level and the time it was read are saved, so the stored record shows how old the
     * value is.
     */
    @Override
    public void onBatteryLevel(String address, double val) {
        Log.d("DeviceListFragment", "appxBatteryLevel: " + String.valueOf(val));
        appxData.setBatteryLevel(val);
        appxData.setBatteryLevelLastReadDate(new Date());
        GeneralFunctions.saveRecord(appxData);
    }

    /**
     * Handles each RSSI reading. It continues the poll chain, raises a link-lost alarm when the
     * signal drops below the level's threshold outside the safe range, and runs the watchdog
     * check.
     */
    @Override
    public void onRssiRead(String address, int val) {
        Log.d("DeviceListFragment", "appxReadRssi");
        rssi = val;
        if (receivingRssi || selfRssiActive) {
            postWhenViewReady(new RssiDelayedTask(this), 1000);
        }
        Log.d("DeviceListFragment", "seni:" + String.valueOf(rangeLevel));
        // Inside the configured safe range no link-lost alarm is raised and the latch is left as
        // it is.
        if (!listener.isNearby(appxData.getSafeRange())) {
            // The thresholds are -90 for level 2, -95 for level 1 and -150 for level 0. A reading
            // of -92 alarms at level 2 but re-arms at level 1. Only level 2 plays the link-lost
            // sound here, and only when DND is off.
            if (rangeLevel == 2) {
                if (rssi < -90) {
                    if (!linkLostAlerted) {
                        linkLostAlerted = true;
                        if (!dndOn) {
                            GeneralFunctions.playAlertSound(R.raw.linklost);
                        } else {
                            Log.d("DeviceListFragment", "DND is On, no sound!");
                        }

                        // A dialog is used only when the app is in front and this fragment is
                        // resumed. Otherwise a notification carries the alarm, with the DND flag
                        // passed along.
                        if (GeneralFunctions.isAppInForeground() && isResumed()) {
                            GeneralFunctions.showAlertDialog(listener.getActivity(), linkLostTitle, linkLostMessage);
                        } else {
                            GeneralFunctions.showNotificationWithAlert("Appx", linkLostTitle + " - " + linkLostMessage, true, dndOn);
                        }
                    }
                } else {
                    linkLostAlerted = false;
                }
            }
            if (rangeLevel == 1) {
                if (rssi < -95) {
                    if (!linkLostAlerted) {
                        linkLostAlerted = true;

                        if (GeneralFunctions.isAppInForeground() && isResumed()) {
                            GeneralFunctions.showAlertDialog(listener.getActivity(), linkLostTitle, linkLostMessage);
                        } else {
                            GeneralFunctions.showNotificationWithAlert("Appx", linkLostTitle + " - " + linkLostMessage, true, dndOn);
                        }
                    }
                } else {
                    linkLostAlerted = false;
                }
            }
            if (rangeLevel == 0) {
                if (rssi < -150) {
                    if (!linkLostAlerted) {
                        linkLostAlerted = true;

                        if (GeneralFunctions.isAppInForeground() && isResumed()) {
                            GeneralFunctions.showAlertDialog(listener.getActivity(), linkLostTitle, linkLostMessage);
                        } else {
                            GeneralFunctions.showNotificationWithAlert("Appx", linkLostTitle + " - " + linkLostMessage, true, dndOn);
                        }
                    }
                } else {
                    linkLostAlerted = false;
                }
            }
        } else {
            Log.d("DeviceListFragment", "In Safe Range!");
        }
        Log.d("DeviceListFragment", "mIsWatchdog : " + String.valueOf(watchdogOn));
        if (watchdogOn) {
            // The watchdog alarms below -85 and re-arms only above -78. Readings from -85 to -78
            // change nothing, so a signal near the edge does not alarm again and again. For
            // example -88 alarms once, -80 keeps the latch and -75 clears it.
            double sensitivity = -85;

            Log.d("DeviceListFragment", "Check rssi for watchdog! Target : " + String.valueOf(sensitivity + " Current: " + String.valueOf(rssi)));

            // Re-arm only once the signal is clearly back above the alert threshold
            if (rssi > (sensitivity+7)) {
                Log.d("DeviceListFragment", "Watchdog in range now, monitor again");
                watchdogAlerted = false;
            } else if (rssi < sensitivity) {
                Log.d("DeviceListFragment", "Watchdog outrange!");
                if (!watchdogAlerted) {
                    Log.d("DeviceListFragment", "Not yet show alert");
                    watchdogAlerted = true;
                    GeneralFunctions.playAlertSound(R.raw.linklost);
                    // The alarm sounds both on the phone and on the tag.
                    bluetoothClient.playWatchdogSound();
                    if(GeneralFunctions.isAppInForeground()) {
                        Log.d("DeviceListFragment", "Close Other Activity");
                        // In the foreground, an open search or add-device screen is closed through
                        // the activity's static references so the alert is visible. The search
                        // screen is also given RESULT_CANCELED.
                        if (DeviceListActivity.searchScreen !=null) {
                            Log.d("DeviceListFragment", "Close Search Screen Activity");
                            DeviceListActivity.searchScreen.setResult(Activity.RESULT_CANCELED, null);
                            DeviceListActivity.searchScreen.finish();
                        } else if (DeviceListActivity.addDeviceScreen !=null) {
                            Log.d("DeviceListFragment", "Close Add device Activity");
                            DeviceListActivity.addDeviceScreen.finish();
                        }

                        if (alertDialog == null) {
                            Log.d("DeviceListFragment", "Dialog is null! Show Dialog");
                            showOkDialog();
                        } else if (!alertDialog.isShowing()) {
                            Log.d("DeviceListFragment", "Dialog is not showing! Show Dialog");
                            showOkDialog();
                        } else {
                            Log.d("DeviceListFragment", "Dialog is now showing, skip showing again!");
                        }
                    } else {
                        Log.d("DeviceListFragment", "Current device fragment position: " + String.valueOf(listener.fragmentTotal()));
                        Log.d("DeviceListFragment", "Fragment position of calling watchdog: " + String.valueOf(listener.indexOfFragment(this)));
                        // In the background, the static fields record which fragment raised the
                        // alarm before the notification is posted.
                        DeviceListActivity.sBackgroundReady = true;
                        DeviceListActivity.sInstanceCount = listener.indexOfFragment(this);
                        GeneralFunctions.showNotificationWithAlert("Appx", linkLostTitle + " - " + linkLostMessage, true, dndOn);
                    }
                }
            }
        }
    }

    /**
     * Reacts only to this fragment's own address and only while attached. Advertising is stopped
     * inside a try because a failure there must not stop the scan stop and connect that follow.
     */
    @Override
    public void onDeviceFound(String address, String discoverAddr,int val) {
        Log.d("DeviceListFragment", "appxDiscoverDevice my addr:"+macAddress+" discoveraddr: "+discoverAddr);
        if (discoverAddr.equals(macAddress) && isAdded()) {
            try{
                Log.d("DeviceListFragment", "Clear Flight Mode");
                bluetoothClient.stopAdvertising();
            } catch(Exception e) {
                Log.d("DeviceListFragment", "Clear Flight Mode Failed! Error: " + e.getMessage());
            }
            bluetoothClient.stopScan();
            bluetoothClient.connect(macAddress);
            // While a delayed disconnect notice is pending, the view is not switched to
            // connecting.
            if(!disconnectPending) {
                showConnecting();
            }
            // At level 0 the notice was delayed 30 s, so finding the device again in time cancels
            // it. Levels 1 and 2 posted their tasks at once, so there is nothing to cancel.
            if (rangeLevel == 0) {
                Log.d("DeviceListFragment", "Cancel Show Disconnect Notification");
                handler.removeCallbacks(disconnectNotifyRunnable);
                handler.removeCallbacks(safeRangeRunnable);
                disconnectPending = false;
            }
        }
    }

    /**
     * Phase 1 means the user already asked for the update, so it starts right away. Otherwise the
     * offer is shown once when this page is in front, or left pending for showPendingUpdateDialog.
     */
    @Override
    public void onFirmwareUpdateAvailable(String address, boolean needUpdate) {
        Log.d("DeviceListFragment", "appxFirmwareUpdateAvailable callback, need update: " + String.valueOf(needUpdate));
        updateAvailable = needUpdate;
        if (updateAvailable) {
            listener.onSettingClosed(fragmentSelf);
            if (updatePhase == 1 ) {
                Log.d("DeviceListFragment", "FW Update Phase 1, now call start update fw");
                bluetoothClient.updateFirmware();
            } else {
                Log.d("DeviceListFragment", "Not in FW Update Phase 1");
                if (!updateDialogShown) {
                    Log.d("DeviceListFragment", "FW Update Dialog Not Yet Displayed");
                    if (GeneralFunctions.isAppInForeground() && listener.currentFragment() == fragmentSelf) {
                        showFwUpdateDialog();
                    } else {
                        pendingUpdateDialog = true;
                    }
                } else {
                    Log.d("DeviceListFragment", "FW Update Dialog Has Displayed");
                }
            }
        }
    }

    /**
     * Only logged; the new key is not stored.
     */
    @Override
    public void onPairKeyCreated(String address, byte[] data) {
        Log.d("DeviceListFragment", "appxSetPairKey");
    }

    /**
     * Calls the show method for the current state again so the home message switches between
     * carousel and device text. It then toggles the luggage layout and self RSSI polling.
     */
    public void setCarousel(boolean carouselStatus) {
        carousel = carouselStatus;
        if (connectState == ConnectionState.CONNECTING) {
            showConnecting();
        }
        if (connectState == ConnectionState.CONNECTED) {
            showConnected();
        }
        if (connectState == ConnectionState.DISCONNECTED) {
            showDisconnected();
        }

        if (!carousel) {
            luggageLayout.setVisibility(View.INVISIBLE);
            stopSelfRssi();
        } else {
            luggageLayout.setVisibility(View.VISIBLE);
            startSelfRssi();
        }
    }

    /**
     * Outside flight mode, and only once a client exists, the view shows disconnected and scanning
     * stops. No alarm is raised here.
     */
    @Override
    public void onBluetoothOff(){
        Log.d("DeviceListFragment", "bluetoothTurnOFF");
        bluetoothOn = false;

        if (!flightModeOn) {
            if (bluetoothClient != null) {
                showDisconnected();
                bluetoothClient.stopScan();
            }
        }
    }

    /**
     * Takes progress as a fraction from 0 to 1. floor(val*100) == 100 counts as done, so 0.999
     * gives 99 and 1.0 gives 100. In phase 2 the first call moves to phase 3 and opens the
     * download view, and that call's value is not shown.
     */
    @Override
    public void onUploadProgress(String address, double val) {
        Log.d("DeviceListFragment", "showPrepareProcess arrived");
        if( (int)Math.floor(val*100) == 100) {
            updateEndTime = new Date();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Log.d("DeviceListFragment", "FW Update Done, Start: " + simpleDateFormat.format(updateStartTime) + " End: " + simpleDateFormat.format(updateEndTime));
        }
        if (updatePhase == 2) {
            Log.d("DeviceListFragment", "show downloading dialog, phase 3");
            updatePhase=3;
            startDownloadDialog();
        } else if (updatePhase == 3) {
            updateLastTime = new Date();
            // On completion both update timers are removed, the phase resets, scanning resumes and
            // a success message is shown.
            if ((int)Math.floor(val*100) == 100) {
                Log.d("DeviceListFragment", "Update completed!");
                handler.removeCallbacks(updateTimeoutRunnable);
                String successMsg = ((String) getResources().getText(R.string.Text_FW_UpdateSuccessMsg)).replace("_name_", deviceName);
                handler.removeCallbacks(updatePollRunnable);
                updatePhase = 0;
                dismissUpdateProgress();
                bluetoothClient.startScan();

                GeneralFunctions.showCancelableAlertDialog(getActivity(), getResources().getText(R.string.app_name).toString(), successMsg, false);
            }
            Log.d("DeviceListFragment", "show downloading progress");
            // The bar uses the rounded percentage, so 0.456 becomes 46. This runs even on the
            // completing call, after the dialog was dismissed.
            updateProgressDialog.setProgress((int)Math.round(val * 100));
        }
        Log.d("DeviceListFragment", "Value: " + String.valueOf(val));
    }

    /**
     * Stores and persists the block flag, sends the sensitivity in reverse order (0→3, 1→2,
     * anything else→1) and switches the view to connected. Three follow-up tasks are queued, and
     * the watchdog state is synced with the new flag.
     */
    @Override
    public void onShouldBlockWatchdog(String address, boolean needBlock) {
        Log.d("DeviceListFragment", "Block Watch Dog Value: " + String.valueOf(needBlock));
        watchdogBlocked = needBlock;
        applyWatchdogBlock();
        if (appxData.getSensitivity() == 0) {
            bluetoothClient.setSensitivity(3);
        } else if (appxData.getSensitivity() == 1) {
            bluetoothClient.setSensitivity(2);
        } else {
            bluetoothClient.setSensitivity(1);
        }
        showConnected();

        if (receivingRssi || selfRssiActive) {
            postWhenViewReady(new BlockWatchdogTask(this), 1000);
        }
        handler.postDelayed(new BlockWatchdogRefreshTask(this), 1000);

        handler.postDelayed(new BlockWatchdogDelayTask(this), 500);
        syncWatchdog();
    }

    /**
     * The client asks for the key here; it is the one loaded from the Record in onActivityCreated.
     */
    @Override
    public byte[] getPairKey(String address) {
        Log.d("DeviceListFragment", "appxGetPairKey");
        return pairKey;
    }

    /**
     * Ignored in flight mode or after destroy. During an update it only shows disconnected,
     * without alarms or a rescan. Otherwise a drop from CONNECTED is handled like onDisconnected,
     * and a scan restarts only when Bluetooth is known to be on.
     */
    @Override
    public void onConnectFailed(String address) {
        Log.d("DeviceListFragment", "appxFailedToConnect");
        if (flightModeOn || destroyed) {
            return;
        }
        if (updatePhase != 0) {
            Log.d("DeviceListFragment", "FW Updateing, Phase: " + String.valueOf(updatePhase));
            showDisconnected();
        } else {
            if (connectState == ConnectionState.CONNECTED) {
                if (!listener.isNearby(appxData.getSafeRange())) {
                    // Outside the safe range, levels 1 and 2 notify at once, while level 0 waits
                    // 30 s and sets disconnectPending so a quick rediscovery can cancel it. Inside
                    // the safe range the same timing applies to safeRangeRunnable.
                    if (rangeLevel == 2) {
                        Log.d("DeviceListFragment", "Show Disconnect Notification");
                        handler.post(disconnectNotifyRunnable);
                    } else if (rangeLevel == 1) {
                        Log.d("DeviceListFragment", "Show Disconnect Notification");
                        handler.post(disconnectNotifyRunnable);
                    } else {
                        Log.d("DeviceListFragment", "Show Disconnect Notification After " + String.valueOf(30000) + " ms");
                        disconnectPending = true;
                        handler.postDelayed(disconnectNotifyRunnable, 30000);
                    }
                } else {
                    Log.d("DeviceListFragment", "In Safe Range, no alarm!");
                    if (rangeLevel == 2) {
                        handler.post(safeRangeRunnable);
                    } else if (rangeLevel == 1) {
                        handler.post(safeRangeRunnable);
                    } else {
                        disconnectPending = true;
                        handler.postDelayed(safeRangeRunnable, 30000);
                    }
                }

            }
            if (bluetoothOn) {
                bluetoothClient.startScan();
            }
        }
    }

    public boolean isCarousel() {
        return carousel;
    }
    /**
     * The record may be null before onActivityCreated has run; that case is only logged.
     */
    public Record getAppxData() {
        if (appxData == null) {
            Log.d("DeviceListFragment", "GetData: mAppxData is null");
            Log.d("DeviceListFragment", "GetData: " + toString());
        } else {
            Log.d("DeviceListFragment", "GetData: mAppxData is ok");
            Log.d("DeviceListFragment", "GetData: " + toString());
        }
        return appxData;
    }

    /**
     * During an update, after deletion starts or in flight mode it only shows disconnected. A drop
     * from CONNECTED is timed by range level and safe range in the same way as onConnectFailed.
     * Scanning then restarts without checking bluetoothOn.
     */
    @Override
    public void onDisconnected(String address) {
        Log.d("DeviceListFragment", "appxDisconnected");
        Log.d("DeviceListFragment", "previous status: " + connectState.toString());
        if (updatePhase != 0) {
            showDisconnected();
        } else {
            if (destroyed) {
                return;
            }
            if (deleting || flightModeOn) {
                showDisconnected();
            } else {
                if (connectState == ConnectionState.CONNECTED) {

                    if (!listener.isNearby(appxData.getSafeRange())) {
                        if (rangeLevel == 2) {
                            Log.d("DeviceListFragment", "Show Disconnect Notification");
                            handler.post(disconnectNotifyRunnable);
                        } else if (rangeLevel == 1) {
                            Log.d("DeviceListFragment", "Show Disconnect Notification");
                            handler.post(disconnectNotifyRunnable);
                        } else {
                            Log.d("DeviceListFragment", "Show Disconnect Notification After " + String.valueOf(30000) + " ms");
                            disconnectPending = true;
                            handler.postDelayed(disconnectNotifyRunnable, 30000);
                        }
                    } else {
                        Log.d("DeviceListFragment", "In Safe Range, no alarm!");
                        if (rangeLevel == 2) {
                            handler.post(safeRangeRunnable);
                        } else if (rangeLevel == 1) {
                            handler.post(safeRangeRunnable);
                        } else {
                            disconnectPending = true;
                            handler.postDelayed(safeRangeRunnable, 30000);
                        }
                    }
                }
                bluetoothClient.startScan();
            }
        }
    }

    public ConnectionState getConnectState() {
        return connectState;
    }

    /**
     * Only logged. The view changes to connected later, in onShouldBlockWatchdog.
     */
    @Override
    public void onConnected(String address) {
        Log.d("DeviceListFragment", "appxConnected");
    }

    /**
     * Asks before removing the device, with the device name in the title and message.
     * DeleteDialogShowListener receives the dialog itself once it is shown.
     */
    public void confirmDeleteDevice() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getView().getContext());
        builder.setTitle(((String)getResources().getText(R.string.Text_ConfirmDeleteTitle)).replace("_name_", deviceName));
        builder.setMessage(((String)getResources().getText(R.string.Text_ConfirmDeleteMsg)).replace("_name_", deviceName));
        builder.setCancelable(false);
        builder.setPositiveButton(getView().getResources().getText(R.string.Text_Remove), new DeleteConfirmListener(this));
        builder.setNegativeButton(getView().getResources().getText(R.string.Text_Cancel), new DeleteCancelListener(this));

        final AlertDialog deleteDialog = builder.create();
        deleteDialog.setOnShowListener(new DeleteDialogShowListener(this, deleteDialog));
        deleteDialog.show();
    }

    /**
     * While capture is recording for this device, the tag button ends the capture. Otherwise it
     * plays the test sound unless DND is on.
     */
    @Override
    public void onButtonPressed(String address) {
        Log.d("DeviceListFragment", "appxButtonPressed");
        if (listener.isCaptureRecording() && listener.currentDevice().getMacAddress().equals(macAddress)) {
            listener.stopCapture();
        } else {
            if (!dndOn) {
                GeneralFunctions.playAlertSound(R.raw.test);
            } else {
                Log.d("DeviceListFragment", "DND is On, no sound!");
            }
        }
    }


    /**
     * Only the flag is cleared; the next onRssiRead stops reposting unless self polling is still
     * active.
     */
    public void stopRssiReceiving() {
        receivingRssi = false;
    }

    /**
     * Moves to phase 2, shows the preparing text and starts the 35 s prepare timeout.
     */
    @Override
    public void onPrepareStarted(String address) {
        Log.d("DeviceListFragment", "showPrepareProcess arrived, show preparing dialog, phase 2");
        updatePhase = 2;
        startPrepareDialog();
    }

    public void ringTag() {
        bluetoothClient.playSound();
    }

    /**
     * Ends the update, closes the progress dialog and asks about a retry. If still connected with
     * polling on, a retry task is queued 1 s later.
     */
    @Override
    public void onPrepareFailed(String address) {
        Log.d("DeviceListFragment", "prepareProcessFailed arrived, close dialog, ask retry");
        dismissUpdateProgress();
        updatePhase = 0;
        if (connectState == ConnectionState.CONNECTED) {
            if (receivingRssi || selfRssiActive) {
                postWhenViewReady(new PrepareFailedRetryTask(this), 1000);
            }
        }
        showFwRetryDialog();
    }

    /**
     * The string here is the looked-up address from AddressLookupTask, not the device address. It
     * is stored and the record saved, together with the coordinates set in updateLocation.
     */
    @Override
    public void onLocationUpdated(String address) {
        appxData.setLastAddress(address);
        Log.d("DeviceListFragment", "LastAddress: " + appxData.getLastAddress());
        GeneralFunctions.saveRecord(appxData);
        Log.d("DeviceListFragment", "Updated Location!");
    }

    public boolean isUpdateAvailable() {
        return updateAvailable;
    }

    /**
     * Shows the held-back offer once and clears the flag first, so a second call shows nothing.
     */
    public void showPendingUpdateDialog() {
        if (pendingUpdateDialog) {
            Log.d("DeviceListFragment", "Has Pending FW Update Dialog!");
            pendingUpdateDialog = false;
            showFwUpdateDialog();
        } else {
            Log.d("DeviceListFragment", "Don't Have Pending FW Update Dialog, return!");
        }
    }

    /**
     * Without a connection the update is refused with a message. Otherwise phase 1 begins: the
     * dialog opens, a 35 s task is queued, the client is closed, and another task runs after 2 s.
     * The next onFirmwareUpdateAvailable in phase 1 calls updateFirmware.
     */
    public void startFirmwareUpdate() {
        if (connectState != ConnectionState.CONNECTED) {
            Log.d("DeviceListFragment", "Not Connected, FW Update Abort");
            String content = ((String)getResources().getText(R.string.Text_FW_UpdateDisconnected)).replace("_name_", deviceName);
            GeneralFunctions.showCancelableAlertDialog(getActivity(), getResources().getText(R.string.app_name).toString(), content, false);
        } else {
            updatePhase = 1;
            Log.d("DeviceListFragment", "FW Update Phase 1a - Close");
            showUpdateProgress(updatePhase);
            handler.postDelayed(new FwUpdateCloseTask(this), 35000);
            bluetoothClient.close();

            handler.postDelayed(new FwUpdateAfterTask(this), 2000);
        }
    }

    /**
     * The start time recorded here is logged by onUploadProgress when the upload completes.
     */
    public void startPrepareDialog() {
        showUpdateProgress(updatePhase);
        updateStartTime = new Date();
        handler.postDelayed(new PrepareTimeoutTask(this), 35000);
    }

    /**
     * The poll task starts 200 ms later, and the overall timeout of 10 * 60 * 1000 = 600000 ms
     * gives the download 10 minutes.
     */
    public void startDownloadDialog() {
        showUpdateProgress(updatePhase);
        handler.postDelayed(updatePollRunnable, 200);
        handler.postDelayed(updateTimeoutRunnable, 10 * 60 * 1000);
    }

    /**
     * Runs after onCreateView, so getView() is available. The arguments must hold a serialized
     * Record under "Data" and a float under "GeneralTextSize". Views are bound before the state
     * methods that use them, and the client is created near the end.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d("DeviceListFragment", "onActivityCreated " + toString());

        Bundle args = getArguments();

        appxData = (Record) args.getSerializable("Data");
        Log.d("DeviceListFragment", "watchdog block: " + String.valueOf(appxData.isWatchdogModeBlock()));
        pairKey = appxData.getPairKey();
        macAddress = appxData.getMacAddress();
        deviceType = appxData.getCategory();
        deviceName = appxData.getName();
        dndOn = appxData.isDnd();
        // The watchdog always starts off, so syncWatchdog disables it on the device until the user
        // turns it on.
        watchdogOn = false;
        watchdogBlocked = appxData.isWatchdogModeBlock();
        generalTextSize = args.getFloat("GeneralTextSize");
        rangeLevel = appxData.getSensitivity();
        flightModeOn = appxData.isFlightModeOn();

        Log.d("DeviceListFragment", "Mac: " + macAddress);
        Log.d("DeviceListFragment", "Key: " + pairKey);
        Log.d("DeviceListFragment", "Type: " + deviceType);
        Log.d("DeviceListFragment", "Name: " + deviceName);
        Log.d("DeviceListFragment", "TextSize: " + String.valueOf(generalTextSize));
        Log.d("DeviceListFragment", "IsFlightModeOn: " + String.valueOf(flightModeOn));
        if (appxData == null) {
            Log.d("DeviceListFragment", "mAppxData is null");
        } else {
            Log.d("DeviceListFragment", "mAppxData is ok");
        }

        linkLostTitle = (String) getResources().getText(R.string.Text_LinkLostTitle);
        linkLostMessage = ((String) getResources().getText(R.string.Text_LinkLostMsg)).replace("_name_", deviceName);
        alertReady = false;
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        // Loading is asynchronous; the returned id identifies the test sound in soundPool.
        alertSoundId = soundPool.load(listener.getActivity(), R.raw.test, 1);

        connectStatusText = ((TextView) getView().findViewById(R.id.home_ConnectStatus));
        connectStatusText.setOnClickListener(new ReconnectClickListener(this));
        connectIcon = (ImageView) getView().findViewById(R.id.home_ConnectIcon);
        connectIcon.setOnClickListener(new ConnectIconClickListener(this));
        blinkAnimation= GeneralFunctions.getBlinkAnimation();

        rightCell = (ImageView) getView().findViewById(R.id.home_RightCell);
        rightCellAni = (ImageView)  getView().findViewById(R.id.home_RightCellAni);
        homeMessage = (TextView) getView().findViewById(R.id.home_Msg);

        Resources res = getResources();

        updateLeftCellImage();

        final ImageView leftCell = (ImageView) getView().findViewById(R.id.home_LeftCell);
        ViewTreeObserver observer = leftCell.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new LeftCellLayoutListener(this, leftCell));

        final MyRingAniView ring = (MyRingAniView) getView().findViewById(R.id.home_LeftCellRingAni);

        leftCell.setOnTouchListener(new LeftCellTouchListener(this, leftCell, ring));

        rightCellAni.bringToFront();

        ImageView moveCell = (ImageView) getView().findViewById(R.id.home_RightCell2);
        String imageId="home_"+deviceType+"_icon";
        int id=getResources().getIdentifier(imageId,"drawable", getActivity().getPackageName());
        moveCell.setImageDrawable(res.getDrawable(id));
        moveCell.bringToFront();

        ((TextView) getView().findViewById(R.id.home_Title)).setText(deviceName);
        ((TextView) getView().findViewById(R.id.home_Title)).setOnClickListener(new TitleClickListener(this));
        ((TextView) getView().findViewById(R.id.home_Title)).setTextSize(TypedValue.COMPLEX_UNIT_PX, generalTextSize);
        ((TextView) getView().findViewById(R.id.home_Name2)).setTextSize(TypedValue.COMPLEX_UNIT_PX, generalTextSize);
        ((TextView) getView().findViewById(R.id.home_ConnectStatus)).setTextSize(TypedValue.COMPLEX_UNIT_PX, generalTextSize * 0.9f);
        ((TextView) getView().findViewById(R.id.home_Msg)).setTextSize(TypedValue.COMPLEX_UNIT_PX, generalTextSize * 3 / 4);

        LinearLayout bottomBar = (LinearLayout) getView().findViewById(R.id.home_BottomBar);
        ViewTreeObserver ll = bottomBar.getViewTreeObserver();
        ll.addOnGlobalLayoutListener(new BottomBarLayoutListener(this, bottomBar));
        ((ImageView) getView().findViewById(R.id.home_Setting)).setOnClickListener(new SettingClickListener(this));
        ((ImageView) getView().findViewById(R.id.home_RightCell2)).setOnClickListener(new RightCell2ClickListener(this));

        bottomLeftIcon = (ImageView) getView().findViewById(R.id.home_BottomLeftIcon);
        bottomLeftIcon.getViewTreeObserver().addOnGlobalLayoutListener(new BottomLeftLayoutListener(this));
        updateLeftButton();

        bottomRightIcon = (ImageView) getView().findViewById(R.id.home_BottomRightIcon);

        middleTipsLayout = (LinearLayout) getView().findViewById(R.id.home_MiddleTipsLayout);
        watchdogTipsLayout = (LinearLayout) getView().findViewById(R.id.home_MiddleWatchdogTipsLayout);
        watchdogIcon = (ImageView) getView().findViewById(R.id.home_WatchdogIcon);
        watchdogSwitch = (ImageView) getView().findViewById(R.id.home_WatchdogSwitch);
        watchdogTipsMsg1 = (TextView) getView().findViewById(R.id.home_WatchdogTipsMsg1);
        watchdogTipsMsg2 = (TextView) getView().findViewById(R.id.home_WatchdogTipsMsg2);
        watchdogImage = (ImageView) getView().findViewById(R.id.home_WatchdogImage);
        watchdogAni = (ImageView) getView().findViewById(R.id.home_WatchdogAni);
        watchdogTipsMsg1.setTextSize(TypedValue.COMPLEX_UNIT_PX, generalTextSize*0.8f);
        watchdogTipsMsg2.setTextSize(TypedValue.COMPLEX_UNIT_PX, generalTextSize*0.7f);
        watchdogSwitch.setOnClickListener(new WatchdogSwitchListener(this));

        soundIcon = (ImageView) getView().findViewById(R.id.home_Sound);
        dndSwitch = (ImageView) getView().findViewById(R.id.home_Switch);
        dndText = (TextView) getView().findViewById(R.id.home_Dnd);
        updateSilentIcons();
        dndText.setTextSize(TypedValue.COMPLEX_UNIT_PX, generalTextSize*0.8f);
        dndSwitch.setOnClickListener(new DndSwitchListener(this));

        luggageLayout = (LinearLayout) getView().findViewById(R.id.home_LuggageLayout);
        ((TextView) getView().findViewById(R.id.home_Waiting)).setTextSize(TypedValue.COMPLEX_UNIT_PX, generalTextSize*0.8f);
        ((TextView) getView().findViewById(R.id.home_Waiting)).startAnimation(blinkAnimation);
        // carousel was set false in onCreateView, so this call hides the luggage layout and shows
        // the disconnected view.
        setCarousel(carousel);


        flightModeLayout = (LinearLayout) getView().findViewById(R.id.home_FlightModeLayout);
        flightModeBackground = (FrameLayout) getView().findViewById(R.id.home_FlightModeLayoutBackground);
        flightModeLayout.setVisibility(View.INVISIBLE);
        flightModeBackground.setVisibility(View.INVISIBLE);
        flightModeImage = (ImageView) getView().findViewById(R.id.home_FlightModeImage);
        flightModeImage.setVisibility(View.INVISIBLE);
        flightModeImage2 = (ImageView) getView().findViewById(R.id.home_FlightModeImage2);
        flightModeImage2.setVisibility(View.INVISIBLE);

        flightModeIcon = (ImageView) getView().findViewById(R.id.home_FlightModeBottomRightIcon);
        flightModeIcon.setOnClickListener(new FlightModeIconClickListener(this));
        flightModeMsgLayout = (RelativeLayout) getView().findViewById(R.id.home_FlightModeMsgLayout);
        flightModeMsgLayout.setVisibility(View.INVISIBLE);
        flightModeLogo = (ImageView) getView().findViewById(R.id.home_FlightModeMsgLogo);
        RelativeLayout.LayoutParams iconLayout = (RelativeLayout.LayoutParams) flightModeLogo.getLayoutParams();
        iconLayout.width = Math.round(generalTextSize * 1.5f);
        iconLayout.height = Math.round(generalTextSize * 1.5f);
        ((TextView) getView().findViewById(R.id.home_FlightModeMsg1)).setTextSize(TypedValue.COMPLEX_UNIT_PX, generalTextSize);
        ((TextView) getView().findViewById(R.id.home_FlightModeMsg2a)).setTextSize(TypedValue.COMPLEX_UNIT_PX, generalTextSize);
        ((TextView) getView().findViewById(R.id.home_FlightModeMsg2b)).setTextSize(TypedValue.COMPLEX_UNIT_PX, generalTextSize);

        bottomLeftRing = (MyRingAniView) getView().findViewById(R.id.home_BottomLeftButtonRingAni);
        flightModeTips = (TextView) getView().findViewById(R.id.home_FlightModeTips);
        flightModeTips.setTextSize(TypedValue.COMPLEX_UNIT_PX, generalTextSize*0.8f);
        flightModeTips.setVisibility(View.INVISIBLE);

        // A persisted flight mode is shown at its final state without animating or contacting the
        // device.
        if (flightModeOn) {
            showFlightModeOn();
        }

        // Created after all views exist, because its callbacks update them.
        // updateBottomRightButton follows because it queries this client.
        bluetoothClient = createBluetoothClient();
        updateBottomRightButton();
        listener.onFragmentResumed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("DeviceListFragment", "onActivityResult");
    }

    /**
     * The activity must implement FragmentCommunicationInterface, or the cast fails and a
     * ClassCastException with a clearer message is thrown. The screen size measured here is used
     * by the flight-mode animations.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (FragmentCommunicationInterface) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement DeviceListFragmentListener");
        }
        Log.d("DeviceListFragment", "onAttach " + toString());

        screenSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);

        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        MediaPlayer tempMediaPlyer = MediaPlayer.create(activity, R.raw.test);
        alertSoundDuration = tempMediaPlyer.getDuration();
        Log.d("DeviceListFragment", "Alert sound duration: " + String.valueOf(alertSoundDuration));
        tempMediaPlyer.release();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("DeviceListFragment", "onCreate");
    }

    /**
     * Resets every state flag whenever the view is recreated, so a rebuilt page starts
     * disconnected, with no update and no alarms latched. flightModeOn is reset here and reloaded
     * in onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentSelf = this;
        Log.d("DeviceListFragment", "onCreateView " + toString());
        deleting = false;
        destroyed = false;
        carousel = false;
        rssi = -999;
        connectState = ConnectionState.DISCONNECTED;
        receivingRssi = false;
        selfRssiActive = false;
        linkLostAlerted = false;
        flightModeOn = false;

        updateAvailable = false;
        pendingUpdateDialog = false;
        updateDialogShown = false;
        updatePhase = 0;
        updateLastTime= new Date();
        return inflater.inflate(R.layout.fragment_device_list, container, false);
    }

    /**
     * The destroyed flag is set first so late callbacks return early. In flight mode the client is
     * left open; otherwise it is closed, and any exception is logged and ignored.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("DeviceListFragment", "onDestroy");
        destroyed = true;
        if (soundPool != null) soundPool.release();
        if (!flightModeOn) {
            try {
                bluetoothClient.close();
            } catch (Exception e) {
                Log.d("DeviceListFragment", "Bluetooth Close Falied! Msg: " + e.toString());
            }
        }
        bluetoothClient = null;
    }

    /**
     * A disconnected device is scanned for again once Bluetooth is known to be on. A held-back
     * firmware offer is shown only when the app is in front and this is the current page.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d("DeviceListFragment", "onResume");
        resumed = true;
        if (!flightModeOn) {
            if (bluetoothClient == null) {
                Log.d("DeviceListFragment", "mAppxConnectBluetooth is null!");
            } else {
                if (connectState == ConnectionState.DISCONNECTED && bluetoothOn) {
                    bluetoothClient.startScan();
                    Log.d("DeviceListFragment", "(onResume) Scan!");
                }
                if(GeneralFunctions.isAppInForeground() && listener.currentFragment() == fragmentSelf) {
                    showPendingUpdateDialog();
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("DeviceListFragment", "onStart");
    }

    /**
     * Marks the fragment as not resumed after the superclass call.
     */
    @Override
    public void onStop() {
        Log.d("DeviceListFragment", "onStop");
        super.onStop();
        resumed = false;
    }
}
