package com.tool.applock.union;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.pro.app.lock.R;

/**
 * Feedback goes by mail: hands the user to a mail composer addressed to R.string.gk and finishes.
 */
public class FeedbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.gk)));
        startActivity(intent);
        finish();
    }
}
