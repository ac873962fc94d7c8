/*
 * Toggles the safe-range list between edit and normal mode. It relabels the edit button to Done or
 * Edit and passes the new mode to the list adapter.
 */
package com.ixneza.appx.device;

import android.util.Log;
import android.view.View;

import com.ixneza.appx.R;

class EditModeClickListener implements View.OnClickListener {
	
	final SafeRangeFragment fragment;
	
	EditModeClickListener(SafeRangeFragment fragmentRef) {
		this.fragment = fragmentRef;
	}

	@Override
	public void onClick(View v) {
		if (fragment.editMode) {
			fragment.editMode = false;
			fragment.editButton
					.setText(fragment.getString(R.string.Text_Saferange_Edit));
		} else {
			fragment.editMode = true;
			fragment.editButton
					.setText(fragment.getString(R.string.Text_Saferange_Done));
		}
		
		Log.d("SaferangeFragment", "Edit Mode: " + String.valueOf(fragment.editMode));
		
		// The adapter gets the flag only after it has been flipped, so the adapter and the button
		// label agree.
		fragment.adapter.setEditable(fragment.editMode);
	}
}
