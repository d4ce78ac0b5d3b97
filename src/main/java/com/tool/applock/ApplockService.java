/*
 * Background service that covers apps on the lock list with a locking overlay. AppLockWatchDog
 * reports each foreground package to onAppTop. When the lock preference is on, the service reloads
 * the locked apps and the unlocked set, adds an AppLockerView to the WindowManager for a locked
 * app not yet unlocked, and removes it when another package comes to the front or the view asks to
 * close. Screen-off clears the unlocked set and stops the watchdog; screen-on restarts it. Overlay
 * changes are posted to mHandler, and the two mCan flags gate when a show or dismiss may happen.
 */
package com.tool.applock;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.WindowManager;

import com.tool.applock.bean.AppModel;
import com.tool.applock.data.AppLockWatchDog;
import com.tool.applock.data.ApplockDataManager;
import com.tool.applock.utils.GlobalContext;
import com.tool.applock.utils.L;
import com.tool.applock.utils.PreferenceHelper;
import com.tool.applock.widget.AppLockerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class ApplockService extends Service implements AppLockWatchDog.WatchdogEventListener, AppLockerView.ILockerView {
    /**
     * Created with the service on the main thread, so posted overlay changes run on that thread,
     * where the WindowManager view calls are made.
     */
    private Handler mHandler = new Handler();
    private WindowManager mWindowManager = null;
    private AppLockerView mTopView;
    /**
     * Both start false: a show or dismiss happens only on a report that finds its flag already
     * true, and the earlier report just sets it.
     */
    private boolean mCanStartTopView, mCanDestroyTopView;
    /**
     * Package the overlay is shown for; empty when no overlay is up.
     */
    private String mLockingPkgName = "";
    private ArrayList<AppModel> mModels;
    private Set<String> unlockedSet;
    private BroadcastReceiver screenReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        screenReceiver = new ScreenReceiver();
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        registReceiver();
        AppLockWatchDog.getInstance(this).start();
        AppLockWatchDog.getInstance(this).addWatchdogEventListener(this);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenReceiver);
        AppLockWatchDog.getInstance(this).removeWatchdogEventListener(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    /**
     * 注册屏幕广播接收者
     */
    private void registReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.setPriority(Integer.MAX_VALUE);
        registerReceiver(screenReceiver, filter);
    }

    @Override
    public void onAppTop(String packageName, boolean hasPermission) {
        dealWithTopApp(packageName);
    }

    /**
     * 检测当前的应用包名，判断是否显示密码View
     */
    private void dealWithTopApp(final String toappkg) {
        if (PreferenceHelper.getBoolean("applocktag", true)) {
            if (!TextUtils.isEmpty(toappkg)) {
                //拿到所有已加锁的应用
                mModels = ApplockDataManager.getInstance(GlobalContext.getAppContext()).queryAll();
                unlockedSet = PreferenceHelper.getStringSet("app_unlocked", new HashSet<String>());
                // Trace: with mCanStartTopView false, a first report of locked app A only arms it;
                // a second report of A, while A is not mLockingPkgName, shows the overlay.
                if (isMyLockApp(toappkg)) {
                    mCanDestroyTopView = false;
                    initAppLocker(toappkg);
                }
                // Another package dismisses the overlay only when mCanDestroyTopView was already
                // true and a view exists; otherwise this report just arms it. Dismissing also
                // disarms mCanStartTopView, so the next locked app again needs two reports.
                if (!toappkg.equals(mLockingPkgName)) {
                    if (mCanDestroyTopView && mTopView != null) {
                        mCanStartTopView = false;
                        dismissTopView();
                    } else {
                        mCanDestroyTopView = true;
                    }
                }
            }
        }

    }

    private void initAppLocker(final String pkgname) {
        /**是否已在解锁名单中*/
        boolean unlocked = false;
        // A package in the unlocked set gets no overlay and leaves both flags unchanged.
        for (String item : unlockedSet) {
            if (item.equals(pkgname)) {
                unlocked = true;
                break;
            }
        }
        if (!unlocked) {
            if (mCanStartTopView && !pkgname.equals(mLockingPkgName)) {
                // The package is stored under app_current before the overlay is posted.
                PreferenceHelper.setString("app_current", pkgname);
                //显示锁view
                showAppLocker(pkgname);
            } else {
                mCanStartTopView = true;
            }
        }
    }

    /**
     * 显示锁定页面
     */
    private void showAppLocker(final String pkgName) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showTopView(pkgName);
            }
        });
    }

    /**
     * 隐藏锁定页面
     */
    private void dismissTopView() {
        L.d("applock", "dismissTopView");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                destoryTopViewDelay();
            }
        });
    }

    /**
     * 显示锁定图层
     */
    private void showTopView(String pkgName) {
        L.d("applock", "showTopView");
        // Only one overlay exists at a time; a show while one is up is dropped.
        if (null == mTopView) {
            try {
                mLockingPkgName = pkgName;
                // createTopView returns null on failure, so the next call throws and control lands
                // in the catch.
                mTopView = getTopView();
                mTopView.setITopView(this);
                WindowManager.LayoutParams params = mTopView.getViewLayoutParams();
                mWindowManager.addView(mTopView, params);
                mTopView.setPkgName(pkgName);
            } catch (Exception e) {
                // Nothing is shown, so the next locked app tries again.
                mTopView = null;
                mLockingPkgName = "";
                L.d(e);
            }
        }
    }

    public AppLockerView getTopView() {
        if (mTopView == null) {
            mTopView = createTopView();
        }
        return mTopView;
    }

    private AppLockerView createTopView() {
        AppLockerView topView;
        try {
            topView = new AppLockerView(getApplicationContext());
        } catch (Exception | OutOfMemoryError e) {
            topView = null;
        }
        return topView;
    }

    /**
     * 关闭锁定图层
     */
    private void destoryTopViewDelay() {
        // State is reset even when removeView throws.
        try {
            mWindowManager.removeView(mTopView);
        } catch (Exception e) {
            L.d(e);
        }
        mTopView = null;
        mLockingPkgName = "";
        mCanDestroyTopView = false;
    }

    /**
     * 检测应用是否属于我的锁定名单
     */
    private boolean isMyLockApp(String packageName) {
        // A null list or null entries simply don't match.
        if (mModels != null) {
            for (int i = 0; i < mModels.size(); i++) {
                if (mModels.get(i) != null) {
                    if (mModels.get(i).getPackageName().equals(packageName))
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * 锁定图层请求关闭
     */
    @Override
    public void onDestroyTopView() {
        dismissTopView();
    }

    /**
     * 实现屏幕变化的广播接收者
     */
    private class ScreenReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // On screen-off the unlocked set is emptied, so every locked app asks again next time,
            // and the watchdog stays stopped until screen-on starts it.
            if (action.equals(Intent.ACTION_SCREEN_ON)) {
                AppLockWatchDog.getInstance(GlobalContext.getAppContext()).start();
                L.i("qgl", "收到开屏广播了");
            }
            if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                L.i("qgl", "收到关屏广播了");
                PreferenceHelper.setStringSet("app_unlocked", new HashSet<String>());
                AppLockWatchDog.getInstance(GlobalContext.getAppContext()).stop();
            }
        }
    }
}
