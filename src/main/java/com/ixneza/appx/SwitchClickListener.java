/*
 * Flips a SafeRange's enabled flag when its badge is tapped and reports the row position and new
 * value to the adapter's listener.
 */
package com.ixneza.appx;

import android.util.Log;
import android.view.View;
import android.view.ViewParent;

class SwitchClickListener implements View.OnClickListener {
	final SafeRangeAdapter adapter;
	private final int position;

    SwitchClickListener(SafeRangeAdapter _adapter, int pos) {
		adapter = _adapter;
		position = pos;
	}

	@Override
	public void onClick(View v) {
		ViewParent parentView = v.getParent();
		// The badge sits two levels below the tagged row view.
		View grandView = (View)parentView.getParent();
		DeviceViewHolder holder = (DeviceViewHolder)grandView.getTag();
		SafeRange range = holder.device;
		int result = adapter.self.indexOfRange(range);
		Log.d("SRDataAdapter", String.valueOf(result) + " " + String.valueOf(position));

		// Changes the shared entry in place; the badge image changes when the row is next bound.
		range.enabled = !range.enabled;

		adapter.listener.setItemEnabled(position, range.enabled);
	}
}
