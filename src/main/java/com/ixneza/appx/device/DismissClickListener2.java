/*
 * Calls hidePickIcon on the owning NameIconFragment whenever the view it is attached to is
 * clicked, as RetryClickListener does.
 */
package com.ixneza.appx.device;

import android.view.View;

class DismissClickListener2 implements View.OnClickListener {
	final NameIconFragment owner;

	DismissClickListener2(NameIconFragment context) {
		owner = context;
	}

	@Override
	public void onClick(View v) {
		owner.hidePickIcon();
	}
}
