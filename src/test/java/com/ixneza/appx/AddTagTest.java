/*
 * Drives the add-a-tag flow on Robolectric: the device list activity is launched over given stored
 * records, the add screen is built from the intent it started, a type button and Add are clicked,
 * and the search screen is built the same way. A TagStandIn then advertises, its single list entry
 * is clicked, and each screen's result is handed back up the chain before the tests check the
 * stored records, the shown page and the pair key.
 */
package com.ixneza.appx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneza.appx.battery.BatteryDatabaseHelper;
import com.tornevo.ble.CryptoUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddTagTest {
    /**
     * Address of the tag in every test; pairTag repeats its six bytes as mac8.
     */
    private static final String MAC = "AA:BB:CC:00:00:07";

    /**
     * Each screen of the flow and the intent that opened it; openPairingScreen sets all five and
     * returnResults and pairTag read them, so it must run first.
     */
    private DeviceListActivity main;
    private Intent addIntent;
    private AddDeviceActivity add;
    private Intent searchIntent;
    private SearchScreenActivity search;

    /** From the add-first screen: picks a type, taps Add and sees the pairing screen. */
    private void openPairingScreen(Record... stored) {
        openPairingScreen(R.id.add_Btn_Wallet, stored);
    }

    private void openPairingScreen(int typeButton, Record... stored) {
        main = TestSupport.launch(stored).get();
        // With no stored records, launching already started the add screen; with records, it has
        // to be opened through openAddDevice.
        if (stored.length > 0) {
            main.openAddDevice();
        }
        // The intent is kept so returnResults can deliver the add screen's result against the same
        // request.
        addIntent = shadowOf(main).getNextStartedActivity();
        add = Robolectric.buildActivity(AddDeviceActivity.class, addIntent).setup().get();
        add.findViewById(typeButton).performClick();
        add.findViewById(R.id.add_Btn_Add).performClick();
        searchIntent = shadowOf(add).getNextStartedActivity();
        search = Robolectric.buildActivity(SearchScreenActivity.class, searchIntent).setup().get();
        TestSupport.idle(100);
    }

    /** Hands each screen's result back to the one that opened it. */
    private void returnResults() {
        // Order matters: the add screen answers the list only after it has been given the search
        // screen's result.
        shadowOf(add).receiveResult(searchIntent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        shadowOf(main).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        TestSupport.idle(1000);
    }

    private Record pairTag() throws Exception {
        TagStandIn tag = new TagStandIn(MAC, "Tag7", TagStandIn.TI, "1506020");
        Record added = pairTag(tag);
        byte[] key = shadowOf(search).getResultIntent().getByteArrayExtra("PairKey");
        // mac8 is MAC as bytes plus two zero bytes, so AA:BB:CC:00:00:07 gives {AA, BB, CC, 00,
        // 00, 07, 00, 00}; the key derived from it and PairKey must equal what the tag stored.
        byte[] mac8 = {(byte) 0xAA, (byte) 0xBB, (byte) 0xCC, 0, 0, 7, 0, 0};
        assertArrayEquals(CryptoUtil.deriveSessionKey(mac8, key), tag.storedEncryptedKey);
        return added;
    }

    private Record pairTag(TagStandIn tag) throws Exception {
        tag.install().advertise();
        TestSupport.idle(100);
        ListView list = (ListView) search.findViewById(R.id.search_List);
        assertEquals(1, list.getAdapter().getCount());
        // A ListView makes child views only once laid out, so without measure and layout
        // getChildAt(0) would be null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals("Tag7", ((TextView) list.getChildAt(0).findViewById(R.id.search_Pairing_List_title)).getText().toString());
        list.performItemClick(list.getChildAt(0), 0, 0);
        TestSupport.idle(1000);
        assertTrue(search.isFinishing());
        // Pairing must end with result code 1, where cancel gives 0.
        assertEquals(1, shadowOf(search).getResultCode());
        returnResults();
        return (Record) shadowOf(add).getResultIntent().getSerializableExtra("Data");
    }

    /**
     * With no record stored before, the wallet becomes the only record, named "Wallet", with the
     * pair key returned, and the list shows one page for its MAC.
     */
    @Test
    public void pairingAWalletStoresItAndShowsItsPage() throws Exception {
        openPairingScreen();
        Record added = pairTag();

        List<Record> stored = new BatteryDatabaseHelper(RuntimeEnvironment.getApplication()).loadAll();
        assertEquals(1, stored.size());
        assertEquals("wallet", stored.get(0).getCategory());
        assertEquals(MAC, stored.get(0).getMacAddress());
        assertArrayEquals(added.getPairKey(), stored.get(0).getPairKey());
        assertEquals("Wallet", stored.get(0).getName());
        assertEquals(1, main.mFragmentAdapter.count());
        assertEquals(MAC, main.currentDevice().getMacAddress());
    }

    @Test
    public void pairingADialogBackpackStoresItsModelAndItsPageConnects() throws Exception {
        // 1506170 is below the 1506180 that DialogVersionTask compares with, so this tag counts as
        // old.
        openPairingScreen(R.id.add_Btn_Backpack);
        // Old firmware: the page blocks the watchdog, whose request has a blank UUID (GUIDE.md).
        pairTag(new TagStandIn(MAC, "Tag7", TagStandIn.DIALOG, "1506170"));

        Record stored = new BatteryDatabaseHelper(RuntimeEnvironment.getApplication()).<Record>loadAll().get(0);
        assertEquals("backpack", stored.getCategory());
        assertEquals(2, stored.getModel());
        assertEquals(MAC, main.currentDevice().getMacAddress());
        // The page connects to the tag like a TI tag's page.
        TestSupport.idle(3000);
        assertEquals(ConnectionState.CONNECTED, main.currentFragment().getConnectState());
    }

    /**
     * Cancel finishes the search screen with code 0; the add screen gets that code and no data,
     * and nothing reaches the database.
     */
    @Test
    public void cancelStoresNothing() {
        openPairingScreen();
        search.findViewById(R.id.search_Cancel).performClick();
        assertEquals(0, shadowOf(search).getResultCode());
        shadowOf(add).receiveResult(searchIntent, 0, null);
        assertEquals(0, new BatteryDatabaseHelper(RuntimeEnvironment.getApplication()).loadAll().size());
    }

    /**
     * A record with the same MAC already exists, so pairing keeps one row and returns the old
     * record's name and record id.
     */
    @Test
    public void aTagAlreadyStoredIsNotStoredTwice() throws Exception {
        Record old = TestSupport.record(MAC, "keys", "Old keys");
        openPairingScreen(old);
        Record added = pairTag();
        List<Record> stored = new BatteryDatabaseHelper(RuntimeEnvironment.getApplication()).loadAll();
        assertEquals(1, stored.size());
        assertEquals("Old keys", added.getName());
        assertEquals(stored.get(0).getRecordId(), added.getRecordId());
    }
}
