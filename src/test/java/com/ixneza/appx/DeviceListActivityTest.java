/*
 * Exercises the device list screen on Robolectric through TestSupport.launch, which builds it over
 * the given stored records, then inspects its pager, index dots, panel flags and the fragment
 * manager's containers. Panels are opened by the activity's open methods or by clicking buttons,
 * and each step is followed by TestSupport.idle so queued work runs before the asserts. A boot
 * broadcast is also traced into BackgroundService and the notification it posts.
 */
package com.ixneza.appx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceListActivityTest {

    /**
     * With an empty store the first thing started is AddDeviceActivity, in ADDFIRST mode.
     */
    @Test
    public void startWithNoTagOpensTheAddFirstScreen() {
        DeviceListActivity activity = TestSupport.launch().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddDeviceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ListChangeType.ADDFIRST, next.getSerializableExtra("AddDeviceMode"));
    }

    /**
     * Two records give two pages, two titles in order and two dots in home_Index.
     */
    @Test
    public void storedTagsShowOnePageAndOneDotEach() {
        DeviceListActivity activity = TestSupport.launch(
                TestSupport.record("AA:BB:CC:00:00:01", "keys", "My keys"),
                TestSupport.record("AA:BB:CC:00:00:02", "wallet", "My wallet")).get();
        assertEquals(2, activity.mFragmentAdapter.count());
        assertEquals(2, activity.mViewPager.getAdapter().getCount());
        assertEquals("My keys", title(activity, 0));
        assertEquals("My wallet", title(activity, 1));
        assertEquals(2, ((android.widget.LinearLayout) activity.findViewById(R.id.home_Index)).getChildCount());

        ImageView dot1 = (ImageView) ((android.widget.LinearLayout) activity.findViewById(R.id.home_Index)).getChildAt(1);
        // The dot's drawable state is taken before selecting page 1 so the change of image can be
        // detected.
        Object before = dot1.getDrawable().getConstantState();
        activity.selectPage(1);
        assertEquals(1, activity.mViewPager.getCurrentItem());
        assertEquals("My wallet", activity.currentDevice().getName());
        assertNotEquals(before, dot1.getDrawable().getConstantState());
    }

    /**
     * Reads the home_Title text from the view of the fragment on the given page.
     */
    private static String title(DeviceListActivity activity, int page) {
        return ((TextView) activity.mFragmentAdapter.getFragment(page).getView().findViewById(R.id.home_Title)).getText().toString();
    }

    /**
     * Setting then safe range are opened, so safe range is on top; the first back closes only it,
     * the second closes setting, and no other screen is started.
     */
    @Test
    public void backClosesOnlyTheTopPanel() {
        DeviceListActivity activity = TestSupport.launch(TestSupport.record("AA:BB:CC:00:00:01", "keys", "My keys")).get();
        activity.openSetting(500, activity.currentFragment());
        TestSupport.idle(1000);
        activity.openSafeRange(500, null);
        TestSupport.idle(1000);
        assertTrue(activity.mSettingOpen && activity.mSafeRangeOpen);

        activity.onBackPressed();
        TestSupport.idle(1000);
        assertFalse(activity.mSafeRangeOpen);
        assertTrue(activity.mSettingOpen);

        activity.onBackPressed();
        TestSupport.idle(1000);
        assertFalse(activity.mSettingOpen);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    /**
     * The receiver is called directly with BOOT_COMPLETED; it must start BackgroundService asking
     * for a notification.
     */
    @Test
    public void bootStartsTheServiceWhichShowsTheCloseNotice() {
        Context context = RuntimeEnvironment.getApplication();
        new BootReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(BackgroundService.class.getName(), service.getComponent().getClassName());
        assertTrue(service.getBooleanExtra("NeedNotification", false));

        // Running the service's start command marks it running and posts a notice whose text is
        // Text_AppClose_Msg; get(0) takes the first notification posted.
        Robolectric.buildService(BackgroundService.class, service).create().startCommand(0, 1);
        assertTrue(BackgroundService.isRunning);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notice = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(context.getString(R.string.Text_AppClose_Msg), notice.extras.getString(Notification.EXTRA_TEXT));
    }

    /**
     * Status and find panels open into home_Fragment1 and home_Fragment2 and must come back as the
     * same fragment types after recreate.
     */
    @Test
    public void recreatingTheScreenWithPanelsOpenRestoresThem() {
        org.robolectric.android.controller.ActivityController<DeviceListActivity> controller =
                TestSupport.launch(TestSupport.record("AA:BB:CC:00:00:01", "keys", "My keys"));
        controller.get().openStatus(500, true);
        controller.get().openFind(500, true);
        TestSupport.idle(1000);
        controller.recreate();
        TestSupport.idle(1000);
        assertTrue(panel(controller, R.id.home_Fragment1) instanceof com.ixneza.appx.device.CarouselCheckFragment);
        assertTrue(panel(controller, R.id.home_Fragment2) instanceof com.ixneza.appx.device.FindFragment);

        assertTrue(recreateWithSettingsPanel(controller, R.id.setting_ChangeProfile) instanceof com.ixneza.appx.device.NameIconFragment);
        assertTrue(recreateWithSettingsPanel(controller, R.id.setting_SafeRangeLayout) instanceof com.ixneza.appx.device.SafeRangeFragment);
    }

    /** Opens the panel behind a settings button, recreates the screen and gives the panel it restored. */
    static android.app.Fragment recreateWithSettingsPanel(org.robolectric.android.controller.ActivityController<DeviceListActivity> controller, int button) {
        // Opens settings from the current page, then the panel behind the given button; both
        // NameIconFragment and SafeRangeFragment are looked for in home_Fragment2.
        controller.get().currentFragment().getView().findViewById(R.id.home_Setting).performClick();
        TestSupport.idle(1000);
        controller.get().findViewById(button).performClick();
        TestSupport.idle(1000);
        controller.recreate();
        TestSupport.idle(1000);
        return panel(controller, R.id.home_Fragment2);
    }

    /**
     * Returns whatever fragment the current activity's manager holds in the given container, or
     * null.
     */
    static android.app.Fragment panel(org.robolectric.android.controller.ActivityController<DeviceListActivity> controller, int container) {
        return controller.get().getFragmentManager().findFragmentById(container);
    }
}
