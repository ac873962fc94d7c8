/*
 * Hides the soft keyboard for the name input and then leaves the naming page through hidePage2.
 */
package com.ixneza.appx.device;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class KeyboardDismissClickListener implements View.OnClickListener {
	
	final SafeRangeFragment fragment;
	
	KeyboardDismissClickListener(SafeRangeFragment fragmentRef) {
		this.fragment = fragmentRef;
	}

	@Override
	public void onClick(View v) {
		// Requires an attached fragment, because the input method service is obtained from its
		// activity.
		InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(fragment.workNameInput.getWindowToken(), 0);
		fragment.hidePage2();
	}
}
