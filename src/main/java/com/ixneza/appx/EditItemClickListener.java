/*
 * Passes a title tap to the adapter's row listener as an edit request for the position captured
 * when the row was bound.
 */
package com.ixneza.appx;

import android.util.Log;
import android.view.View;

class EditItemClickListener implements View.OnClickListener {

	final SafeRangeAdapter adapter;
	private final int position;

    EditItemClickListener(SafeRangeAdapter _adapter, int pos) {
		adapter = _adapter;
		position = pos;
	}

	@Override
	public void onClick(View v) {
		Log.d("SRDataAdapter", "Item " + String.valueOf(position) + " Clicked!");
		adapter.listener.editItem(position);
	}
}
