/*
 * Saves the entered name when OK is clicked. If the field is empty it opens a new name dialog
 * instead, prefilled with the unchanged name.
 */
package com.ixneza.appx.device;

import android.content.DialogInterface;
import android.widget.EditText;

class NameConfirmListener implements DialogInterface.OnClickListener{
	final NameIconFragment fragment;
	private final EditText nameInput;

	NameConfirmListener(final NameIconFragment fragment, EditText name){
		this.fragment = fragment;
		nameInput = name;
	}

	public void onClick(DialogInterface dialog, int whichButton){
		if(nameInput.length() != 0){
			dialog.cancel();
			fragment.saveName(nameInput.getText().toString());
		}else{
			fragment.showNameDialog();
		}
	}
}
