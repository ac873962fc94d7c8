/*
 * Row click handler that asks the SafeRangeAdapter's listener to delete the item at the position
 * fixed when this handler was built.
 */
package com.ixneza.appx;

import android.view.View;

class DeleteItemClickListener implements View.OnClickListener {
    private final int position;
    final SafeRangeAdapter adapter;

    DeleteItemClickListener(SafeRangeAdapter sra, int pos) {
        super();
        adapter = sra;
        position = pos;
    }

    public void onClick(View v) {
        adapter.listener.deleteItem(position);
    }
}
