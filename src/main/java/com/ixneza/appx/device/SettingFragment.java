/*
 * Shows and edits one device record's settings: its name, a left cell picture with a battery icon,
 * a three-level sensitivity bar with a description, the safe range status and a firmware update
 * row. onAttach takes the host activity as the FragmentCommunicationInterface and records the
 * screen size. onActivityCreated then loads the current record, binds the views to the small
 * listener classes, and posts refreshRunnable, which draws once the left cell has been measured.
 * The listeners read and write the package-private fields and call setSensitivity or the callback,
 * and onAppxDataChanged redraws from each new record. updateSensitivityBar finds its views through
 * getView(), so it can run only while the fragment has a view.
 */
package com.ixneza.appx.device;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixneza.appx.R;
import com.ixneza.appx.Record;
import com.ixneza.appx.SafeRange;
import com.ixneza.appx.callback.AppxDataListener;
import com.ixneza.appx.callback.FragmentCommunicationInterface;

public class SettingFragment extends Fragment implements AppxDataListener {
    
	// Interface
	// ======================
	FragmentCommunicationInterface  callback;
	
	// Global Variables
	// ======================
    private Record appxData;
    /**
     * Display size in pixels, filled in onAttach; onActivityCreated sets the back button's width
     * to a quarter of its width.
     */
    private Point  screenSize;
    /**
     * General text size in pixels, read from the callback; controls use this size or 0.9, 0.8 or
     * 0.6 of it.
     */
    private float  textSize;
    /**
     * Target height for the description layout, set once by DescriptionHeightMeasurer and used
     * each time the description expands.
     */
    int			   descriptionHeight;
    /**
     * Current level, 0, 1 or 2, set by the normal, medium and high controls; it picks the bar
     * image, the visible marker and the description texts.
     */
    private int    sensitivityLevel;
    /**
     * Battery level from the record; updateLeftCellImage compares it with 2.8, 2.6 and 2.4 to pick
     * one of four icons.
     */
    private double battery;
    /**
     * Record category, used to build the drawable names for the bar background and the default
     * cell icon.
     */
    private String deviceType;
    /**
     * Left cell size in pixels, written by CellSizeMeasurer; 0 means not measured yet, and the
     * refresh runnable keeps waiting while cellHeight is 0.
     */
    int			   cellWidth  = 0;
    int			   cellHeight = 0;
    
    /**
     * Self reference set in onActivityCreated; the change profile and safe range listeners pass it
     * to the callback.
     */
    SettingFragment settingFragment;
    
    // UI Objects
    // =======================
    private TextView nameView;
    /**
     * Package-private so CellSizeMeasurer can read its size and remove its layout listener.
     */
    ImageView leftCellImage;
    private TextView  descriptionView1;
    private TextView  descriptionView2;
    private TextView  safeRangeOnOffView;
    private TextView  fwUpdateMsgView;
    private TextView  fwUpdateButton;
    /**
     * Package-private so DescriptionHeightMeasurer and DescriptionToggleListener can measure,
     * resize and collapse it.
     */
    LinearLayout descriptionLayout;
    private LinearLayout sensitivityLayout;
    private LinearLayout fwUpdateLayout;
    
    // Multi-Thread
    // =======================
    Handler handler              = new Handler();
    /**
     * Runs LayoutWaiter on handler, which is bound to the looper of the thread that built the
     * fragment. It reposts itself every 200 ms until cellHeight is nonzero, then draws the bar,
     * the left cell and the firmware message.
     */
    final Runnable     refreshRunnable     = new LayoutWaiter(this);
    
    /**
     * Builds a HeightAnimation lasting duration milliseconds. It first sets the view's layout
     * height to the start value, 0 when entering and targetHeight when leaving, so the view does
     * not show its old height before the first frame. The caller starts the animation on the view.
     */
    final Animation createHeightAnimation(View targetView, int targetHeight, boolean isEntering, int duration) {
    	if (isEntering)
    		targetView.getLayoutParams().height = 0;
    	else
    		targetView.getLayoutParams().height = targetHeight;
    	
    	Animation heightAnim = new HeightAnimation(this, isEntering, targetHeight, targetView);
    	heightAnim.setDuration(duration);
    	
    	return heightAnim;
    }
    
    /**
     * Only a changed level is stored in the record, sent to callback.applyDevice and redrawn on
     * the bar; the description is refreshed on every call. Tapping normal while already at 0 sends
     * nothing, but it still expands a hidden description.
     */
    void setSensitivity(int level) {
    	if (sensitivityLevel != level) {
    		sensitivityLevel = level;
    		appxData.setSensitivity(sensitivityLevel);
    		callback.applyDevice(appxData);
    		updateSensitivityBar();
            Log.d("SettingFragment", "UPDATE sens!");   		    
    	}
    	
    	updateSensitivityDescription(); 
    }
    
    private void updateSafeRangeText() {
    	// The safe ranges are parsed from the record's safe range field; the text reads "On" if any one
    	// range is enabled, and "Off" for an empty array.
    	SafeRange[] safeRange = SafeRange.parseAll(appxData.getSafeRange());
    	boolean     isEnabled = false;
    	
    	for (SafeRange r: safeRange) {
    		if (r.enabled) {
    			isEnabled = true;
    			break;
    		}    	    		
    	}

    	Log.d("SettingFragment", "Safe Range: " + String.valueOf(isEnabled));
    	
    	String s;
    	if (isEnabled) {
        	s = (String)getResources().getText(R.string.Text_On) + "   >";
    	} else {
    		s = (String)getResources().getText(R.string.Text_Off) + "   >";;
    	}
   	
    	safeRangeOnOffView.setText(s);
    }
    
    /**
     * Draws the bar as two layers, the level image at the bottom and the gray background for the
     * current device type on top, and shows only the marker for the chosen level.
     */
    final void updateSensitivityBar() {
    	
    	// Background
    	String gray = "setting_sensitivity_" + deviceType;
    	
    	// The drawable is looked up by name, so every device type needs a matching
    	// "setting_sensitivity_" drawable.
    	int    grayImageId  = getResources().getIdentifier(gray, "drawable", getActivity().getPackageName());
    	
    	// Set Sensitivity Bar
    	ImageView bar = (ImageView)getView().findViewById(R.id.setting_Sensitivity_Bar);
    	// If the name lookup returns 0, getDrawable throws Resources.NotFoundException; the cast
    	// also requires the resource to be a bitmap.
    	BitmapDrawable    grayImage  = (BitmapDrawable)getResources().getDrawable(grayImageId);
    	// Stays 0 unless sensitivityLevel is 0, 1 or 2, and getDrawable(0) below would then throw,
    	// so the level must stay in that range.
    	int blackImageId = 0;
    	
    	// Draws the gray image at its own size, anchored to the bar's bottom start corner, instead
    	// of stretching it.
    	grayImage.setGravity(Gravity.BOTTOM | Gravity.START);
    	
    	// Fore Ground    	 
    	if (sensitivityLevel == 0) {
    		// Level 0 uses the low image and shows only the normal marker; the other two branches
    		// follow the same pattern for medium and high.
    		blackImageId = R.drawable.setting_sensitivity_low;
    		((ImageView)getView().findViewById(R.id.setting_Sensitivity_HighBar)).setVisibility(View.INVISIBLE);
    		((ImageView)getView().findViewById(R.id.setting_Sensitivity_MediumBar)).setVisibility(View.INVISIBLE);
    		((ImageView)getView().findViewById(R.id.setting_Sensitivity_NormalBar)).setVisibility(View.VISIBLE);
    	} else if (sensitivityLevel == 1) {
    		blackImageId = R.drawable.setting_sensitivity_mid;
    		((ImageView)getView().findViewById(R.id.setting_Sensitivity_HighBar)).setVisibility(View.INVISIBLE); 
    		((ImageView)getView().findViewById(R.id.setting_Sensitivity_MediumBar)).setVisibility(View.VISIBLE);
    		((ImageView)getView().findViewById(R.id.setting_Sensitivity_NormalBar)).setVisibility(View.INVISIBLE);
    	} else if (sensitivityLevel == 2) {
    		blackImageId = R.drawable.setting_sensitivity_high;
    		
    		((ImageView)getView().findViewById(R.id.setting_Sensitivity_HighBar)).setVisibility(View.VISIBLE);
    		((ImageView)getView().findViewById(R.id.setting_Sensitivity_MediumBar)).setVisibility(View.INVISIBLE);
    		((ImageView)getView().findViewById(R.id.setting_Sensitivity_NormalBar)).setVisibility(View.INVISIBLE);   		
    	}
    	BitmapDrawable blackImage = (BitmapDrawable)getResources().getDrawable(blackImageId);
    	// FILL stretches the level image over the bar's full bounds.
    	blackImage.setGravity(Gravity.FILL);
    	Drawable[] layers = {blackImage, grayImage};
    	
    	LayerDrawable layerDrawable = new LayerDrawable(layers);
    		
    	// Update bar with new image
    	bar.setImageResource(android.R.color.transparent);
    	bar.setImageDrawable(layerDrawable);    	
    }
    
    /**
     * Shows the two description texts for the current level. If the description is GONE, it makes
     * it visible and expands it from 0 to descriptionHeight over 500 ms. A level outside 0 to 2
     * keeps the previous texts.
     */
    private void updateSensitivityDescription() {
    	
    	if (sensitivityLevel == 0) {
    		descriptionView1.setText(R.string.Text_Setting_Sensitivity_NormalDesc1);
    		descriptionView2.setText(R.string.Text_Setting_Sensitivity_NormalDesc2);
    	} else if (sensitivityLevel == 1) {
    		descriptionView1.setText(R.string.Text_Setting_Sensitivity_MediumDesc1);
    		descriptionView2.setText(R.string.Text_Setting_Sensitivity_MediumDesc2);    		
    	} else if (sensitivityLevel == 2) {
    		descriptionView1.setText(R.string.Text_Setting_Sensitivity_HighDesc1);
    		descriptionView2.setText(R.string.Text_Setting_Sensitivity_HighDesc2);    		
    	}
    	
    	// A description that is already visible, including one still collapsing, only gets its
    	// text changed.
    	if (descriptionLayout.getVisibility() == View.GONE) {
    		// Enlarge description
    		descriptionLayout.setVisibility(View.VISIBLE);
    		Animation animation = createHeightAnimation(descriptionLayout, descriptionHeight, true, 500);
    		descriptionLayout.startAnimation(animation);
    	}
    }
    
    /**
     * Builds the left cell picture from four layers, bottom to top: the cell background, a gray
     * square, the device icon, and a battery icon scaled to the cell width. It then shows the
     * picture in leftCellImage. cellWidth must be at least 8, because Bitmap.createScaledBitmap
     * rejects a zero width.
     */
    final void updateLeftCellImage() {
    	BitmapDrawable leftTop;
    	// ==== Left Cell View ====
    	int fLeftTopDefault = 0;
    	// Check if default or assigned image is valid
    	BitmapDrawable assignedImage = null;
    	boolean isDefaultImage = true;

    	// A custom icon record uses the image file at its custom icon path; if that file cannot be
    	// loaded, the default image for the device type is used.
    	if (appxData.isCustomIcon()) {
    		assignedImage = (BitmapDrawable)BitmapDrawable.createFromPath(appxData.getCustomIconPath());
    		if (assignedImage != null)
    			isDefaultImage = false;
    		else
    			Log.d("SettingFragment", "Cannot load Image file!");
    	}
    		    
    	// The category "custom" uses the gray square image; any other category x uses the drawable
    	// named setting_x_sound.
    	if (isDefaultImage) {
    		// Load Default Image
    		if (!deviceType.equals("custom"))
    			fLeftTopDefault = getResources().getIdentifier("setting_" + deviceType + "_sound", "drawable", getActivity().getPackageName());
    		else
    			fLeftTopDefault = getResources().getIdentifier("setting_square_gray", "drawable", getActivity().getPackageName());
    			
    		// As with the sensitivity bar, a name that does not resolve gives id 0, and
    		// getDrawable then throws.
    		leftTop = (BitmapDrawable)getResources().getDrawable(fLeftTopDefault);
    	} else
    		leftTop = assignedImage;

    	BitmapDrawable regionBack  = (BitmapDrawable)getResources().getDrawable(R.drawable.home_left_cell);
    	BitmapDrawable  iconRegion = (BitmapDrawable)getResources().getDrawable(R.drawable.setting_square_gray);
    	// Use battery level
    	BitmapDrawable  fTopDefault;
        
       	// Thresholds are tested from the top down, and the first one met wins. For example, 2.7
       	// fails 2.8 but passes 2.6, giving setting_battery2; anything below 2.4 gives
       	// setting_battery0.
       	if (battery >= 2.8) {
       		fTopDefault = (BitmapDrawable)getResources().getDrawable(R.drawable.setting_battery3);
       	}
       	else if (battery >= 2.6) {
       		fTopDefault = (BitmapDrawable)getResources().getDrawable(R.drawable.setting_battery2);
       	}
       	else if (battery >= 2.4) {
       		fTopDefault = (BitmapDrawable)getResources().getDrawable(R.drawable.setting_battery1);
       	}
       	else  {
       		fTopDefault = (BitmapDrawable)getResources().getDrawable(R.drawable.setting_battery0);
       	}
       	// Resize DrawableBitmap
       	fTopDefault.setGravity(Gravity.TOP | Gravity.END);
       	Bitmap battery1 = fTopDefault.getBitmap();
       	// Height-to-width ratio of the source icon, used to keep its shape when it is scaled.
       	float  ratio = (float) battery1.getHeight() / (float) battery1.getWidth();
       	Log.d("SettingFragment", "ratio : " + String.valueOf(ratio));
       	// The width is one eighth of cellWidth in integer division, and the height keeps the
       	// ratio. For a 400 px cell and a 40 by 20 icon, the width is 50 and the height is 0.5 * 50
       	// = 25.
       	Bitmap battery2 = Bitmap.createScaledBitmap(battery1, cellWidth / 8, (int)(ratio * (cellWidth / 8)), false);
       	
       	// Wraps the scaled bitmap in a new drawable, whose top-end gravity keeps it at its scaled
       	// size in that corner instead of stretching it.
       	BitmapDrawable  fTopDefault2 = new BitmapDrawable(getResources(), battery2);
       	fTopDefault2.setGravity(Gravity.TOP | Gravity.END);
    	Drawable[]     layers = {regionBack, iconRegion, leftTop, fTopDefault2};
    	LayerDrawable  cellView = new LayerDrawable(layers);
    	
    	// Insets layer 3, the battery icon, by cellWidth / 25 from the top and right edges; a 400
    	// px cell gives 16 px.
    	cellView.setLayerInset(3, 0, cellWidth / 25, cellWidth / 25, 0);
    	
    	// Update Left Cell Image
    	leftCellImage.setImageResource(android.R.color.transparent);
    	leftCellImage.setImageDrawable(cellView);
    }
    
    /**
     * Puts the record name into the localized message, then refreshes whether the update row is
     * shown.
     */
    final void updateFwUpdateMessage() {
    	String msg = getResources().getText(R.string.Text_FW_UpdateMsgInSetting).toString();
    	// Puts the device name in place of the "_name_" placeholder in the message.
    	fwUpdateMsgView.setText(msg.replace("_name_", appxData.getName()));
    	
    	updateFwUpdateVisibility();
    	
    	
    }
    
    /**
     * Shows the firmware update row only while callback.isCurrentConnected() is true; otherwise it
     * is GONE and takes no space.
     */
    public void updateFwUpdateVisibility() {    	
    	if (callback.isCurrentConnected())
    		fwUpdateLayout.setVisibility(View.VISIBLE);
    	else
    		fwUpdateLayout.setVisibility(View.GONE);
    }
    
	// Implement AppxDataListener
	// ===============================
	@Override
	public void onAppxDataChanged(Record data) {
		
        // Check if GUI should be updated and update immediately
        Log.d("SettingFragment", "Update setting!");

		// The new data is set first, since the firmware message reads its name.
		appxData = data;   
		// The battery level is taken on every update, so the battery icon follows each new record.
		battery = data.getBatteryLevel();

        // The name view and the firmware message change only when the new name differs from the
        // one shown.
        if (!nameView.getText().equals(data.getName())) {
        	nameView.setText(data.getName());
    		updateFwUpdateMessage();
        }
        
        // The category is stored before the redraws below, because both drawing methods build
        // drawable names from deviceType.
        if (!deviceType.equals(data.getCategory())) {
    		deviceType = data.getCategory();
        }
	
        // All three parts are redrawn on every call, whether or not anything changed.
        updateLeftCellImage();
        updateSensitivityBar();
        updateSafeRangeText();
	}
	
	// Override Fragment Methods
	// ========================================
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d("SettingFragment", "onActivityCreated");
		settingFragment = this;
		
		if (callback == null)
			Log.d("SettingFragment", "mCallback is null!");
		
		// callback was set in onAttach, which the fragment lifecycle runs before
		// onActivityCreated.
		appxData = callback.currentDevice();
        if (appxData == null)
        	Log.d("SettingFragment", "mAppxData is null!");

        // The bar and cell drawing read these copied fields rather than the record.
        sensitivityLevel = appxData.getSensitivity();
        deviceType      = appxData.getCategory();
        battery          = appxData.getBatteryLevel();
	    
		// Get text size setting
		textSize = callback.getGeneralTextSize();
	    
		Log.d("SettingFragment", "Mac: " + appxData.getRecordId());
		
		// Update UI while loading fragment
		// =================================================
	    // Set area name
	    nameView = (TextView) getView().findViewById(R.id.setting_Name);
	    nameView.setText(appxData.getName());
	    nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	    
	    // Back
	    TextView backView = (TextView) getView().findViewById(R.id.setting_Back);
		backView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		backView.setOnClickListener(new SettingBackClickListener(this));
	    ((TextView) getView().findViewById(R.id.setting_Back)).getLayoutParams().width = screenSize.x / 4;

        // Set title
	    ((TextView) getView().findViewById(R.id.setting_Title)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	    
	    // Set root layout
        ((LinearLayout) getView().findViewById(R.id.setting_Root)).setSoundEffectsEnabled(false);
        ((LinearLayout) getView().findViewById(R.id.setting_Root)).setOnClickListener(new DescriptionToggleListener(this));
        
        // Set "Add" icon
        ((ImageView) getView().findViewById(R.id.setting_Add)).setOnClickListener(new AddClickListener(this));
                
        // Change Profile Button
        // ==============================================================
        Button changeProfile = (Button) getView().findViewById(R.id.setting_ChangeProfile);
        changeProfile.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        changeProfile.setOnClickListener(new ChangeProfileClickListener(this));
        
        // Delete Button
        // ==============================================================         
        ((ImageView) getView().findViewById(R.id.setting_Delete)).setOnClickListener(new DeleteClickListener(this));
        
        // Left Cell Image
        // ==================================================================
        leftCellImage = (ImageView) getView().findViewById(R.id.setting_LeftCellImage);
        // The cell size is unknown until layout, so CellSizeMeasurer records it after a layout
        // pass, and the first drawing waits on refreshRunnable.
        leftCellImage.getViewTreeObserver().addOnGlobalLayoutListener(new CellSizeMeasurer(this));
       
        // Sensitivity Bar
        // ===============================================================
        // Set Sensitivity side menu button onclick listener
        Button high     	 = (Button) getView().findViewById(R.id.setting_Sensitivity_High);
        ImageView highBar       = (ImageView) getView().findViewById(R.id.setting_Sensitivity_HighBar);
        // For each level, the text button and the bar image both call setSensitivity with the same
        // level.
        high.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * 0.9f);
        high.setOnClickListener(new HighButtonListener(this));
        highBar.setOnClickListener(new HighBarListener(this));
        
        Button medium        = (Button) getView().findViewById(R.id.setting_Sensitivity_Medium);
        ImageView mediumBar     = (ImageView) getView().findViewById(R.id.setting_Sensitivity_MediumBar);
        medium.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * 0.9f);
        medium.setOnClickListener(new MediumButtonListener(this));
        mediumBar.setOnClickListener(new MediumBarListener(this));

        
        Button normal        = (Button) getView().findViewById(R.id.setting_Sensitivity_Normal);
        ImageView normalBar     = (ImageView) getView().findViewById(R.id.setting_Sensitivity_NormalBar);
        normal.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * 0.9f);
        normal.setOnClickListener(new NormalButtonListener(this));
        normalBar.setOnClickListener(new NormalBarListener(this));

        // Set description text
        (  (TextView) getView().findViewById(R.id.setting_Sensitivity)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * 0.9f);;
        
        descriptionLayout = (LinearLayout) getView().findViewById(R.id.setting_Sensitivity_DescriptionLayout);
        // With the click sound off and a do-nothing listener set, taps on the description are
        // consumed silently.
        descriptionLayout.setSoundEffectsEnabled(false);
        descriptionLayout.setOnClickListener(new DescriptionLayoutClickListener(this));
        
        descriptionView1 = (TextView) getView().findViewById(R.id.setting_Sensitivity_Description1);
        descriptionView2 = (TextView) getView().findViewById(R.id.setting_Sensitivity_Description2);
        descriptionView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * 0.6f);
        // The high-level texts are set before the first layout, so DescriptionHeightMeasurer
        // measures the layout with them in place.
        descriptionView1.setText(R.string.Text_Setting_Sensitivity_HighDesc1);
        descriptionView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * 0.6f);
        descriptionView2.setText(R.string.Text_Setting_Sensitivity_HighDesc2);
        
        descriptionLayout.getViewTreeObserver().addOnGlobalLayoutListener(new DescriptionHeightMeasurer(this));
      	                
        sensitivityLayout = (LinearLayout) getView().findViewById(R.id.setting_Sensitivity_Layout);
        sensitivityLayout.setSoundEffectsEnabled(false);
        sensitivityLayout.setOnClickListener(new SensitivityLayoutClickListener(this));
        
        // Safe Range
        // ==================================================================
        ((LinearLayout) getView().findViewById(R.id.setting_SafeRangeLayout)).setOnClickListener(new SafeRangeClickListener(this));
        ((TextView)     getView().findViewById(R.id.setting_SafeRangeTitle)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        safeRangeOnOffView = (TextView) getView().findViewById(R.id.setting_SafeRangeOnOff);
        safeRangeOnOffView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // The safe range text is set once here from the record and refreshed later by
        // onAppxDataChanged.
        updateSafeRangeText();
        
        // Firmware Update
        // ==================================================================
        fwUpdateLayout = (LinearLayout) getView().findViewById(R.id.setting_FWUpdateLayout);
        // The message text and the row's visibility are filled in later by the refresh runnable,
        // not here.
        fwUpdateMsgView = (TextView) getView().findViewById(R.id.setting_FWUpdateMsg);
        fwUpdateButton = (TextView) getView().findViewById(R.id.setting_FWUpdateButton);
        fwUpdateMsgView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * 0.8f);
        fwUpdateButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * 0.8f);
        fwUpdateButton.setOnClickListener(new FwUpdateClickListener(this));       
        
        // Set a handler
        handler.postDelayed(refreshRunnable, 200);
	}

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        
        // Have to be implemented when used in a Activity
        try {
        	// The host activity must implement FragmentCommunicationInterface; otherwise a
        	// ClassCastException naming the activity is thrown and the attach stops.
        	callback = (FragmentCommunicationInterface) activity;
        } catch (ClassCastException e) {
        	throw new ClassCastException(activity.toString() + " must implement FragmentCommunicationInterface");
        }
        
        Log.d("SettingFragment", "onAttach " + callback.toString());
        // Get screen size
        screenSize = new Point();
    	// getSize writes the display size in pixels into screenSize for onActivityCreated.
    	activity.getWindowManager().getDefaultDisplay().getSize(screenSize);        
    }
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("SettingFragment", "onCreate");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("SettingFragment", "onCreateView");
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View rootView = inflater.inflate(R.layout.fragment_setting, container, false);
		return rootView;
	}
	
	@Override
	public void onDestroy() {
		// Passing null removes every pending callback, so a waiting refresh cannot run after the
		// fragment is destroyed.
		super.onDestroy();
		// Stop all pending messages
		handler.removeCallbacksAndMessages(null);		
		Log.d("SettingFragment", "onDestroy");
	}
	
	@Override
	public void onStart() {
		super.onStart();
		Log.d("SettingFragment", "onStart");
	}
	
}
