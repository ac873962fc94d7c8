package com.ixneza.appx.callback;

/**
 * Told the text size that fits the measuring text on one line.
 */
public interface TextSizeCallback {
    void onTextSizeMeasured(float measuredTextSize);
}
