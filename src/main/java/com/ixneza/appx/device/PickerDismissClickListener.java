/*
 * Calls hidePickIcon on the owning NameIconFragment whenever the view it is attached to is
 * clicked, as PickerCancelClickListener does.
 */
package com.ixneza.appx.device;

import android.view.View;

class PickerDismissClickListener implements View.OnClickListener {
	final NameIconFragment owner;

	PickerDismissClickListener(NameIconFragment context) {
		owner = context;
	}

	@Override
	public void onClick(View v) {
		owner.hidePickIcon();
	}
}
