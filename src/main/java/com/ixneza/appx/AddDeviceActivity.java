/*
 * Lets the user pick one of six device types and then stores a paired device in ADD and ADDFIRST
 * modes, or relabels the screen as a profile change in CHANGE mode. onCreate reads the mode and
 * text size from the intent, and in CHANGE mode the current record, before setupViews labels the
 * buttons and greys out the current type. onTypeSelected highlights the tapped button, resets the
 * others through updateButtonStates and reveals the add and cancel buttons. When a pairing screen
 * returns RESULT_FIRST_USER, onActivityResult looks the address up in the battery database,
 * inserts a record only if none exists, and returns that record to its caller. The instance is
 * published in DeviceListActivity.addDeviceScreen while it lives.
 */
package com.ixneza.appx;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixneza.appx.battery.BatteryDatabaseHelper;

import java.util.Locale;

public class AddDeviceActivity extends Activity {

    /**
     * Empty except in CHANGE mode, where it holds the edited record's category; the button of that
     * type is drawn disabled, and updateButtonStates never resets it.
     */
    private String currentType = "";
    /**
     * Read from the "AddDeviceMode" extra in onCreate; it sets the labels, how exitActivity and
     * onDestroy behave, and whether pairing results are stored.
     */
    ListChangeType mode;

    /**
     * In ADDFIRST mode the activity is never finished here: with no search screen registered, the
     * home screen is started and the task goes to the background, and otherwise nothing happens.
     * Every other mode finishes with the slide-down animation.
     */
    final void exitActivity(){
        if(mode == ListChangeType.ADDFIRST){
            if(DeviceListActivity.searchScreen == null){
                Log.d("AddDeviceActivity", "Move to background!");
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }else{
            finish();
            overridePendingTransition(R.anim.anim_no, R.anim.anim_downout);
        }
    }

    @Override
    public void onBackPressed(){
        exitActivity();
    }

    /**
     * Type buttons; each tag is the type key, and the lowercased tag names the button's drawables,
     * such as button_wallet and button_wallet_selected.
     */
    Button keysButton;
    private Button walletButton;
    private Button handbagButton;
    private Button luggageButton;
    private Button backpackButton;
    private Button customButton;

    /**
     * Hidden by setupViews and shown only once a type has been selected.
     */
    private Button addButton;
    private Button cancelButton;

    /**
     * Top padding in pixels that applyPadding sets on all six type buttons; it stays 0 until
     * something assigns it.
     */
    int padding;
    /**
     * Set only in CHANGE mode; onTypeSelected reads its category there.
     */
    private Record currentData;
    /**
     * Set by onTypeSelected; onActivityResult uses it for the new record's name, category and
     * sensitivity, so a type must be chosen before a pairing result arrives.
     */
    String deviceType;

    void onTypeSelected(View view){
        // The button tag is the type key, e.g. "keys"; it also names drawables and is stored as
        // the record's category.
        deviceType = ((Button)view).getTag().toString();

        // In CHANGE mode the record's category field holds its current type, so re-picking it
        // changes nothing.
        if(mode == ListChangeType.CHANGE && deviceType.equals(currentData.getCategory())){
            Log.d("AddDeviceActivity", "Same type selected");
        }
        else {
            final int colorAfterSelect = getResources().getColor(R.color.Color_AfterSelect);
            // For example, the tag "keys" gives the drawable name "button_keys_selected", looked
            // up in this package; lowercasing uses the default locale.
            int resId = getResources().getIdentifier("button_" + ((Button) view).getTag().toString().toLowerCase(Locale.getDefault()) + "_selected", "drawable", getPackageName());

            view.setBackground(getResources().getDrawable(resId));

            ((Button) view).setTextColor(colorAfterSelect);

            // Both buttons start invisible in setupViews, so they appear only after the first
            // selection.
            addButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            // Puts every other type button back to its plain drawable and color.
            updateButtonStates(((Button) view).getTag().toString());

            // Reapplied because setBackground can replace the padding with the new drawable's own
            // padding.
            applyPadding();
        }
    }

    private View.OnClickListener clickListener;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);

        // RESULT_FIRST_USER marks a successful pairing from the launched screen; any other result
        // is ignored.
        if(resultCode == RESULT_FIRST_USER){
            // In CHANGE mode a pairing result is ignored and the activity stays open.
            if(mode == ListChangeType.ADD || mode == ListChangeType.ADDFIRST){
                // The result extras must carry PairKey, DeviceAddress and Model.
                Bundle b = data.getExtras();

                byte[] key = b.getByteArray("PairKey");
                String devAddr = b.getString("DeviceAddress");
                int modelNumber = b.getInt("Model");
                Log.d("AddDeviceActivity", "addr: " + devAddr);
                Log.d("AddDeviceActivity", "key: " + key.toString());
                Log.d("AddDeviceActivity", "model: " + String.valueOf(modelNumber));

                BatteryDatabaseHelper database = new BatteryDatabaseHelper(getApplicationContext());
                // sqlEscapeString quotes the value, so the address AA:BB gives the clause
                // MACADDRESS = 'AA:BB'; a null address becomes the text 'null'.
                Cursor cursor = database.queryRecords("MACADDRESS = " + DatabaseUtils.sqlEscapeString(String.valueOf(devAddr)), null);

                Record record = new Record();

                // A row is inserted only when no row has this address; otherwise the stored record
                // is read back, so pairing the same device twice does not duplicate it.
                if(cursor.getCount() == 0){
                    record.setMacAddress(devAddr);
                    Log.d("AddDeviceActivity", "Default name: " + GeneralFunctions.getDeviceName(deviceType));
                    // The default name is derived from the chosen type.
                    record.setName(GeneralFunctions.getDeviceName(deviceType));
                    // The type key goes into the category field, matching how CHANGE mode reads
                    // currentType.
                    record.setCategory(deviceType);
                    record.setPairKey(key);
                    record.setDnd(false);

                    // Sensitivity 0 is used only for "keys"; every other device type starts at 1.
                    if(deviceType.equals("keys"))
                        record.setSensitivity(0);
                    else
                        record.setSensitivity(1);

                    record.setCustomIcon(false);
                    record.setLastAddress("");
                    record.setLastLatitude(999);
                    record.setLastLongitude(999);
                    record.setLastAccuracy(0);
                    record.setModel(modelNumber);
                    // New records start with flight mode off and the watchdog blocked.
                    record.setFlightModeOn(false);
                    record.setWatchdogModeBlock(true);

                    database.insert(record);
                }else{
                    record = (Record)database.fromCursor(cursor);
                }

                // Closed in both branches, after the insert or after the read.
                cursor.close();

                Intent returnIntent = new Intent();
                Bundle resultData = new Bundle();

                // The record travels as a Serializable under the key "Data".
                resultData.putSerializable("Data", record);
                returnIntent.putExtras(resultData);
                // Returns the inserted or existing record to the caller with the same result code.
                setResult(RESULT_FIRST_USER, returnIntent);

                finish();
            }
        }
    }

    /**
     * Base text size in pixels from the "GeneralTextSize" extra; the title uses it as is and the
     * buttons use 70%, so 40 px becomes 28 px.
     */
    float generalTextSize;

    /**
     * Resets each type button whose tag differs from current to its plain drawable ("button_" plus
     * the lowercased tag, e.g. button_luggage) and the before-select color. The button matching
     * currentType is skipped, so it keeps its disabled look.
     */
    private void updateButtonStates(String current){
        final int colorBeforeSelect = getResources().getColor(R.color.Color_BeforeSelect);


        if(keysButton.getTag().toString() != current && !currentType.equals("keys")){
            int resId = getResources().getIdentifier("button_" + ((Button) keysButton).getTag().toString().toLowerCase(Locale.getDefault()), "drawable", getPackageName());
            keysButton.setBackground(getResources().getDrawable(resId));
            keysButton.setTextColor(colorBeforeSelect);
        }

        if(walletButton.getTag().toString() != current && !currentType.equals("wallet")){
            int resId = getResources().getIdentifier("button_" + ((Button) walletButton).getTag().toString().toLowerCase(Locale.getDefault()), "drawable", getPackageName());
            walletButton.setBackground(getResources().getDrawable(resId));
            walletButton.setTextColor(colorBeforeSelect);
        }

        if(handbagButton.getTag().toString() != current && !currentType.equals("handbag")){
            int resId = getResources().getIdentifier("button_" + ((Button) handbagButton).getTag().toString().toLowerCase(Locale.getDefault()), "drawable", getPackageName());
            handbagButton.setBackground(getResources().getDrawable(resId));
            handbagButton.setTextColor(colorBeforeSelect);
        }

        if(luggageButton.getTag().toString() != current && !currentType.equals("luggage")){
            int resId = getResources().getIdentifier("button_" + ((Button) luggageButton).getTag().toString().toLowerCase(Locale.getDefault()), "drawable", getPackageName());
            luggageButton.setBackground(getResources().getDrawable(resId));
            luggageButton.setTextColor(colorBeforeSelect);
        }

        if(backpackButton.getTag().toString() != current && !currentType.equals("backpack")){
            int resId = getResources().getIdentifier("button_" + ((Button) backpackButton).getTag().toString().toLowerCase(Locale.getDefault()), "drawable", getPackageName());
            backpackButton.setBackground(getResources().getDrawable(resId));
            backpackButton.setTextColor(colorBeforeSelect);
        }

        if(customButton.getTag().toString() != current && !currentType.equals("custom")){
            int resId = getResources().getIdentifier("button_" + ((Button) customButton).getTag().toString().toLowerCase(Locale.getDefault()), "drawable", getPackageName());
            customButton.setBackground(getResources().getDrawable(resId));
            customButton.setTextColor(colorBeforeSelect);
        }
    }

    /**
     * Runs only after onCreate has looked up every button. The button for currentType gets its
     * disabled drawable and black text, and every other button gets the before-select color; with
     * no current type, all six use that color.
     */
    private void setupViews(){
        keysButton.getViewTreeObserver().addOnGlobalLayoutListener(new AddDeviceHeightListener(this));

        // Entries are read in button order, keys through custom, so the DeviceName array needs at
        // least six items.
        String[] names = getResources().getStringArray(R.array.DeviceName);

        float textSize = generalTextSize * 0.7f;

        final int colorBeforeSelect = getResources().getColor(R.color.Color_BeforeSelect);
        final int colorAfterSelect = getResources().getColor(R.color.Color_Black);

        if(currentType.equals("keys")){
            keysButton.setBackground(getResources().getDrawable(R.drawable.button_keys_disabled));

            keysButton.setTextColor(colorAfterSelect);
            walletButton.setTextColor(colorBeforeSelect);
            handbagButton.setTextColor(colorBeforeSelect);
            luggageButton.setTextColor(colorBeforeSelect);
            backpackButton.setTextColor(colorBeforeSelect);
            customButton.setTextColor(colorBeforeSelect);
        }
        else if(currentType.equals("wallet")){
            walletButton.setBackground(getResources().getDrawable(R.drawable.button_wallet_disabled));

            keysButton.setTextColor(colorBeforeSelect);
            walletButton.setTextColor(colorAfterSelect);
            handbagButton.setTextColor(colorBeforeSelect);
            luggageButton.setTextColor(colorBeforeSelect);
            backpackButton.setTextColor(colorBeforeSelect);
            customButton.setTextColor(colorBeforeSelect);
        }
        else if(currentType.equals("handbag")){
            handbagButton.setBackground(getResources().getDrawable(R.drawable.button_handbag_disabled));

            keysButton.setTextColor(colorBeforeSelect);
            walletButton.setTextColor(colorBeforeSelect);
            handbagButton.setTextColor(colorAfterSelect);
            luggageButton.setTextColor(colorBeforeSelect);
            backpackButton.setTextColor(colorBeforeSelect);
            customButton.setTextColor(colorBeforeSelect);
        }
        else if(currentType.equals("luggage")){
            luggageButton.setBackground(getResources().getDrawable(R.drawable.button_luggage_disabled));

            keysButton.setTextColor(colorBeforeSelect);
            walletButton.setTextColor(colorBeforeSelect);
            handbagButton.setTextColor(colorBeforeSelect);
            luggageButton.setTextColor(colorAfterSelect);
            backpackButton.setTextColor(colorBeforeSelect);
            customButton.setTextColor(colorBeforeSelect);
        }
        else if(currentType.equals("backpack")){
            backpackButton.setBackground(getResources().getDrawable(R.drawable.button_backpack_disabled));

            keysButton.setTextColor(colorBeforeSelect);
            walletButton.setTextColor(colorBeforeSelect);
            handbagButton.setTextColor(colorBeforeSelect);
            luggageButton.setTextColor(colorBeforeSelect);
            backpackButton.setTextColor(colorAfterSelect);
            customButton.setTextColor(colorBeforeSelect);
        }
        else if(currentType.equals("custom")){
            customButton.setBackground(getResources().getDrawable(R.drawable.button_custom_disabled));

            keysButton.setTextColor(colorBeforeSelect);
            walletButton.setTextColor(colorBeforeSelect);
            handbagButton.setTextColor(colorBeforeSelect);
            luggageButton.setTextColor(colorBeforeSelect);
            backpackButton.setTextColor(colorBeforeSelect);
            customButton.setTextColor(colorAfterSelect);
        }
        else{
            keysButton.setTextColor(colorBeforeSelect);
            walletButton.setTextColor(colorBeforeSelect);
            handbagButton.setTextColor(colorBeforeSelect);
            luggageButton.setTextColor(colorBeforeSelect);
            backpackButton.setTextColor(colorBeforeSelect);
            customButton.setTextColor(colorBeforeSelect);
        }

        keysButton.setText(names[0]);
        keysButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        walletButton.setText(names[1]);
        walletButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        handbagButton.setText(names[2]);
        handbagButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        luggageButton.setText(names[3]);
        luggageButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        backpackButton.setText(names[4]);
        backpackButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        customButton.setText(names[5]);
        customButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        // Hidden until onTypeSelected shows it; its label depends on the mode.
        addButton.setVisibility(View.INVISIBLE);

        if(mode == ListChangeType.CHANGE)
            addButton.setText(R.string.Main_ChangeProfile);
        else
            addButton.setText(R.string.Main_AddTo);

        addButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        cancelButton.setVisibility(View.INVISIBLE);
        cancelButton.setText(R.string.Main_Cancel);
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        // One listener serves all six type buttons, while cancel and add each get their own.
        clickListener = new AddDeviceClickListener(this);

        keysButton.setOnClickListener(clickListener);
        walletButton.setOnClickListener(clickListener);
        handbagButton.setOnClickListener(clickListener);
        luggageButton.setOnClickListener(clickListener);
        backpackButton.setOnClickListener(clickListener);
        customButton.setOnClickListener(clickListener);

        cancelButton.setOnClickListener(new ConfirmClickListener(this));

        addButton.setOnClickListener(new SelectClickListener(this));
    }

    /**
     * Sets the padding field as the top padding and zero on the other three sides.
     */
    final void applyPadding(){
        keysButton.setPadding(0, padding, 0, 0);
        walletButton.setPadding(0, padding, 0, 0);
        handbagButton.setPadding(0, padding, 0, 0);
        luggageButton.setPadding(0, padding, 0, 0);
        backpackButton.setPadding(0, padding, 0, 0);
        customButton.setPadding(0, padding, 0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("AddDeviceActivity", "OnCreate");

        // Published for other screens and cleared at the end of onDestroy.
        DeviceListActivity.addDeviceScreen = this;

        setContentView(R.layout.activity_add_device);

        Bundle b = getIntent().getExtras();
        // The launching intent must have extras with GeneralTextSize and AddDeviceMode.
        generalTextSize = b.getFloat("GeneralTextSize");
        mode = (ListChangeType)b.getSerializable("AddDeviceMode");

        if(mode == ListChangeType.CHANGE){
            // CHANGE mode also requires a CurrentData record; its category supplies the preselected
            // type.
            currentData = (Record)b.getSerializable("CurrentData");
            currentType = currentData.getCategory();
            Log.d("AddDeviceActivity", "Current Name: " + currentData.getCategory());
        }

        // Every button must be found before setupViews, which uses all of them.
        keysButton = (Button)findViewById(R.id.add_Btn_Keys);
        walletButton = (Button)findViewById(R.id.add_Btn_Wallet);
        handbagButton = (Button)findViewById(R.id.add_Btn_Handbag);
        luggageButton = (Button)findViewById(R.id.add_Btn_Luggage);
        backpackButton = (Button)findViewById(R.id.add_Btn_Backpack);
        customButton = (Button)findViewById(R.id.add_Btn_Custom);

        addButton = (Button)findViewById(R.id.add_Btn_Add);
        cancelButton = (Button)findViewById(R.id.add_Btn_Cancel);

        TextView titleView = (TextView)findViewById(R.id.add_TitleText);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, generalTextSize);

        // Other modes keep the layout's default title.
        if(mode == ListChangeType.CHANGE)
            titleView.setText(R.string.Title_ChangeProfile);

        setupViews();
    }

    @Override
    protected void onStart() {
        super.onStart();

        Log.d("AddDeviceActivity", "onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.d("AddDeviceActivity", "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();

        Log.d("AddDeviceActivity", "onStop");
    }

    @Override
    protected void onDestroy() {
        // The notification is cancelled on every destroy; only ADDFIRST mode then posts the
        // app-closed notification.
        GeneralFunctions.cancelNotification();

        if(mode == ListChangeType.ADDFIRST){
            BackgroundService.showCloseNotification(getApplicationContext());
        }

        super.onDestroy();

        Log.d("AddDeviceActivity", "onDestroy");
        // Cleared only after super.onDestroy has run.
        DeviceListActivity.addDeviceScreen = null;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }
}
