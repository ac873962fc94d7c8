/*
 * Shows the current device profile's name and icon, and lets the user change the name, the profile
 * type or the icon. onAttach takes the host activity as the communicator and records the screen
 * size. onActivityCreated then loads the profile, sizes and wires the views, and draws the name
 * and icon. Each change is written back through communicator.applyDevice and reported to the
 * listener before the views are refreshed. A new icon comes from the camera or a picked file,
 * passes through a crop activity and is stored as a PNG path, with request codes 1 to 4 tying each
 * started activity to its branch in onActivityResult.
 */
package com.ixneza.appx.device;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixneza.appx.AddDeviceActivity;
import com.ixneza.appx.AppEntry;
import com.ixneza.appx.GeneralFunctions;
import com.ixneza.appx.IconLabelAdapter;
import com.ixneza.appx.ListChangeType;
import com.ixneza.appx.R;
import com.ixneza.appx.Record;
import com.ixneza.appx.callback.AppxDataListener;
import com.ixneza.appx.callback.FragmentCommunicationInterface;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NameIconFragment extends Fragment{

	private Button changeNameButton;
	private Button changeProfileButton;
	private ImageView iconImage;
	
	/**
	 * Device record shown and edited here. It is loaded from the communicator in onActivityCreated
	 * and changed in place before each applyDevice call.
	 */
	Record profile; 
	
	/**
	 * Most recently shown dialog, either the name editor or the crop app chooser. onStop cancels
	 * it so it does not stay open after the fragment stops.
	 */
	private AlertDialog dialog;
	
	/**
	 * Text size in pixels from the communicator. It is applied to the labels and buttons and also
	 * sets button heights and margins.
	 */
	private float textSize;
	
	/**
	 * Profile type that selects the default icon drawable. selectProfile keeps it in step with the
	 * profile's category.
	 */
	private String iconType;
	
	/**
	 * Screen size in pixels, captured in onAttach. Its width sets the back label width.
	 */
	private Point screenSize;
	
	FragmentCommunicationInterface communicator;
	
	/**
	 * Image to crop: the camera output file or the picked image. It is set before launchCropIntent
	 * reads it.
	 */
	private Uri iconSourceUri;
	/**
	 * File URI the crop app writes to. launchCropIntent sets it, and the crop result branch reads
	 * its path back.
	 */
	private Uri cropOutputUri;
	private LinearLayout pickIconControlLayout;
	LinearLayout pickIconMainLayout;
	LinearLayout pickIconCancelLayout;
	LinearLayout pickIconBackgroundLayout;
	
	/**
	 * True from the start of the show animation until the hide animation ends. It is read through
	 * isPickIconShowing.
	 */
	boolean pickerVisible = false;
	
	/**
	 * Current slide animation of the picker controls. It stays null until the picker is first
	 * shown, so hidePickIcon does nothing before then.
	 */
	private ObjectAnimator slideAnimator;
	
	
	AppxDataListener listener;
	
	public NameIconFragment(AppxDataListener listener) {
		this.listener = listener;
	}
	
	/**
	 * The system restores the panel through this one, behind the pages and with no listener.
	 */
	public NameIconFragment() {
		this(null);
	}
	
	/**
	 * Stores a confirmed name, pushes the profile to the host and the listener, then updates the
	 * name button. NameConfirmListener calls it only for non-empty input.
	 */
	final void saveName(String newName){
		profile.setName(newName);
		communicator.applyDevice(profile);
		listener.onAppxDataChanged(profile);
		refreshNameText();
	}
	
	public void onAttach(Activity activity){
		super.onAttach(activity);
		try{
			// The host activity must implement the communication interface. A failed cast is
			// rethrown with a message naming the activity.
			communicator = (FragmentCommunicationInterface) activity;
		}catch(ClassCastException e){
			throw new ClassCastException(activity.toString() + " must implement FragmentCommunicationInterface");
		}
		
		// Screen size is read here because onActivityCreated needs its width for layout.
		screenSize = new Point();
		activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
		
	}
		
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		return inflater.inflate(R.layout.fragment_name_icon, container, false);
	}
	
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		Log.d("NameIconFragment","onActivityCreated");
		// The profile must be loaded before the refresh calls at the end, which read its name,
		// category and icon fields.
		profile = communicator.currentDevice();
		
		// The category field holds the profile type, which picks the default icon drawable.
		iconType = profile.getCategory();
		
		textSize = communicator.getGeneralTextSize();
		
		((TextView)getView().findViewById(R.id.name_Icon_Title)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		
		TextView backView = (TextView)getView().findViewById(R.id.name_Icon_Back);
		// The back label gets the same text size as the title and, below, a quarter of the screen
		// width, e.g. 270 px on a 1080 px wide screen.
		backView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		backView.setOnClickListener(new NameIconBackClickListener(this));
		
		((TextView)getView().findViewById(R.id.name_Icon_Back)).getLayoutParams().width = screenSize.x / 4;
		
		iconImage = (ImageView)getView().findViewById(R.id.name_icon_Image);
		iconImage.setOnClickListener(new IconClickListener(this));
		
		((TextView)getView().findViewById(R.id.name_icon_ChangeIcon)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		
		changeNameButton = (Button)getView().findViewById(R.id.name_icon_ChangeName);
		changeNameButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		// The cast binds before the multiplication, so the height is whole pixels: a text size of
		// 30.7 gives 30 * 3 / 2 = 45 px. The top margin below is one text size.
		changeNameButton.getLayoutParams().height = (int) textSize * 3 / 2;
		((LinearLayout.LayoutParams)changeNameButton.getLayoutParams()).setMargins(0, (int) textSize, 0, 0);
		changeNameButton.setOnClickListener(new ChangeNameClickListener(this));
		
		changeProfileButton = (Button)getView().findViewById(R.id.name_icon_ChangeProfile);
		changeProfileButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		changeProfileButton.getLayoutParams().height = (int) textSize * 3 / 2;
		((LinearLayout.LayoutParams)changeProfileButton.getLayoutParams()).setMargins(0, (int) textSize, 0, 0);
		changeProfileButton.setOnClickListener(new ChangeTypeClickListener(this));
		
		((Button)getView().findViewById(R.id.name_icon_TakePhoto)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		((Button)getView().findViewById(R.id.name_icon_TakePhoto)).setOnClickListener(new TakePhotoClickListener(this));
		
		((Button)getView().findViewById(R.id.name_icon_ChooseFrom)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		((Button)getView().findViewById(R.id.name_icon_ChooseFrom)).setOnClickListener(new ChooseFromClickListener(this));
		
		((Button)getView().findViewById(R.id.name_icon_UseDefault)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		((Button)getView().findViewById(R.id.name_icon_UseDefault)).setOnClickListener(new ConfirmClickListener(this));
		
		((Button)getView().findViewById(R.id.name_icon_Cancel)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		((Button)getView().findViewById(R.id.name_icon_Cancel)).setOnClickListener(new PickerCancelClickListener(this));
		
		// The main layout toggles visibility, the control layout slides, and the cancel and
		// background layouts are dimmed during the picker animations. The cancel layout also takes
		// taps.
		pickIconMainLayout = (LinearLayout)getView().findViewById(R.id.name_icon_PickIconMainLayout);
		pickIconControlLayout = (LinearLayout)getView().findViewById(R.id.name_icon_PickIconControlLayout);
		pickIconCancelLayout = (LinearLayout)getView().findViewById(R.id.name_icon_PickIconCancelLayout);
		pickIconBackgroundLayout = (LinearLayout) getView().findViewById(R.id.name_icon_PickIconControlBackgroundLayout);
		pickIconCancelLayout.setOnClickListener(new PickerDismissClickListener(this));
		
		// Both refresh calls need profile, changeNameButton and iconImage, all of which are set
		// above.
		refreshNameText();
		refreshIcon();
	}
	
	public void onStart(){
		super.onStart();
		Log.d("NameIconFragment","onStart");
	}
	
	public void onDestroy(){
		super.onDestroy();
		Log.d("NameIconFragment","onDestroy");
	}
	
	public void onStop(){
		super.onStop();
		Log.d("NameIconFragment","onStop");
		// Cancelling here keeps a name dialog or crop chooser from staying open after the fragment
		// stops.
		if(dialog != null)
			dialog.cancel();
	}
		
	/**
	 * Switches the profile to a new type: the category and icon type change together and the name
	 * is reset to the type's default name. The change is then saved, reported and redrawn. The
	 * custom icon flag is left as it was, so refreshIcon still prefers a custom icon when one is
	 * set.
	 */
	private void selectProfile(String profileType){
		profile.setCategory(profileType);
		profile.setName(GeneralFunctions.getDeviceName(profileType));
		iconType = profileType;
		communicator.applyDevice(profile);
		listener.onAppxDataChanged(profile);
		refreshNameText();
		refreshIcon();
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
				
		// Result of openAddDevice, which starts AddDeviceActivity with request code 1.
		if(requestCode == 1){
			// AddDeviceActivity reports a selection with RESULT_FIRST_USER rather than RESULT_OK,
			// and puts the type in the "Selected" extra.
			if(resultCode == Activity.RESULT_FIRST_USER){
				Bundle bundle = data.getExtras();
				selectProfile(bundle.getString("Selected"));
			}else{
				Log.d("NameIconFragment","Change Profile Cancelled!");
			}
		}
		
		// Camera result from captureIconFromCamera. The photo was written to the file behind
		// iconSourceUri, so that file is announced to the media scanner and then cropped.
		if(requestCode == 2){
			if(resultCode == Activity.RESULT_OK){
				Log.d("NameIconFragment","REQUEST_PICK_FROM_CAMERA");
				Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		        mediaScanIntent.setData(iconSourceUri);
		        getActivity().sendBroadcast(mediaScanIntent);
				
		        launchCropIntent();
			}						
		}
		
		// Picked image from pickIconFromFile. From KitKat on, the returned URI is passed through
		// GeneralFunctions.toFileUri before cropping.
		if(requestCode == 3){
			if(resultCode == Activity.RESULT_OK){
				Log.d("NameIconFragment","REQUEST_CHANGE_ICON_FROM_FILE data: " + data.getData().toString());
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
					iconSourceUri = data.getData();
				else
					iconSourceUri = GeneralFunctions.toFileUri(data.getData());
				Log.d("NameIconFragment", iconSourceUri.toString());
				// Calling run rather than start executes launchCropIntent on the current thread.
				// The crop activity or chooser is therefore started synchronously within this
				// callback.
				new Thread(new LaunchCropRunnable(this)).run();
			}else{
				Log.d("NameIconFragment","REQUEST_CHANGE_ICON_FROM_FILE Cancelled!");
			}
		}
		
		// Crop result. launchCropIntent set cropOutputUri before starting the crop activity, and
		// on success its file path becomes the profile's custom icon.
		if(requestCode == 4){
			Log.d("NameIconFragment","REQUEST_CROP result: " + String.valueOf(resultCode));
			Log.d("NameIconFragment", "mTempCropImageUri: " + cropOutputUri.getPath());
			if(resultCode == Activity.RESULT_OK){
				// The custom icon flag marks a custom icon, and the custom icon path holds its file.
				profile.setCustomIcon(true);
				profile.setCustomIconPath(cropOutputUri.getPath());
				communicator.applyDevice(profile);
				listener.onAppxDataChanged(profile);
				refreshIcon();
			}
		}
	}
	
	private void refreshNameText(){
		changeNameButton.setText(profile.getName());		
	}
	
	/**
	 * Draws the custom icon from its stored path when the profile has one. If loading fails with a
	 * missing file or an I/O error, an alert is shown and the default icon is drawn instead.
	 */
	final void refreshIcon(){		
		boolean setDefault = true;
		if(profile.isCustomIcon()){
			Log.d("NameIconFragment","Use Custom Icon");
			//get custom icon
			try {
				GeneralFunctions.setIconFromFile(iconImage, profile.getCustomIconPath());
				setDefault = false;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				GeneralFunctions.showAlertDialog(getActivity(), "", getResources().getText(R.string.Text_IconNotFound).toString());
			} catch (IOException e) {
				e.printStackTrace();
				GeneralFunctions.showAlertDialog(getActivity(), "", getResources().getText(R.string.Text_IconNotFound).toString());
			}
		}
		
		// The default icon stacks three layers in order: the cell background, a gray square, then
		// the type icon. Type "custom" uses the gray square as its type icon, and any other type T
		// uses drawable home_T_icon_color.
		if(setDefault){
			int definedIcon;
			
			if(iconType.equals("custom"))
				definedIcon = getResources().getIdentifier("setting_square_gray", "drawable", getActivity().getPackageName());
			else
				definedIcon = getResources().getIdentifier("home_"+ iconType + "_icon_color", "drawable", getActivity().getPackageName());
			
			BitmapDrawable[] layers = new BitmapDrawable[3];
			layers[0] = (BitmapDrawable) getResources().getDrawable(R.drawable.home_left_cell);
			layers[1] = (BitmapDrawable) getResources().getDrawable(R.drawable.setting_square_gray);
			layers[2] = (BitmapDrawable) getResources().getDrawable(definedIcon);
			
			LayerDrawable layerDrawable = new LayerDrawable(layers);
			iconImage.setImageResource(android.R.color.transparent);
			iconImage.setImageDrawable(layerDrawable);
		}
	}
		
	/**
	 * Builds a name editor prefilled with the current name. It is not cancellable, so it closes
	 * only through its two buttons, and it is kept in dialog so onStop can cancel it.
	 */
	final void showNameDialog(){
		EditText input = new EditText(getActivity());
		input.setText(profile.getName());
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getView().getContext());
		builder.setTitle(R.string.Text_Name_Icon_ChangeNameTitle);
		builder.setMessage(R.string.Text_Name_Icon_ChangeNameMsg);
		builder.setCancelable(false);
		builder.setNeutralButton(getView().getResources().getText(R.string.Text_OK), new NameConfirmListener(this, input));
		builder.setNegativeButton(getView().getResources().getText(R.string.Text_Cancel), new CancelDialogListener(this));
		
		dialog = builder.create();
		dialog.setView(input);
		dialog.show();
	}
	
	/**
	 * Opens AddDeviceActivity in change mode, passing the text size and the current profile as
	 * extras. The result returns as request code 1, and the switch uses the app's own enter
	 * animation.
	 */
	final void openAddDevice(){
		Intent intent = new Intent(getActivity(), AddDeviceActivity.class);
		Bundle bundle = new Bundle();
		bundle.putFloat("GeneralTextSize", textSize);
		bundle.putSerializable("AddDeviceMode", ListChangeType.CHANGE);
		bundle.putSerializable("CurrentData", profile);
		
		intent.putExtras(bundle);
		
		startActivityForResult(intent, 1);
		getActivity().overridePendingTransition(R.anim.anim_downin, R.anim.anim_no);
	}
	
	/**
	 * Returns the crop target file, or null when the icon folder on external storage neither
	 * exists nor can be created. A .nomedia file is added to the folder, and a failure to create
	 * it is only printed. The file name includes the profile's MAC address, so each device reuses
	 * a single icon path.
	 */
	private File createIconFile(){
		File file = null;
		String path = Environment.getExternalStorageDirectory().getPath() + "/" + "Appx" + "/" + "Icon";
		Log.d("NameIconFragment",new File(path).toString());
		if(new File(path).exists() || new File(path).mkdirs()){
			File nomediaFile = new File(path + File.separator + ".nomedia");
			if(!nomediaFile.exists()){
				try {
					nomediaFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			file = new File(new File(path).getPath() + File.separator + "Icon_" + profile.getMacAddress() + ".png");
		}
		
		return file;
	}
	
	/**
	 * Asks for any image through a system chooser. The result arrives as request code 3.
	 */
	final void pickIconFromFile(){											
		Intent pickIntent = new Intent();
		pickIntent.setAction(Intent.ACTION_GET_CONTENT);
		pickIntent.setType("image/*");
		pickIntent.putExtra("return-data", true);
		
		startActivityForResult(Intent.createChooser(pickIntent, getResources().getString(R.string.Text_CompleteActionUsing)), 3);
	}
	
	/**
	 * Prepares a 200 by 200 square PNG crop of iconSourceUri, written to cropOutputUri rather than
	 * returned as data. With one crop app the intent goes straight to it, with several the user
	 * picks one from a dialog, and with none nothing starts.
	 */
	final void launchCropIntent(){
		ArrayList<AppEntry> cropApps = new ArrayList<AppEntry>();		
		File iconFile = createIconFile();
		// Without an icon folder there is nowhere to crop to, so the icon stays unchanged.
		if(iconFile == null)
			return;
		cropOutputUri = Uri.fromFile(iconFile);
		Log.d("NameIconFragment", cropOutputUri.toString());
		
		Intent cropIntent = new Intent("com.android.camera.action.CROP");
		cropIntent.setType("image/*");
		
		List<ResolveInfo> cropAppList = GeneralFunctions.queryActivities(cropIntent, 0);
		
		int cropAppsize = cropAppList.size();
		Log.d("NameIconFragment",String.valueOf(cropAppsize));
		if(cropAppsize == 0){
			Log.d("NameIconFragment","Cannot find image crop app");
			return;
		}else{
			cropIntent.setData(iconSourceUri);
			cropIntent.putExtra("outputX", 200);
			cropIntent.putExtra("outputY", 200);
			cropIntent.putExtra("aspectX", 1);
			cropIntent.putExtra("aspectY", 1);
			cropIntent.putExtra("scale", true);
			cropIntent.putExtra("return-data", false);
			cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, cropOutputUri);
			cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
			
			if(cropAppsize == 1){
				// Each launch uses a copy of the shared crop intent with an explicit component, so
				// the base intent itself never gets a component.
				Intent cropIntent_ = new Intent(cropIntent);
				ResolveInfo cropApp = cropAppList.get(0);
				
				cropIntent_.setComponent(new ComponentName(cropApp.activityInfo.packageName, cropApp.activityInfo.name));
				startActivityForResult(cropIntent_, 4);
			}else{
				// Each entry gets the app's label and icon for the chooser row and its own intent
				// copy aimed at that app. The list order therefore matches the positions
				// CropAppChooserListener receives.
				for(ResolveInfo cropApp : cropAppList){
					AppEntry entry = new AppEntry();
					entry.label = getView().getContext().getPackageManager().getApplicationLabel(cropApp.activityInfo.applicationInfo);
					entry.icon = getView().getContext().getPackageManager().getApplicationIcon(cropApp.activityInfo.applicationInfo);
					entry.intent = new Intent(cropIntent);
					entry.intent.setComponent(new ComponentName(cropApp.activityInfo.packageName, cropApp.activityInfo.name));
					cropApps.add(entry);
				}			
				
				IconLabelAdapter adapter = new IconLabelAdapter(getView().getContext(), cropApps);
				
				AlertDialog.Builder builder = new AlertDialog.Builder(getView().getContext());
				builder.setTitle("Choose Crop App");
				builder.setAdapter(adapter, new CropAppChooserListener(this, cropApps));

				dialog = builder.create();
				dialog.show();
			}
		}
	}
	
	/**
	 * Creates a file for the photo, stores its URI in iconSourceUri for the crop that follows, and
	 * starts the camera with that file as output. If no file can be made, only a log line is
	 * written. A missing camera app is caught and printed.
	 */
	final void captureIconFromCamera(){
		Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		
		File file = GeneralFunctions.createImageFile();
		if(file == null)
			Log.d("NameIconFragment", "Cannot generate path!");
		else{
			iconSourceUri = Uri.fromFile(file);
			Log.d("NameIconFragment", "PickIconFromCamera: " + iconSourceUri);
			captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, iconSourceUri);
			try{
				captureIntent.putExtra("return-data", true);
				
				startActivityForResult(captureIntent, 2);
				
			}catch(ActivityNotFoundException e){
				e.printStackTrace();
			}
		}
	}	
	
	public boolean isPickIconShowing(){
		return pickerVisible;		
	}
	
	/**
	 * Slides the picker controls down by their height over 200 ms. This happens only after a show
	 * has happened and while no slide is running. The hide listener then clears the overlays,
	 * hides the panel and resets pickerVisible.
	 */
	public void hidePickIcon(){
		if(slideAnimator != null && !slideAnimator.isRunning()){
			slideAnimator = ObjectAnimator.ofFloat(pickIconControlLayout, "translationY", 0, pickIconControlLayout.getHeight());
			slideAnimator.setDuration(200);
			slideAnimator.addListener(new PickerHideAnimatorListener(this));
			slideAnimator.start();
		}	
	}
	
	final void showPickIcon(){
		// A running slide blocks a new one, so repeated taps do not restart it. pickerVisible is
		// set before the slide starts, both overlays are dimmed to 0.7 alpha, and the controls
		// move up from their height to 0 over 200 ms.
		if(slideAnimator == null || !slideAnimator.isRunning()){
			pickIconMainLayout.setVisibility(View.VISIBLE);
			pickIconCancelLayout.setAlpha((float) 0.7);
			pickIconBackgroundLayout.setAlpha((float) 0.7);
			pickerVisible = true;
			slideAnimator = ObjectAnimator.ofFloat(pickIconControlLayout, "translationY",pickIconControlLayout.getHeight(), 0);
			slideAnimator.setDuration(200);
			slideAnimator.addListener(new PickerShowAnimatorListener(this));
			slideAnimator.start();
		}											
	}	
}
