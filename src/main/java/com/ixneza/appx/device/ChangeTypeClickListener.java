/*
 * Calls openAddDevice on the owning NameIconFragment whenever the view it is attached to is
 * clicked.
 */
package com.ixneza.appx.device;

import android.view.View;

class ChangeTypeClickListener implements View.OnClickListener {
	final NameIconFragment owner;

	ChangeTypeClickListener(NameIconFragment context) {
		owner = context;
	}

	@Override
	public void onClick(View v) {
			owner.openAddDevice();
	}
}
