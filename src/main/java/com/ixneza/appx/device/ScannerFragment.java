/*
 * Runs a locate-the-item screen for the host's current device. After layout a search prompt shows;
 * the scan button starts an animation and asks the host for signal updates. Five seconds later,
 * the last reported connection state and signal strength choose between a found view and a lost
 * view. The helper listeners in this package read and write its package-private fields directly,
 * so the views, sizes, handler and timer are shared state. The host, reached through listener,
 * supplies the device, text size and signal updates, and rings the tag.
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
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixneza.appx.ConnectionState;
import com.ixneza.appx.GeneralFunctions;
import com.ixneza.appx.R;
import com.ixneza.appx.Record;
import com.ixneza.appx.callback.FragmentCommunicationInterface;
import com.ixneza.appx.callback.RssiListener;

import java.util.Timer;

public class ScannerFragment extends Fragment implements RssiListener {

	/**
	 * Category of the scanned record. "keys" and "wallet" select the type-1 images, texts and the
	 * -75 threshold; every other value selects type 2 and -85.
	 */
	String category;

	private String targetName;
	private Point screenSize;
	
	private ConnectionState connectionState;
	/**
	 * Latest reported strength. It starts at -999, below both thresholds, so a scan with no update
	 * counts as too weak.
	 */
	private int signalStrength;
	
	/**
	 * Base text size in pixels from the host; descriptions use 0.8 of it and the "where" label
	 * 0.9.
	 */
	private float textScale;
	
	private TextView titleView;
	private TextView desc1View;
	private TextView desc2View;
	
	ImageView scannerImage;
	FrameLayout imageFrame;
	/**
	 * 0 until ImageFrameLayoutListener measures the frame; ImageLayoutRunnable waits while it is
	 * 0.
	 */
	int frameWidth = 0;
	int frameHeight = 0;
	/**
	 * Fitted image size computed by ImageLayoutRunnable from the frame size and the category's
	 * aspect ratio.
	 */
	int imageWidth;
	int imageHeight;
	
	TextView whereView;
	/**
	 * 0 until WhereLayoutListener measures the label; it is also used to centre the label through
	 * its right margin.
	 */
	int whereWidth = 0;
	int whereHeight = 0;
	
	private Button findButton;
	private Button dismissButton;
	private Button doneButton;
	private Button scanButton;
	
	private Record scanTarget;
	private Animation lostAnimation;
	
	/**
	 * Created with the fragment, so its posts run on the thread that constructed it.
	 */
	Handler handler = new Handler();
	/**
	 * The single poller instance, reposted every 200 ms until both widths are known.
	 */
	final Runnable layoutPoller = new ImageLayoutRunnable(this);
	/**
	 * Repeating ring timer, assigned only in showFound and cancelled by the Done button or
	 * onDestroy.
	 */
	Timer timer = null;
	
	/**
	 * Host activity, set in onAttach, which fails unless the activity implements
	 * FragmentCommunicationInterface.
	 */
	FragmentCommunicationInterface listener;
	
	/**
	 * Resets to the initial prompt. It fills the _cat_ and _name_ placeholders, shows the idle
	 * image for the category, hides the "where" label and shows only the scan row. Buttons are
	 * shown and hidden through their parent, so each must sit inside a LinearLayout.
	 */
	final void showSearchPrompt() {
		String title = (String) getResources().getText(R.string.Text_Scanner_Title);
		title = title.replace("_cat_", GeneralFunctions.getDeviceName(category));
		titleView.setText(title);
		titleView.setAllCaps(true);
		
		String desc1 = (String) getResources().getText(R.string.Text_Scanner_Desc1);
		desc1 = desc1.replace("_name_", targetName);
		desc1View.setText(desc1);
		
		String desc2;
		if (category.equals("keys") || category.equals("wallet")) {
			desc2 = (String) getResources().getText(R.string.Text_Scanner_Desc2_Type1);
			scannerImage.setImageResource(R.drawable.scanner_1);
		} else {
			desc2 = (String) getResources().getText(R.string.Text_Scanner_Desc2_Type2);
			scannerImage.setImageResource(R.drawable.scanner_handbag_scan_1);
		}
		whereView.setVisibility(View.INVISIBLE);
		whereView.setAnimation(null);
		desc2 = desc2.replace("_name_", targetName);
		desc2View.setText(desc2);
		
		((LinearLayout) scanButton.getParent()).setVisibility(View.VISIBLE);
		((LinearLayout) dismissButton.getParent()).setVisibility(View.INVISIBLE);
		((LinearLayout) doneButton.getParent()).setVisibility(View.INVISIBLE);
	}
	
	/**
	 * The drawable set here is cast to AnimationDrawable, so both scan resources must be animation
	 * lists. After subscribing for signal updates, TimeoutRunnable calls evaluateSignal 5000 ms
	 * later using whatever values arrived by then.
	 */
	final void startScanning() {
		if (category.equals("keys") || category.equals("wallet")) {
			scannerImage.setImageResource(R.drawable.scanner_scan_type1);
		} else {
			scannerImage.setImageResource(R.drawable.scanner_scan_type2);
		}
		((AnimationDrawable) scannerImage.getDrawable()).start();
		listener.startRssiReceiving(this);
		
		((LinearLayout) scanButton.getParent()).setVisibility(View.INVISIBLE);
		((LinearLayout) dismissButton.getParent()).setVisibility(View.INVISIBLE);
		handler.postDelayed(new TimeoutRunnable(this), 5000);
	}
	
	final void evaluateSignal() {
		// Clears the host's current-fragment reference before the attach check, so this happens
		// even when the fragment is gone.
		listener.clearCurrentFragment();
		// The timeout can fire after the fragment is removed; in that case no view or resource is
		// touched.
		if (!isAdded()) return;
		if (connectionState != ConnectionState.CONNECTED) {
			Log.d("ScannerFragment", "LOST!");
			showLost();
		} else {
			// Found needs a reading strictly above the threshold. For keys, -70 is found and -75
			// is lost; other categories accept down to -84.
			double threshold;
			if (category.equals("keys") || category.equals("wallet")) {
				threshold = -75;
			} else {
				threshold = -85;
			}
			if (signalStrength > threshold) {
				Log.d("ScannerFragment", "FOUND!");
				showFound();
			} else {
				Log.d("ScannerFragment", "LOST (TOO FAR?!)");
				showLost();
			}
		}
	}
	
	private void showFound() {
		((LinearLayout) scanButton.getParent()).setVisibility(View.INVISIBLE);
		((LinearLayout) dismissButton.getParent()).setVisibility(View.INVISIBLE);
		((LinearLayout) doneButton.getParent()).setVisibility(View.VISIBLE);
		// The drawable is looked up by a name built from the category, such as "keys" giving
		// scanner_search_keys_ani. getIdentifier returns 0 when no such drawable exists.
		int scannerImageID = getResources().getIdentifier("scanner_search_" + category + "_ani", "drawable", getActivity().getPackageName());
		scannerImage.setImageResource(scannerImageID);
		whereView.setVisibility(View.INVISIBLE);
		whereView.setAnimation(null);
		String title = (String) getResources().getText(R.string.Text_Scanner_Title_Done);
		titleView.setAllCaps(false);
		String desc1;
		if (category.equals("keys") || category.equals("wallet")) {
			desc1 = (String) getResources().getText(R.string.Text_Scanner_Desc1_Done_Type1);
		} else {
			desc1 = (String) getResources().getText(R.string.Text_Scanner_Desc1_Done_Type2);
		}
		// Only "keys" keeps the texts as written. Other categories have each occurrence of "are"
		// replaced with "is" before _name_ is filled in.
		if (category.equals("keys")) {
			desc1 = desc1.replace("_name_", targetName);
			desc1View.setText(desc1);
			title = title.replace("_name_", targetName);
			titleView.setText(title);
		} else {
			desc1 = desc1.replace("are", "is").replace("_name_", targetName);
			desc1View.setText(desc1);
			title = title.replace("are", "is").replace("_name_", targetName);
			titleView.setText(title);
		}
		desc2View.setText("");
		
		// Play Sound with timer
		timer = new Timer(true);
		// Rings at once and then every 6000 ms on the timer's daemon thread, until Done or
		// onDestroy cancels it.
		timer.schedule(new SoundTimerTask(this), 0, 6000);
	}
	
	/**
	 * Shows the lost result: only the dismiss row is visible, the category's lost image is shown,
	 * and the "where" label blinks with the shared animation.
	 */
	private void showLost() {
		((LinearLayout) scanButton.getParent()).setVisibility(View.INVISIBLE);
		((LinearLayout) dismissButton.getParent()).setVisibility(View.VISIBLE);
		((LinearLayout) doneButton.getParent()).setVisibility(View.INVISIBLE);
		String title = (String) getResources().getText(R.string.Text_Scanner_Title_Lost);
		titleView.setAllCaps(false);
		String desc1;
		if (category.equals("keys") || category.equals("wallet")) {
			scannerImage.setImageResource(R.drawable.scanner_lost_type1);
			desc1 = (String) getResources().getText(R.string.Text_Scanner_Desc1_Lost_Type1);
		} else {
			scannerImage.setImageResource(R.drawable.scanner_lost_type2);
			desc1 = (String) getResources().getText(R.string.Text_Scanner_Desc1_Lost_Type2);
		}
		whereView.setVisibility(View.VISIBLE);
		whereView.startAnimation(lostAnimation);
		if (category.equals("keys")) {
			desc1 = desc1.replace("_name_", targetName);
			desc1View.setText(desc1);
			title = title.replace("_name_", targetName);
			titleView.setText(title);
		} else {
			desc1 = desc1.replace("are", "is").replace("_name_", targetName);
			desc1View.setText(desc1);
			title = title.replace("are", "is").replace("_name_", targetName);
			titleView.setText(title);
		}
		desc2View.setText("");
	}
	
	@Override
	public void onRssiUpdate(int mSignalStrength, ConnectionState mConnectionState) {
		// Updates arriving after detach are dropped. The values are only stored; nothing is shown
		// until evaluateSignal reads them.
		if (!isAdded()) return;
		signalStrength = mSignalStrength;
		connectionState = mConnectionState;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    // The view exists by now, so the views are wired here; listener and screenSize must
	    // already be set by onAttach.
	    super.onActivityCreated(savedInstanceState);
	    Log.d("ScannerFragment", "onActivityCreated");
	    
	    scanTarget = listener.currentDevice();
	    textScale = listener.getGeneralTextSize();
	    
	    // The record's category is used as the category string and its name as the display
	    // name.
	    category = scanTarget.getCategory();
	    targetName = scanTarget.getName();
	    
	    lostAnimation = GeneralFunctions.getBlinkAnimation();
	    
	    TextView backView = (TextView) this.getView().findViewById(R.id.scanner_Back);
	    backView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textScale);
	    backView.setOnClickListener(new BackClickListener(this));
	    // The back label takes a quarter of the screen width, such as 270 px on a display 1080 px
	    // wide.
	    backView.getLayoutParams().width = screenSize.x / 4;
	    
	    titleView = (TextView) this.getView().findViewById(R.id.scanner_Title);
	    titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textScale);
	    
	    desc1View = (TextView) this.getView().findViewById(R.id.scanner_Desc1);
	    desc1View.setTextSize(TypedValue.COMPLEX_UNIT_PX, textScale * 0.8f);
	    
	    desc2View = (TextView) this.getView().findViewById(R.id.scanner_Desc2);
	    desc2View.setTextSize(TypedValue.COMPLEX_UNIT_PX, textScale * 0.8f);
	    
	    scannerImage = (ImageView) this.getView().findViewById(R.id.scanner_Image);
	    imageFrame = (FrameLayout) this.getView().findViewById(R.id.scanner_Image_Frame);
	    // Both measurements arrive on the first layout pass; the poller posted at the end waits
	    // for them.
	    imageFrame.getViewTreeObserver().addOnGlobalLayoutListener(new ImageFrameLayoutListener(this));
	    
	    whereView = (TextView) this.getView().findViewById(R.id.scanner_Where);
	    whereView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textScale * 0.9f);
	    whereView.getViewTreeObserver().addOnGlobalLayoutListener(new WhereLayoutListener(this));
	    
	    findButton = (Button) this.getView().findViewById(R.id.scanner_Btn_Find);
	    findButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textScale);
	    findButton.setOnClickListener(new FindClickListener(this));
	    
	    dismissButton = (Button) this.getView().findViewById(R.id.scanner_Btn_Dismiss);
	    dismissButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textScale);
	    dismissButton.setOnClickListener(new DismissClickListener(this));
	    
	    doneButton = (Button) this.getView().findViewById(R.id.scanner_Btn_Done);
	    doneButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textScale);
	    doneButton.setOnClickListener(new DoneClickListener(this));
	    
	    scanButton = (Button) this.getView().findViewById(R.id.scanner_Btn_Scan);
	    scanButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textScale);
	    scanButton.setOnClickListener(new ScanClickListener(this));
	    
	    // The first poll runs after 200 ms. ImageLayoutRunnable reposts until both widths are
	    // non-zero, then shows the prompt.
	    handler.postDelayed(layoutPoller, 200);
	}
	
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
        	// Rethrows the cast failure with a message naming the required interface.
        	listener = (FragmentCommunicationInterface) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement FragmentCommunicationInterface");
        }
        
        screenSize = new Point();
		Display display = activity.getWindowManager().getDefaultDisplay();
		display.getSize(screenSize);
		// Reset on each attach so that stale readings from an earlier scan are not reused.
		signalStrength = -999;
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.fragment_scanner, container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("ScannerFragment", "onDestroy");
		// Stops the ringing when the fragment is destroyed; otherwise the timer thread would keep
		// calling the host.
		if (timer != null) timer.cancel();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
}
