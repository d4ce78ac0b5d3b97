/*
 * Full-screen lock overlay for one locked app. The constructor inflates the layout into this view
 * and, from AppLockSettingsManager's security index, wires a PIN pad for 1 or a pattern grid for
 * 2. The host calls setPkgName to show the app's icon and name and setITopView to get
 * onDestroyTopView; a correct entry adds the package to the "app_unlocked" preference set and then
 * calls that callback. The two layout-params methods build window parameters for adding the view
 * through WindowManager, and the back and home controls send the user to the launcher.
 */
package com.tool.applock.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pro.app.lock.R;
import com.tool.applock.data.AppLockSettingsManager;
import com.tool.applock.utils.AppUtils;
import com.tool.applock.utils.GlobalContext;
import com.tool.applock.utils.L;
import com.tool.applock.utils.PreferenceHelper;

import java.util.HashSet;
import java.util.Set;

/**
 * 锁屏界面
 */
public class AppLockerView extends LinearLayout {

    private ImageView mImgAppIcon;
    private TextView mAppNameText;
    private TextView mToolbarText;
    private ViewGroup mWapperRoot;
    private PwdView mPwdView;
    private Drawable mIconDrawable;
    private Context mContext;

    private LockView mPatternView;
    private ImageView mToolbarImage;
    /**
     * Package being guarded; set by setPkgName and added to the unlocked set on success, so it
     * must be set before the user can unlock.
     */
    private String mLockPkgName;
    /**
     * Without this callback unLockWithRightPassword does nothing.
     */
    private ILockerView mITopView = null;
    private Handler handler = new Handler();
    private boolean lockScreenDestroyed = false;

    private ImageView mLineNumberImg;
    private LinearLayout mInfoLayout;
    private RelativeLayout mAdView;
    private Set<String> unlockedSet;
    private ImageView ivBack;

    /**
     * Implemented by the owner of the overlay and called once the locked app has been unlocked.
     */
    public interface ILockerView {
        void onDestroyTopView();
    }

    public AppLockerView(final Context context) {
        super(context);

        L.d("AppLockerView");
        // Any exception while inflating or binding is logged and swallowed, which can leave later
        // fields null.
        try {
            mContext = context;
            mWapperRoot = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.b8, this);

            mImgAppIcon = (ImageView) mWapperRoot.findViewById(R.id.ip);
            mAppNameText = (TextView) mWapperRoot.findViewById(R.id.iq);
            mPwdView = (PwdView) mWapperRoot.findViewById(R.id.it);
            mLineNumberImg = (ImageView) mWapperRoot.findViewById(R.id.io);
            mInfoLayout = (LinearLayout) mWapperRoot.findViewById(R.id.in);
            mAdView = (RelativeLayout) mWapperRoot.findViewById(R.id.ik);

            final int usingIndex = AppLockSettingsManager.getInstance().getSecurityIndex();

            ivBack = (ImageView) mWapperRoot.findViewById(R.id.il);
            ivBack.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBackToDesktop();
                }
            });
            //根据不同的模式来设置
            setLockType(usingIndex);

        } catch (NullPointerException e) {
            e.printStackTrace();
            Log.e("LockTopView", "TopView.NullPointerException " + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("LockTopView", "TopView.Exception");
        }
    }

    public void setLockType(final int usingIndex) {
        L.i("applock", "进入 setLockType方法  usingIndex=" + usingIndex);
        // Values other than 1 and 2 bind neither input, leaving only the back button active.
        switch (usingIndex) {
            case 1:
                //密码
                pinLock();
                break;
            case 2:
                //九宫格
                PatternLock();
                break;
        }

    }

    private void pinLock() {

        //0~9
        TextView number0 = (TextView) mWapperRoot.findViewById(R.id.j2);
        TextView number1 = (TextView) mWapperRoot.findViewById(R.id.d2);
        TextView number2 = (TextView) mWapperRoot.findViewById(R.id.d3);
        TextView number3 = (TextView) mWapperRoot.findViewById(R.id.iv);
        TextView number4 = (TextView) mWapperRoot.findViewById(R.id.iw);
        TextView number5 = (TextView) mWapperRoot.findViewById(R.id.ix);
        TextView number6 = (TextView) mWapperRoot.findViewById(R.id.iy);
        TextView number7 = (TextView) mWapperRoot.findViewById(R.id.iz);
        TextView number8 = (TextView) mWapperRoot.findViewById(R.id.j0);
        TextView number9 = (TextView) mWapperRoot.findViewById(R.id.j1);

        TextView numberHome = (TextView) mWapperRoot.findViewById(R.id.dq);
        ImageView iconDel = (ImageView) mWapperRoot.findViewById(R.id.j3);

        // One shared listener dispatches on view id, so all twelve keys go through NumberClick.
        NumberClick numberClick = new NumberClick();

        number0.setOnClickListener(numberClick);
        number1.setOnClickListener(numberClick);
        number2.setOnClickListener(numberClick);
        number3.setOnClickListener(numberClick);
        number4.setOnClickListener(numberClick);
        number5.setOnClickListener(numberClick);
        number6.setOnClickListener(numberClick);
        number7.setOnClickListener(numberClick);
        number8.setOnClickListener(numberClick);
        number9.setOnClickListener(numberClick);

        numberHome.setOnClickListener(numberClick);
        iconDel.setOnClickListener(numberClick);

        mPwdView = (PwdView) mWapperRoot.findViewById(R.id.it);
        ImageView img = (ImageView) mWapperRoot.findViewById(R.id.io);
        RelativeLayout rl = (RelativeLayout) mWapperRoot.findViewById(R.id.ir);
        img.setVisibility(VISIBLE);
        rl.setVisibility(VISIBLE);
        mPwdView.setVisibility(View.VISIBLE);
        // Marks PwdView as checking against an existing PIN, the one read from settings next; of
        // the listener methods only confirmPwd acts here.
        mPwdView.isExistPwd = true;

        mPwdView.existPwdValue = AppLockSettingsManager.getInstance().getPinPwd();

        mPwdView.setListener(new PwdView.PwdListener() {

            @Override
            public void firstok(String number) {

            }

            @Override
            public void confirmPwd(boolean confirm) {
                // A match unlocks; a mismatch only shakes the digit line, with no count of failed
                // tries.
                if (confirm) {
                    //密码正确，解锁
                    unLockWithRightPassword();

                } else {
                    //密码错误，动画提示
                    numberLineAnimator();
                }
            }

            @Override
            public void secondok(String number) {

            }

            @Override
            public void back() {

            }

            @Override
            public void seconderr(String number, String numbers) {

            }
        });

    }

    /**
     * Shakes mLineNumberImg sideways over 300 ms by animating its x through five keyframes around
     * its left edge. Example: left 100 gives 80, 120, 80, 120, then 100, so the view ends where
     * layout placed it.
     */
    public void numberLineAnimator() {
        int offset = mLineNumberImg.getLeft();
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(offset - 20, offset + 20, offset - 20, offset + 20, offset);
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mLineNumberImg.setX((Float) animation.getAnimatedValue());
            }
        });

        valueAnimator.start();
    }

    private void PatternLock() {
        // The PIN info block is hidden; only the pattern grid is shown.
        mInfoLayout.setVisibility(GONE);
        mPatternView = (LockView) mWapperRoot.findViewById(R.id.iu);
        mPatternView.setSmallMode();
        mPatternView.setVisibility(View.VISIBLE);

        L.i("qgl", "把手势锁设置为 VISIBLE");

        // Marks the grid as checking against the stored pattern read on the next line; only
        // confirmtrue acts, so a wrong pattern gets no feedback from this view.
        mPatternView.isSetPasswordSuccess = true;
        mPatternView.pwd = AppLockSettingsManager.getInstance().getPatternPwd();
        mPatternView.setListener(new LockView.LockListener() {
            @Override
            public void firstlock(String number) {

            }

            @Override
            public void leastFour() {

            }

            @Override
            public void confirmtrue(String number) {
                unLockWithRightPassword();
            }

            @Override
            public void confirmfalse(String number) {

            }

            @Override
            public void secondlock(boolean confirm, String number) {

            }
        });
    }

    public void setPkgName(String pkgName) {
        mLockPkgName = pkgName;
        final int usingIndex = AppLockSettingsManager.getInstance().getSecurityIndex();

        // the toolbar views are never bound, so skip them while they are absent
        if (usingIndex == 2 && mToolbarImage != null && mToolbarText != null) {
            //手势锁

            try {
                mIconDrawable = mContext.getPackageManager().getApplicationIcon(mLockPkgName);
                mToolbarImage.setImageDrawable(mIconDrawable);

                mToolbarText.setText(AppUtils.getProgramNameByPackageName(mContext, pkgName));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        // Runs in every mode and fills the lock screen's own icon and name; an unknown package
        // leaves them unchanged and prints the exception.
        try {
            mIconDrawable = mContext.getPackageManager().getApplicationIcon(mLockPkgName);
            mImgAppIcon.setImageDrawable(mIconDrawable);

            mAppNameText.setText(AppUtils.getProgramNameByPackageName(mContext, pkgName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }


    /**
     * Window for the overlay, top left and portrait. The no-argument constructor leaves width and
     * height at MATCH_PARENT, and no flag blocks focus, so the window takes key input. Up to API
     * 22, unless the device is from either manufacturer named in the check, TYPE_SYSTEM_ERROR is
     * used; otherwise TYPE_TOAST.
     */
    public WindowManager.LayoutParams getViewLayoutParams() {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

        if (Build.VERSION.SDK_INT <= 22 && !Build.MANUFACTURER.equalsIgnoreCase("xiaomi") && !Build.MANUFACTURER.equalsIgnoreCase("huawei")) {
            lp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        } else {
            lp.type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        lp.format = PixelFormat.RGBA_8888;
        // Lets the overlay show over the keyguard, dismiss a non-secure one and lay out against
        // the whole screen.
        lp.flags = WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON;

        lp.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        lp.gravity = Gravity.LEFT | Gravity.TOP;
        lp.x = 0;
        lp.y = 0;

        return lp;
    }

    public WindowManager.LayoutParams getNoFocusableViewLayoutParams() {
        // TYPE_SYSTEM_ALERT at full size with translucent bars and pixel format, full screen and
        // no layout limits, placed like getViewLayoutParams.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);

        lp.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        lp.gravity = Gravity.LEFT | Gravity.TOP;
        lp.x = 0;
        lp.y = 0;

        return lp;
    }

    /**
     * Must be set before the user enters a correct code; otherwise the unlock is neither saved nor
     * reported.
     */
    public void setITopView(ILockerView ITopView) {
        mITopView = ITopView;
    }

    private void unLockWithRightPassword() {
        L.d("applock", "unLockWithRightPassword");

        if (mITopView != null) {
            unlockedSet = PreferenceHelper.getStringSet("app_unlocked", new HashSet<String>());
            // Copied because the set read from SharedPreferences must not be changed in place; the
            // copy with the package added is written back, and a package already present stays
            // once.
            unlockedSet = new HashSet<>(unlockedSet);
            unlockedSet.add(mLockPkgName);
            PreferenceHelper.setStringSet("app_unlocked", unlockedSet);
            // Called after the write, whose in-memory update is immediate, so the owner already
            // sees the package in the unlocked set.
            mITopView.onDestroyTopView();
        }
    }

    private class NumberClick implements OnClickListener {
        @Override
        public void onClick(View v) {
            // Maps each key id to its digit; dq leaves to the launcher and j3 calls PwdView.del.
            switch (v.getId()) {
                case R.id.j2:
                    mPwdView.add(0);
                    break;
                case R.id.d2:
                    mPwdView.add(1);
                    break;
                case R.id.d3:
                    mPwdView.add(2);
                    break;
                case R.id.iv:
                    mPwdView.add(3);
                    break;
                case R.id.iw:
                    mPwdView.add(4);
                    break;
                case R.id.ix:
                    mPwdView.add(5);
                    break;
                case R.id.iy:
                    mPwdView.add(6);
                    break;
                case R.id.iz:
                    mPwdView.add(7);
                    break;
                case R.id.j0:
                    mPwdView.add(8);
                    break;
                case R.id.j1:
                    mPwdView.add(9);
                    break;
                case R.id.dq:
                    goBackToDesktop();
                    break;
                case R.id.j3:
                    mPwdView.del();
                    break;
            }
        }
    }

    /**
     * 返回桌面
     */
    private void goBackToDesktop() {
        // Opens the home screen with NEW_TASK, needed because it starts from the application
        // context; this overlay is not closed or removed here.
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        GlobalContext.getAppContext().startActivity(home);
    }
}
