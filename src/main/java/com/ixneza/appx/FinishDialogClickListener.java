/*
 * Closes the dialog activity on click and replaces its transition with the anim_no animation for
 * both enter and exit.
 */
package com.ixneza.appx;

import android.view.View;

class FinishDialogClickListener implements View.OnClickListener {

	final GlobalDialogActivity activity;

	FinishDialogClickListener(GlobalDialogActivity _activity) {
		activity = _activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
		activity.overridePendingTransition(R.anim.anim_no, R.anim.anim_no);
	}

}
