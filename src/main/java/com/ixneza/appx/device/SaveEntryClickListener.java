package com.ixneza.appx.device;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ixneza.appx.SafeRange;

/**
 * Saves the entry shown on the map, either updating the edited one or appending a new one.
 */
class SaveEntryClickListener implements View.OnClickListener {
	
	final SafeRangeFragment fragment;
	
	SaveEntryClickListener(SafeRangeFragment fragmentRef) {
		this.fragment = fragmentRef;
	}

	@Override
	public void onClick(View v) {
		Log.d("SaferangeFragment", "mIsEditEntry: " + String.valueOf(fragment.isEditEntry));
		InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Throws if no view has focus, before anything is saved.
        imm.hideSoftInputFromWindow(fragment.getActivity().getCurrentFocus().getWindowToken(), 0);
        String name;
        // An empty name falls back to the resolved address text.
        if (fragment.nameInput.getText().toString().equals("")) name = fragment.addressView.getText().toString();
        else name = fragment.nameInput.getText().toString();
        // Edit mode overwrites the entry at editIndex in place, using the map centre as the new
        // position.
        if (fragment.isEditEntry) {
        	fragment.safeRanges[fragment.editIndex].latitude = fragment.mapFragment.getCenter().latitude;
        	fragment.safeRanges[fragment.editIndex].longitude = fragment.mapFragment.getCenter().longitude;
        	fragment.safeRanges[fragment.editIndex].name = name;
        } else {
        	// The array grows by one each time; for example three entries become four, with the
        	// new one last.
        	if (fragment.safeRanges != null) {
    			SafeRange[] old = fragment.safeRanges.clone();
    			fragment.safeRanges = new SafeRange[old.length + 1];
    			for (int i = 0; i < old.length; i++) {
    				fragment.safeRanges[i] = old[i];
    			}
				fragment.safeRanges[old.length] = new SafeRange(name, fragment.mapFragment.getCenter().latitude, fragment.mapFragment.getCenter().longitude, true);
    		} else {
    			// With no array yet, the new entry becomes the only one.
    			fragment.safeRanges = new SafeRange[1];
				fragment.safeRanges[0] = new SafeRange(name, fragment.mapFragment.getCenter().latitude, fragment.mapFragment.getCenter().longitude, true);
    		}
        	Log.d("SaferangeFragment", "Data: " + name + " " + String.valueOf(fragment.mapFragment.getCenter().latitude) + " " + String.valueOf(fragment.mapFragment.getCenter().longitude));
        }
        // The list is refreshed before switching views, so it shows the changed array.
        fragment.refreshList();
        fragment.showListView();
	}
}
