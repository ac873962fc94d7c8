package com.ixneza.appx.callback;

/**
 * Told the text size that fits the measuring text on one line.
 */
public interface LocationCallback2 {
    void onTextSizeMeasured(float measuredTextSize);
}
