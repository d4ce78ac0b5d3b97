/*
 * Dialog asking the user to grant usage access. Building it stores the current time under a
 * last-shown key, its positive button opens the system usage access settings and then calls
 * ShowUserWindow.getSingle().show(), and either button dismisses it. If that fails, a flag is
 * saved instead.
 */
package com.tool.applock.union;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pro.app.lock.R;
import com.lorratec.lock.util.PreferenceHelper;
import com.tool.applock.utils.GlobalContext;

/**
 * 用户权限提示对话框
 */
public class UserStatsDialog extends Dialog {
    private TextView positiveButton, negativeButton;
    private static String user_stas_dialog_show_times = "user_stas_dialog_show_times";
    private static String user_stas_dialog_last_time = "user_stas_dialog_last_time";

    public UserStatsDialog(Context context) {
        super(context, R.style.eh);
        setCustomDialog();
        // Written at construction, not on show, so a dialog that is built but never shown still
        // updates this time.
        PreferenceHelper.setLong(user_stas_dialog_last_time, System.currentTimeMillis());
    }

    private void setCustomDialog() {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.b_, null);
        positiveButton = (TextView) mView.findViewById(R.id.ih);
        negativeButton = (TextView) mView.findViewById(R.id.ig);

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAppDetailSettingIntent();
                dismiss();
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        super.setContentView(mView);
    }

    /**
     * 跳转到权限设置界面
     */
    private void getAppDetailSettingIntent() {
        try {
            Intent intent = new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
            // NEW_TASK is needed because the start goes through the application context, not an
            // activity; NO_HISTORY drops the settings screen from the back stack once left.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            GlobalContext.getAppContext().startActivity(intent);
            ShowUserWindow.getSingle().show();
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception above, including one from the show call, ends here and sets
            // "accessLock" to true.
            PreferenceHelper.setBoolean("accessLock", true);
        }
    }
}
