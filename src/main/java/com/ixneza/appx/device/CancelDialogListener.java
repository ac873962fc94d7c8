/*
 * Cancels the name dialog when its negative button is clicked, leaving the profile name unchanged.
 */
package com.ixneza.appx.device;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener{
	final NameIconFragment fragment;

	CancelDialogListener(final NameIconFragment fragment){
		this.fragment = fragment;
	}

	public void onClick(DialogInterface dialog, int whichButton){
		dialog.cancel();
	}
}
