/*
 * ArrayAdapter over a list whose items are AppEntry objects, filling each crop_selector row with
 * the entry's icon and label. The same list is given to ArrayAdapter and read directly in getView,
 * so the row count and row content come from one list.
 */
package com.ixneza.appx;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class IconLabelAdapter extends ArrayAdapter {
    private ArrayList items;
    private LayoutInflater inflater;
    public IconLabelAdapter(Context con, ArrayList items)
    {
        super(con, R.layout.crop_selector, items);
        this.items = items;
        this.inflater = LayoutInflater.from(con);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if(null == convertView)
        {
            // With a null parent, the layout root's own layout parameters are not applied; the
            // list gives the row default ones.
            convertView = inflater.inflate(R.layout.crop_selector, null);
        }
        // Each item must be an AppEntry, or this cast throws ClassCastException.
        AppEntry entry = (AppEntry)items.get(position);
        if(null != entry)
        {
            ImageView icon = (ImageView)convertView.findViewById(R.id.iv_icon);
            icon.setImageDrawable(entry.icon);
            TextView name = (TextView)convertView.findViewById(R.id.tv_name);
            name.setText(entry.label);
        }
        else
        {
            convertView = null;
        }
        return convertView;
    }
}
