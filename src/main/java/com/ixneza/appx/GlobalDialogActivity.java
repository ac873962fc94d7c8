/*
 * Shows a title and message from the launching intent's Title and Msg extras. The single button
 * and the back key both close it, and the back key closes it with no transition animation.
 */
package com.ixneza.appx;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

public class GlobalDialogActivity extends Activity{

    @Override
    public void onBackPressed(){
        finish();
        overridePendingTransition(R.anim.anim_no, R.anim.anim_no);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_global_dialog);

        // The extras bundle must exist; a missing Title or Msg key just leaves that text empty.
        Bundle b = getIntent().getExtras();

        String title = b.getString("Title");
        String msg = b.getString("Msg");

        ((TextView)findViewById(R.id.global_dialog_Title)).setText(title);
        ((TextView)findViewById(R.id.global_dialog_Msg)).setText(msg);
        ((Button)findViewById(R.id.global_dialog_Btn)).setOnClickListener(new FinishDialogClickListener(this));
    }
}
