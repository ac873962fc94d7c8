/*
 * Hosts a pager of per-device fragments, one per stored record, and overlays feature panels on top
 * of it by sliding three stacked containers up from, and back down to, the bottom of the screen.
 * Fragments call back through FragmentCommunicationInterface, and most calls are forwarded to the
 * pager's current fragment. A hidden text view reports a measured text size, which leads to
 * initFragments loading the records and starting network location updates; location fixes then
 * feed nearby checks and the fragments. The open flags and the single shared mPanelAnimator decide
 * what the back key closes, and they block new slides while one is still running.
 */
package com.ixneza.appx;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tornevo.ble.ConnectBluetooth;
import com.tornevo.ble.ScanEventListener;
import com.ixneza.appx.battery.BatteryDatabaseHelper;
import com.ixneza.appx.callback.AppxDataListener;
import com.ixneza.appx.callback.FragmentCommunicationInterface;
import com.ixneza.appx.callback.TextSizeCallback;
import com.ixneza.appx.callback.RssiListener;
import com.ixneza.appx.device.CameraFragment;
import com.ixneza.appx.device.CaptureFragment;
import com.ixneza.appx.device.CarouselCheckFragment;
import com.ixneza.appx.device.DeviceListFragment;
import com.ixneza.appx.device.EmptyFragment;
import com.ixneza.appx.device.FindFragment;
import com.ixneza.appx.device.LastSeenFragment;
import com.ixneza.appx.device.NameIconFragment;
import com.ixneza.appx.device.SafeRangeFragment;
import com.ixneza.appx.device.ScannerFragment;
import com.ixneza.appx.device.SettingFragment;

import java.util.List;

@SuppressWarnings("deprecation")
public class DeviceListActivity extends Activity implements FragmentCommunicationInterface , TextSizeCallback {

    private final static String TAG = "DeviceListActivity";
    /**
     * Request codes that onActivityResult switches on: the add screen is opened with ADD when the
     * list is empty and with ADDNEW from the menu, while the Bluetooth enable request's result is
     * not acted on.
     */
    private final static int REQUEST_ENABLE_BT = 1;
    private final static int REQUEST_ENABLE_ADD = 2;
    private final static int REQUEST_ENABLE_ADDNEW = 3;
    private BluetoothAdapter mBluetoothAdapter;
    private RelativeLayout mRootView;
    private boolean mInitialized = false;
    private float mGeneralTextSize;
    float mMeasuredTextSize;
    /**
     * Counts fragment resumes; on a restored start it is compared with mFragmentCount to tell when
     * every restored page has resumed.
     */
    private int mResumedCount;
    private boolean mRestoredState;
    /**
     * Number of fragments read back from the saved bundle; it is set only on a restored start.
     */
    private int mFragmentCount;
    private SingleLineTextView mCalcSizeText;
    private SettingFragment mSettingFragment;
    /**
     * Fragment that opened the settings panel; onSettingClosed compares against it by reference.
     */
    private DeviceListFragment mSettingCaller;
    private boolean mMeasureScheduled;
    CircleIndicatorPagerAdapter mFragmentAdapter;
    /**
     * Slide durations in milliseconds default to 500. Each open call overwrites its duration, and
     * the matching close reuses it so the panel slides down as fast as it came up.
     */
    private int mSettingDuration = 500;
    private Point mScreenSize;
    /**
     * One animator shared by every panel. Most open and close paths return early while it is
     * running, so only one slide happens at a time, and it is null until the first slide starts.
     */
    private ObjectAnimator mPanelAnimator;
    private boolean mLastSeenPanelOpen;
    private int mLastSeenPanelDuration = 500;
    private int mNameIconDuration = 500;
    private int mSafeRangeDuration = 500;
    private int mLastSeenDuration = 500;
    private int mStatusDuration = 500;
    private int mFindDuration = 500;
    private boolean mFirstRun = true;
    private boolean mFindOpen;
    boolean mLastSeenOpen;
    boolean mStatusOpen;
    boolean mSafeRangeOpen;
    boolean mNameIconOpen;
    boolean mSettingOpen;
    private boolean mCameraOpen;
    private int mCameraDuration = 500;
    private ConnectBluetooth mBluetoothSwitcher;
    private boolean mCaptureOpen;
    private int mCaptureDuration = 500;
    boolean mLocationServiceOn;
    boolean mLocationReady;
    private boolean mLocationAlertShown = false;
    public static boolean sBackgroundReady;
    LastSeenFragment mLastSeenFragment;
    SafeRangeFragment mSafeRangeFragment;
    CaptureFragment mCaptureFragment;
    NameIconFragment mNameIconFragment;
    FindFragment mFindFragment;
    Handler mHandler = new Handler();
    ProgressDialog mWaitDialog;
    static boolean sRunning;
    /**
     * Posted once when the first text size measurement arrives; see onTextSizeMeasured.
     */
    private Runnable mLayoutRunnable = new LocationWaitTask(this);
    public static int sInstanceCount;
    LocationManager mLocationManager;
    private LocationListener mLocationListener;
    Location mCurrentLocation;
    ViewPager mViewPager;
    private LinearLayout mIndex;
    private ScanEventListener mCallback = new BluetoothEventListener(this);
    /**
     * Three overlay containers stacked above the pager. Panels are placed into them and moved
     * along translationY between the screen height (hidden below) and 0 (shown).
     */
    View mFragment1;
    View mFragment2;
    View mFragment3;
    HorizontalScrollView mIndexScrollView;
    public static SearchScreenActivity searchScreen;
    public static AddDeviceActivity addDeviceScreen;
    public static VolumeObserver contentObserver;

    /**
     * Asks the network provider for fixes at most every 300000 ms (five minutes) and only after
     * 200 m of movement. mLocationListener must already exist, and initFragments creates it right
     * before its first call.
     */
    private void requestLocationUpdates() {
        mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
        300000, 200, mLocationListener);
    }

    @Override
    public void updateLocation() {
        Log.d(TAG, "Update Location");
        // mLocationManager is set in onCreate by adjustGPSListener, so this only guards calls that
        // arrive before that.
        if (mLocationManager != null) {
            requestLocationUpdates();
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public boolean isNearby(String safeRanges) {
        // With no safe ranges or no location fix yet, the device is never reported as nearby.
        if (safeRanges == null || mCurrentLocation == null) {
            return false;
        } else {
            try {
                // Every parsed range is checked, but disabled ones are skipped. The first enabled
                // range within 200 m of the last fix returns true, so a range 150 m away matches
                // while one 250 m away does not.
                SafeRange rangeInfos[] = SafeRange.parseAll(safeRanges);
                for (SafeRange rangeInfo : rangeInfos) {
                    if (rangeInfo.enabled) {
                        Location safeRangeLocation = new Location("");
                        safeRangeLocation.setLatitude(rangeInfo.latitude);
                        safeRangeLocation.setLongitude(rangeInfo.longitude);
                        float distanceInMeters = safeRangeLocation.distanceTo(mCurrentLocation);
                        Log.d(TAG, "Distance: " + String.valueOf(distanceInMeters));
                        if (distanceInMeters <= 200) {
                            return true;
                        }
                    }
                }
            } catch (Exception ex) {
                Log.d(TAG, "Find Distance Error: " + ex.getMessage());
            }
            return false;
        }
    }

    @Override
    public void onFragmentResumed() {
        // On a restored start the pager is set up only once, when the resume count reaches the
        // restored fragment count. For example, with three restored pages the third resume
        // triggers it and later resumes (4, 5, …) do not. On a fresh start mRestoredState is false
        // and nothing happens here.
        mResumedCount++;
        if (mRestoredState && mFragmentCount == mResumedCount) {
            Log.d(TAG, "Resumed All");
            mFragmentAdapter.setUpPager();
        }
    }

    @Override
    public void showWaitDialog() {
        Log.d(TAG, "show dialog");
        // The dialog is created in onCreate as non-cancelable, so a CancelScanRunnable is posted
        // to run after 10 seconds whether or not closeWaitDialog is called first.
        mWaitDialog.show();
        new Handler().postDelayed(new CancelScanRunnable(this), 10000L);
    }


    @Override
    public void closeWaitDialog() {
        Log.d(TAG, "close dialog");
        mWaitDialog.cancel();
    }

    final void restartOpenFeatures() {
        // Refreshes only the panels that are currently up: Find by its open flag and the last-seen
        // panel by mLastSeenPanelOpen, which is not the same flag as mLastSeenOpen used by the
        // scanner.
        if (mFindOpen) {
            Log.d(TAG, "mIsFindOn!");
            mFindFragment.refreshLocation();
        }
        if (mLastSeenPanelOpen) {
            Log.d(TAG, "mIsLastSeenOn!");
            mLastSeenFragment.refreshLastSeen();
        }
    }

    void updateFragmentLocations(Location location) {
        Log.d(TAG, "Updated Fragment Location!");
        int fragCount = mFragmentAdapter.count();
        // Pushes the same fix to every page in adapter order, not just the visible one.
        for (int i = 0; i < fragCount; i++) {
            DeviceListFragment fragment = mFragmentAdapter.getFragment(i);
            Log.d(TAG, fragment.toString());
            fragment.updateLocation(location);
        }
    }

    @Override
    public void clearCurrentFragment() {
        // The adapter is null until initFragments or a restored onCreate builds it.
        if (mFragmentAdapter != null) {
            mFragmentAdapter.getCurrentFragment().stopRssiReceiving();
        }
    }

    @Override
    public void resetFragments() {
        clearCurrentFragment();
        // Each container gets its own committed transaction, and all three are made visible again
        // with the pager and index brought above them.
        getFragmentManager().beginTransaction().replace(R.id.home_Fragment1, new EmptyFragment()).commit();
        getFragmentManager().beginTransaction().replace(R.id.home_Fragment2, new EmptyFragment()).commit();
        getFragmentManager().beginTransaction().replace(R.id.home_Fragment3, new EmptyFragment()).commit();
        mFragment1.setVisibility(View.VISIBLE);
        mFragment2.setVisibility(View.VISIBLE);
        mFragment3.setVisibility(View.VISIBLE);
        mViewPager.setVisibility(View.VISIBLE);
        mViewPager.bringToFront();
        mIndexScrollView.bringToFront();
        // Dropping the panel references and clearing every open flag lets each open call start a
        // fresh panel and leaves the back key with nothing to close.
        mCaptureFragment = null;
        mLastSeenFragment = null;
        mNameIconFragment = null;
        mSafeRangeFragment = null;
        mFindFragment =  null;
        mNameIconOpen = false;
        mSafeRangeOpen = false;
        mSettingOpen = false;
        mLastSeenOpen = false;
        mStatusOpen = false;
        mFindOpen = false;
        mLastSeenPanelOpen = false;
        mCameraOpen = false;
        mCaptureOpen = false;
    }

    @Override
    public void ringCurrentTag() {
        mFragmentAdapter.getCurrentFragment().ringTag();
    }

    @Override
    public void setFindEnabled(boolean findEnabled) {
        mFragmentAdapter.getCurrentFragment().setCarousel(findEnabled);
    }

    @Override
    public boolean isFindEnabledNow() {
        return mFragmentAdapter.getCurrentFragment().isCarousel();
    }

    @Override
    public int fragmentTotal() {
        // Answers with the adapter's current page position.
        return mFragmentAdapter.getCurrentPosition();
    }

    @Override
    public DeviceListFragment currentFragment() {
        return mFragmentAdapter.getCurrentFragment();
    }

    @Override
    public void startFirmwareUpdate() {
        // Closes the settings panel first, then starts the firmware task after mSettingDuration,
        // the same length as the close slide, so it runs once the panel has had time to move off
        // screen. If settings are not open, nothing slides but the task still runs after the
        // delay.
        restoreHomePanel();
        new Handler().postDelayed(new FirmwareUpdateStartTask(this), mSettingDuration);
    }

    @Override
    public void confirmDeleteCurrent() {
        mFragmentAdapter.getCurrentFragment().confirmDeleteDevice();
    }

    @Override
    public ConnectionState currentState() {
        return mFragmentAdapter.getCurrentFragment().getConnectState();
    }

    @Override
    public void removeDevice(String deviceIdentifier) {
        BatteryDatabaseHelper batteryData = new BatteryDatabaseHelper(getApplicationContext());
        // Looks up the stored record by MAC address to get its row id. The cursor is closed only
        // after fromCursor has read from it, and the row is then deleted by that id.
        Cursor dataCursor =  batteryData.queryRecords("MACADDRESS = '" + deviceIdentifier + "'",null);
        Record appxData = (Record) batteryData.fromCursor(dataCursor);
        Long deviceID = appxData.getRecordId();
        dataCursor.close();
        batteryData.deleteById(deviceID);
        // Removes the adapter's current page, so the device being removed is expected to be the
        // one on screen.
        mFragmentAdapter.removeCurrentFragment();
        mFragmentAdapter.refreshPages();
        Log.d(TAG, "Remain Count: " + String.valueOf(mFragmentAdapter.count()));
        // When the last device is gone, the add screen opens in ADDFIRST mode under
        // REQUEST_ENABLE_ADD, and its result adds the first page back in onActivityResult.
        if (mFragmentAdapter.count() == 0) {
            Intent intent = new Intent(this, AddDeviceActivity.class);
            Bundle data = new Bundle();
            data.putFloat("GeneralTextSize", mGeneralTextSize);
            data.putSerializable("AddDeviceMode", ListChangeType.ADDFIRST);
            intent.putExtras(data);
            startActivityForResult(intent, REQUEST_ENABLE_ADD);
            overridePendingTransition(R.anim.anim_downin, R.anim.anim_no);
        }
    }

    @Override
    public boolean isStatusOpen() {
        return mStatusOpen;
    }

    @Override
    public Record currentDevice() {
        Log.d(TAG, mFragmentAdapter.getCurrentFragment().toString());
        return mFragmentAdapter.getCurrentFragment().getAppxData();
    }

    @Override
    public boolean isCurrentConnected() {
        Log.d(TAG, mFragmentAdapter.getCurrentFragment().toString());
        // Answers from the current fragment's isUpdateAvailable.
        return mFragmentAdapter.getCurrentFragment().isUpdateAvailable();
    }

    @Override
    public void applyDevice(Record deviceData) {
        // The record is saved before the fragment is updated, so the page shows data that is
        // already stored.
        GeneralFunctions.saveRecord(deviceData);
        mFragmentAdapter.getCurrentFragment().updateAppxData(deviceData);
    }

    @Override
    public void startRssiReceiving(RssiListener newListener) {
        mFragmentAdapter.getCurrentFragment().startRssiReceiving(newListener);
    }

    @Override
    public int indexOfFragment(DeviceListFragment frag) {
        // The adapter indexes pages by their root view, so a fragment whose view has not been
        // created cannot be found this way.
        return mFragmentAdapter.indexOfView(frag.getView());
    }

    @Override
    public void closeNameIcon() {
        // While the icon picker is showing, back only hides the picker. Otherwise the name/icon
        // container slides down by the full screen height, which starts from 0 and is 1920 px on a
        // 1920-px-tall screen.
        if (mPanelAnimator != null && mPanelAnimator.isRunning()) return;
        if (mNameIconFragment != null && mNameIconFragment.isPickIconShowing()) {
            mNameIconFragment.hidePickIcon();
        } else {
            mFragment1.setVisibility(View.VISIBLE);
            if (mNameIconOpen) {
                mPanelAnimator = ObjectAnimator.ofFloat(mFragment2, "translationY", 0, mScreenSize.y);
                mPanelAnimator.setDuration(mNameIconDuration);
                mPanelAnimator.addListener(new FragmentSwapSecondListener(this));
                mPanelAnimator.start();
            }
        }
    }

    @Override
    public void closeSafeRange() {
        if (mPanelAnimator != null && mPanelAnimator.isRunning()) return;
        // The short-circuit ensures mSafeRangeFragment is read only while the panel is open. Inner
        // pages 1 and 2 are closed one step at a time before the panel itself slides down.
        if (!mSafeRangeOpen || mSafeRangeFragment.isAnimating()) return;
        if (mSafeRangeFragment.currentPage == 1) {
            mSafeRangeFragment.hidePage1();
        } else if (mSafeRangeFragment.currentPage == 2) {
            mSafeRangeFragment.hidePage2();
        } else {
            mFragment1.setVisibility(View.VISIBLE);
            mPanelAnimator = ObjectAnimator.ofFloat(mFragment2, "translationY", 0, mScreenSize.y);
            mPanelAnimator.setDuration(mSafeRangeDuration);
            mPanelAnimator.addListener(new FragmentReplaceSafeRangeListener(this));
            mPanelAnimator.start();
        }
    }

    @Override
    public void closeLastSeen() {
        // Relies on an earlier open having created mPanelAnimator, as openScanner does.
        if (mPanelAnimator.isRunning()) return;
        mViewPager.setVisibility(View.VISIBLE);
        mPanelAnimator = ObjectAnimator.ofFloat(mFragment1, "translationY", 0, mScreenSize.y);
        mPanelAnimator.setDuration(mLastSeenDuration);
        mPanelAnimator.addListener(new FragmentReplaceOneListener(this));
        mPanelAnimator.start();
    }

    @Override
    public void closeFind() {
        if (mPanelAnimator.isRunning()) return;
        // The flag is cleared before the slide starts, so openFind can run again even while the
        // panel is still moving down.
        mFindOpen = false;
        mViewPager.setVisibility(View.VISIBLE);
        mPanelAnimator = ObjectAnimator.ofFloat(mFragment2, "translationY", 0, mScreenSize.y);
        mPanelAnimator.setDuration(mFindDuration);
        mPanelAnimator.addListener(new FragmentReplaceTwoListener(this));
        mPanelAnimator.start();
    }

    void initFragments(float generalTextSize) {
        Log.d(TAG, "DeviceListActivity Init!");
        mGeneralTextSize = generalTextSize;
        // The index indicator size is the text size cast to int and then divided by three with
        // integer division: 59.7 becomes 59 and then 19.
        mFragmentAdapter = new CircleIndicatorPagerAdapter(this, this, getFragmentManager(), mViewPager, mIndex, (int)mGeneralTextSize/3, mRestoredState);
        BatteryDatabaseHelper batteryData = new BatteryDatabaseHelper(getApplicationContext());
        List<Record> datas = null;
        boolean loaded = false;
        int tries = 0;
        // The loop repeats until loadAll returns without throwing, so datas is non-null after it.
        // A store that still cannot be read on the third try fails with its error instead of
        // blocking the calling thread.
        do {
            try {
                datas = batteryData.loadAll();
                loaded = true;
                Log.d(TAG, "Data Load ready!");
            } catch (Exception ex) {
                Log.d(TAG, "Data Load not ready!");
                if (++tries == 3) throw new IllegalStateException(ex);
            }
        } while (!loaded);
        mLocationListener = new DeviceLocationListener(this);
        requestLocationUpdates();
        // Each stored record becomes one page, with the record and text size passed as fragment
        // arguments. The pages are refreshed once after all have been added.
        if (datas.size() > 0) {
            Log.d(TAG, "Load frag");
            for (Record appxData : datas) {
                DeviceListFragment newFragment = new DeviceListFragment();
                Bundle data = new Bundle();
                data.putSerializable("Data", appxData);
                data.putFloat("GeneralTextSize", mGeneralTextSize);
                newFragment.setArguments(data);
                Log.d(TAG, "load frag: " + newFragment.toString());
                addFragment(newFragment);
            }
            mFragmentAdapter.refreshPages();
        } else {
            Intent intent = new Intent(this, AddDeviceActivity.class);
            Bundle data = new Bundle();
            data.putFloat("GeneralTextSize", mGeneralTextSize);
            data.putSerializable("AddDeviceMode", ListChangeType.ADDFIRST);
            intent.putExtras(data);
            startActivityForResult(intent, REQUEST_ENABLE_ADD);
            overridePendingTransition(R.anim.anim_downin, R.anim.anim_no);
        }
        // Clearing mFirstRun stops onResume from asking again for Bluetooth to be enabled.
        mFirstRun = false;
        mInitialized =  true;
        // A ConnectBluetooth is created with the scan event listener and closed right away.
        mBluetoothSwitcher = new ConnectBluetooth(this, mCallback);
        mBluetoothSwitcher.close();
        // The measuring view has done its job by now and is removed; on a restored start it was
        // never created.
        if (mCalcSizeText != null) {
            mRootView.removeView(mCalcSizeText);
        }
    }

    public void addFragment(DeviceListFragment newFragment) {
        mFragmentAdapter.addFragment(newFragment);
    }

    @Override
    public void selectPage(int targetPage) {
        mViewPager.setCurrentItem(targetPage);
    }

    @Override
    public void  restoreStatusPanel() {
        if (mPanelAnimator.isRunning()) return;
        mViewPager.setVisibility(View.VISIBLE);
        mPanelAnimator = ObjectAnimator.ofFloat(mFragment1, "translationY", 0, mScreenSize.y);
        mPanelAnimator.setDuration(mStatusDuration);
        mPanelAnimator.addListener(new FragmentSwapHomeAltListener(this));
        mPanelAnimator.start();
    }

    @Override
    public void restoreHomePanel() {
        if (mPanelAnimator != null && mPanelAnimator.isRunning()) return;
        mViewPager.setVisibility(View.VISIBLE);
        if (mSettingOpen) {
            mPanelAnimator = ObjectAnimator.ofFloat(mFragment1, "translationY", 0, mScreenSize.y);
            mPanelAnimator.setDuration(mSettingDuration);
            mPanelAnimator.addListener(new SettingCloseListener(this));
            mPanelAnimator.start();
        }
    }

    @Override
    public float getGeneralTextSize() {
        return  mGeneralTextSize;
    }

    public void setIndexMargin(int margin) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // For ordinary margins this is the margin itself, e.g. 24 → 240 → 24. It overflows only
        // when the margin is above 214748364.
        int marginBottom = margin*10/10;
        layoutParams.setMargins(0,  0, 0, marginBottom);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Pins the index scroll view to the bottom centre, raised by the given margin.
        mIndexScrollView.setLayoutParams(layoutParams);
    }

    private void initGui() {
        // Only a fresh start measures text. An invisible single-line view at 100 px text with 20
        // px side margins is added to the root layout, and it receives this activity, a
        // TextSizeCallback, as its second argument.
        if (!mRestoredState) {
            Log.d(TAG, "savedInstanceState is null");
            mCalcSizeText = new SingleLineTextView(getApplicationContext(), this);
            mCalcSizeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 100);
            mCalcSizeText.setText(R.string.Title_CalcSizeText);
            RelativeLayout.LayoutParams textViewLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            textViewLp.setMargins(20, 0, 20, 0);
            mCalcSizeText.setLayoutParams(textViewLp);
            mCalcSizeText.setVisibility(View.INVISIBLE);
            mRootView = (RelativeLayout) findViewById(R.id.home_RootView);
            mRootView.addView(mCalcSizeText);
            mInitialized = false;
        }
        // Cleared on every start; onResume shows the location-off alert only after something sets
        // it again.
        mLocationReady = false;
        Log.d(TAG, "DeviceListActivity Created!");
    }

    private void initService() {
        // Starts the background service without a notification only when its static flag says it
        // is not yet running.
        if (!BackgroundService.isRunning) {
            Log.d(TAG, "Need to start background service!");
            Intent intent = new Intent(this, BackgroundService.class);
            intent.putExtra("NeedNotification", false);
            startService(intent);
        } else {
            Log.d(TAG, "Background service has already started!");
        }
    }

    private void init() {
        // GeneralFunctions is initialised with this activity before its audio setup and
        // notification cancel are used.
        GeneralFunctions.init(this);
        GeneralFunctions.initAudio();
        GeneralFunctions.cancelAlertNotification();
    }

    @Override
    public void stopCapture() {
        // Both capture helpers do nothing, or answer false, when no capture panel has been opened
        // since the last reset.
        if (mCaptureFragment == null) return;
        mCaptureFragment.takePicture();
    }

    @Override
    public boolean isCaptureRecording() {
        return mCaptureFragment == null ? false : mCaptureFragment.isPreviewing();
    }

    @Override
    public void openScanner(int duration) {
        // The scanner panel uses the mLastSeenOpen flag, so back closes it through closeLastSeen.
        // This method has no guard against opening twice.
        mLastSeenOpen = true;
        mLastSeenDuration = duration;
        getFragmentManager().beginTransaction().replace(R.id.home_Fragment1, new ScannerFragment()).commit();
        // Slides container 1 from one screen height below up to 0, so it starts just off the
        // bottom edge.
        mPanelAnimator = ObjectAnimator.ofFloat(mFragment1, "translationY", mScreenSize.y, 0);
        mPanelAnimator.setDuration(mLastSeenDuration);
        mPanelAnimator.addListener(new HidePagerShowFragment1Listener(this));
        mPanelAnimator.start();
    }

    @Override
    public void openStatus(int duration, boolean supported) {
        mStatusOpen = true;
        mStatusDuration = duration;
        // There is no open guard here; the status panel shares container 1 and its listener with
        // the camera panel.
        getFragmentManager().beginTransaction().replace(R.id.home_Fragment1, new CarouselCheckFragment(supported)).commit();
        mPanelAnimator = ObjectAnimator.ofFloat(mFragment1, "translationY", mScreenSize.y, 0);
        mPanelAnimator.setDuration(mStatusDuration);
        mPanelAnimator.addListener(new HidePagerShowFragment1AltListener(this));
        mPanelAnimator.start();
    }
    @Override
    public void openLastSeen(int duration) {
        // A second call while the panel is open is only logged. Container 3 sits above container
        // 2, and its listener is named for hiding container 2.
        if (mLastSeenPanelOpen) {
            Log.d(TAG, "Last Seen is Opening!");
        } else {
            mLastSeenPanelOpen = true;
            mLastSeenPanelDuration = duration;
            mLastSeenFragment = new LastSeenFragment();
            getFragmentManager().beginTransaction().replace(R.id.home_Fragment3, mLastSeenFragment).commit();
            mPanelAnimator = ObjectAnimator.ofFloat(mFragment3, "translationY", mScreenSize.y, 0);
            mPanelAnimator.setDuration(mLastSeenPanelDuration);
            mPanelAnimator.addListener(new HideFragment2ShowFragment3Listener(this));
            mPanelAnimator.start();
        }
    }
    @Override
    public void openFind(int duration, boolean enabled) {
        // Find uses container 2 and opens only when it is not already open.
        if (!mFindOpen) {
            mFindOpen = true;
            mFindDuration = duration;
            mFindFragment = new FindFragment(enabled);
            getFragmentManager().beginTransaction().replace(R.id.home_Fragment2, mFindFragment).commit();
            mPanelAnimator = ObjectAnimator.ofFloat(mFragment2, "translationY", mScreenSize.y, 0);
            mPanelAnimator.setDuration(mFindDuration);
            mPanelAnimator.addListener(new HidePagerShowFragment2Listener(this));
            mPanelAnimator.start();
        }
    }
    @Override
    public void openCameraPanel(int duration) {
        if (mCameraOpen) {
            Log.d(TAG, "Camera is Opening!");
        } else {
            mCameraOpen = true;
            mCameraDuration = duration;
            getFragmentManager().beginTransaction().replace(R.id.home_Fragment1, new CameraFragment()).commit();
            mPanelAnimator = ObjectAnimator.ofFloat(mFragment1, "translationY", mScreenSize.y, 0);
            mPanelAnimator.setDuration(mCameraDuration);
            mPanelAnimator.addListener(new HidePagerShowFragment1AltListener(this));
            mPanelAnimator.start();
        }
    }
    @Override
    public void closeLastSeenPanel() {
        // Returns while any slide is running. Otherwise container 2 is made visible again even if
        // the last-seen panel was not open, and only then does the open check stop the close.
        if (mPanelAnimator == null || !mPanelAnimator.isRunning()) {
            mFragment2.setVisibility(View.VISIBLE);
        } else {
            return;
        }
        if (!mLastSeenPanelOpen) return;
        mLastSeenPanelOpen = false;
        mPanelAnimator = ObjectAnimator.ofFloat(mFragment3, "translationY", 0, mScreenSize.y);
        mPanelAnimator.setDuration(mLastSeenPanelDuration);
        mPanelAnimator.addListener(new FragmentReplaceThreeListener(this));
        mPanelAnimator.start();
    }
    @Override
    public void closeCamera() {
        // Same pattern as closeLastSeenPanel, but the pager is the view made visible.
        if (mPanelAnimator == null || !mPanelAnimator.isRunning()) {
            mViewPager.setVisibility(View.VISIBLE);
        } else {
            return;
        }
        if (!mCameraOpen) return;
        mCameraOpen = false;
        mPanelAnimator = ObjectAnimator.ofFloat(mFragment1, "translationY", 0, mScreenSize.y);
        mPanelAnimator.setDuration(mCameraDuration);
        mPanelAnimator.addListener(new FragmentReplaceFourListener(this));
        mPanelAnimator.start();
    }

    @Override
    public void cancelCapture() {
        if (mPanelAnimator != null && mPanelAnimator.isRunning()) return;
        // In single mode back returns to the live preview; only outside it does the capture panel
        // slide away and clear its flag.
        if (mCaptureFragment != null && mCaptureFragment.isSingleMode()) {
            mCaptureFragment.returnToPreview();
        } else {
            mFragment1.setVisibility(View.VISIBLE);
            if (mCaptureOpen) {
                mCaptureOpen = false;
                mPanelAnimator = ObjectAnimator.ofFloat(mFragment2, "translationY", 0, mScreenSize.y);
                mPanelAnimator.setDuration(mCaptureDuration);
                mPanelAnimator.addListener(new FragmentReplaceCaptureListener(this));
                mPanelAnimator.start();
            }
        }
    }


    @Override
    public void openNameIcon(int duration, AppxDataListener newListener) {
        // Name/icon, safe-range and capture all load into container 2 and slide it up over
        // container 1. Each has its own open flag, so only a repeat of the same panel is refused.
        if (mNameIconOpen) {
            Log.d(TAG, "Name Icon is Opening!");
        } else {
            mNameIconOpen = true;
            mNameIconDuration = duration;
            mNameIconFragment = new NameIconFragment(newListener);
            getFragmentManager().beginTransaction().replace(R.id.home_Fragment2, mNameIconFragment).commit();
            mPanelAnimator = ObjectAnimator.ofFloat(mFragment2, "translationY", mScreenSize.y, 0);
            mPanelAnimator.setDuration(mNameIconDuration);
            mPanelAnimator.addListener(new HideFragment1ShowFragment2Listener(this));
            mPanelAnimator.start();
        }
    }

    @Override
    public void openSafeRange(int duration, AppxDataListener newListener) {
        if (mSafeRangeOpen) {
            Log.d(TAG, "Saferange is Opening!");
        } else {
            mSafeRangeOpen = true;
            mSafeRangeDuration = duration;
            mSafeRangeFragment = new SafeRangeFragment(newListener);
            getFragmentManager().beginTransaction().replace(R.id.home_Fragment2, mSafeRangeFragment).commit();
            mPanelAnimator = ObjectAnimator.ofFloat(mFragment2, "translationY", mScreenSize.y, 0);
            mPanelAnimator.setDuration(mSafeRangeDuration);
            mPanelAnimator.addListener(new HideFragment1ShowFragment2AltListener(this));
            mPanelAnimator.start();
        }
    }

    @Override
    public void openCapture(int duration) {
        if (mCaptureOpen) {
            Log.d(TAG, "Capture is Opening!");
        } else {
            mCaptureOpen = true;
            mCaptureDuration = duration;
            mCaptureFragment = new CaptureFragment();
            getFragmentManager().beginTransaction().replace(R.id.home_Fragment2, mCaptureFragment).commit();
            mPanelAnimator = ObjectAnimator.ofFloat(mFragment2, "translationY", mScreenSize.y, 0);
            mPanelAnimator.setDuration(mCaptureDuration);
            mPanelAnimator.addListener(new HideFragment1ShowFragment2Listener(this));
            mPanelAnimator.start();
        }
    }

    @Override
    public void openAddDevice() {
        Intent intent = new Intent(this, AddDeviceActivity.class);
        Bundle data = new Bundle();
        data.putFloat("GeneralTextSize", mGeneralTextSize);
        // ADD mode with REQUEST_ENABLE_ADDNEW tells this add from the first-device add in
        // onActivityResult. Container 1 is emptied, and ShowDeviceListRunnable runs 500 ms later.
        data.putSerializable("AddDeviceMode", ListChangeType.ADD);
        intent.putExtras(data);
        startActivityForResult(intent, REQUEST_ENABLE_ADDNEW);
        overridePendingTransition(R.anim.anim_downin, R.anim.anim_no);
        getFragmentManager().beginTransaction().replace(R.id.home_Fragment1, new EmptyFragment()).commit();
        new Handler().postDelayed(new ShowDeviceListRunnable(this), 500);
    }

    @Override
    public void openSetting(int duration, DeviceListFragment settingCaller) {
        if (!mSettingOpen) {
            mSettingDuration = duration;
            mSettingOpen = true;
            // The caller is remembered so that a later onSettingClosed acts only for the page that
            // opened settings.
            mSettingCaller = settingCaller;
            mSettingFragment = new SettingFragment();
            Log.d(TAG, "Setting is opened by: " + mSettingCaller.toString());
            getFragmentManager().beginTransaction().replace(R.id.home_Fragment1, mSettingFragment).commit();
            mPanelAnimator = ObjectAnimator.ofFloat(mFragment1, "translationY", mScreenSize.y, 0);
            mPanelAnimator.setDuration(mSettingDuration);
            mPanelAnimator.addListener(new HidePagerShowFragment1Listener(this));
            mPanelAnimator.start();
        }
    }

    @Override
    public void onSettingClosed(DeviceListFragment settingCaller) {
        if (mSettingCaller == null) {
            Log.d(TAG, "Settingcaller is null,return!");
            return;
        }
        Log.d(TAG, "Setting caller: " + mSettingCaller.toString());
        Log.d(TAG, "Now caller: " + settingCaller.toString());
        // Reference equality: a close reported by another page leaves the open settings panel
        // untouched.
        if (mSettingOpen && mSettingCaller == settingCaller) {
            mSettingFragment.updateFwUpdateVisibility();
        }
    }

    @Override
    public void onTextSizeMeasured(float measuredTextSize) {
        Log.d(TAG, "OnTextSizeMeasureCompleted: " + String.valueOf(measuredTextSize));
        // The latest size is always kept, but the layout task is posted only while no post is
        // pending. While mMeasureScheduled stays true, further measurements only overwrite
        // mMeasuredTextSize.
        mMeasuredTextSize = measuredTextSize;
        if (!mMeasureScheduled) {
            mMeasureScheduled = true;
            mHandler.post(mLayoutRunnable);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult, result code " + String.valueOf(resultCode));
        // RESULT_OK and RESULT_CANCELED are ignored.
        if (resultCode == RESULT_FIRST_USER) {
            switch (requestCode) {
                case REQUEST_ENABLE_ADD:
                    // The add screen returns the new record under "Data", and it becomes a page
                    // with the current text size, the same way initFragments builds pages.
                    Record deviceInfo =  (Record)data.getExtras().getSerializable("Data");
                    byte[] deviceKey = deviceInfo.getPairKey();
                    String deviceAddress = deviceInfo.getMacAddress();
                    String deviceType = deviceInfo.getCategory();
                    Log.d(TAG, "addr: " + deviceAddress);
                    Log.d(TAG, "key: " + deviceKey.toString());
                    Log.d(TAG, "Type: " + deviceType);
                    Log.d(TAG, "GeneralTextSize: " + String.valueOf(mGeneralTextSize));
                    Log.d(TAG, "Add frag");
                    DeviceListFragment newFragment = new DeviceListFragment();
                    Bundle newArgs = new Bundle();
                    newArgs.putSerializable("Data", deviceInfo);
                    newArgs.putFloat("GeneralTextSize", mGeneralTextSize);
                    newFragment.setArguments(newArgs);
                    addFragment(newFragment);
                    // If no page has resumed yet, which is the case right after the empty-list
                    // path in initFragments, the pager has not been set up, so it is set up before
                    // the refresh.
                    if (mResumedCount == 0) {
                        mFragmentAdapter.setUpPager();
                    }
                    mFragmentAdapter.refreshPages();
                    break;
                // Handled the same way as REQUEST_ENABLE_ADD.
                case REQUEST_ENABLE_ADDNEW:
                    Record deviceInfoNew =  (Record)data.getExtras().getSerializable("Data");
                    byte[] deviceKeyNew = deviceInfoNew.getPairKey();
                    String deviceAddressNew = deviceInfoNew.getMacAddress();
                    String deviceTypeNew = deviceInfoNew.getCategory();
                    Log.d(TAG, "addr: " + deviceAddressNew);
                    Log.d(TAG, "key: " + deviceKeyNew.toString());
                    Log.d(TAG, "Type: " + deviceTypeNew);
                    Log.d(TAG, "GeneralTextSize: " + String.valueOf(mGeneralTextSize));
                    Log.d(TAG, "Add frag");
                    DeviceListFragment newFragmentNew = new DeviceListFragment();
                    Bundle newArgsNew = new Bundle();
                    newArgsNew.putSerializable("Data", deviceInfoNew);
                    newArgsNew.putFloat("GeneralTextSize", mGeneralTextSize);
                    newFragmentNew.setArguments(newArgsNew);
                    addFragment(newFragmentNew);
                    if (mResumedCount == 0) {
                        mFragmentAdapter.setUpPager();
                    }
                    mFragmentAdapter.refreshPages();
                    break;
            }
        }
    }

    /**
     * Closes at most one thing per press in a fixed priority: capture, camera, last-seen panel,
     * name/icon, safe range, settings, scanner, status, then Find. With nothing open it sends the
     * task to the home screen when doBackground is true, or returns 1. It returns 0 when a slide
     * is running or something was handled.
     */
    private int handleBack(boolean doBackground) {
        if (mPanelAnimator != null && mPanelAnimator.isRunning()) {
            return 0;
        } else {
            byte resultCode = 0;
            if (mCaptureOpen) {
                cancelCapture();
            } else if (mCameraOpen) {
                closeCamera();
            } else if (mLastSeenPanelOpen) {
                closeLastSeenPanel();
            } else if (mNameIconOpen) {
                closeNameIcon();
            } else if (mSafeRangeOpen) {
                closeSafeRange();
            } else if (mSettingOpen) {
                restoreHomePanel();
            } else if (mLastSeenOpen) {
                // Scanner, status and Find stop the current page's RSSI reception before their
                // panel slides away.
                clearCurrentFragment();
                closeLastSeen();
            } else if (mStatusOpen) {
                clearCurrentFragment();
                restoreStatusPanel();
            } else if (mFindOpen) {
                clearCurrentFragment();
                closeFind();
            }  else if (doBackground) {
                Log.d(TAG, "Move to background!");
                Intent intent = new Intent("android.intent.action.MAIN");
                intent.addCategory("android.intent.category.HOME");
                intent.setFlags(0x10000000);
                startActivity(intent);
            } else {
                resultCode = 1;
            }
            return resultCode;
        }
    }

    @Override
    public void onBackPressed() {
        // Passing true means back never finishes this activity; with nothing open it moves the app
        // to the background instead.
        handleBack(true);
    }

    private void adjustGPSListener() {
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        mLocationServiceOn = false;
        try {
            // Only the network provider is checked, matching the provider used by
            // requestLocationUpdates.
            if(!mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ){
                Log.d(TAG, "no location service! API:" + String.valueOf(android.os.Build.VERSION.SDK_INT));
                // On Android 6.0 and later a non-cancelable alert is shown and mLocationServiceOn
                // stays false. Older versions, and any exception while checking, treat the service
                // as on.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    Log.d(TAG, "Show 6.0 alert!");
                    final String confirmText = getString(R.string.Text_OK);
                    AlertDialog.Builder builder = new AlertDialog.Builder(DeviceListActivity.this);
                    builder.setMessage(getString(R.string.Text_6_0_NoLocationMsg));
                    builder.setTitle(getString(R.string.Text_Location_Off_Title));
                    builder.setCancelable(false);
                    builder.setPositiveButton(confirmText,
                            new CancelDialogListener(DeviceListActivity.this));
                    AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    mLocationServiceOn = true;
                }
            } else {
                mLocationServiceOn = true;
            }
        } catch (Exception ex) {
            Log.d(TAG, ex.toString());
            mLocationServiceOn = true;
        }
    }

   public void showLocationOffAlert() {
        // Shown at most once for the life of this activity instance.
        if (mLocationAlertShown) return;
        Log.d(TAG, String.valueOf(mLocationAlertShown));
        GeneralFunctions.showAlertDialog(DeviceListActivity.this, getString(R.string.Text_Location_Off_Title), getString(R.string.Text_Location_Off_Msg));
        mLocationAlertShown = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the layout must be set before any findViewById, and adjustGPSListener
        // must create mLocationManager before updateLocation or initFragments can request fixes.
        setContentView(R.layout.activity_device_list);
        init();
        initService();
        mCurrentLocation = null;
        adjustGPSListener();
        mResumedCount = 0;
        mSettingOpen = false;
        mStatusOpen = false;
        mFindOpen = false;
        mLastSeenPanelOpen = false;
        mScreenSize = new Point();
        // The screen height measured here is the distance every panel slide travels.
        getWindowManager().getDefaultDisplay().getSize(mScreenSize);
        contentObserver = new VolumeObserver(this, this, new Handler());
        // Watches system settings and their descendants for changes; it is unregistered in
        // onDestroy.
        getApplicationContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, contentObserver);
        sBackgroundReady = false;
        // Without BLE support or a Bluetooth adapter the activity finishes, and the views and the
        // dialog are looked up only when an adapter exists.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            finish();
        }
        mBluetoothAdapter = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        if (mBluetoothAdapter == null) {
            finish();
        } else {
            mIndexScrollView = (HorizontalScrollView) findViewById(R.id.home_IndexScrollView);
            mIndex = (LinearLayout) findViewById(R.id.home_Index);
            mWaitDialog = new ProgressDialog(this);
            mWaitDialog.setCancelable(false);
            mWaitDialog.setMessage(getResources().getText(R.string.Text_PleaseWait));
            mFragment1 = findViewById(R.id.home_Fragment1);
            mFragment2 = findViewById(R.id.home_Fragment2);
            mFragment3 = findViewById(R.id.home_Fragment3);
            mViewPager = (ViewPager) findViewById(R.id.home_pager);
            // A restored start rebuilds the adapter with the saved text size and reattaches the
            // saved fragments under keys "f0", "f1", … written by onSaveInstanceState.
            // mInitialized is set, and initGui then skips text measuring.
            if (savedInstanceState != null) {
                mRestoredState = true;
                Log.d(TAG, "savedInstanceState is not null");
                mGeneralTextSize = savedInstanceState.getFloat("GeneralTextSize");
                mFragmentAdapter = new CircleIndicatorPagerAdapter(this, this, getFragmentManager(), mViewPager, mIndex, (int)mGeneralTextSize/3, mRestoredState);
                mFragmentCount = savedInstanceState.getInt("FragmentCount");
                Log.d(TAG, "FragCount = "+String.valueOf(mFragmentCount));
                for (int i = 0; i < mFragmentCount; ++i) {
                    DeviceListFragment fragDevice = (DeviceListFragment)getFragmentManager().getFragment(savedInstanceState, "f"+String.valueOf(i));
                    Log.d(TAG, "f"+String.valueOf(i) + " : " + fragDevice.toString());
                    mFragmentAdapter.appendFragment(fragDevice);
                }
                mFragmentAdapter.refreshPages();
                mInitialized = true;
                initGui();
            } else {
                mRestoredState = false;
                initGui();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        getApplicationContext().getContentResolver().unregisterContentObserver(contentObserver);
        GeneralFunctions.cancelNotification();
        // The listener only exists once the fragments were initialised
        if (mLocationListener != null) {
            // Stops the location updates that initFragments started.
            mLocationManager.removeUpdates(mLocationListener);
        }
        BackgroundService.showCloseNotification(getApplicationContext());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "onNewIntent");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        Log.d(TAG, "onPostResume");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d(TAG, "onRestart");
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
        GeneralFunctions.clearLastMessage();
        GeneralFunctions.stopAlertSound();
        // Each resume stops any alert sound and puts the saved volume back through the observer
        // before changes are watched again.
        contentObserver.restoreCurrentVolume(false);
        contentObserver.setIgnoreChange(false);
        // Until initFragments clears mFirstRun, every resume with Bluetooth off asks the user to
        // enable it again.
        if (mFirstRun && !mBluetoothAdapter.isEnabled()) {
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            }
        }
        // The flag is cleared after the alert, so it must be set again before another resume shows
        // the alert, and showLocationOffAlert itself never shows it twice.
        if (mLocationReady) {
            showLocationOffAlert();
            mLocationReady = false;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.d(TAG, "onSaveInstanceState");
        super.onSaveInstanceState(outState);
        outState.putFloat("GeneralTextSize", mGeneralTextSize);
        if (mFragmentAdapter != null) {
            int fragCount = mFragmentAdapter.count();
            outState.putInt("FragmentCount", fragCount);
            // Keys "f0" to "f(count-1)" must match the loop in onCreate. A count of 0 is written
            // when no adapter exists, so a restore then attaches no fragments.
            for (int p = 0; p < fragCount; ++p) {
                getFragmentManager().putFragment(outState, "f"+String.valueOf(p),mFragmentAdapter.getFragment(p));
            }
        } else {
            outState.putInt("FragmentCount", 0);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
    }
}
