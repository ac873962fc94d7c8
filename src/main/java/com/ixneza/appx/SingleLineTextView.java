package com.ixneza.appx;

import android.content.Context;
import android.widget.TextView;

import com.ixneza.appx.callback.TextSizeCallback;

/**
 * Measures, once laid out, the text size at which its text just fits its width on one line.
 */
class SingleLineTextView extends TextView {
    private final TextSizeCallback callback;

    SingleLineTextView(Context context, TextSizeCallback callback) {
        super(context);
        this.callback = callback;
        setSingleLine(true);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        float textWidth = getPaint().measureText(getText().toString());
        if (width > 0 && textWidth > 0) {
            callback.onTextSizeMeasured(getTextSize() * width / textWidth);
        }
    }
}
