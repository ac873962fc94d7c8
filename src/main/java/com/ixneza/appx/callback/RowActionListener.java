package com.ixneza.appx.callback;

/**
 * Told what the user did on a row of the safe range list.
 */
public interface RowActionListener {
    void deleteItem(int position);

    void editItem(int position);

    void setItemEnabled(int position, boolean enabled);
}
