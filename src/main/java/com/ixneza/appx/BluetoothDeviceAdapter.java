/*
 * List adapter for the found Bluetooth devices on SearchScreenActivity, backed by two parallel
 * lists. The devices list gives the items and the row count, and the names list gives each row's
 * text. Sizes are read from the activity's textSize on every getView, so rows follow changes to
 * that value.
 */
package com.ixneza.appx;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

class BluetoothDeviceAdapter extends BaseAdapter {
    final SearchScreenActivity activity;
    /**
     * Must stay index-aligned with names: getView reads names.get(i) for each i below
     * devices.size(), so a shorter names list throws.
     */
    private ArrayList devices;
    private LayoutInflater inflater;
    private ArrayList names;

    public BluetoothDeviceAdapter(SearchScreenActivity searchscreenactivity, Activity activity1, ArrayList names, ArrayList devices) {
        super();
        activity = searchscreenactivity;
        this.names = names;
        this.devices = devices;
        inflater = (LayoutInflater) activity1.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Empties both lists together so they stay aligned, then redraws with zero rows.
     */
    public void clear() {
        names.clear();
        devices.clear();
        notifyDataSetChanged();
    }

    public int getCount() {
        return devices.size();
    }

    public Object getItem(int i) {
        return devices.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int i, View view, ViewGroup viewgroup) {
        if (view == null)
            view = inflater.inflate(R.layout.search_screen_bluetooth_list, viewgroup, false);
        TextView title = (TextView) view.findViewById(R.id.search_Pairing_List_title);
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so textSize is taken as raw pixels.
        title.setTextSize(0, activity.textSize);
        title.setText((CharSequence) names.get(i));
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ((ImageView) view.findViewById(R.id.search_Pairing_WelcomeImage)).getLayoutParams();
        // The icon is a square textSize pixels wide, and the row is twice that tall: textSize 24.6
        // gives a 25 px icon and a 49 px row (49.2 rounded).
        params.width = Math.round(activity.textSize);
        params.height = Math.round(activity.textSize);
        ViewGroup.LayoutParams layoutparams = view.getLayoutParams();
        layoutparams.height = Math.round(2F * activity.textSize);
        return view;
    }
}
