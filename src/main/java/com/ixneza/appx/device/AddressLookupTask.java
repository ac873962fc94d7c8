package com.ixneza.appx.device;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import com.ixneza.appx.callback.AddressListener;

import java.io.IOException;
import java.util.List;

/**
 * Resolves a location to a street address off the main thread and hands it to the listener.
 */
class AddressLookupTask extends AsyncTask<Location, Integer, String> {

    /**
     * Receives the resolved address.
     */
    AddressListener addressListener;
    /**
     * Context for the geocoder, taken while the fragment is attached, since the lookup may outlive
     * the fragment's view.
     */
    final Context context;

    public AddressLookupTask(DeviceListFragment fragment, AddressListener addressListener) {
        this.addressListener = addressListener;
        this.context = fragment.getActivity().getApplicationContext();
    }

    /**
     * Query Geocoder for the street address of the first location.
     *
     * @param locList Variable number of location objects.
     * @return The address lines joined by ", ", or an empty string.
     */
    protected String lookupAddress(Location... locList) {
        // Only the first location is used; an empty argument list throws.
        Location loc = locList[0];
        String addrString = "";
        try {
            List<Address> addrList = new Geocoder(context).getFromLocation(
                    loc.getLatitude(), loc.getLongitude(), 1);
            if (addrList.size() > 0) {
                int n = addrList.get(0).getMaxAddressLineIndex();
                // getMaxAddressLineIndex is an index, so n+1 lines are joined; e.g. index 1 gives
                // "line0, line1".
                for (int i = 0; i < n+1; i++) {
                    if (i > 0) {
                        addrString += ", ";
                    }
                    addrString += addrList.get(0).getAddressLine(i);
                }
                Log.d("DeviceListFragment", "Addr: " + addrString);
            }

        } catch(IOException ex) {
            ex.printStackTrace();
        }
        return addrString;
    }

    /**
     * On task completion, hand the address to the listener.
     *
     * @param addrString
     */
    protected void onAddressFound(String addrString) {
        // Calls the base onPostExecute directly, since this is reached from the override.
        super.onPostExecute(addrString);
        addressListener.onLocationUpdated(addrString);
    }

    /**
     * Runs the address lookup in the background.
     *
     * @param loc
     * @return
     */
    @Override
    protected String doInBackground(Location... loc) {
        return lookupAddress(loc);
    }

    /**
     * Delivers the looked-up address.
     *
     * @param addr
     */
    @Override
    protected void onPostExecute(String addr) {
        onAddressFound(addr);
    }
}
