/*
 * Looks up a street address for a LatLng off the main thread with the platform Geocoder and hands
 * it, with the showOnMap flag, to a LocationCallback. execute must receive the LatLng as its first
 * argument. doInBackground returns the joined address, and onPostExecute delivers it on the main
 * thread.
 */
package com.ixneza.appx.device;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.ixneza.appx.callback.LocationCallback;

import java.io.IOException;
import java.util.List;

class ReverseGeocodeTask extends AsyncTask {

	LocationCallback callback;
	boolean showOnMap;
	
	/**
	 * Context for the geocoder, taken while the fragment is attached, since the lookup may outlive
	 * the fragment's view.
	 */
	final Context context;

	public ReverseGeocodeTask(SafeRangeFragment fragmentRef, LocationCallback cb, boolean sh) {
		super();
		callback = cb;
		showOnMap = sh;
		context = fragmentRef.getActivity().getApplicationContext();
	}
	
	protected String reverseGeocode(LatLng target) {
		// Stays empty when no address matches or the lookup throws IOException, so the callback
		// then receives "".
		String addr = "";
		List<Address> addrs;
        try {
            Geocoder g = new Geocoder(context);
            addrs = g.getFromLocation(target.latitude, target.longitude, 1);
            if (addrs.size() > 0) {
	            for (int i = 0; i < addrs.get(0).getMaxAddressLineIndex() + 1; i++) {
	            	if (i > 0) addr += ", ";
	            	addr += addrs.get(0).getAddressLine(i);
	            }
	            Log.d("SaferangeFragment", "Addr: " + addr);
	        }
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        return addr;
	}
	
	protected void onAddressResolved(String addr) {
        // Reached from onPostExecute on the main thread, so the callback may update views.
        super.onPostExecute(addr);
    	callback.setAddress(addr, showOnMap);
    }

	@Override
	protected Object doInBackground(Object... arg0) {
		LatLng ll = (LatLng) arg0[0];
		return reverseGeocode(ll);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		onAddressResolved((String) result);
	}
}
