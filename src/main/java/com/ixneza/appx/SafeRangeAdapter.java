/*
 * Feeds an array of SafeRange entries to a list view, one row per entry with a title, an on/off
 * badge, a delete icon and a delete button that starts hidden. Taps go to small listener classes
 * that report through the RowActionListener: the title asks for an edit, the badge toggles the
 * entry, the icon shows or hides the button, and the button gets a DeleteItemClickListener.
 * getCount, getItem and getPosition read the adapter's own array, so setRanges can swap data
 * without the superclass.
 */
package com.ixneza.appx;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixneza.appx.callback.RowActionListener;

import java.util.Arrays;

public class SafeRangeAdapter extends ArrayAdapter {
	/**
	 * The array rows are built from; replaced by setRanges.
	 */
	SafeRange[] ranges = null;
	Context context;
	int layoutResId;
	/**
	 * Base text size in pixels; getView scales row part sizes from it.
	 */
	float textSize;
	/**
	 * When false, getView hides the delete icon and button on every row.
	 */
	boolean editable;
	RowActionListener listener;
	/**
	 * SwitchClickListener reaches indexOfRange through this reference.
	 */
	SafeRangeAdapter self;

	public SafeRangeAdapter(Context context, int layoutResourceId, SafeRange[] data, float textSize, boolean editable, RowActionListener listener) {
		super(context, layoutResourceId, data);
		this.layoutResId = layoutResourceId;
		this.context = context;
		this.ranges = data;
		this.self = this;
		this.textSize = textSize;
		this.editable = editable;
		this.listener = listener;
	}
	
	/**
	 * Matches by identity, since SafeRange does not override equals; gives -1 when the object is
	 * not in the current array.
	 */
	public int indexOfRange(SafeRange range) {
		return Arrays.asList(ranges).indexOf(range);
	}

	public SafeRange getRange(int position) {
		return ranges[position];
	}
	
	/**
	 * Redraws all rows so the delete icons appear or disappear at once.
	 */
	public void setEditable(boolean isEditable) {
		editable = isEditable;
		notifyDataSetChanged();
	}
	
	/**
	 * Replaces this adapter's array; the superclass copy keeps the array passed to the constructor.
	 */
	public void setRanges(SafeRange[] data) {
		ranges = data;
		notifyDataSetChanged();
	}
	
	// Override this so we don't need to pass the generic type in
	@Override
	public int getCount() {
		return ranges.length;
	}
	
	@Override
	public Object getItem(int position) {
		return getRange(position);
	}
	
	@Override
	public int getPosition(Object item) {
		return indexOfRange((SafeRange)item);
	}
	
	/**
	 * Reuses convertView and its tagged holder when given; otherwise inflates the layout, sizes
	 * its parts from textSize and tags the row. With textSize 40 the button text is 32 px, the
	 * badge 60 px tall and the icon 40 px tall. The context must be an Activity, and the badge and
	 * icon must sit in a FrameLayout and a LinearLayout for the layout-param casts.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;
		final DeviceViewHolder holder;
		
		if (row == null) {
			Log.d("SRDataAdapter", "row is null at pos:" + String.valueOf(position));
			
			LayoutInflater inflater = ((Activity)context).getLayoutInflater();
			row = inflater.inflate(layoutResId, parent, false);
			holder = new DeviceViewHolder();
			
			holder.badge = (ImageView)row.findViewById(R.id.saferangelist_Switch);
			holder.icon = (ImageView)row.findViewById(R.id.saferangelist_Delete);
			
			holder.button = (Button)row.findViewById(R.id.saferangelist_DeleteButton);
			holder.button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * 0.8f);
			holder.button.setVisibility(View.INVISIBLE);
			
			FrameLayout.LayoutParams badgeLayoutParams = (FrameLayout.LayoutParams)holder.badge.getLayoutParams();
			badgeLayoutParams.height = Math.round(textSize * 1.5f);
			holder.badge.setLayoutParams(badgeLayoutParams);
			
			LinearLayout.LayoutParams iconLayoutParams = (LinearLayout.LayoutParams)holder.icon.getLayoutParams();
			iconLayoutParams.height = Math.round(textSize);
			holder.icon.setLayoutParams(iconLayoutParams);
			
			holder.title = (TextView)row.findViewById(R.id.saferangelist_Ttile);
			holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			row.setTag(holder);						
		} else {
			holder = (DeviceViewHolder)row.getTag();
		}
		
		final SafeRange range = ranges[position];
		
		// Kept on the holder so click listeners can find the entry behind a recycled row.
		holder.device = range;
		holder.title.setText(range.name);
		// Hidden on every bind so a recycled row never shows a delete button opened for another
		// entry.
		holder.button.setVisibility(View.INVISIBLE);
		
		// Listeners are made anew on each bind, so a reused row reports its current position, not
		// the one it was first bound to.
		holder.title.setOnClickListener(new EditItemClickListener(this, position));
		holder.badge.setOnClickListener(new SwitchClickListener(this, position));
		holder.icon.setOnClickListener(new DeleteIconClickListener(this));
		holder.button.setOnClickListener(new DeleteItemClickListener(this, position));
		
		if (range.enabled) {
			holder.badge.setImageResource(R.drawable.home_switch_on);
		} else {
			holder.badge.setImageResource(R.drawable.home_switch_off);
		}
				
		if (editable) {
			holder.icon.setVisibility(View.VISIBLE);
		} else {
			holder.icon.setVisibility(View.INVISIBLE);
			holder.button.setVisibility(View.INVISIBLE);
		}
		return row;
	}	
}
