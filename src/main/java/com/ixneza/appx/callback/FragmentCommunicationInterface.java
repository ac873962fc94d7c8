/*
 * What the pages and panels call on the activity that hosts them. It covers page access (the
 * count, the current page, a page's index and page selection) and the open and close calls for
 * each panel, most of which take a duration. It also covers queries about the current tag, such as
 * its record, its connection state, whether it is nearby and whether find is enabled.
 */
package com.ixneza.appx.callback;

import android.app.Activity;

import com.ixneza.appx.ConnectionState;
import com.ixneza.appx.Record;
import com.ixneza.appx.device.DeviceListFragment;

/**
 * What the panels and pages ask of the activity that hosts them.
 */
public interface FragmentCommunicationInterface {
    void updateLocation();

    Activity getActivity();

    /**
     * Nearness is judged from the safe ranges, passed as a single string.
     */
    boolean isNearby(String safeRanges);

    void onFragmentResumed();

    void showWaitDialog();

    void closeWaitDialog();

    void clearCurrentFragment();

    void resetFragments();

    void ringCurrentTag();

    void setFindEnabled(boolean findEnabled);

    boolean isFindEnabledNow();

    int fragmentTotal();

    DeviceListFragment currentFragment();

    void startFirmwareUpdate();

    void confirmDeleteCurrent();

    ConnectionState currentState();

    void removeDevice(String deviceIdentifier);

    boolean isStatusOpen();

    Record currentDevice();

    boolean isCurrentConnected();

    void applyDevice(Record deviceData);

    /**
     * The listener is fed signal strength together with the connection state, as RssiListener
     * defines.
     */
    void startRssiReceiving(RssiListener newListener);

    int indexOfFragment(DeviceListFragment frag);

    void closeNameIcon();

    void closeSafeRange();

    void closeLastSeen();

    void closeFind();

    void selectPage(int targetPage);

    void restoreStatusPanel();

    void restoreHomePanel();

    float getGeneralTextSize();

    void stopCapture();

    boolean isCaptureRecording();

    void openScanner(int duration);

    void openStatus(int duration, boolean supported);

    void openLastSeen(int duration);

    void openFind(int duration, boolean enabled);

    void openCameraPanel(int duration);

    void closeLastSeenPanel();

    void closeCamera();

    void cancelCapture();

    /**
     * The listener is told when the panel has changed and saved the current tag's record;
     * openSafeRange takes the same kind of listener.
     */
    void openNameIcon(int duration, AppxDataListener newListener);

    void openSafeRange(int duration, AppxDataListener newListener);

    void openCapture(int duration);

    void openAddDevice();

    /**
     * The calling page is passed in, and onSettingClosed also receives a page as settingCaller.
     */
    void openSetting(int duration, DeviceListFragment settingCaller);

    void onSettingClosed(DeviceListFragment settingCaller);
}
