package com.ixneza.appx.callback;

/**
 * Told the file a picture was saved to.
 */
public interface SaveResultListener {
    void onSaveFinished(String filename);
}
