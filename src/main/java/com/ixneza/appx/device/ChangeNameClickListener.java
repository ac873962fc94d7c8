/*
 * Calls showNameDialog on the owning NameIconFragment whenever the view it is attached to is
 * clicked.
 */
package com.ixneza.appx.device;

import android.view.View;

class ChangeNameClickListener implements View.OnClickListener {
	final NameIconFragment owner;

	ChangeNameClickListener(NameIconFragment context) {
		owner = context;
	}

	@Override
	public void onClick(View v) {
		owner.showNameDialog();
	}
}
