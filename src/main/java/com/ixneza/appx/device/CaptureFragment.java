/*
 * Runs a photo-capture screen on the android.hardware.Camera API. onAttach records the host, the
 * screen size and the keep-screen-on flag. onActivityCreated wires the layout's buttons to
 * separate listener classes and adds a CameraPreview. onResume opens the back camera, sets its
 * largest picture size and rotation, and restarts the preview; onPause releases the camera so the
 * next onResume reopens it. The package-private fields (camera, pictureCallback, the mode and
 * capture flags, the review views) are the state those listener and callback classes share with
 * this fragment, and finished saves report back through onSaveFinished.
 */
package com.ixneza.appx.device;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixneza.appx.CameraPreview;
import com.ixneza.appx.GeneralFunctions;
import com.ixneza.appx.R;
import com.ixneza.appx.callback.FragmentCommunicationInterface;
import com.ixneza.appx.callback.SaveResultListener;

import java.util.List;

public class CaptureFragment extends Fragment implements SaveResultListener {

	/**
	 * Set in onAttach from the attaching activity; onActivityCreated reads the text size from it,
	 * so the fragment must be attached first.
	 */
	FragmentCommunicationInterface host;

	byte[] pictureData;
	/**
	 * Display size in pixels, filled in onAttach; the slide animations use x as the off-screen
	 * distance and the shrink animation uses x and y as the full-screen size.
	 */
	Point screenSize;
	/**
	 * Same object as the attaching activity; onPause casts it back to Activity to clear the
	 * keep-screen-on flag.
	 */
	private Context hostActivity;
	/**
	 * The single open camera, or null after releaseCamera; onResume opens one only while this is
	 * null.
	 */
	Camera camera;
	/**
	 * Rebuilt each time a camera is opened, so it is always a fresh PictureTakenCallback bound to
	 * this fragment.
	 */
	Camera.PictureCallback pictureCallback; // variable to store the callback function
	private float textSize;
	CameraPreview preview;
	
	private ImageView changeButton;
	ImageView imageReviewMulti;
	ImageView imageReview;
	FrameLayout singleModeReview;

	// States
	boolean frontCamera = false;
	/**
	 * True from the moment onResume opens the camera until onPause; exposed through isPreviewing.
	 */
	boolean previewing = false;
	/**
	 * Set by takePicture before autofocus so that a second capture is blocked; onResume clears it
	 * when it reopens the camera.
	 */
	boolean capturing = false;
	/**
	 * Set back to true in onActivityCreated, together with the Multiple label on the mode button.
	 */
	boolean multipleMode = true;
	/**
	 * While true, takePicture refuses to capture and onResume opens the camera without restarting
	 * the preview.
	 */
	boolean singleMode = false;
	
	private RelativeLayout previewContainer;
	private LinearLayout controlLayout;

	/**
	 * Holds whichever slide animation ran last; each animate call replaces it.
	 */
	private ObjectAnimator animator;

	// Transform a bitmap into another one with a specified degree of rotation
	final Bitmap rotateBitmap(int degrees, Bitmap bmpOriginal)
	{        
		// Rotating by 90 or 270 degrees swaps the output size, e.g. 640x480 turned 90 degrees
		// gives 480x640; the filter flag smooths other angles.
		int w = bmpOriginal.getWidth();    
	    int h = bmpOriginal.getHeight();

	    Matrix mtx = new Matrix();
	    mtx.reset();
	    mtx.postRotate(degrees);
	    Bitmap bmRotated = Bitmap.createBitmap(bmpOriginal, 0, 0, w, h, mtx, true);
	    return bmRotated;
	}
	
	// Checks whether the device has a camera
	private boolean hasCamera(Context context)
	{
	    return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}
	
	// Returns the id of a front camera
	private int findFrontCameraId()
	{
		// Returns -1 when no camera faces front; on the first match it also sets frontCamera to
		// true, so calling it changes which side openCamera switches to.
		int cameraId = -1;
		int numberOfCameras = Camera.getNumberOfCameras();
		
		for(int i = 0; i < numberOfCameras; i++)
		{
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(i, info);
			if(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
			{
				cameraId = i;
				frontCamera = true;
				break;
			}
		}
		return cameraId;		
	}
	
	// Returns the id of a back camera
	private int findBackCameraId()
	{
		// Returns -1 when no camera faces back; on a match it clears frontCamera, so the flag
		// follows whichever finder matched last.
		int cameraId = -1;
		int numberOfCameras = Camera.getNumberOfCameras();
		
		for(int i = 0; i < numberOfCameras; i++)
		{
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(i, info);
			if(info.facing == Camera.CameraInfo.CAMERA_FACING_BACK)
			{
				cameraId = i;
				frontCamera = false;
				break;
			}
		}
		return cameraId;		
	}
	
	// Releases the camera
	final void releaseCamera()
	{
		if(camera != null)
		{
			camera.release();
			// Clearing the field keeps onResume's null check true, so the camera is reopened there
			// next time.
			camera = null;
		}
	}
	
	// Creates the image capture callback
	private Camera.PictureCallback createPictureCallback()
	{
		return new PictureTakenCallback(this);
	}
	
	// Switches to the other camera: opens the first back camera if the front one is in use,
	// otherwise the first front camera.
	final void openCamera()
	{
		// The branch reads frontCamera before the finder flips it. For example, with frontCamera
		// true the back camera is found and frontCamera becomes false, so the next call picks the
		// front one again. If the other side has no camera, the id is -1 and nothing is opened.
		if(frontCamera)
		{
			int id = findBackCameraId();
			
			if(id >= 0)
			{
		        camera = Camera.open(id);
		        configureCameraParameters();
		        // A new callback and restartPreview are needed so that preview and capture use the
		        // newly opened camera.
		        pictureCallback = createPictureCallback();		        
				preview.restartPreview(camera);			
			}
		}
		else
		{
			int id = findFrontCameraId();
			
			if(id >= 0)
			{
		        camera = Camera.open(id);
		        configureCameraParameters();
		        pictureCallback = createPictureCallback();		        	
				preview.restartPreview(camera);	
			}
		}
	}
	
	// Restarts the preview after a multiple-mode shot and shrinks the shot's thumbnail away
	final void resetPreview()
	{
		preview.restartPreview(camera);
		showReviewAnimation();
	}
	
	// Animates the captured image into view
	final void animateSingleModeIn()
	{
		// Slides the review panel in from one screen width to the right, e.g. translationX 1080 to
		// 0 over 500 ms on a 1080-pixel-wide screen; SingleModeInListener receives the animation
		// events.
		animator = ObjectAnimator.ofFloat(singleModeReview, "translationX", screenSize.x, 0);
		animator.setDuration(500L);		
		animator.addListener(new SingleModeInListener(CaptureFragment.this));
		animator.start();
	}
	
	// Animates the captured image out of view
	private void animateSingleModeOut()
	{
		// Starts from the panel's left value and ends one screen width across;
		// ViewHideAnimatorListener receives the events of this slide.
		animator = ObjectAnimator.ofFloat(singleModeReview, "translationX", singleModeReview.getLeft(), screenSize.x);
		animator.setDuration(500L);		
		animator.addListener(new ViewHideAnimatorListener(this));
		animator.start();
	}
		
	// Shows a animation of the review image shrinking toward its center
	final void showReviewAnimation()
	{
		// The review image is made visible and sized to the full screen first, so the shrink
		// starts from full size.
		imageReviewMulti.setVisibility(View.VISIBLE);
		imageReviewMulti.getLayoutParams().width = screenSize.x;
		imageReviewMulti.getLayoutParams().height = screenSize.y;
		
		// Scales both axes from 1.0 to 0.1 around the view's own center, e.g. 1080x1920 down to
		// 108x192 over 200 ms; AnimationEndHider receives the end event.
		ScaleAnimation anim = new ScaleAnimation(1.0f, 0.1f, 1.0f, 0.1f, Animation.RELATIVE_TO_SELF,0.5f , Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(200L);
		anim.setAnimationListener(new AnimationEndHider(CaptureFragment.this));
		imageReviewMulti.setAnimation(anim);
		anim.start();
	}
	
	// Sets up camera parameters
	final void configureCameraParameters()
	{
		// Requires an open camera. It picks the supported picture size with the largest pixel
		// count, and the strict greater-than keeps the first of equal areas; e.g. 1920x1080
		// (2073600) loses to 2048x1536 (3145728).
		Camera.Parameters params = camera.getParameters();		
		List<Camera.Size> sizes = params.getSupportedPictureSizes();

		Camera.Size sizeToUse=null;
		
		int maxValue = 0;
		
		for(int i = 0; i < sizes.size(); i++)
		{				
			Log.d("CaptureFragment", "Size: " + String.valueOf(sizes.get(i).width) + " x " + String.valueOf(sizes.get(i).height));
			
			int currentValue = sizes.get(i).width * sizes.get(i).height;
		
			if(currentValue > maxValue)
			{
				sizeToUse = sizes.get(i);
				maxValue = currentValue;
			}
		}
		
		Log.d("CaptureFragment", "Size to use: " + String.valueOf(sizeToUse.width) + "x" + String.valueOf(sizeToUse.height));
				
		// Set quality to highest
		params.setJpegQuality(100);	
		
		// Use the largest resolution available
		params.setPictureSize(sizeToUse.width, sizeToUse.height);
		
		// Rotate the picture, selfie vs normal	        		
	    if (frontCamera)
	    	params.setRotation(270); // Rotate 270 degree
	    else
	    	params.setRotation(90); // Rotate 90 degree
	    		    
	    // Nothing set above takes effect until the parameters are written back to the camera here.
	    camera.setParameters(params);
	}

	// Creates a save picture task. The data in question will be passed for processing.
	final SavePictureTask createSaveTask() {
		// The fragment fills both constructor arguments; because it implements SaveResultListener,
		// it can also receive onSaveFinished.
		return new SavePictureTask(CaptureFragment.this, CaptureFragment.this);
	}
	
	// Handler that takes in the filename
	@Override
	public void onSaveFinished(String filename) {
		// An empty filename is the failure signal, and either outcome is only logged.
		if(filename.equals(""))
			Log.d("CaptureFragment", "SaveTaskCallback: Save Failed!");
		else
			Log.d("CaptureFragment", "SaveTaskCallback: Save OK!");
		
	}
	
	// Public properties:
	public boolean isPreviewing()
	{
		return previewing;
	}
	
	/**
	 * Slides the single-mode review out and restarts the preview on the current camera in the same
	 * step, without waiting for the slide to end.
	 */
	public void returnToPreview()
	{
		animateSingleModeOut();		
		preview.restartPreview(camera);		
	}
	
	public boolean isSingleMode()
	{
		return singleMode;
	}
				
	// Commands:
	public void takePicture()
	{
		if(capturing)
			Log.d("CaptureFragment", "Is Capturing!");
		else if(camera == null)
			Log.d("CaptureFragment", "No camera to take the picture!");
		else
		{
			if(!singleMode)
			{						
				// capturing is set before autofocus is requested, so taps that arrive while
				// focusing are logged and ignored.
				capturing = true;
				// AutoFocusTakePictureCallback receives the autofocus result along with a
				// reference back to this fragment.
				camera.autoFocus(new AutoFocusTakePictureCallback(this));
			}
			else
				Log.d("CaptureFragment", "Single Mode is previewing!");
		}
	}
		
	// Starts operations based on activity creation
	@Override
	public void onActivityCreated (Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);	
		
		Log.d("CaptureFragment", "onActivityCreated");
			    	    		
		// Runs after onAttach, so host and hostActivity are already set; all four text buttons get
		// the host's text size in pixels.
		textSize = host.getGeneralTextSize();
		((TextView)getView().findViewById(R.id.capture_Cancel)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		((TextView)getView().findViewById(R.id.capture_Mode)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		((TextView)getView().findViewById(R.id.capture_Retake)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		((TextView)getView().findViewById(R.id.capture_Save)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		
		// Kept in a field so that onResume can bring the controls above the preview.
		controlLayout = (LinearLayout)getView().findViewById(R.id.capture_Control);
		
		// Set up listeners for UI controls:
		// Mode switch button
		multipleMode = true;
		((TextView)getView().findViewById(R.id.capture_Mode)).setText(R.string.Text_Capture_Multiple);
		((TextView)getView().findViewById(R.id.capture_Mode)).setOnClickListener(new CaptureModeClickListener(this));
		
		// Shutter Button
		((ImageView)getView().findViewById(R.id.capture_Shutter)).setOnClickListener(new CaptureClickListener(CaptureFragment.this));
		
		// Cancel Button
		((TextView)getView().findViewById(R.id.capture_Cancel)).setOnClickListener(new CaptureCancelListener(this));
		
		// Camera switch button
		changeButton = (ImageView)getView().findViewById(R.id.capture_Change);
		changeButton.setOnClickListener(new CameraSwitchListener(CaptureFragment.this));
		
		// Used to store the image taken for save review
		imageReview = (ImageView)getView().findViewById(R.id.capture_ImageReview);
		
		// Set up single mode photo review UI
		singleModeReview = (FrameLayout)getView().findViewById(R.id.capture_SingleModeReview);
		// The single-mode review starts hidden, and animateSingleModeIn slides it in later.
		singleModeReview.setVisibility(View.INVISIBLE);
		
		// Used to store the image taken for the shrinking review image
		imageReviewMulti = (ImageView)getView().findViewById(R.id.capture_ImageReviewMulti);
	    
		// Retake button
		((TextView)getView().findViewById(R.id.capture_Retake)).setOnClickListener(new RetakeClickListener(CaptureFragment.this));
		
		// Save button
		((TextView)getView().findViewById(R.id.capture_Save)).setOnClickListener(new SavePictureClickListener(this));
	    
	    // Get capture preview container
	    previewContainer = (RelativeLayout)getView().findViewById(R.id.capture_Preview);	    

	    // Setup preview
		preview = new CameraPreview(hostActivity, camera);
		// The preview is added to its container here, before onResume; onResume later passes the
		// opened camera to it through restartPreview.
		previewContainer.addView(preview);
		
		GeneralFunctions.testSampleSize();
	}
	
	// Attaches the activity to the fragment
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// Fails at once with a ClassCastException naming the activity if it lacks
		// FragmentCommunicationInterface, since later lifecycle steps depend on host.
		try {
            host = (FragmentCommunicationInterface) activity;
	    } catch (ClassCastException e) {
	        throw new ClassCastException(activity.toString()
	                + " must implement FragmentCommunicationInterface");
	    }
		
		// Force the screen to not turn off
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		hostActivity = activity;
		
		// Get screen size
		screenSize = new Point();
		// getSize fills the Point in place with the display size in pixels.
		activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
	}
	

	// Inflates the fragment layout
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Log.d("CaptureFragment", "onCreateView");
		
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		return inflater.inflate(R.layout.fragment_capture, container, false);
	}
	
	// Suspends camera operations. Should call when activity pauses
	@Override
	public void onPause()
	{	
		super.onPause();
		
		Log.d("CaptureFragment", "onPause");
		
		// previewing is cleared and the camera is released, freeing the device camera for the next
		// onResume.
		previewing = false;
		
		// Release the camera
		releaseCamera();
		
		// Allow the screen to turn off again
		((Activity)hostActivity).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);		
	}
	
	// Resumes camera operations
	@Override
	public void onResume()
	{
		super.onResume();
		
		Log.d("CaptureFragment", "onResume");
	
		// Test if device has a camera		
		if(!hasCamera(hostActivity))
		{
			Log.d("CaptureFragment", "Sorry, your phone does not have a camera!");
		}
						
		if(camera == null)
		{
			// The front search decides whether the switch button is shown; its id is opened only
			// when no back camera exists. The back search that follows clears frontCamera again
			// whenever a back camera exists.
			int id = findFrontCameraId();
			
			// In case device does not have a front camera, disable camera switch button
	        if(id < 0)
	        {
	        	Log.d("CaptureFragment", "No front facing camera found.");
	        	changeButton.setVisibility(View.GONE);
	        }

	        // Open a back camera on default, or the front one when there is none; with no camera
	        // at all nothing is opened.
	        int backId = findBackCameraId();
	        if(backId >= 0)
	        	id = backId;
	        if(id < 0)
	        	return;
    	    camera = Camera.open(id);   
    	    
		    // Setup camera parameters, especially the picture size
		    configureCameraParameters();
    	    		    
    	    pictureCallback = createPictureCallback();
    	    	        
    	    previewing = true;
    	    
    	    // Any capture still pending from before the pause is cleared here.
    	    capturing = false;
    	    
    	    // if multiple mode, then start preview. if single mode, do nothing
    	    if(!singleMode)
    	    {    	    
				// Restart preview	
		        preview.restartPreview(camera);
		        // Raises the controls above the preview within their parent once the preview has
		        // restarted.
		        controlLayout.bringToFront();
    	    }
		}
	}
}
