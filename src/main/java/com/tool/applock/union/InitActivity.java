/*
 * Sends each launch straight on to AppLockActivity and finishes, so this screen does not stay on
 * the back stack.
 */
package com.tool.applock.union;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.tool.applock.AppLockActivity;

/**
 * Later launches pass through here: opens AppLockActivity and finishes.
 */
public class InitActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, AppLockActivity.class));
        finish();
    }
}
