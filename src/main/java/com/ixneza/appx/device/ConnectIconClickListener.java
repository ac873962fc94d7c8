/*
 * Click listener on the connection icon that starts a reconnect only when the device is
 * disconnected and Bluetooth is on.
 */
package com.ixneza.appx.device;

import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;

import com.ixneza.appx.ConnectionState;

class ConnectIconClickListener implements OnClickListener{

	final DeviceListFragment fragment;
	
	ConnectIconClickListener(DeviceListFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		// In any other state, such as connected or Bluetooth off, the click does nothing.
		if(fragment.connectState == ConnectionState.DISCONNECTED && fragment.bluetoothOn)
		{
			Log.d("DeviceListFragment", "try to reconnect");
			fragment.bluetoothClient.connect();
		}

	}

}
