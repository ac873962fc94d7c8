/*
 * Touch listener for the left-cell icon: on finger lift it centres a ring animation on the icon,
 * passes the event to the ring and clicks the view, then either plays a sound on the connected
 * device or shows an alert. Its sizes come from slotX and slotY, set by LeftCellLayoutListener.
 */
package com.ixneza.appx.device;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.ImageView;

import com.ixneza.appx.ConnectionState;
import com.ixneza.appx.GeneralFunctions;
import com.ixneza.appx.MyRingAniView;
import com.ixneza.appx.R;

class LeftCellTouchListener implements OnTouchListener{
	
	final DeviceListFragment fragment;
	
	private final ImageView icon;
	private final MyRingAniView ring;
	
	LeftCellTouchListener(DeviceListFragment fragment, ImageView icon, MyRingAniView ring){
		this.fragment = fragment;
		this.icon = icon;
		this.ring = ring;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		if(event.getAction() == MotionEvent.ACTION_UP)
		{
			// Position is read again on each touch, so an icon that has moved still gets a centred
			// ring.
			icon.getLocationInWindow(fragment.screenLocation);
			
			// Radii are 40% and 75% of the icon width, and the centre is the icon's corner plus
			// half its size; a 200 px icon at x 100 gives radii 80 and 150 and centre x 200.
			ring.configure(fragment.slotX * 0.4f, fragment.slotX * 0.75f, 90,
					fragment.screenLocation[0] + (int)(fragment.slotX / 2), 
					fragment.screenLocation[1] + (int)(fragment.slotY / 2), 100, 800, 1);
			
			ring.onTouchEvent(event);
			v.performClick();
			
			if(fragment.connectState == ConnectionState.CONNECTED)
			{
				fragment.bluetoothClient.playSound();
			}
			else
			{
				GeneralFunctions.showAlertDialog(fragment.listener.getActivity(),
						fragment.getResources().getString(R.string.Text_AlertAlarmTitle) ,
						fragment.getResources().getString(R.string.Text_AlertAlarmMsg));
			}
		}
		
		// Returning false leaves the touch unconsumed, so the view's own touch handling still
		// receives it.
		return false;
	}

}
