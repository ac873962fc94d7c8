/*
 * Starts the crop app the user picks. The clicked position indexes the same entry list the chooser
 * adapter was built from, and request code 4 routes the result to the crop branch of
 * onActivityResult.
 */
package com.ixneza.appx.device;

import android.content.DialogInterface;

import com.ixneza.appx.AppEntry;

import java.util.ArrayList;

class CropAppChooserListener implements DialogInterface.OnClickListener{
	final NameIconFragment fragment;
	private final ArrayList cropApps;

	CropAppChooserListener(final NameIconFragment fragment, ArrayList cropApps){
		this.fragment = fragment;
		this.cropApps = cropApps;
	}

	public void onClick(DialogInterface dialog, int item){
		fragment.startActivityForResult(((AppEntry)cropApps.get(item)).intent, 4);
	}
}
