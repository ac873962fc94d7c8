/*
 * Drives the name and icon panel of a tag's settings through its buttons and checks what reaches
 * the database and the page. Before each test one tag is stored, the app is launched, and the
 * panel is opened through the gear and then the settings' profile entry; stored() reads that
 * single row back. A rename goes through the latest AlertDialog. The type change goes through a
 * real AddDeviceActivity whose result is fed back. The photo tests return results by hand for the
 * camera, gallery and crop intents they expect in turn.
 */
package com.ixneza.appx.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.ixneza.appx.AddDeviceActivity;
import com.ixneza.appx.DeviceListActivity;
import com.ixneza.appx.ListChangeType;
import com.ixneza.appx.R;
import com.ixneza.appx.Record;
import com.ixneza.appx.TestSupport;
import com.ixneza.appx.battery.BatteryDatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/**
 * The name and icon panel, opened from a tag's settings.
 */
@RunWith(RobolectricTestRunner.class)
public class NameIconTest {
    DeviceListActivity activity;
    NameIconFragment panel;

    @Before
    public void openPanel() {
        activity = TestSupport.launch(TestSupport.record("AA:BB:CC:00:00:01", "keys", "My keys")).get();
        // The gear sits on the page fragment, and the profile entry belongs to the settings panel
        // the gear opens. Each click is followed by idling so the fragment transaction completes
        // before the next lookup.
        activity.currentFragment().getView().findViewById(R.id.home_Setting).performClick();
        TestSupport.idle(1000);
        activity.findViewById(R.id.setting_ChangeProfile).performClick();
        TestSupport.idle(1000);
        // The panel is looked up in the second fragment container, where the profile entry places
        // it.
        panel = (NameIconFragment) activity.getFragmentManager().findFragmentById(R.id.home_Fragment2);
    }

    Record stored() {
        // Only one tag is stored in these tests, so the first row of loadAll is that tag.
        return new BatteryDatabaseHelper(RuntimeEnvironment.getApplication()).<Record>loadAll().get(0);
    }

    String pageTitle() {
        return ((TextView) activity.currentFragment().getView().findViewById(R.id.home_Title)).getText().toString();
    }

    void enterName(String name) {
        // The dialog is taken as the latest one the shadow has seen. A dialog shown again after a
        // refused name is therefore the one the next call fills in.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        editText(dialog.getWindow().getDecorView()).setText(name);
        // The neutral button is the one that confirms. idle(0) runs the tasks it posts without
        // moving the clock.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        TestSupport.idle(0);
    }

    /**
     * Searches the view tree depth-first and returns the first EditText it meets, or null when
     * there is none.
     */
    static EditText editText(android.view.View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void renameSavesTheNameAndRefusesAnEmptyOne() {
        activity.findViewById(R.id.name_icon_ChangeName).performClick();
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        enterName("");
        // A refused empty name brings up a fresh dialog, so the latest dialog is no longer the
        // first one. The stored name stays unchanged.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != first);
        assertEquals("My keys", stored().getName());

        // This call fills in that new dialog. The new name must then reach the stored row, the
        // page title and the panel's own button text.
        enterName("Car keys");
        assertEquals("Car keys", stored().getName());
        assertEquals("Car keys", pageTitle());
        assertEquals("Car keys", ((TextView) activity.findViewById(R.id.name_icon_ChangeName)).getText().toString());
    }

    @Test
    public void changeProfileTakesTheTypePickedOnTheAddScreen() {
        activity.findViewById(R.id.name_icon_ChangeProfile).performClick();
        // The panel asks for AddDeviceActivity in CHANGE mode. The test builds that activity
        // itself from the same intent, since Robolectric only records the start.
        Intent change = shadowOf(activity).getNextStartedActivity();
        assertEquals(ListChangeType.CHANGE, change.getSerializableExtra("AddDeviceMode"));
        AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class, change).setup().get();
        add.findViewById(R.id.add_Btn_Wallet).performClick();
        add.findViewById(R.id.add_Btn_Add).performClick();
        // Picking wallet and adding must finish the add screen and leave a result.
        assertTrue(add.isFinishing());

        // Handing that result back to the list activity applies the change. The category becomes
        // wallet, and the name switches from My keys to the type's own name, Wallet.
        shadowOf(activity).receiveResult(change, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        assertEquals("wallet", stored().getCategory());
        assertEquals("Wallet", stored().getName());
        assertEquals("Wallet", pageTitle());
    }

    /** A crop app is installed; it writes the cropped icon where it is asked to. */
    void installCropApp() {
        // Registers a resolver entry for the crop action with an image type, so the app's lookup
        // of a crop activity finds one. Without it, no crop request would be started.
        ResolveInfo crop = new ResolveInfo();
        crop.activityInfo = new ActivityInfo();
        crop.activityInfo.packageName = "org.example.crop";
        crop.activityInfo.name = "org.example.crop.Crop";
        crop.activityInfo.applicationInfo = new ApplicationInfo();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent("com.android.camera.action.CROP").setType("image/*"), crop);
    }

    Intent cropRequest() {
        // Each call takes the next started intent off the queue, so it must come right after the
        // step that starts the crop.
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        return crop;
    }

    /** The phone's media store: it scans a photo file and names it by a content URI. */
    public static class MediaStoreStandIn extends android.content.ContentProvider {
        @Override
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            // Answers every method and argument with a bundle that holds one fixed content URI
            // under the key out. The other provider methods return null or 0.
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable("out", android.net.Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        @Override public boolean onCreate() { return true; }
        @Override public android.database.Cursor query(android.net.Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(android.net.Uri u) { return null; }
        @Override public android.net.Uri insert(android.net.Uri u, android.content.ContentValues v) { return null; }
        @Override public int delete(android.net.Uri u, String s, String[] a) { return 0; }
        @Override public int update(android.net.Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void iconFromTheCameraIsCroppedAndKeptUntilTheDefaultIsChosen() {
        // Registered under the media store authority, so the app's calls to that authority reach
        // this class.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        installCropApp();
        activity.findViewById(R.id.name_icon_TakePhoto).performClick();
        Intent capture = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera returns OK with an empty intent, so the app has to go on from the file it
        // named itself and not from result data.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent());

        Intent crop = cropRequest();
        // The crop is asked to work on a file under DCIM/Camera/Appx whose name starts with IMG_.
        assertTrue(crop.getData().getPath().contains("/DCIM/Camera/Appx/IMG_"));
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent());
        Record record = stored();
        assertTrue(record.isCustomIcon());
        // Passing through File normalises the path of the crop's EXTRA_OUTPUT URI. That path must
        // be the one stored as the custom icon.
        assertEquals(new File(((android.net.Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).getPath(), record.getCustomIconPath());

        // Use default must clear the custom-icon flag in the stored row.
        activity.findViewById(R.id.name_icon_UseDefault).performClick();
        assertFalse(stored().isCustomIcon());
    }

    @Test
    public void withNoIconFolderAPhotoLeavesTheIconAsItIs() throws Exception {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        installCropApp();
        // A file stands where the icon folder would go.
        File storage = android.os.Environment.getExternalStorageDirectory();
        storage.mkdirs();
        // A plain file named Appx at the storage root means no directory of that name can be made
        // there.
        new File(storage, "Appx").createNewFile();
        activity.findViewById(R.id.name_icon_TakePhoto).performClick();
        Intent capture = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent());
        // No crop request may follow the capture, and the stored record keeps its default icon.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertFalse(stored().isCustomIcon());
    }

    @Test
    public void iconFromTheGalleryGoesToTheCropApp() {
        installCropApp();
        activity.findViewById(R.id.name_icon_ChooseFrom).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The gallery path wraps GET_CONTENT in a chooser, and the picked document URI comes back
        // as the result of the chooser's request.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        android.net.Uri picked = android.net.Uri.parse("content://com.android.providers.media.documents/document/image%3A42");
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        // Only the start of the crop request is checked here; nothing is returned for it.
        cropRequest();
    }
}
