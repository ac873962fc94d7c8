/*
 * When an alert sound ends, releases the player, restores the saved music volume, resumes volume
 * tracking and puts back the ringer mode saved before playback.
 */
package com.ixneza.appx;

import android.media.MediaPlayer;

class RingerRestoreListener implements MediaPlayer.OnCompletionListener {
	
	private final int ringerMode;
	
	RingerRestoreListener(int _ringerMode) {
		ringerMode = _ringerMode;
	}
	
	@Override
	public void onCompletion(MediaPlayer mp)  {
		mp.release();
		
		DeviceListActivity.contentObserver.restoreCurrentVolume(true);
		DeviceListActivity.contentObserver.setIgnoreChange(false);

		GeneralFunctions.audioManager.setRingerMode(ringerMode); 
	}
}
