/*
 * Click listener on the plane icon that offers flight mode only while it is off and the device is
 * connected.
 */
package com.ixneza.appx.device;

import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;

import com.ixneza.appx.ConnectionState;

class FlightPlaneClickListener implements OnClickListener{

	final DeviceListFragment fragment;
	
	FlightPlaneClickListener(DeviceListFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		// When flight mode is already on, the click does nothing.
		if(!fragment.flightModeOn)
		{
			// The dialog needs a live connection; when disconnected the click is only logged.
			if(fragment.connectState == ConnectionState.CONNECTED)
			{
				fragment.showFlightModeDialog();
			}
			else
			{
				Log.d("DeviceListFragment", "Device not connected!");
			}
		}

	}

}
