package com.ixneza.appx.device;

class LayoutWaiter implements Runnable {
	final SettingFragment fragment;
	
	LayoutWaiter(SettingFragment fragment) {
		this.fragment = fragment;
	}
	
    @Override
    public void run() {
    	// cellHeight stays 0 until CellSizeMeasurer runs; until then this retries every 200 ms.
    	if (fragment.cellHeight != 0) {    		
    		fragment.updateSensitivityBar();
		    // Due to cell size unavailable until getView, we wait here
    		fragment.updateLeftCellImage();

    		fragment.updateFwUpdateMessage();
    	}
    	else
    		fragment.handler.postDelayed(fragment.refreshRunnable, 200);
    }
}
