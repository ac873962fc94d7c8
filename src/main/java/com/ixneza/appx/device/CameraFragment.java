/*
 * Camera page fragment: onAttach binds the host activity as its FragmentCommunicationInterface and
 * measures the screen, onCreateView inflates the layout, and onActivityCreated sizes the texts and
 * wires the back and start buttons. The fragment lifecycle runs these in that order, so
 * onActivityCreated can rely on listener and screenSize already being set. Clicks go back through
 * the listener, to close the camera or open capture.
 */
package com.ixneza.appx.device;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixneza.appx.R;
import com.ixneza.appx.callback.FragmentCommunicationInterface;

public class CameraFragment extends Fragment {

	/**
	 * Host activity, set in onAttach and used by this fragment's click listeners.
	 */
	FragmentCommunicationInterface listener;
	
	private Point screenSize;
	private float generalTextSize;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		
		Log.d("CameraFragment", "onActivityCreated");
		
		// All text sizes come from one pixel size given by the host; the two descriptions use 90%
		// of it, so 40 px becomes 36 px.
		generalTextSize = listener.getGeneralTextSize();
		
		((TextView)getView().findViewById(R.id.camera_Back)).setTextSize(TypedValue.COMPLEX_UNIT_PX, generalTextSize);
		
		((TextView)getView().findViewById(R.id.camera_Title)).setTextSize(TypedValue.COMPLEX_UNIT_PX, generalTextSize);
		
		((TextView)getView().findViewById(R.id.camera_Desc1)).setTextSize(TypedValue.COMPLEX_UNIT_PX, generalTextSize * 0.9f);
		
		((TextView)getView().findViewById(R.id.camera_Desc2)).setTextSize(TypedValue.COMPLEX_UNIT_PX, generalTextSize * 0.9f);
		
		((TextView)getView().findViewById(R.id.camera_Btn_Start)).setTextSize(TypedValue.COMPLEX_UNIT_PX, generalTextSize);
		
		((TextView)getView().findViewById(R.id.camera_Back)).setOnClickListener(new CameraBackListener(this));
		
		// The back button gets a quarter of the screen width, e.g. 270 px on a 1080 px wide
		// screen; the params object is changed in place.
		android.view.ViewGroup.LayoutParams layoutParams = ((TextView)getView().findViewById(R.id.camera_Back)).getLayoutParams();
		layoutParams.width = screenSize.x / 4;
		
		((TextView)getView().findViewById(R.id.camera_Btn_Start)).setOnClickListener(new CameraStartClickListener(this));
	}
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		
		try
		{
			// Rethrown with a clear message so a host without the interface fails at attach time
			// rather than at first use.
			listener = (FragmentCommunicationInterface) activity;
		}
		catch (ClassCastException e)
		{
			throw new ClassCastException(activity.toString() + " must implement FragmentCommunicationInterface");
		}
		
		screenSize = new Point();
		
		activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		Log.d("CameraFragment", "onCreateView");

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_camera, container, false); 
	}
}
