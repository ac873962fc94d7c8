/*
 * Saves the entry on the naming page. It hides the keyboard and uses the typed name, or the
 * address text when nothing was typed. It then updates items[editIndex] or appends a new SafeRange
 * at the marker position. Finally it persists the list with saveItems and returns to the list
 * page.
 */
package com.ixneza.appx.device;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ixneza.appx.SafeRange;

class SaveEntryClickListener implements View.OnClickListener {
	
	final SafeRangeFragment fragment;
	
	SaveEntryClickListener(SafeRangeFragment fragmentRef) {
		this.fragment = fragmentRef;
	}

	@Override
	public void onClick(View v) {
		Log.d("SaferangeFragment", "mIsEditEntry: " + String.valueOf(fragment.editingItem));
		InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(fragment.workNameInput.getWindowToken(), 0);
        String name;
        // An empty name falls back to the address label's text, so an unnamed range is stored
        // under its address.
        if (fragment.workNameInput.getText().toString().equals("")) name = fragment.addressText.getText().toString();
        else name = fragment.workNameInput.getText().toString();
        // Edit mode overwrites the entry at editIndex in place, using the marker as the new
        // position.
        if (fragment.editingItem) {
        	// Requires editIndex to point at an existing element and the marker to exist; only
        	// latitude, longitude and name change.
        	fragment.items[fragment.editIndex].latitude = fragment.marker.getPosition().latitude;
        	fragment.items[fragment.editIndex].longitude = fragment.marker.getPosition().longitude;
        	fragment.items[fragment.editIndex].name = name;
        } else {
        	if (fragment.items != null) {
    			// Arrays have a fixed size, so appending copies the entries into a new array one
    			// element longer. For example, 2 existing ranges become 3, with the new one at
    			// index 2.
    			SafeRange[] old = fragment.items.clone();
    			fragment.items = new SafeRange[old.length + 1];
    			for (int i = 0; i < old.length; i++) {
    				fragment.items[i] = old[i];
    			}
				fragment.items[old.length] = new SafeRange(name, fragment.marker.getPosition().latitude, fragment.marker.getPosition().longitude, true);
    		} else {
    			// With no list yet, a one-element array holds the first range.
    			fragment.items = new SafeRange[1];
				fragment.items[0] = new SafeRange(name, fragment.marker.getPosition().latitude, fragment.marker.getPosition().longitude, true);
    		}
        	Log.d("SaferangeFragment", "Data: " + name + " " + String.valueOf(fragment.marker.getPosition().latitude) + " " + String.valueOf(fragment.marker.getPosition().longitude));
        }
        // Both branches persist the list before the page is left.
        fragment.saveItems();
        fragment.returnToPage0();
	}
}
