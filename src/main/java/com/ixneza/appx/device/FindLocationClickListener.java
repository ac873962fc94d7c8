/*
 * Location icon on the find panel: asks the host to open the last-seen panel, passing 500.
 */
package com.ixneza.appx.device;

import android.view.View;

class FindLocationClickListener implements View.OnClickListener {

    final FindFragment fragment;

    FindLocationClickListener(FindFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.communication.openLastSeen(500);
    }
}
