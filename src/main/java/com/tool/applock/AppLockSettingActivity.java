/*
 * Settings screen for turning the app lock on or off and for switching the lock between a PIN and
 * a pattern. The settings rows and a password pane share the screen, and inputPwd swaps to the
 * pane. Changing the type or turning the lock off both begin by verifying the saved password
 * there. The static is_app_lock flag tells the callbacks in Locklistener and Pwdlistener whether a
 * success turns the lock off or moves on to a new password of the other type, entered twice and
 * saved through AppLockSettingsManager. Security index 0 and 1 are handled as PIN, 2 as pattern.
 */
package com.tool.applock;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pro.app.lock.R;
import com.tool.applock.data.AppLockSettingsManager;
import com.tool.applock.utils.PreferenceHelper;
import com.tool.applock.widget.LockView;
import com.tool.applock.widget.NumberView;
import com.tool.applock.widget.PwdView;

public class AppLockSettingActivity extends AppCompatActivity implements View.OnClickListener {
    private LockView lockView;
    private NumberView numberView;
    private RelativeLayout rlActivate, rlPwdPin, rlPwdPattern, rlEmail, ripp, rlSetLock, rlInputPwd, rlPwd;
    private ImageView ivActivate, ivPwdPin, ivType, ivPwdPattern;
    private TextView tvType;
    /**
     * Static, so every instance of this screen shares it and it outlives one activity instance; it
     * is true only while a turn-off awaits verification.
     */
    private static boolean is_app_lock = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a9);
        numberView = NumberView.getSingle();
        rlPwd = (RelativeLayout) findViewById(R.id.dl);
        rlActivate = (RelativeLayout) findViewById(R.id.db);
        rlPwdPin = (RelativeLayout) findViewById(R.id.de);
        rlPwdPattern = (RelativeLayout) findViewById(R.id.dg);
        rlEmail = (RelativeLayout) findViewById(R.id.di);
        ivActivate = (ImageView) findViewById(R.id.dc);
        ivPwdPin = (ImageView) findViewById(R.id.df);
        ivPwdPattern = (ImageView) findViewById(R.id.dh);
        rlSetLock = (RelativeLayout) findViewById(R.id.da);
        ripp = (RelativeLayout) findViewById(R.id.cn);
        // initView and setOnclick use the views found above, and initPwdView needs rlPwd, so these
        // calls must follow the lookups.
        initView();
        setOnclick();
        initPwdView();
    }

    private void initPwdView() {
        View view = View.inflate(this,R.layout.bd, null);
        ivType = (ImageView) view.findViewById(R.id.j8);
        tvType = (TextView) view.findViewById(R.id.j7);
        rlInputPwd = (RelativeLayout) view.findViewById(R.id.j9);
        lockView = (LockView) view.findViewById(R.id.j_);
        rlPwd.addView(view);
        // numberView is a shared singleton; getView takes its view from any earlier parent first.
        rlInputPwd.addView(numberView.getView());
        lockView.setListener(new Locklistener());
        // The screen opens on the settings rows, with the password pane hidden until inputPwd
        // shows it.
        rlSetLock.setVisibility(View.VISIBLE);
        rlPwd.setVisibility(View.GONE);
        numberView.setListener(new Pwdlistener());
    }

    private void setOnclick() {
        rlActivate.setOnClickListener(this);
        rlPwdPin.setOnClickListener(this);
        rlPwdPattern.setOnClickListener(this);
        ripp.setOnClickListener(this);
    }

    private void initView() {
        // The lock counts as on when the preference was never written.
        if (PreferenceHelper.getBoolean("applocktag", true)) {
            ivActivate.setImageDrawable(ContextCompat.getDrawable(AppLockSettingActivity.this, R.drawable.h6));
        } else {
            ivActivate.setImageDrawable(ContextCompat.getDrawable(AppLockSettingActivity.this, R.drawable.fg));
        }
        //表示有密码类型
        switch (AppLockSettingsManager.getInstance().getSecurityIndex()) {
            // Any index other than 0, 1 or 2 leaves both icons as the layout set them.
            case 0:
            case 1:
                ivPwdPin.setImageDrawable(ContextCompat.getDrawable(AppLockSettingActivity.this, R.drawable.jq));
                ivPwdPattern.setImageDrawable(ContextCompat.getDrawable(AppLockSettingActivity.this, R.drawable.jp));
                break;
            case 2:
                ivPwdPin.setImageDrawable(ContextCompat.getDrawable(AppLockSettingActivity.this, R.drawable.jp));
                ivPwdPattern.setImageDrawable(ContextCompat.getDrawable(AppLockSettingActivity.this, R.drawable.jq));
                break;
        }
    }


    @Override
    public void onClick(View view) {
        //当前密码类型：2表示九宫格，1表示PIN
        int type = AppLockSettingsManager.getInstance().getSecurityIndex();
        switch (view.getId()) {
            case R.id.db:
                // Flips the stored state: turning on applies at once, while turning off first asks
                // for the current password.
                setAppLockActivate(!PreferenceHelper.getBoolean("applocktag", true));
                break;
            case R.id.de:
                // Tapping the type already in use does nothing. Switching always starts by
                // verifying the current password, and a turn-off left unverified no longer counts.
                is_app_lock = false;
                if (type == 2) {
                    inputPwd();
                }
                break;
            case R.id.dg:
                is_app_lock = false;
                if (type == 1 || type == 0) {
                    inputPwd();
                }
                break;
            case R.id.cn:
                finish();
                break;
        }
    }

    private void setAppLockActivate(boolean b) {
        // Enabling needs no password and drops any pending turn-off.
        if (b) {
            is_app_lock = false;
            PreferenceHelper.setBoolean("applocktag", true);
            ivActivate.setImageDrawable(ContextCompat.getDrawable(AppLockSettingActivity.this, R.drawable.h6));
        } else {
            // Disabling is deferred: the flag marks the next successful verification as a
            // turn-off, and the listeners then write false to the preference.
            is_app_lock = true;
            inputPwd();
        }

    }

    /**
     * Saves the index and swaps the two row icons so the active type's row gets one drawable and
     * the other row the other; 0 and 1 give the PIN layout and 2 the pattern one, the same as
     * initView.
     */
    private void setPwdType(int type) {
        //保存类型
        AppLockSettingsManager.getInstance().setSecurityIndex(type);
        switch (type) {
            case 0:
            case 1:
                ivPwdPin.setImageDrawable(ContextCompat.getDrawable(AppLockSettingActivity.this, R.drawable.jq));
                ivPwdPattern.setImageDrawable(ContextCompat.getDrawable(AppLockSettingActivity.this, R.drawable.jp));
                break;
            case 2:
                ivPwdPin.setImageDrawable(ContextCompat.getDrawable(AppLockSettingActivity.this, R.drawable.jp));
                ivPwdPattern.setImageDrawable(ContextCompat.getDrawable(AppLockSettingActivity.this, R.drawable.jq));
                break;
        }
    }

    private void inputPwd() {
        int type = AppLockSettingsManager.getInstance().getSecurityIndex();
        rlPwd.setVisibility(View.VISIBLE);
        rlSetLock.setVisibility(View.GONE);
        // Both branches verify the saved password of the current type; the result comes back in
        // Pwdlistener.confirmPwd for a PIN, or in Locklistener.confirmtrue and confirmfalse for a
        // pattern.
        ivType.setVisibility(View.GONE);
        switch (type) {
            case 0:
            case 1:
                tvType.setText(getResources().getString(R.string.dk));
                String pwd = AppLockSettingsManager.getInstance().getPinPwd();
                // The number pad is given the saved PIN and put in existing-password mode before
                // it is shown.
                numberView.setExistPwdValue(pwd);
                numberView.isExistPwd(true);
                lockView.setVisibility(View.GONE);
                rlInputPwd.setVisibility(View.VISIBLE);
                break;
            case 2:
                rlInputPwd.setVisibility(View.GONE);
                lockView.setVisibility(View.VISIBLE);
                tvType.setText(getResources().getString(R.string.ee));
                lockView.pwd = AppLockSettingsManager.getInstance().getPatternPwd();
                // Set true here, next to the saved pattern, for checking; Pwdlistener.confirmPwd
                // sets it false when a new pattern is to be drawn.
                lockView.isSetPasswordSuccess = true;
                break;
        }
    }

    private void vibration() {
    }

    private class Locklistener implements LockView.LockListener {
        @Override
        public void firstlock(String pwd) {
            // First stroke of a new pattern; the repeat is reported to secondlock.
            tvType.setText(getResources().getString(R.string.cz));
        }

        @Override
        public void secondlock(boolean isSame, String gesturePassword) {
            // A matching repeat saves the pattern and returns to the settings rows; a mismatch
            // clears the drawing and prompts again.
            if (isSame) {
                //保存类型和九宫格密码
                AppLockSettingsManager.getInstance().setPatternPwd(gesturePassword);
                AppLockSettingsManager.getInstance().setSecurityIndex(2);
                rlPwd.setVisibility(View.GONE);
                rlSetLock.setVisibility(View.VISIBLE);
                setPwdType(2);
            } else {
                lockView.clearPwd();
                tvType.setText(getResources().getString(R.string.dc));
                vibration();
            }

        }

        @Override
        public void leastFour() {

        }

        @Override
        public void confirmtrue(String saveprefpwd) {
            // The drawn pattern is compared with the stored one again here; only a match acts on
            // is_app_lock.
            if (saveprefpwd.equals(AppLockSettingsManager.getInstance().getPatternPwd())) {
                // Verification for a turn-off: reset the flag, write the lock off and go back to
                // the settings rows.
                if (is_app_lock) {
                    is_app_lock = false;
                    rlPwd.setVisibility(View.GONE);
                    rlSetLock.setVisibility(View.VISIBLE);
                    PreferenceHelper.setBoolean("applocktag", false);
                    ivActivate.setImageDrawable(ContextCompat.getDrawable(getBaseContext(), R.drawable.fg));
                } else {
                    // Verification for a type change: hide the pattern view and open the number
                    // pad in new-PIN mode, which leads on to firstok and secondok.
                    rlInputPwd.setVisibility(View.VISIBLE);
                    lockView.setVisibility(View.GONE);
                    lockView.clearPwd();
                    numberView.isExistPwd(false);
                    tvType.setText(getResources().getString(R.string.e5));
                }
            } else {
                vibration();
            }
        }

        @Override
        public void confirmfalse(String saveprefpwd) {
            vibration();
        }

    }

    private class Pwdlistener implements PwdView.PwdListener {
        @Override
        public void firstok(String pwd) {
            tvType.setText(getResources().getString(R.string.eh));
        }

        @Override
        public void secondok(String pwd) {
            //保存类型和pin密码
            AppLockSettingsManager.getInstance().setPinPwd(pwd);
            // The PIN is saved with index 1, then setPwdType updates the icons and saves the same
            // index again.
            AppLockSettingsManager.getInstance().setSecurityIndex(1);
            rlPwd.setVisibility(View.GONE);
            rlSetLock.setVisibility(View.VISIBLE);
            setPwdType(1);
        }

        @Override
        public void seconderr(String fisrtpwd, String secondpwd) {
            // A mismatched repeat runs the pad's line animation, clears the entry and shows the
            // prompt again.
            numberView.numberLineAnimator();
            numberView.clearPwd();
            tvType.setText(getResources().getString(R.string.e5));
        }

        @Override
        public void confirmPwd(boolean confirm_tag) {
            // A correct PIN either finishes a turn-off or, for a type change, opens the pattern
            // view in its new-pattern state, so the next strokes reach firstlock and secondlock.
            if (confirm_tag) {
                if (is_app_lock) {
                    is_app_lock = false;
                    rlPwd.setVisibility(View.GONE);
                    rlSetLock.setVisibility(View.VISIBLE);
                    PreferenceHelper.setBoolean("applocktag", false);
                    ivActivate.setImageDrawable(ContextCompat.getDrawable(getBaseContext(), R.drawable.fg));
                } else {
                    lockView.setVisibility(View.VISIBLE);
                    rlInputPwd.setVisibility(View.GONE);
                    numberView.clearPwd();
                    lockView.isSetPasswordSuccess = false;
                    tvType.setText(getResources().getString(R.string.dc));
                }
            } else {
                // A wrong PIN only animates the pad; the pane stays open for another try.
                numberView.numberLineAnimator();
            }
        }

        @Override
        public void back() {

        }
    }
}
