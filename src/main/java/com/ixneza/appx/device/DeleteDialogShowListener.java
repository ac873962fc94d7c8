package com.ixneza.appx.device;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;

/**
 * Once the delete dialog shows, its Remove button is marked in red.
 */
class DeleteDialogShowListener implements DialogInterface.OnShowListener {
	final DeviceListFragment fragment;
	private final AlertDialog dialog;

	DeleteDialogShowListener(DeviceListFragment fragment, AlertDialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onShow(DialogInterface d) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.RED);
	}
}
