/*
 * Caches one device row's badge, button, icon and title views with its SafeRange.
 */
package com.ixneza.appx;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class DeviceViewHolder {
    ImageView badge;
    Button button;
    SafeRange device;
    ImageView icon;
    TextView title;
}
