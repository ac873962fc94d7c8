package com.ixneza.appx;

import android.content.Intent;
import android.graphics.drawable.Drawable;

// Label, icon and intent of one row shown by IconLabelAdapter.
public class AppEntry {
    /**
     * A null entry makes the adapter return a null row view.
     */
    public CharSequence label;
    public Drawable icon;
    public Intent intent;
}
