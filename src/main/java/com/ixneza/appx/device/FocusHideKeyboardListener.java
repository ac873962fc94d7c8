/*
 * Hides the soft keyboard when the watched view loses focus; gaining focus only logs.
 */
package com.ixneza.appx.device;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class FocusHideKeyboardListener implements View.OnFocusChangeListener {
	
	final SafeRangeFragment fragment;
	
	FocusHideKeyboardListener(SafeRangeFragment fragmentRef) {
		this.fragment = fragmentRef;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		Log.d("SaferangeFragment", "Focus Change: " + String.valueOf(hasFocus));
		if (!hasFocus) {
			// Needs the fragment to be attached, since the service comes from its activity. The
			// name input's window token is used whichever view lost focus.
			InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	        imm.hideSoftInputFromWindow(fragment.workNameInput.getWindowToken(), 0);
		}
	}
}
