/*
 * First-run screen. The open button stores a flag, turns all four optional features on or off
 * together according to one checkbox, and moves to AppLockActivity. On later starts onStart finds
 * the stored flag and forwards to InitActivity instead. This screen finishes in both cases. The
 * privacy link opens TermsActivity on top of it.
 */
package com.tool.applock.union;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pro.app.lock.R;
import com.lorratec.callend.init.CallEndSdk;
import com.lorratec.lock.init.ScreenLock;
import com.lorratec.lock.util.PreferenceHelper;
import com.tool.applock.AppLockActivity;

public class StartActivity  extends AppCompatActivity {

    private TextView tvOpen, tvPrivacy;
    private CheckBox cbAgree, cbPrivacyAgree;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a1);

        tvOpen = (TextView) findViewById(R.id.cd);
        cbAgree = (CheckBox) findViewById(R.id.cc);
        cbPrivacyAgree = (CheckBox) findViewById(R.id.cf);
        tvPrivacy = (TextView) findViewById(R.id.cg);

        tvOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This PreferenceHelper comes from com.lorratec.lock.util, not the one
                // SettingsActivity uses. It is written before navigating so that onStart skips
                // this screen next time.
                PreferenceHelper.setBoolean("start_open_permission_first", true);
                // cbAgree alone decides all four features: checked sets each one to true,
                // unchecked sets each one to false.
                if (cbAgree.isChecked()) {
                    ScreenLock.getInstance().setIsUsingClean(true);
                    ScreenLock.getInstance().setIsUsingLock(true);
                    ScreenLock.getInstance().setIsUsingWifiCheck(true);
                    CallEndSdk.getInstance().setIsUsingCallEnd(true);
                } else {
                    ScreenLock.getInstance().setIsUsingClean(false);
                    ScreenLock.getInstance().setIsUsingLock(false);
                    ScreenLock.getInstance().setIsUsingWifiCheck(false);
                    CallEndSdk.getInstance().setIsUsingCallEnd(false);
                }
                startMainAc();
            }
        });

        // The underline flag is ORed into the existing paint flags, so flags already set on the
        // text stay on.
        tvPrivacy.setPaintFlags(tvPrivacy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(StartActivity.this, TermsActivity.class);
                startActivity(intent);
            }
        });
    }

    public void startMainAc() {
        Intent intent = new Intent(this, AppLockActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs again when returning from TermsActivity, but the flag stays false until the
        // open button is tapped, so the screen forwards only after that.
        boolean isOpen = PreferenceHelper.getBoolean("start_open_permission_first", false);
        if (isOpen) {
            startInitAc();
        }
    }

    /**
     * finish() removes this screen from the back stack, so Back from InitActivity does not return
     * here; startMainAc does the same for AppLockActivity.
     */
    public void startInitAc() {
        Intent intent = new Intent(this, InitActivity.class);
        startActivity(intent);
        finish();
    }
}
