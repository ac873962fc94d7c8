/*
 * Toggles the row's delete button between visible and invisible each time the row's delete icon is
 * tapped.
 */
package com.ixneza.appx;

import android.util.Log;
import android.view.View;

class DeleteIconClickListener implements View.OnClickListener {
	final SafeRangeAdapter adapter;

    DeleteIconClickListener(SafeRangeAdapter _adapter) {
		adapter = _adapter;
	}

	@Override
	public void onClick(View v) {
		Log.d("SRDataAdapter", "Delete Icon Clicked");
		// The icon's direct parent must be the row view that getView tagged with its holder.
		DeviceViewHolder holder = (DeviceViewHolder)((View)v.getParent()).getTag();
		if (holder.button.getVisibility() == View.VISIBLE) {
			holder.button.setVisibility(View.INVISIBLE);
		} else {
			holder.button.setVisibility(View.VISIBLE);
		}
	}

}
