package com.ixneza.appx.callback;

import com.ixneza.appx.Record;

/**
 * Told when a panel has changed and saved the current tag's record.
 */
public interface AppxDataListener {
    void onAppxDataChanged(Record data);
}
