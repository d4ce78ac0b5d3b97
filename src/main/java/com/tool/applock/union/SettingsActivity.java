/*
 * Settings screen that switches the screen-lock and call-end features on and off, shows whether
 * app lock is on and which lock type is active, and checks a server for a newer version code.
 * Every tap goes through onClick. Turning app lock off, or changing the lock type, first opens a
 * panel over the settings list where the current PIN or pattern must be entered again. NumberView
 * and LockView then report back through Pwdlistener and Locklistener. The static isAppLock flag
 * tells those listeners whether a correct entry should turn app lock off or go on to set the other
 * type. Update-check results reach the UI as handler message codes 0, 1 and 2.
 */
package com.tool.applock.union;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pro.app.lock.R;
import com.lorratec.callend.init.CallEndSdk;
import com.lorratec.callend.util.OkHttpHelper;
import com.lorratec.callend.util.ThreadManager;
import com.lorratec.lock.init.ScreenLock;
import com.tool.applock.data.AppLockSettingsManager;
import com.tool.applock.utils.Constants;
import com.tool.applock.utils.PreferenceHelper;
import com.tool.applock.utils.Utils;
import com.tool.applock.widget.LockView;
import com.tool.applock.widget.NumberView;
import com.tool.applock.widget.PwdView;

public class SettingsActivity extends AppCompatActivity implements View.OnClickListener {
    private RelativeLayout rlStar, rlMemory, rlCharge, rlWifi, rlNews, rlGift, rlUpdate, rlTerms, rlFeed;
    private ImageView ivMemory, ivCharge, ivWifi, ivQuick, ivBack, ivCallEnd;
    private RelativeLayout rlCallEnd;
    private TextView tvVersion;
    private ImageView ivActivate, ivPwdPin, ivPwdPattern;
    private RelativeLayout rlActivate, rlPwd, rlPwdPin, rlPwdPattern;
    /**
     * Set only while the panel is open to confirm turning app lock off; the listeners read it
     * after a correct entry and clear it. Being static, it is not tied to one activity instance.
     */
    private static boolean isAppLock = false;
    private RelativeLayout rlInputPwd;
    private NumberView numberView;
    private LockView lockView;
    private ImageView ivType;
    private TextView tvType;
    private ScrollView ssView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a9);

        rlStar = (RelativeLayout) findViewById(R.id.ev);
        ivMemory = (ImageView) findViewById(R.id.f0);
        ivCharge = (ImageView) findViewById(R.id.f2);
        ivWifi = (ImageView) findViewById(R.id.f4);
        ivQuick = (ImageView) findViewById(R.id.f7);
        rlNews = (RelativeLayout) findViewById(R.id.f8);
        rlGift = (RelativeLayout) findViewById(R.id.f9);
        rlUpdate = (RelativeLayout) findViewById(R.id.f_);
        rlTerms = (RelativeLayout) findViewById(R.id.fc);
        rlFeed = (RelativeLayout) findViewById(R.id.fd);
        tvVersion = (TextView) findViewById(R.id.fb);
        rlMemory = (RelativeLayout) findViewById(R.id.ez);
        rlCharge = (RelativeLayout) findViewById(R.id.f1);
        rlWifi = (RelativeLayout) findViewById(R.id.f3);
        ivBack = (ImageView) findViewById(R.id.ef);
        ivCallEnd = (ImageView) findViewById(R.id.f6);
        rlCallEnd = (RelativeLayout) findViewById(R.id.f5);
        // Must be assigned before initPwdView, which adds numberView's view to the panel and sets
        // its listener.
        numberView = NumberView.getSingle();

        rlActivate = (RelativeLayout) findViewById(R.id.db);
        rlPwdPin = (RelativeLayout) findViewById(R.id.de);
        rlPwdPattern = (RelativeLayout) findViewById(R.id.dg);
        rlPwd = (RelativeLayout) findViewById(R.id.dl);

        ivActivate = (ImageView) findViewById(R.id.dc);
        ivPwdPin = (ImageView) findViewById(R.id.df);
        ivPwdPattern = (ImageView) findViewById(R.id.dh);
        ssView = (ScrollView) findViewById(R.id.et);

        // Runs after rlPwd and ssView are found, because it adds the inflated panel to rlPwd and
        // sets both visibilities; the panel starts hidden and the settings list shows.
        initPwdView();
        setOnclick();
        PackageInfo packageInfo = Utils.getPackageInfo(this);
        String version = packageInfo.versionName;

        tvVersion.setText("Version " + version);
        // initSwitchShow decides which rows appear and sets the app-lock and lock-type icons;
        // initSwitch then sets each feature's toggle icon from the current SDK state.
        initSwitchShow();
        initSwitch();
    }

    private void initPwdView() {
        // Inflated with a null parent and then added to rlPwd, so one panel holds the prompt text,
        // the PIN input area and the pattern LockView; inputPwd later picks which input is
        // visible.
        View view = View.inflate(this, R.layout.bd, null);
        ivType = (ImageView) view.findViewById(R.id.j8);
        tvType = (TextView) view.findViewById(R.id.j7);
        rlInputPwd = (RelativeLayout) view.findViewById(R.id.j9);
        lockView = (LockView) view.findViewById(R.id.j_);
        rlPwd.addView(view);
        rlInputPwd.addView(numberView.getView());
        lockView.setListener(new Locklistener());
        ssView.setVisibility(View.VISIBLE);
        rlPwd.setVisibility(View.GONE);
        numberView.setListener(new Pwdlistener());
    }

    private void setOnclick() {
        ivMemory.setOnClickListener(this);
        ivCharge.setOnClickListener(this);
        ivWifi.setOnClickListener(this);
        ivQuick.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        rlStar.setOnClickListener(this);
        rlNews.setOnClickListener(this);
        rlGift.setOnClickListener(this);
        rlUpdate.setOnClickListener(this);
        rlTerms.setOnClickListener(this);
        rlFeed.setOnClickListener(this);
        ivCallEnd.setOnClickListener(this);
        rlActivate.setOnClickListener(this);
        rlPwdPin.setOnClickListener(this);
        rlPwdPattern.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Read once per tap and used only by the PIN and pattern cases, where 2 means pattern and
        // 0 or 1 mean PIN, the same mapping inputPwd uses.
        int index = AppLockSettingsManager.getInstance().getSecurityIndex();
        // This local shadows the static isAppLock field; the PIN and pattern cases write the field
        // through the class name instead.
        boolean isAppLock;
        boolean isClean;
        boolean isCallEnd;
        boolean isChargeLock;
        boolean isWifi;
        switch (view.getId()) {
            case R.id.ef:
                finish();
                break;
            case R.id.f0: // MEMORY
                // Each feature toggle reads the SDK's current value, writes its negation, then
                // redraws the icon by reading the SDK again, so the icon shows what was stored.
                isClean = ScreenLock.getInstance().getIsUsingClean();
                ScreenLock.getInstance().setIsUsingClean(!isClean);
                setIvMemoryImag();
                break;
            case R.id.f2: // CHARGE
                isChargeLock = ScreenLock.getInstance().getIsUsingLock();
                ScreenLock.getInstance().setIsUsingLock(!isChargeLock);
                setLockImag();
                break;
            case R.id.f4: // WIFI
                isWifi = ScreenLock.getInstance().getIsUsingWifiCheck();
                ScreenLock.getInstance().setIsUsingWifiCheck(!isWifi);
                setWifiImag();
                break;
            case R.id.f6: // CALL_END
                isCallEnd = CallEndSdk.getInstance().getIsUsingCallEnd();
                CallEndSdk.getInstance().setIsUsingCallEnd(!isCallEnd);
                setCallEnd();
                break;
            case R.id.ev: // STAR
                Utils.gotoGooglePlay();
                break;
            case R.id.fc: // TERMS_OF_SERVICE
                startTerms();
                break;
            case R.id.fd: // FEEDBACK
                startFeed();
                break;
            case R.id.f_: // CHECK_FOR_UPDATES
                // Disabled so repeated taps cannot start several checks; the no-connection path
                // and each handler message enable it again.
                rlUpdate.setEnabled(false);
                upadteVersion();
                break;
            case R.id.db: // APP_LOCK_ACTIVATE
                // The preference defaults to true, so app lock counts as on until it is turned
                // off. Example: stored true leads to setAppLockActivate(false), which asks for the
                // current password first; stored false turns it on at once.
                isAppLock = PreferenceHelper.getBoolean("applocktag", true);
                setAppLockActivate(!isAppLock);
                break;
            case R.id.de: // PIN
                // Switching to PIN is only possible from pattern: the current pattern is verified,
                // then a new PIN is set. Tapping the active type does nothing. A turn-off left
                // unverified no longer counts.
                SettingsActivity.isAppLock = false;
                if (index == 2) {
                    inputPwd();
                }
                break;
            case R.id.dg: // PATTERN
                // From PIN (index 0 or 1) the current PIN is checked first, and confirmPwd then
                // moves the panel to drawing a new pattern; with index 2 the tap does nothing.
                SettingsActivity.isAppLock = false;
                if (index == 1) {
                    inputPwd();
                } else if (index == 0) {
                    inputPwd();
                }
                break;
        }
    }

    /**
     * The parameter is the wanted new state. Turning on needs no password. Turning off only sets
     * the static flag and opens the panel; a listener writes the preference later, once the entry
     * matches.
     */
    private void setAppLockActivate(boolean isAppLock) {
        if (isAppLock) {
            SettingsActivity.isAppLock = false;
            PreferenceHelper.setBoolean("applocktag", true);
            ivActivate.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.h6));
        } else {
            SettingsActivity.isAppLock = true;
            inputPwd();
        }
    }

    private void startTerms() {
        Intent intent = new Intent(this, TermsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void startFeed() {
        Intent intent = new Intent(this, FeedbackActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Gson target for the update reply: ret is compared with 200 as the success code, and msg
     * carries the newest version code as an integer. A field missing from the reply stays 0, so a
     * missing ret fails the 200 test.
     */
    public class VersionBean {
        public int msg;
        public int ret;
    }


    /**
     * Checks connectivity on the calling thread, then sends the request from ThreadManager. Each
     * outcome of the callback ends in one handler message, so views and toasts are touched only in
     * handler. Message 0 covers no usable reply, a non-200 ret and any exception; 1 or 2 come from
     * compareallVersions.
     */
    private void upadteVersion() {
        boolean connected = Utils.isConnected();
        if (!connected) {
            rlUpdate.setEnabled(true);
            Toast.makeText(this, getResources().getString(R.string.df), Toast.LENGTH_SHORT).show();
            return;
        }
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                OkHttpHelper.getInstance().getAsync(Constants.UPDATE_URL, new OkHttpHelper.IResultCallBack() {
                    @Override
                    public void getResult(int status, String result) {
                        // A nonzero status with a non-empty body is parsed; a zero status or an
                        // empty body counts as failure.
                        if (status != 0 && !TextUtils.isEmpty(result)) {
                            try {
                                Gson gson = new Gson();
                                VersionBean versionBean = gson.fromJson(result, VersionBean.class);
                                if (versionBean.ret != 200) {
                                    handler.sendEmptyMessage(0);
                                } else {
                                    compareallVersions(versionBean.msg);
                                }
                            } catch (Exception e) {
                                handler.sendEmptyMessage(0);
                            }
                        } else {
                            handler.sendEmptyMessage(0);
                        }
                    }
                });
            }
        });
    }

    /**
     * Equal codes count as current. Example: installed 12 and server 12 sends message 1 (already
     * current); server 13 sends message 2 (open the store page).
     */
    private void compareallVersions(int newCode) throws PackageManager.NameNotFoundException {
        PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        int oldCode = packageInfo.versionCode;
        if (oldCode >= newCode) {
            handler.sendEmptyMessage(1);
        } else {
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * Built while the activity is constructed, so Looper.myLooper() is that thread's looper, the
     * main one for activities. what 0 shows the same string as the no-connection toast, 1 shows
     * the up-to-date string and 2 opens Google Play; each of the three enables the update row
     * again.
     */
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                rlUpdate.setEnabled(true);
                Toast.makeText(SettingsActivity.this,
                        getResources().getString(R.string.df),
                        Toast.LENGTH_SHORT).show();
            } else if (msg.what == 1) {
                rlUpdate.setEnabled(true);
                Toast.makeText(SettingsActivity.this,
                        getResources().getString(R.string.gd),
                        Toast.LENGTH_SHORT).show();
            } else if (msg.what == 2) {
                rlUpdate.setEnabled(true);
                Utils.gotoGooglePlay();
            }
        }
    };

    /**
     * Row visibility comes from the SDKs' show flags and is set once here; toggle icons are set
     * separately by initSwitch.
     */
    private void initSwitchShow() {
        if (ScreenLock.getInstance().isShowLockSwitch()) rlCharge.setVisibility(View.VISIBLE);
        else rlCharge.setVisibility(View.GONE);

        if (ScreenLock.getInstance().isShowCleanSwitch()) rlMemory.setVisibility(View.VISIBLE);
        else rlMemory.setVisibility(View.GONE);

        if (ScreenLock.getInstance().isShowWifiSwitch()) rlWifi.setVisibility(View.VISIBLE);
        else rlWifi.setVisibility(View.GONE);

        if (CallEndSdk.getInstance().getIsShowInappSwitch())
            rlCallEnd.setVisibility(View.VISIBLE);
        else rlCallEnd.setVisibility(View.GONE);

        // Uses the same default of true as onClick, so an unset preference shows h6, the on
        // drawable; fg is the off drawable throughout this screen.
        if (PreferenceHelper.getBoolean("applocktag", true)) {
            ivActivate.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.h6));
        } else {
            ivActivate.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.fg));
        }

        // jq marks the active type: index 0 and 1 both show PIN as active, and 2 shows pattern.
        // Any other index leaves the icons from the layout.
        int index = AppLockSettingsManager.getInstance().getSecurityIndex();
        switch (index) {
            case 0:
                ivPwdPin.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.jq));
                ivPwdPattern.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.jp));
                break;
            case 1:
                ivPwdPin.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.jq));
                ivPwdPattern.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.jp));
                break;
            case 2:
                ivPwdPin.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.jp));
                ivPwdPattern.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.jq));
                break;
        }
    }

    private void initSwitch() {
        setIvMemoryImag();
        setWifiImag();
        setLockImag();
        setNoteViewImg();
        setCallEnd();
    }


    /**
     * Each of these icon setters redraws one toggle from the stored SDK value, h6 for on and fg
     * for off; they run at start and after every toggle tap.
     */
    private void setIvMemoryImag() {
        boolean hasUsage = ScreenLock.getInstance().getIsUsingClean();
        if (hasUsage) {
            ivMemory.setImageResource(R.drawable.h6);
        } else {
            ivMemory.setImageResource(R.drawable.fg);
        }
    }

    private void setWifiImag() {
        boolean hasWIfi = ScreenLock.getInstance().getIsUsingWifiCheck();
        if (hasWIfi) {
            ivWifi.setImageResource(R.drawable.h6);
        } else {
            ivWifi.setImageResource(R.drawable.fg);
        }
    }

    private void setLockImag() {
        boolean hasCharge = ScreenLock.getInstance().getIsUsingLock();
        if (hasCharge) {
            ivCharge.setImageResource(R.drawable.h6);
        } else {
            ivCharge.setImageResource(R.drawable.fg);
        }
    }

    private void setNoteViewImg() {
    }

    private void setCallEnd() {
        boolean hasCallEnd = CallEndSdk.getInstance().getIsUsingCallEnd();
        if (hasCallEnd) {
            ivCallEnd.setImageResource(R.drawable.h6);
        } else {
            ivCallEnd.setImageResource(R.drawable.fg);
        }
    }

    /**
     * Opens the panel over the settings list to check the current type. Index 0 or 1 loads the
     * stored PIN into numberView with isExistPwd(true). Index 2 gives lockView the stored pattern
     * and sets isSetPasswordSuccess. For any other index the panel opens with neither input
     * switched.
     */
    private void inputPwd() {
        int index = AppLockSettingsManager.getInstance().getSecurityIndex();
        rlPwd.setVisibility(View.VISIBLE);
        ssView.setVisibility(View.GONE);
        ivType.setVisibility(View.GONE);
        String pin;
        switch (index) {
            case 0:
                tvType.setText(getResources().getString(R.string.dk));
                pin = AppLockSettingsManager.getInstance().getPinPwd();
                numberView.setExistPwdValue(pin);
                numberView.isExistPwd(true);
                lockView.setVisibility(View.GONE);
                rlInputPwd.setVisibility(View.VISIBLE);
                break;
            case 1:
                tvType.setText(getResources().getString(R.string.dk));
                pin = AppLockSettingsManager.getInstance().getPinPwd();
                numberView.setExistPwdValue(pin);
                numberView.isExistPwd(true);
                lockView.setVisibility(View.GONE);
                rlInputPwd.setVisibility(View.VISIBLE);
                break;
            case 2:
                rlInputPwd.setVisibility(View.GONE);
                lockView.setVisibility(View.VISIBLE);
                tvType.setText(getResources().getString(R.string.ee));
                lockView.pwd = AppLockSettingsManager.getInstance().getPatternPwd();
                lockView.isSetPasswordSuccess = true;
                break;
        }
    }

    /**
     * numberView's callbacks serve two jobs. confirmPwd reports the check against the stored PIN.
     * firstok, secondok and seconderr belong to entering a new PIN twice, which is reached only
     * after a pattern check in Locklistener.confirmtrue.
     */
    private class Pwdlistener implements PwdView.PwdListener {

        @Override
        public void firstok(String first) {
            tvType.setText(getResources().getString(R.string.eh));
        }

        @Override
        public void secondok(String second) {
            // Saves the PIN, then setPwdType(1) writes index 1 again and swaps the icons, so PIN
            // becomes the active type.
            AppLockSettingsManager.getInstance().setPinPwd(second);
            AppLockSettingsManager.getInstance().setSecurityIndex(1);
            rlPwd.setVisibility(View.GONE);
            ssView.setVisibility(View.VISIBLE);
            setPwdType(1);
        }

        @Override
        public void seconderr(String first, String second) {
            // A mismatch clears the input and shows e5, the same prompt confirmtrue shows when
            // new-PIN entry begins.
            numberView.numberLineAnimator();
            numberView.clearPwd();
            tvType.setText(getResources().getString(R.string.e5));
        }

        @Override
        public void confirmPwd(boolean confirm) {
            // When the flag is set, a correct PIN finishes turning app lock off. Otherwise the
            // panel switches to lockView with isSetPasswordSuccess false, the opposite of the
            // value inputPwd sets when a stored pattern is to be checked.
            if (confirm) {
                if (isAppLock) {
                    isAppLock = false;
                    rlPwd.setVisibility(View.GONE);
                    ssView.setVisibility(View.VISIBLE);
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
                // A wrong PIN only runs numberLineAnimator; the panel stays open and the static
                // flag is kept.
                numberView.numberLineAnimator();
            }

        }

        @Override
        public void back() {
        }
    }

    /**
     * lockView's callbacks serve two jobs. confirmtrue checks a drawn pattern against the stored
     * one. firstlock and secondlock belong to drawing a new pattern twice, which is reached after
     * a PIN check.
     */
    private class Locklistener implements LockView.LockListener {

        @Override
        public void firstlock(String first) {
            tvType.setText(getResources().getString(R.string.cz));
        }

        @Override
        public void secondlock(boolean confirm, String second) {
            // true saves the pattern and makes pattern the active type through setPwdType(2);
            // false clears the drawing and shows the same prompt as the start of pattern entry.
            if (confirm) {
                AppLockSettingsManager.getInstance().setPatternPwd(second);
                AppLockSettingsManager.getInstance().setSecurityIndex(2);
                rlPwd.setVisibility(View.GONE);
                ssView.setVisibility(View.VISIBLE);
                setPwdType(2);
            } else {
                lockView.clearPwd();
                tvType.setText(getResources().getString(R.string.dc));
            }
        }

        @Override
        public void confirmtrue(String confirm) {
            // The comparison happens here rather than in LockView. On a mismatch this method does
            // nothing and confirmfalse is empty, so the panel just stays open.
            if (confirm.equals(AppLockSettingsManager.getInstance().getPatternPwd())) {
                if (isAppLock) {
                    isAppLock = false;
                    rlPwd.setVisibility(View.GONE);
                    ssView.setVisibility(View.VISIBLE);
                    PreferenceHelper.setBoolean("applocktag", false);
                    ivActivate.setImageDrawable(ContextCompat.getDrawable(getBaseContext(), R.drawable.fg));
                } else {
                    rlInputPwd.setVisibility(View.VISIBLE);
                    lockView.setVisibility(View.GONE);
                    lockView.clearPwd();
                    // isExistPwd(false) is the opposite of the isExistPwd(true) used by inputPwd
                    // for checking, so the two entries of a new PIN arrive in firstok and
                    // secondok.
                    numberView.isExistPwd(false);
                    tvType.setText(getResources().getString(R.string.e5));
                }
            }
        }

        @Override
        public void confirmfalse(String confirm) {
        }

        @Override
        public void leastFour() {
        }
    }

    /**
     * Writes the index and updates both type icons with the same mapping as initSwitchShow;
     * callers have already stored the matching password.
     */
    private void setPwdType(int type) {
        AppLockSettingsManager.getInstance().setSecurityIndex(type);
        switch (type) {
            case 0:
                ivPwdPin.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.jq));
                ivPwdPattern.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.jp));
                break;
            case 1:
                ivPwdPin.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.jq));
                ivPwdPattern.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.jp));
                break;
            case 2:
                ivPwdPin.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.jp));
                ivPwdPattern.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.jq));
                break;
        }
    }
}
