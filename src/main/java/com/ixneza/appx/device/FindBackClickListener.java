/*
 * Back button on the find panel: clears the host's current fragment, then asks the host to close
 * the find panel.
 */
package com.ixneza.appx.device;

import android.view.View;

class FindBackClickListener implements View.OnClickListener {

    final FindFragment fragment;

    FindBackClickListener(FindFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.communication.clearCurrentFragment();
        fragment.communication.closeFind();
    }
}
