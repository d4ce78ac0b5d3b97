/*
 * Runs the app-lock screen. The user first sets or enters a PIN or pattern, then manages which
 * installed apps are locked through a main list, a search panel and, on first run, a
 * default-selection list. onCreate binds views, and initView picks setup or entry mode from the
 * stored security index. LoadAppsAsyTask reads the database and the installed apps off the main
 * thread, and its onPostExecute then attaches the adapters. NoAppLockList, IsAppLockList,
 * mAppInfoList and the search results share the same AppModel objects, so every list sees a
 * model's selected flag, and each lock change is written to the database by DataRun on the
 * database write thread.
 */
package com.tool.applock;

import android.annotation.SuppressLint;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pro.app.lock.R;
import com.lorratec.lock.init.ScreenLock;
import com.tool.applock.adapter.AppListAdapter;
import com.tool.applock.adapter.AppLockListAdapter;
import com.tool.applock.bean.AppModel;
import com.tool.applock.data.AppLockSettingsManager;
import com.tool.applock.data.ApplockDataManager;
import com.tool.applock.union.GetPermissionWatchDog;
import com.tool.applock.union.SettingsActivity;
import com.tool.applock.union.UserStatsDialog;
import com.tool.applock.utils.AppUtils;
import com.tool.applock.utils.GlobalContext;
import com.tool.applock.utils.L;
import com.tool.applock.utils.PreferenceHelper;
import com.tool.applock.utils.ThreadManager;
import com.tool.applock.widget.LockView;
import com.tool.applock.widget.NumberView;
import com.tool.applock.widget.PwdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * Implements PermissionListener so that the watchdog started in showDialog can report back through
 * onPermissionGrandted.
 */
public class AppLockActivity extends AppCompatActivity implements View.OnClickListener, GetPermissionWatchDog.PermissionListener {

    private TextView tvType; // 设置密码或者图案的提示
    private ImageView ivType; // 密码类型 或者图案
    private RelativeLayout rlPwd;
    private RelativeLayout rlLock;
    private TextView tvAppList;
    private ListView listView;
    private ImageView ivIcon;
    //-------setPwd 内容布局------------
    private NumberView numberView;
    private LockView lockView;
    private ImageView mConfirmButton; // 授权确认button
    //-------------------

    private RelativeLayout rlSearch;
    private RelativeLayout rlRipp;
    private EditText etSearch;
    private ImageView ivSearch;
    private ImageView ivSearchLoad;
    private ListView lvSeartch;
    private ImageView ivBackSearch;
    private RelativeLayout rlSearch1;
    private TextView tvSearchNo;
    private RelativeLayout startList;
    private ListView mListView;
    private RelativeLayout rlBack;
    private ImageView ivSetting;
    private TextView tvType1;
    private RelativeLayout rlPwdSet;
    private GifImageView ivGift;
    private ImageView ivDelete;
    private ArrayList<AppModel> mSelectedInfoList; // applockDatamanager获取到的已经加上锁的应用集合
    private ArrayList<AppModel> mAppInfoList; // 获取到所有安装在手机上的应用集合
    private AppListAdapter appListAdapter;
    /**
     * Adapter of the first-run start list, built over mAppInfoList in setStartList. It stays null
     * until LoadAppsAsyTask has finished, and it is refreshed after main-list clicks because it
     * shows the same models' selected flags.
     */
    private AppListAdapter mAdapter;
    /**
     * Unlocked apps shown by the main list adapter. This list and IsAppLockList are created in
     * initAppListView before the loading task starts, and doInBackground fills them before any
     * adapter is attached; after that they change only in click handlers on the main thread.
     */
    private List<AppModel> NoAppLockList;
    /**
     * Locked apps. Moved models are appended at the end, so the order is the load order followed
     * by click order, and the list size drives the count text in tvAppList.
     */
    private List<AppModel> IsAppLockList;
    private AppLockListAdapter adapter;

    private ArrayList<AppModel> startSelectedApps = new ArrayList<>(); // 密码输入完之后，底下列表选中的应用
    private ArrayList<AppModel> startUnselectedApps = new ArrayList<>(); // 密码输入完之后，底下列表未选中的应用

    private ArrayList<AppModel> searchModels; // 搜索展示的集合
    /**
     * Toggles a search result. selected holds the state before the toggle, so true means the app
     * was locked and is now moved to NoAppLockList and deleted from the database. Only
     * appListAdapter is refreshed here; the main list is refreshed when the search panel is left
     * through ivBackSearch.
     */
    private AdapterView.OnItemClickListener iTemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) { // 搜索出来的展示列表点击加锁解锁
            AppModel model = searchModels.get(position);
            boolean selected = model.isSelected();
            model.setIsSelected(!selected);
            // 选择完后关闭键盘

            closeKeybord();
            L.d("iTemListener", "iTemListener");
            if (selected) {
                NoAppLockList.add(model);
                IsAppLockList.remove(model);
                ThreadManager.executeInDbWriteThread(new DataRun(model, false));
            } else {
                NoAppLockList.remove(model);
                IsAppLockList.add(model);
                ThreadManager.executeInDbWriteThread(new DataRun(model, true));
            }

            appListAdapter.notifyDataSetChanged();
        }
    };
    private TextWatcher searchListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) { // 文本框实现搜索
            L.d("s" + s);
            L.d("mappinfo:" + mAppInfoList.size());
            // A non-empty query filters mAppInfoList through AppUtils.getContainList. When nothing
            // matches, the result list is hidden and the no-result text shown, but searchModels
            // keeps its previous entries; an empty query clears searchModels without changing
            // which view is visible.
            if (!TextUtils.isEmpty(s.toString())) {
                ArrayList<AppModel> containList = AppUtils.getContainList(s.toString(), mAppInfoList);
                L.d("containList:" + containList.toString());
                if (containList.size() == 0) {
                    lvSeartch.setVisibility(View.GONE);
                    tvSearchNo.setVisibility(View.VISIBLE);
                } else {
                    // searchModels is cleared and refilled in place because appListAdapter holds
                    // this same list object from initData.
                    searchModels.clear();
                    lvSeartch.setVisibility(View.VISIBLE);
                    tvSearchNo.setVisibility(View.GONE);
                    searchModels.addAll(containList);
                    appListAdapter.notifyDataSetChanged();
                }
            } else {
                searchModels.clear();
                appListAdapter.notifyDataSetChanged();
            }

        }
    };

    /**
     * The calls below need this order: numberView must exist before initView adds its view into
     * rlPwd, initView creates the ivType and lockView that setOnclick attaches listeners to, and
     * initAppListView creates the two lists before the loading task that fills them starts.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a2);
        numberView = NumberView.getSingle();
        // 初始化控件
        rlBack = (RelativeLayout) findViewById(R.id.ct);
        ivSetting = (ImageView) findViewById(R.id.cy);
        tvType1 = (TextView) findViewById(R.id.d2);
        ivSearch = (ImageView) findViewById(R.id.cx);
        ivGift = (GifImageView) findViewById(R.id.cw);
        rlPwdSet = (RelativeLayout) findViewById(R.id.cs);

        rlLock = (RelativeLayout) findViewById(R.id.cz);
        tvAppList = (TextView) findViewById(R.id.d3);
        listView = (ListView) findViewById(R.id.d4);
        ivIcon = (ImageView) findViewById(R.id.d1);

        rlSearch = (RelativeLayout) findViewById(R.id.cj);
        rlRipp = (RelativeLayout) findViewById(R.id.cn);
        etSearch = (EditText) findViewById(R.id.d7);
        ivSearchLoad = (ImageView) findViewById(R.id.d6);
        lvSeartch = (ListView) findViewById(R.id.cl);
        ivBackSearch = (ImageView) findViewById(R.id.d5);
        rlSearch1 = (RelativeLayout) findViewById(R.id.ci);
        tvSearchNo = (TextView) findViewById(R.id.ck);

        startList = (RelativeLayout) findViewById(R.id.cm);
        mListView = (ListView) findViewById(R.id.cq);
        startList.setVisibility(View.GONE); // 加锁列表预先隐藏

        ivDelete = (ImageView) findViewById(R.id.d8);
        // Must be created before initData hands it to appListAdapter; the field is never replaced
        // afterwards.
        searchModels = new ArrayList<>();

        initView(); // 设置密码图案和输入根据情况展示
        initData(); // 初始化初始化其布局中的数据。
        setOnclick(); // 各种点击事件点击之后呈现的效果
        initAppListView(); // 获取应用数据，要去默认那些应用是选中的。
        L.d("StatsModule", "getAppDetailSettingIntent");

        // 暂时处理一下授权
        mConfirmButton = (ImageView) findViewById(R.id.cr);
        // Turns the first-run choice into the real lists. It replaces both lists with
        // startSelectedApps and startUnselectedApps, saves every selected app and clears "isaccess"
        // so this only happens once.
        mConfirmButton.setOnClickListener(new View.OnClickListener() { // 随便点击一下根据当前应用列表展示
            @Override
            public void onClick(View v) {
                rlLock.setVisibility(View.VISIBLE);
                listView.setVisibility(View.VISIBLE);
                tvAppList.setVisibility(View.VISIBLE);
                startList.setVisibility(View.GONE);
                ivSearch.setVisibility(View.VISIBLE);
                ivGift.setVisibility(View.VISIBLE);
                ivSetting.setVisibility(View.VISIBLE);

                // Clearing first keeps repeated taps from adding the same models twice; the main
                // lists become copies of the first-run choice rather than of the database.
                NoAppLockList.clear();
                IsAppLockList.clear();

                NoAppLockList.addAll(startUnselectedApps);
                IsAppLockList.addAll(startSelectedApps); // 默认的必须的应用全部在这里
                if (IsAppLockList.size() == 0) { // 根据IsAppLockList的集合判断
                    tvAppList.setText(getResources().getString(R.string.e1)); // 没有上锁的应用的提示 block
                    tvType1.setText(getResources().getString(R.string.gc));
                    ivIcon.setVisibility(View.VISIBLE);
                } else { // 应用上锁列表 protected apps
                    ivIcon.setVisibility(View.GONE);
                    tvType1.setText(getResources().getString(R.string.cp));
                    tvAppList.setText(IsAppLockList.size() + " " + getResources().getString(R.string.cq));
                }
                adapter.notifyDataSetChanged(); // 通知上锁的和没上锁的数据

                // Inserts run on the database write thread, in order with the single-app writes.
                // The lists on screen are updated already, without waiting for the database.
                ThreadManager.executeInDbWriteThread(new Runnable() {
                    @Override
                    public void run() {
                        // Iterates mAppInfoList and tests isSelected; the start list flips that
                        // flag in step with startSelectedApps, so the same apps are written.
                        for (AppModel model : mAppInfoList) {
                            if (model.isSelected()) { // 选中的存入数据库
                                ApplockDataManager.getInstance(GlobalContext.getAppContext()).insert(model);
                            }
                        }
                    }
                });
                mAdapter.notifyDataSetChanged(); // 通知点击完成切换蓝底按钮
                // With "isaccess" false, later onResume calls skip the start list and later loads
                // skip the default selection in doInBackground.
                PreferenceHelper.setBoolean("isaccess", false); // 默认加锁的应用只在首次设置
            }
        });
    }

    /**
     * Binds the search result ListView to appListAdapter, which shows searchModels.
     */
    private void initData() {
        appListAdapter = new AppListAdapter(this);
        appListAdapter.setData(searchModels);
        lvSeartch.setAdapter(appListAdapter);
    }

    private void initAppListView() {
        NoAppLockList = new ArrayList<>();
        IsAppLockList = new ArrayList<>();
        initApplistUI();
    }

    /**
     * Runs the load on THREAD_POOL_EXECUTOR, so it does not wait behind other AsyncTasks on the
     * default serial executor; results reach the views in onPostExecute.
     */
    void initApplistUI() {
        new LoadAppsAsyTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Failures while stopping the watchdog and removing the listener are ignored, so the activity
     * is brought back in any case. FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance in
     * the task to the front instead of creating another, and its onResume then checks usage access
     * again.
     */
    @Override
    public void onPermissionGrandted(int requestForWhat) {
        try {
            GetPermissionWatchDog.getInstance(GlobalContext.getAppContext()).stop();
            GetPermissionWatchDog.getInstance(GlobalContext.getAppContext()).removeWatchdogEventListener();
        } catch (Exception e) {
        }
        Intent intent = new Intent(GlobalContext.getAppContext(), AppLockActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    /**
     * Reports whether any activity can handle the usage-access settings screen; an exception
     * counts as absent.
     */
    @SuppressLint("NewApi")
    private boolean hasUsageStatsModule() {
        try {
            final Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            return getApplicationContext().getPackageManager()
                    .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
        } catch (Exception e) {
            return false;
        }
    }

    // 判断usage stats是否可用
    @SuppressLint("NewApi")
    private boolean hasUsageStatsEnable() {
        // Queries usage stats from time 0 to now and treats a non-empty result as access granted;
        // a null or empty list, or any exception, gives false.
        try {
            long time = System.currentTimeMillis();
            List<UsageStats> stats = ((UsageStatsManager) getApplicationContext()
                    .getSystemService(Context.USAGE_STATS_SERVICE)).queryUsageStats(
                    UsageStatsManager.INTERVAL_BEST, 0, time);
            if (stats != null && !stats.isEmpty()) {
                return true; // 用户已经开启权限
            }
            return false;

        } catch (Exception e) {
            // ignore
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        L.d("StatsModule", "onResume");
        // Below API 21 no usage-access check is made and the list state is set directly.
        if (Build.VERSION.SDK_INT >= 21) {
            L.d("StatsModule", "hasUsageStatsModule:" + hasUsageStatsModule());
            L.d("StatsModule", "hasUsageStatsEnable:" + hasUsageStatsEnable());
            // Both checks run again here after the log lines. If either fails, showDialog opens
            // the permission dialog, and dismissing that dialog finishes the activity.
            if (hasUsageStatsModule() && hasUsageStatsEnable()) { // 当前是21版本以上并且已开启使用情况访问权限
                // "isaccess" defaults to true, so the start list is shown until the confirm button
                // clears the flag.
                if (PreferenceHelper.getBoolean("isaccess", true)) { // 首次进来展示默认加锁应用的选择列表
                    mListView.setVisibility(View.VISIBLE);
                    mConfirmButton.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    tvAppList.setVisibility(View.GONE);
                    rlSearch1.setVisibility(View.GONE);
                } else {
                    startList.setVisibility(View.GONE);
                }
                PreferenceHelper.setBoolean("accessLock", true);

                // When "applocktag" is false, the count line is hidden and tvType1 shows
                // R.string.ct; otherwise setAppListActive sets the count. On the first resume the
                // load may still be running, so IsAppLockList can be empty here; onPostExecute
                // calls setAppListActive again once the lists are filled.
                if (!PreferenceHelper.getBoolean("applocktag", true)) {
                    tvAppList.setVisibility(View.GONE);
                    ivIcon.setVisibility(View.VISIBLE);
                    tvType1.setText(getResources().getString(R.string.ct));
                } else {
                    tvAppList.setVisibility(View.VISIBLE);
                    setAppListActive();
                }
            } else { // 当前正在开启授权页面
                showDialog();
            }
        } else {
            PreferenceHelper.setBoolean("accessLock", true);
            // app lock tag applock checkbox   applocktag  应用开启加锁
            if (!PreferenceHelper.getBoolean("applocktag", true)) {
                tvAppList.setVisibility(View.GONE);
                ivIcon.setVisibility(View.VISIBLE);
                tvType1.setText(getResources().getString(R.string.ct));
            } else {
                tvAppList.setVisibility(View.VISIBLE); // applock被锁列表
                setAppListActive();
            }
        }
    }

    /**
     * Starts GetPermissionWatchDog and registers this activity as its listener, then shows
     * UserStatsDialog. Dismissing the dialog finishes the activity through the overridden finish,
     * which resets the security index when no password was saved.
     */
    private void showDialog() {
        GetPermissionWatchDog.getInstance(GlobalContext.getAppContext()).start();
        GetPermissionWatchDog.getInstance(GlobalContext.getAppContext()).addWatchdogEventListener(this);
        UserStatsDialog dialog = new UserStatsDialog(this);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Sets the summary area from IsAppLockList. With no locked apps, ivIcon is shown with the
     * R.string.e1 and R.string.gc texts; otherwise ivIcon is hidden and the count is shown. The
     * final check runs last, so a false "applocktag" overrides either case.
     */
    private void setAppListActive() {

        if (IsAppLockList.size() == 0) {
            ivIcon.setVisibility(View.VISIBLE);
            tvAppList.setText(getResources().getString(R.string.e1));
            tvType1.setText(getResources().getString(R.string.gc));
        } else {
            ivIcon.setVisibility(View.GONE);
            tvType1.setText(getResources().getString(R.string.cp));
            // Example: with 3 locked apps, tvAppList reads "3 " followed by the R.string.cq text.
            tvAppList.setText(IsAppLockList.size() + " " + getResources().getString(R.string.cq));
        }

        if (!PreferenceHelper.getBoolean("applocktag", true)) { // applock checkbox在applock设置界面选中的就是ture
            tvAppList.setVisibility(View.GONE);
            ivIcon.setVisibility(View.VISIBLE);
            tvType1.setText(getResources().getString(R.string.ct));
        }
    }

    /**
     * Rows in this list only flip selection and move models between startSelectedApps and
     * startUnselectedApps. Nothing is written to the database until the confirm button is pressed.
     */
    private void setStartList() { // 默认选择加锁的应用，进入会有锁展示。使用mAppinfoList的集合，
        mAdapter = new AppListAdapter(this);
        mAdapter.setData(mAppInfoList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) { // 点击的时候根据selected的状态切换图标
                // The row image is changed directly on the clicked view, and mAdapter is not
                // notified here, so only the clicked row changes until the adapter is next
                // refreshed.
                ImageView imageView = (ImageView) view.findViewById(R.id.gh);

                if (mAppInfoList.get(position).isSelected()) { // app处于选中状态，改变状态
                    imageView.setImageDrawable(GlobalContext.getAppContext().getResources().getDrawable(R.drawable.jy));
                    mAppInfoList.get(position).setIsSelected(false);
                    // Example: tapping a selected app moves its model from startSelectedApps to
                    // startUnselectedApps, and tapping it again moves it back.
                    startSelectedApps.remove(mAppInfoList.get(position));
                    startUnselectedApps.add(mAppInfoList.get(position));
                } else { // 未选中状态，保存选中的和未选中的状态(密码输入完成之后，底下列表的选中状态)
                    mAppInfoList.get(position).setIsSelected(true);
                    imageView.setImageDrawable(GlobalContext.getAppContext().getResources().getDrawable(R.drawable.go));
                    startSelectedApps.add(mAppInfoList.get(position));
                    startUnselectedApps.remove(mAppInfoList.get(position));
                }
            }
        });
    }

    /**
     * Called once, from onPostExecute, so the search listener and the list click handler are
     * attached only after mAppInfoList and both lock lists exist.
     */
    private void initAppList() {
        L.d("applockactivity", "initAppList");
        etSearch.addTextChangedListener(searchListener); // 搜索监听，实现应用锁定
        lvSeartch.setOnItemClickListener(iTemListener); // 加锁解锁
        adapter = new AppLockListAdapter(this);
        adapter.setAppLockList(NoAppLockList, IsAppLockList);
        listView.setAdapter(adapter);
        // Maps a row position to a model, and position 0 carries no app. With L locked apps,
        // positions 1 to L are IsAppLockList[position - 1], position L + 1 carries no app, and
        // later positions are NoAppLockList[position - L - 2]; with L = 0, position p is
        // NoAppLockList[p - 1]. Example: with L = 2, position 2 unlocks IsAppLockList[1], position
        // 3 does nothing and position 5 locks NoAppLockList[1].
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                L.d("position:" + position);
                boolean applockTag = PreferenceHelper.getBoolean("applocktag", true); // 应用开启加锁开关
                if (IsAppLockList.size() == 0 && position > 0) { // 已加锁的列表的长度为0并且点击item position大于0的时候
                    AppModel model = NoAppLockList.get(position - 1); // 第一个item去掉
                    IsAppLockList.add(model);
                    model.setIsSelected(true); // search results read this flag
                    NoAppLockList.remove(model);

                    // The database write is queued before the text is updated, and the moved model
                    // now sits at the end of IsAppLockList.
                    ThreadManager.executeInDbWriteThread(new DataRun(model, true));
                    if (applockTag) {
                        ivIcon.setVisibility(View.GONE);
                        tvType1.setText(getResources().getString(R.string.cp));
                        tvAppList.setText(IsAppLockList.size() + " " + getResources().getString(R.string.cq));
                    } else {
                        tvType1.setText(getResources().getString(R.string.ct)); // app lock 设置不加锁关闭
                    }
                } else if (position > 0 && position < IsAppLockList.size() + 1) { // 点击的item位置大于0小于当前加锁列表长度+1
                    AppModel model = IsAppLockList.get(position - 1);
                    IsAppLockList.remove(model);
                    model.setIsSelected(false); // search results read this flag
                    NoAppLockList.add(model);

                    ThreadManager.executeInDbWriteThread(new DataRun(model, false));
                    if (applockTag) {
                        // Unlocking the last locked app switches back to the empty-state texts and
                        // shows ivIcon.
                        if (IsAppLockList.size() == 0) {
                            ivIcon.setVisibility(View.VISIBLE);
                            tvAppList.setText(getResources().getString(R.string.e1));
                            tvType1.setText(getResources().getString(R.string.gc));
                        } else {
                            ivIcon.setVisibility(View.GONE);
                            tvType1.setText(getResources().getString(R.string.cp));
                            tvAppList.setText(IsAppLockList.size() + " " + getResources().getString(R.string.cq));
                        }
                    } else {
                        tvType1.setText(getResources().getString(R.string.ct)); // app lock 设置不加锁关闭
                    }
                } else if (position > IsAppLockList.size() + 1) {
                    AppModel model = NoAppLockList.get(position - IsAppLockList.size() - 2);
                    IsAppLockList.add(model);
                    model.setIsSelected(true); // search results read this flag
                    NoAppLockList.remove(model);

                    ThreadManager.executeInDbWriteThread(new DataRun(model, true));
                    if (applockTag) {
                        ivIcon.setVisibility(View.GONE);
                        tvType1.setText(getResources().getString(R.string.cp));
                        tvAppList.setText(IsAppLockList.size() + " " + getResources().getString(R.string.cq));
                    } else {
                        tvType1.setText(getResources().getString(R.string.ct)); // app lock 设置不加锁关闭
                    }
                }
                // mAdapter is refreshed too because the start list shows the same models, whose
                // selected flags just changed.
                adapter.notifyDataSetChanged(); // 数据刷新
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Depends on initView having created ivType and lockView from the inflated layout. PIN results
     * then arrive through PwdPinlistener and pattern results through Locklistener.
     */
    private void setOnclick() {
        ivType.setOnClickListener(this); // 密码或者图案
        ivSetting.setOnClickListener(this); // 设置
        ivSearch.setOnClickListener(this); // 搜索
        ivSearchLoad.setOnClickListener(this);
        lockView.setListener(new Locklistener());
        ivDelete.setOnClickListener(this);

        ivBackSearch.setOnClickListener(this); // 回去

        numberView.setListener(new PwdPinlistener());

        // 返回键
        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Inflates the password panel, puts numberView's view into rlPwd and adds the panel to
     * rlPwdSet. The stored security index picks the mode: 0 starts PIN setup, 1 asks for the saved
     * PIN and 2 asks for the saved pattern; any other value leaves only the defaults set before
     * the switch.
     */
    private void initView() {
        View view = View.inflate(this, R.layout.bd, null);
        // 顶部密码或者图案状态展现
        ivType = (ImageView) view.findViewById(R.id.j8);
        tvType = (TextView) view.findViewById(R.id.j7);
        // 输入密码或者图案
        rlPwd = (RelativeLayout) view.findViewById(R.id.j9);
        lockView = (LockView) view.findViewById(R.id.j_);
        rlPwd.addView(numberView.getView());
        // 底下再次添加布局
        rlPwdSet.addView(view);
        // 各种缺省状态布局
        rlSearch1.setVisibility(View.GONE);
        rlSearch.setVisibility(View.GONE);
        rlRipp.setVisibility(View.VISIBLE);
        lockView.setSmallMode();

        rlLock.setVisibility(View.GONE);
        ivType.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.h9));
        ivSetting.setVisibility(View.INVISIBLE);
        ivSearch.setVisibility(View.INVISIBLE);
        ivGift.setVisibility(View.INVISIBLE);
        // 根据上次的选择，进行对应的显示
        switch (AppLockSettingsManager.getInstance().getSecurityIndex()) {
            case 0:// 初始安装之后进行密码设置
                // 中间主体只显示密码
                rlPwd.setVisibility(View.VISIBLE);
                ivType.setVisibility(View.VISIBLE);// 密码和图案切换状态  h9的状态
                lockView.setVisibility(View.GONE);
                rlSearch1.setVisibility(View.GONE);
                rlSearch.setVisibility(View.GONE);
                startList.setVisibility(View.GONE);

                // 设置密码状态
                setPwd();
                break;
            case 1:
                // 中间主体只显示密码
                rlPwd.setVisibility(View.VISIBLE);
                ivType.setVisibility(View.INVISIBLE);
                lockView.setVisibility(View.GONE);
                startList.setVisibility(View.GONE);
                // 设置密码
                tvType.setText(getResources().getString(R.string.dk));

                rlSearch1.setVisibility(View.GONE);
                rlSearch.setVisibility(View.GONE);

                inputPwd();// 真显示
                break;
            case 2:
                // 中间主体显示图案
                lockView.setVisibility(View.VISIBLE);
                ivType.setVisibility(View.INVISIBLE);
                rlPwd.setVisibility(View.GONE);
                tvType.setText(getResources().getString(R.string.ee));

                rlSearch1.setVisibility(View.GONE);
                rlSearch.setVisibility(View.GONE);
                startList.setVisibility(View.GONE);

                inputPart();// 真显示
                break;
        }
        rlPwdSet.setVisibility(View.VISIBLE);
    }

    /**
     * Also reached from the rlBack handler and from the permission dialog's dismiss. If neither a
     * PIN nor a pattern is stored, the index goes back to 0, undoing the 1 or 2 that setPwd and
     * setPwdType write before a password exists, so the next launch starts with setup again.
     */
    @Override
    public void finish() {
        String pinPwd = AppLockSettingsManager.getInstance().getPinPwd();
        String patternPwd = AppLockSettingsManager.getInstance().getPatternPwd();
        if (TextUtils.isEmpty(pinPwd) && TextUtils.isEmpty(patternPwd)) {
            AppLockSettingsManager.getInstance().setSecurityIndex(0);// 密码3步骤
        }
        super.finish();

    }

    /**
     * Puts numberView into new-PIN mode; the two entries come back through firstok, then secondok
     * or seconderr.
     */
    private void setPwd() {
        numberView.isExistPwd(false);// 无密码
        AppLockSettingsManager.getInstance().setSecurityIndex(1);// 密码3步骤
        ivType.setVisibility(View.VISIBLE);
    }

    /**
     * Hands the stored PIN to numberView and switches it to existing-PIN mode; the check result
     * comes back through PwdPinlistener.confirmPwd.
     */
    private void inputPwd() {
        String pinPwd = AppLockSettingsManager.getInstance().getPinPwd();
        numberView.setExistPwdValue(pinPwd);
        numberView.isExistPwd(true);
    }

    /**
     * Sets lockView's public isSetPasswordSuccess flag and pwd field from the stored pattern.
     * confirmtrue in Locklistener still compares the drawn pattern with the stored one itself.
     */
    private void inputPart() {
        lockView.isSetPasswordSuccess = true;
        lockView.pwd = AppLockSettingsManager.getInstance().getPatternPwd();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cx: // 搜索
                rlLock.setVisibility(View.GONE);
                startList.setVisibility(View.GONE);
                rlSearch.setVisibility(View.VISIBLE);
                rlSearch1.setVisibility(View.VISIBLE);
                tvSearchNo.setVisibility(View.GONE);
                lvSeartch.setVisibility(View.GONE);
                rlRipp.setVisibility(View.GONE);

                // Setting empty text fires afterTextChanged, which clears searchModels, so each
                // search starts from an empty result list.
                etSearch.setText("");
                openKeybord(); // 搜索点击键盘就会弹出
                break;
            case R.id.cy:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            // Leaving search through ivBackSearch refreshes the count texts and the main adapter,
            // because clicks in the search results changed both lock lists while only
            // appListAdapter was notified.
            case R.id.d5:
                rlSearch.setVisibility(View.GONE);
                rlLock.setVisibility(View.VISIBLE);
                startList.setVisibility(View.GONE);
                rlRipp.setVisibility(View.VISIBLE);
                rlSearch1.setVisibility(View.GONE);
                if (IsAppLockList.size() == 0) {
                    ivIcon.setVisibility(View.VISIBLE);
                    tvAppList.setText(getResources().getString(R.string.e1));
                    tvType1.setText(getResources().getString(R.string.gc));
                } else {
                    ivIcon.setVisibility(View.GONE);
                    tvType1.setText(getResources().getString(R.string.cp));
                    tvAppList.setText(IsAppLockList.size() + " " + getResources().getString(R.string.cq));
                }
                adapter.notifyDataSetChanged();
                etSearch.requestFocus();
                closeKeybord();
                break;
            case R.id.j8: // 密码和图案切换
                setPwdType();
                break;
            // ivDelete empties the results and the query and hides the keyboard.
            case R.id.d8:
                searchModels.clear();
                appListAdapter.notifyDataSetChanged();
                etSearch.setText("");
                closeKeybord();
                break;
            default:
                break;
        }

    }

    // 收起键盘
    private void closeKeybord() {
        // Hides the keyboard for etSearch's window, but only while the input method is active and
        // etSearch exists.
        InputMethodManager imm = (InputMethodManager) GlobalContext.getAppContext().getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive() && etSearch != null) {
            imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
        }
    }

    // 弹起键盘
    private void openKeybord() {
        // Focus is requested before showSoftInput because the keyboard is shown for etSearch,
        // which must be the focused view.
        if (etSearch != null) {
            etSearch.setFocusable(true);
            etSearch.setFocusableInTouchMode(true);
            etSearch.requestFocus();
            InputMethodManager mInputMethodManager = (InputMethodManager) GlobalContext.getAppContext().getSystemService(INPUT_METHOD_SERVICE);
            mInputMethodManager.showSoftInput(etSearch, 0);
            L.i("qgl", "弹起键盘了");
        }
    }

    // onclick on ivType 密码和图案切换按钮
    private void setPwdType() {
        // Toggles between PIN setup and pattern setup from the stored index: 0 or 1 switches to
        // the pattern and writes 2, and any other value switches to the PIN and writes 1. Example:
        // on first launch setPwd has written 1, so the first tap shows the pattern panel with
        // index 2, and a second tap returns to the PIN with index 1. Either way a fresh entry
        // starts, with numberView reset or the pattern cleared and isSetPasswordSuccess set to
        // false.
        int last = AppLockSettingsManager.getInstance().getSecurityIndex();
        if (last != 1 && last != 0) {
            // 上一次是图案展示，切换至密码展示
            AppLockSettingsManager.getInstance().setSecurityIndex(1);
            rlPwd.setVisibility(View.VISIBLE);
            lockView.setVisibility(View.GONE);
            tvType.setText(getResources().getString(R.string.e5));
            numberView.isExistPwd(false);// 无密码状态展示输入密码的状态
            numberView.reset();
            ivType.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.h9));
        } else {
            // 上一次是密码展示，切换图案展示
            lockView.clearPwd();
            rlPwd.setVisibility(View.GONE);
            AppLockSettingsManager.getInstance().setSecurityIndex(2);
            tvType.setText(getResources().getString(R.string.dc));
            lockView.setVisibility(View.VISIBLE);
            lockView.isSetPasswordSuccess = false;// 设置密码过程中
            rlPwd.setVisibility(View.GONE);
            ivType.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.h_));
        }
    }

    // 跳到加锁列表
    private void setList() {
        // Only changes visibility; the lists themselves are filled by LoadAppsAsyTask.
        rlPwdSet.setVisibility(View.GONE); // 设置密码图案界面隐藏
        rlLock.setVisibility(View.VISIBLE); // 默认加锁列表item界面开启
        startList.setVisibility(View.GONE); // 设置加锁界面隐藏
        ivSearch.setVisibility(View.VISIBLE);
        ivGift.setVisibility(View.VISIBLE);
        ivSetting.setVisibility(View.VISIBLE);
    }

    private void vibration() {
    }

    /**
     * Shows a gift ad through ScreenLock with the "gift_slots" key and the R.color.ab color
     * resolved through the application context.
     */
    public void onClickGift(View v) {
        int background = ContextCompat.getColor(GlobalContext.getAppContext(), R.color.ab);
        ScreenLock.getInstance().showGiftAd("gift_slots", background, 5000L);
    }

    /**
     * Static, so a queued write holds no reference to the activity. Locking inserts the whole
     * model, unlocking deletes by package name, and a null model does nothing.
     */
    private static class DataRun implements Runnable {
        public AppModel mAppModel;
        public boolean mIsInsert;

        public DataRun(AppModel appModel, boolean isInsert) {
            mAppModel = appModel;
            mIsInsert = isInsert;
        }

        @Override
        public void run() {
            if (mAppModel != null) {
                if (mIsInsert) {
                    ApplockDataManager.getInstance(GlobalContext.getAppContext()).insert(mAppModel);
                } else {
                    ApplockDataManager.getInstance(GlobalContext.getAppContext()).delete(mAppModel.getPackageName());
                }
            }
        }
    }

    /**
     * Handles PIN setup and entry from numberView: firstok and secondok are the two setup steps,
     * and confirmPwd reports an entry check.
     */
    private class PwdPinlistener implements PwdView.PwdListener {

        @Override
        public void firstok(String pwd) {
            // 第二步提示再次输入密码
            tvType.setText(getResources().getString(R.string.eh));
        }

        @Override
        public void secondok(String pwd) {
            // 保存密码并显示加锁applist
            AppLockSettingsManager.getInstance().setPinPwd(pwd);
            // Index 1 records the PIN as the active method, so later launches go to PIN entry in
            // initView.
            AppLockSettingsManager.getInstance().setSecurityIndex(1);

            // mSelectedInfoList is set by the loading task. When it is null or empty (no locked
            // apps in the database, or the load has not finished), the first-run start list is
            // shown instead of the main list.
            if (mSelectedInfoList != null && mSelectedInfoList.size() > 0) {
                setList();
            } else {
                startList.setVisibility(View.VISIBLE);
                rlPwdSet.setVisibility(View.GONE);
                rlLock.setVisibility(View.GONE);
                ivSearch.setVisibility(View.GONE);
                ivGift.setVisibility(View.GONE);
                ivSetting.setVisibility(View.GONE);
            }
        }

        @Override
        public void seconderr(String pwd, String pwd_confirm) {
            // 密码设置失败，清空密码和控件的高亮颜色
            numberView.numberLineAnimator();
            numberView.reset();
            // 提示重新设置密码
            tvType.setText(getResources().getString(R.string.e5));
        }

        @Override
        public void confirmPwd(boolean bl) {// 密码登录验证是否成功
            // 输入密码正确之后，跳转
            if (bl) {
                setList();
            } else {
                numberView.numberLineAnimator();
            }
        }

        @Override
        public void back() {
        }

    }

    /**
     * Handles pattern setup and entry from lockView: firstlock follows the first drawing, and
     * secondlock reports whether the second drawing matched.
     */
    private class Locklistener implements LockView.LockListener {

        @Override
        public void firstlock(String one) {
            tvType.setText(getResources().getString(R.string.cz));
        }

        @Override
        public void secondlock(boolean bl, String one) {

            if (bl) {
                AppLockSettingsManager.getInstance().setPatternPwd(one);
                // Index 2 makes later launches ask for the pattern in initView.
                AppLockSettingsManager.getInstance().setSecurityIndex(2);

                // 保存密码之后不同状态下显示，已有加锁应用和首次引导进来的状态不同进行不同的展示
                if (mSelectedInfoList != null && mSelectedInfoList.size() > 0) {
                    // 设置加锁列表
                    setList();

                } else {
                    startList.setVisibility(View.VISIBLE);
                    rlPwdSet.setVisibility(View.GONE);
                    rlLock.setVisibility(View.GONE);
                    ivSearch.setVisibility(View.GONE);
                    ivGift.setVisibility(View.GONE);
                    ivSetting.setVisibility(View.GONE);
                }
            } else {
                // On a mismatch the drawing is cleared and the first-step prompt shown again, so
                // setup restarts.
                lockView.clearPwd();
                tvType.setText(getResources().getString(R.string.dc));
                vibration();
                // 告诉用户处于第一次设置密码步骤
            }
        }

        @Override
        public void leastFour() {
        }

        @Override
        public void confirmtrue(String pwd) { // 根据密码是否正确来展示加锁页面

            String patternPwd = AppLockSettingsManager.getInstance().getPatternPwd();
            // The drawn pattern is compared with the stored one here as well, and a mismatch only
            // calls vibration.
            if (pwd.equals(patternPwd)) {
                setList();
            } else {
                vibration();
            }
        }

        @Override
        public void confirmfalse(String pwd) { // 密码验证失败

            vibration();

        }
    }


    /**
     * Inner class, so it writes straight into the activity's fields. doInBackground fills
     * mSelectedInfoList, mAppInfoList and both lock lists off the main thread, and onPostExecute
     * attaches them to views on the main thread.
     */
    class LoadAppsAsyTask extends AsyncTask<String, Integer, List<AppModel>> {

        LoadAppsAsyTask() {
            L.d("LoadAppsAsyTask");
        }

        @Override
        protected void onPreExecute() {
            L.d("onPreExecute");
            super.onPreExecute();
        }

        // 获取到所有的应用，ApplockDataManager存储的应用列表，来已选中的
        @Override
        protected List<AppModel> doInBackground(String... strings) {

            try {
                // If queryAll throws, neither field is assigned; if getAllApplication throws, only
                // mSelectedInfoList is.
                mSelectedInfoList = ApplockDataManager.getInstance(GlobalContext.getAppContext()).queryAll(); // 获取数据库里面的内容
                mAppInfoList = AppUtils.getAllApplication(AppLockActivity.this, mSelectedInfoList); // 系统内可以加锁的应用的集合
            } catch (Exception e) {
                e.printStackTrace();
            }
            L.d("applockactivity", "mAppInfoList:" + mAppInfoList.size());


            // With an empty database every app starts unlocked. A null mSelectedInfoList matches
            // neither branch and leaves both lock lists empty.
            if (mSelectedInfoList != null && mSelectedInfoList.size() == 0) { // 一个都没有加锁

                NoAppLockList.clear();
                NoAppLockList.addAll(mAppInfoList); // 未加锁的应用集合

                // Only while "isaccess" is still true are the default packages preselected and
                // split into startSelectedApps and startUnselectedApps for the start list.
                if (PreferenceHelper.getBoolean("isaccess", true)) { // 首次进入，设置默认加锁的应用
                    // 遍历所有应用，将包名在默认列表里的应用设置为selected
                    String[] defaultPackages = getResources().getStringArray(R.array.a);
                    for (AppModel model : mAppInfoList) {
                        // Each name in the string array is compared exactly with the app's package
                        // name, and a match marks the app selected.
                        for (String packageName : defaultPackages) {
                            if (model.getPackageName().equals(packageName)) {
                                model.setIsSelected(true);
                            }
                        }
                    }
                    // 上面是设置默认加锁的应用，下面判断所有应用，将选中的和没有选中的状态分别给一个集合
                    for (AppModel model : mAppInfoList) {
                        // startSelectedApps and startUnselectedApps hold the default choice. The
                        // start list changes them, and the confirm button copies them into the main
                        // lists.
                        if (model.isSelected()) {
                            startSelectedApps.add(model);
                        } else {
                            startUnselectedApps.add(model);
                        }
                    }
                }

                // 根据选中状态，进行一个排序，选中在前面未选中在后面
                Collections.sort(mAppInfoList, new Comparator<AppModel>() {

                    @Override
                    public int compare(AppModel info1, AppModel info2) {
                        int s1 = info1.isSelected() ? 1 : 0;
                        int s2 = info2.isSelected() ? 1 : 0;
                        return s2 - s1;
                    }
                });

            } else if (mSelectedInfoList != null && mSelectedInfoList.size() > 0) {  // 已选中的不为空

                // Package names are matched ignoring case. The contains check keeps an app from
                // being added twice when the database holds the same package more than once, and
                // IsAppLockList follows mAppInfoList's order, not the database's.
                for (AppModel model : mAppInfoList) {
                    for (int i = 0; i < mSelectedInfoList.size(); i++) {
                        if (model.getPackageName().equalsIgnoreCase(mSelectedInfoList.get(i).getPackageName())) {
                            if (!IsAppLockList.contains(model)) {
                                IsAppLockList.add(model);
                                model.setIsSelected(true); // 已添加的设置为true
                            }
                        }
                    }
                }
                // Apps left unselected go to NoAppLockList, and contains keeps duplicates out.
                for (AppModel model : mAppInfoList) {
                    if (!model.isSelected()) {
                        if (!NoAppLockList.contains(model)) {
                            NoAppLockList.add(model); // 添加没有加锁的集合
                        }
                    }
                }
            }
            // onPostExecute does not use this value; it reads the fields directly.
            return mAppInfoList;
        }

        /**
         * Runs on the main thread after doInBackground. setAppListActive updates the count,
         * initAppList creates adapter and the listeners, and setStartList creates mAdapter, so
         * both adapters exist before any list click can run. An exception is printed and the
         * remaining steps are skipped.
         */
        @Override
        protected void onPostExecute(List<AppModel> result) {
            super.onPostExecute(result);
            try {
                setAppListActive(); // 展示中间应用锁定个数
                initAppList(); // 两个list两组数据
                setStartList(); // 加锁列表展示，混合应用布局展示
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
