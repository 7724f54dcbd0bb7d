/*
 * Shows a list of apps, lets the user stop them, and drives the memory figure in the top
 * BatteryFragment. LoadAppsTask builds the list in the background; its onPostExecute adds
 * component names, pinned flags and per-app memory, sorts the list, and sets the static
 * memoryBaseline before calling updateMemoryView. Stopping starts from the all-clean button
 * (KillClickListener) or a swipe (SwipeItemListener); both go through killApps, which starts
 * AutoStopService and registers StopReceiver. When one of the stop broadcasts arrives,
 * StopReceiver removes the stopped entries and redraws. appList is shared with the adapter,
 * processManager is created on first use by whichever path needs it, and the reflective helper
 * from getReflectHelper is cached per fragment.
 */
package app.ui;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.Fragment;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;
import de.greenrobot.dao.Property;
import android.support.v4.content.LocalBroadcastManager;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.vallelia.sandbox.R;
import cn.vallelia.taskmaster.activities.MainActivity;
import cn.vallelia.taskmaster.dao.CustomWhiteListDao;
import cn.vallelia.taskmaster.dao.DBHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressLint({"NewApi"})
public final class ProcessListFragment extends Fragment {
    // Set by onResume, either from a "reloadFlag" intent extra or when the list is more than five
    // minutes old, and cleared at the end of onResume and in killApps; it is public and static, so
    // other code can request a reload for the next resume.
    public static boolean needReload = false;
    // Result of the o.ei do_ call for the full scannedCount, truncated to long; updateMemoryView
    // subtracts it from the value for the reduced count and multiplies it by 60 for
    // BatteryFragment.remainingSeconds.
    protected static long memoryBaseline = 0;

    private String whitelistHint;
    // AppInfo entries handed to killApps; StopReceiver removes exactly these from appList once a
    // stop broadcast arrives.
    private ArrayList pendingRemoveList;
    private NoticeTextView noticeHelper;
    private IntentFilter stopFilter;
    private ProcessListFragment.HideWelcomeTask hideWelcomeTask;
    private InitFinishReceiver initReceiver;
    private StopReceiver stopReceiver;
    private Handler handler;
    private BatteryFragment topFragment;
    private View optimalStatusView;
    private View contentView;
    private View allCleanButton;
    private RefreshLayout refreshLayout;
    private SwipeListView listView;
    private PackageListAdapter adapter;
    // True only while the first load waits for the init broadcast; onPostExecute then hides the
    // welcome background if more than one second has passed since lastRefreshTime.
    private boolean waitingForInit = false;
    // Cached instance created by getReflectHelper; null until the first call.
    private Object reflectHelper;
    FragmentActivity activity;
    Context appContext;
    View welcomeBackground;
    ArrayList appList;
    AppCleanManager processManager;
    // Read from the arguments in onCreate; 0 makes LoadAppsTask build a fresh AppCleanManager and
    // call getAppList(false), any other value takes the cached installed-apps path.
    private int position;
    // elapsedRealtime in milliseconds; drives the five-minute reload in onResume, the welcome
    // hiding in onPostExecute, and the throttle on the "no app" toast in killSelected.
    private long lastRefreshTime;

    // Stores position in the arguments bundle so it survives fragment recreation; onCreate reads
    // it back through getArguments, so the fragment has to be built through this factory.
    public static ProcessListFragment newInstance2(int position) {
        ProcessListFragment fragment = new ProcessListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments returns null for a fragment made without newInstance2, and then this line
        // throws a NullPointerException.
        this.position = this.getArguments().getInt("position");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout layout;
        this.activity = (FragmentActivity) this.getActivity();
        this.appContext = this.activity.getApplicationContext();
        // If noUpgradePending is set, loading starts at once. Otherwise it waits for the local
        // init_finish broadcast, and lastRefreshTime is stamped now so onPostExecute can measure
        // how long that wait took.
        if (MainActivity.noUpgradePending) {
            (new LoadAppsTask()).execute(new Void[0]);
        } else {
            this.waitingForInit = true;
            this.initReceiver = new InitFinishReceiver();
            LocalBroadcastManager.getInstance(this.activity).registerReceiver(this.initReceiver, new IntentFilter("cn.vallelia.utils.WhiteListUtil.init_finish"));
            this.lastRefreshTime = SystemClock.elapsedRealtime();
        }

        this.welcomeBackground = this.getActivity().findViewById(R.id.main_welcome_bg);
        this.handler = new Handler();
        this.hideWelcomeTask = new HideWelcomeTask();
        // Hides the welcome background after 1.5 seconds whatever the load state, so a slow load
        // cannot leave it showing.
        this.handler.postDelayed(this.hideWelcomeTask, 1500L);
        layout = new FrameLayout(this.activity);
        this.whitelistHint = this.appContext.getString(R.string.has_add_to_whitelist);
        this.topFragment = (BatteryFragment) this.getFragmentManager().findFragmentById(R.id.top_fragment);
        this.optimalStatusView = this.getActivity().findViewById(R.id.optimal_status_view);
        this.noticeHelper = new NoticeTextView(this.activity, this.getActivity().findViewById(R.id.notice_tmp_layout));
        this.contentView = inflater.inflate(R.layout.swipe_list_view_activity, container, false);
        this.appList = new ArrayList();
        // The adapter holds this same list object, so later code changes appList in place
        // (clear/addAll/removeAll) and then calls notifyDataSetChanged, and never assigns a new
        // list.
        this.adapter = new PackageListAdapter(this.activity, this.appList);
        this.refreshLayout = (RefreshLayout) this.contentView.findViewById(R.id.refresh_list);
        this.refreshLayout.setOnRefreshListener(new RefreshListener(this));
        this.listView = (SwipeListView) this.contentView.findViewById(R.id.example_lv_list);
        // The refresh layout wraps the list view and uses it as both its scrollable content and
        // its empty view.
        this.refreshLayout.setRefreshableView(this.listView);
        this.refreshLayout.setEmptyView(this.listView);
        this.listView.setAdapter(this.adapter);
        this.listView.setChoiceMode(3);
        this.listView.setSwipeListViewListener(new SwipeItemListener(this.activity));
        this.stopReceiver = new StopReceiver();
        // Three actions share one filter; killApps registers stopReceiver with it just before
        // starting the service.
        this.stopFilter = new IntentFilter("cn.vallelia.taskmaster.stop-auto-force-stop");
        this.stopFilter.addAction("cn.vallelia.taskmaster.stop-root-down");
        this.stopFilter.addAction("cn.vallelia.taskmaster.am-restart-down");
        final ViewGroup parent = (ViewGroup) this.refreshLayout.getParent();
        if (parent != null) {
            parent.removeAllViewsInLayout();
        }

        layout.addView(this.refreshLayout);
        this.allCleanButton = this.getActivity().findViewById(R.id.all_clean_button);
        // The button belongs to the activity layout, not this fragment; if it is missing, an error
        // is reported and no stop action is wired up.
        if (this.allCleanButton != null) {
            this.allCleanButton.setOnClickListener(new KillClickListener());
        } else {
            UmengAnalytics.reportError(this.activity, "allCleanButton is null");
        }
        // Returns the wrapper FrameLayout; contentView only served to inflate the list views.
        return layout;
    }

    @Override
    public final void onResume() {
        super.onResume();
        Intent intent;
        // The extra is used once: clearing the activity intent stops later resumes from reloading
        // again because of the same flag.
        if ((intent = this.getActivity().getIntent()) != null && intent.getBooleanExtra("reloadFlag", false)) {
            needReload = true;
            this.getActivity().setIntent(null);
        }

        // 300000 ms is five minutes; a list older than that reloads on resume.
        if (SystemClock.elapsedRealtime() - this.lastRefreshTime > 300000L) {
            needReload = true;
        }

        // A reload clears waitingForInit so this load does not hide the welcome view, and hides
        // the optimal-status view until updateMemoryView decides on it again.
        if (needReload) {
            this.waitingForInit = false;
            if (this.optimalStatusView != null) {
                this.optimalStatusView.setVisibility(View.GONE);
            }

            this.lastRefreshTime = SystemClock.elapsedRealtime();
            (new LoadAppsTask()).execute(new Void[0]);
        } else {
            // Without a reload, only the rows are redrawn from the current appList.
            this.adapter.notifyDataSetChanged();
        }

        // Cleared on every resume, so a reload request lasts for only one resume.
        needReload = false;
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    // Does anything only when BaseActivity.getVersionName returns true; otherwise no service
    // starts and no receiver is registered. The receiver is registered before startService so the
    // completion broadcast cannot arrive before anyone listens.
    public final void killApps(ArrayList packageNames, ArrayList pendingRemoveList) {
        if (BaseActivity.getVersionName(this.activity)) {
            Intent intent = new Intent(this.activity, AutoStopService.class);
            intent.putStringArrayListExtra("cn.vallelia.taskmaster.stop_list", packageNames);
            intent.putExtra("cn.vallelia.taskmater.service-force-stop", true);
            intent.putExtra("cn.vallelia.taskmaster.from_main", true);
            if (this.processManager == null) {
                this.processManager = new AppCleanManager(this.activity);
            }

            // Passes the count from the last scan along with the package names so the service gets
            // both.
            intent.putExtra("cn.vallelia.taskmaster.running_count", this.processManager.scannedCount);
            this.activity.registerReceiver(this.stopReceiver, this.stopFilter);
            this.activity.startService(intent);
            // Kept for StopReceiver, which removes these entries from appList when the stop
            // broadcast arrives.
            this.pendingRemoveList = pendingRemoveList;
            needReload = false;
        }
    }

    // Computes the "freed" figure shown in the top fragment. It counts packages in appList whose
    // custom-whitelist row exists with enabled false, leaving out the default input method and the
    // home app. If that count is nonzero, it takes the o.ei do_ value for scannedCount minus the
    // count and subtracts memoryBaseline. Example: with scannedCount 10 and 3 such packages,
    // do_(7) is called; a result of 120 against a baseline of 100 gives 20.
    public final void updateMemoryView(boolean animate) {
        try {
            if (this.processManager == null) {
                this.processManager = new AppCleanManager(this.activity);
            }

            AppCleanManager manager = this.processManager;
            List apps = this.appList;
            DBHelper helper = new DBHelper(manager.context);
            CustomWhiteListDao customWhiteListDao = helper.getCustomWhiteListDao();
            manager.lastAppList = apps;
            List disabledPackages = new ArrayList<>();
            String inputMethodPackage = AppListDatabase.getDefaultInputMethodPackage(manager.context);
            String homePackage = AppListDatabase.getHomePackage(manager.context);
            // Runs one count query per app, plus a list query when a row exists, against the
            // custom whitelist table.
            for (AppInfo info : (List<AppInfo>) apps) {
                if (!TextUtils.equals(info.packageName, inputMethodPackage) && !TextUtils.equals(info.packageName, homePackage)) {
                    QueryBuilder<NamedFlag> builder = customWhiteListDao.queryBuilder();
                    Property property = CustomWhiteListDao.Properties.PkgName;
                    String packageName = info.packageName;
                    QueryBuilder<NamedFlag> query = builder.where(new WhereCondition.PropertyCondition(property, "=?", packageName));
                    // An app counts only if a row exists and its first row is disabled; apps with
                    // no row are not counted.
                    if (query.buildCount().count() > 0L && !((NamedFlag) query.build().list().get(0)).enabled) {
                        disabledPackages.add(info.packageName);
                    }
                }
            }

            // The database helper is closed once the loop ends, before the reflective calls.
            helper.destroyMainDb();
            int size = disabledPackages.size();
            int freed = 0;
            // When no package qualifies, freed stays 0 and memoryBaseline is left unchanged.
            if (size != 0) {
                Object estimator = getReflectHelper(this);
                if (this.processManager == null) {
                    this.processManager = new AppCleanManager(this.activity);
                }

                int remainingCount = this.processManager.scannedCount - size;
                double estimate;
                try {
                    Object[] args = {remainingCount};
                    // Method.invoke wraps anything the target throws in an
                    // InvocationTargetException; rethrowing getCause passes on the target's own
                    // exception.
                    estimate = (Double) ClassLoaderUtil.loadClass("o.ei").getMethod("do_", int.class).invoke(estimator, args);
                } catch (Throwable e) {
                    throw e.getCause();
                }

                long current;
                // The double is truncated to long, and the difference is narrowed to int.
                if ((freed = (int) ((current = (long) estimate) - memoryBaseline)) < 0) {
                    // A negative result means the baseline is above the new value, so the baseline
                    // is recomputed from the full scannedCount and the difference is taken again.
                    // If it is still negative, it is clamped to 0. Example: value 90 against
                    // baseline 100 gives -10; if do_(10) returns 100 again, freed stays -10 and
                    // becomes 0.
                    Object baselineEstimator = getReflectHelper(this);
                    if (this.processManager == null) {
                        this.processManager = new AppCleanManager(this.activity);
                    }

                    int scannedCount = this.processManager.scannedCount;
                    double baselineEstimate;
                    try {
                        Object[] args = {scannedCount};
                        baselineEstimate = (Double) ClassLoaderUtil.loadClass("o.ei").getMethod("do_", int.class).invoke(baselineEstimator, args);
                    } catch (Throwable e) {
                        throw e.getCause();
                    }

                    memoryBaseline = (long) baselineEstimate;
                    if ((freed = (int) (current - memoryBaseline)) < 0) {
                        freed = 0;
                    }
                }
            }

            // The optimal-status view shows only when appList is empty.
            if (this.appList.size() > 0) {
                this.optimalStatusView.setVisibility(View.GONE);
            } else {
                this.optimalStatusView.setVisibility(View.VISIBLE);
            }

            // The animated path counts the number from 0 up to freed over one second, with
            // deceleration, through CountUpdateListener, and starts the drawable's own animator if
            // it has one. The non-animated path writes the text and the drawable value at once,
            // reusing the drawable's current duration, and invalidates it so it redraws.
            if (animate) {
                BatteryFragment fragment = this.topFragment;
                ValueAnimator animator = ValueAnimator.ofInt(0, freed);
                animator.setDuration(1000L);
                animator.setInterpolator(new DecelerateInterpolator());
                animator.addUpdateListener(new CountUpdateListener(fragment));
                animator.start();
                fragment.progressDrawable.setValue(freed, 1000);
                BatteryFragment.ProgressDrawable drawable = fragment.progressDrawable;
                drawable.animating = true;
                if (drawable.animator != null) {
                    drawable.animator.start();
                }
            } else {
                BatteryFragment fragment = this.topFragment;
                fragment.valueText.setText(String.valueOf(freed));
                BatteryFragment.ProgressDrawable drawable = fragment.progressDrawable;
                drawable.value = freed;
                drawable.setValue(freed, drawable.duration);
                fragment.progressDrawable.invalidateSelf();
            }

            BatteryFragment fragment = this.topFragment;
            // Derived from the baseline, not from freed: a baseline of 100 gives 6000.
            BatteryFragment.remainingSeconds = (long) (double) memoryBaseline * 60L;
            fragment.updateTime(BatteryFragment.remainingSeconds);
        } catch (Throwable thrown) {
            // rethrow lets checked throwables from the reflective calls leave a method that
            // declares none.
            throw rethrow(thrown);
        }
    }

    // Lazily creates the memory estimator, which is loaded by class name
    static Object getReflectHelper(ProcessListFragment fragment) throws Throwable {
        // Returns the cached instance after the first call. The first call builds o.ei through its
        // Context constructor using fragment.activity, so onCreateView must have run before it.
        if (fragment.reflectHelper != null) {
            return fragment.reflectHelper;
        }
        FragmentActivity activity = fragment.activity;
        Object helper;
        try {
            Object[] args = {activity};
            helper = ClassLoaderUtil.loadClass("o.ei").getDeclaredConstructor(Context.class).newInstance(args);
        } catch (Throwable e) {
            // Unwraps the reflective wrapper so the constructor's own exception is the one
            // rethrown.
            throw e.getCause();
        }
        fragment.reflectHelper = helper;
        return fragment.reflectHelper;
    }

    // Rethrows a checked throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Because of erasure, the cast to T does nothing at runtime, so the original throwable
        // leaves unchanged; callers write "throw rethrow(...)" so the compiler sees that the
        // statement never completes.
        throw (T) thrown;
    }

    // doInBackground runs off the main thread and only builds the list; every view update and
    // reflective call happens in onPostExecute on the main thread.
    public final class LoadAppsTask extends AsyncTask {
        private ProcessListFragment outer = ProcessListFragment.this;

        @Override
        protected final Object doInBackground(Object... params) {
            // Position 0 always replaces processManager with a new manager and skips the cache
            // below.
            if (this.outer.position == 0) {
                this.outer.processManager = new AppCleanManager(this.outer.activity);
                return this.outer.processManager.getAppList(false);
            }

            ProcessListFragment fragment = this.outer;
            if (fragment.processManager == null) {
                fragment.processManager = new AppCleanManager(fragment.activity);
            }

            AppCleanManager manager = fragment.processManager;
            // A list cached by an earlier load on this same manager is returned without
            // rescanning.
            if (manager.cachedAppList != null) {
                return manager.cachedAppList;
            }
            // If applications cannot be loaded, the result is null, and onPostExecute then leaves
            // the current list and views unchanged.
            if (!manager.loadApplications()) {
                return null;
            }

            new TaskMasterConfig(manager.context).loadConfig();
            boolean filterEnabled = TaskMasterConfig.appFilterEnabled.get();
            ArrayList apps = new ArrayList();
            for (ApplicationInfo applicationInfo : AppCleanManager.installedApplications) {
                AppInfo info = manager.buildAppInfo(applicationInfo, false);
                // An app is skipped only when bit 1 of its type is set and the filter is disabled.
                // Example: type 1 with the filter off gives 1 & 1 = 1, so it is skipped; type 1
                // with the filter on gives 1 & 0 = 0, so it is added; an even type is always
                // added.
                if ((((info.type.intValue() & 1) != 0 ? 1 : 0) & (filterEnabled ? 0 : 1)) == 0) {
                    apps.add(info);
                }
            }

            // The statuses line up by index with apps, so entry i sets isEnabled on app i.
            List statuses = manager.getWhiteListStatus(apps);
            for (int i = 0; i < apps.size(); ++i) {
                ((AppInfo) apps.get(i)).isEnabled = ((Boolean) statuses.get(i)).booleanValue();
            }

            manager.cachedAppList = apps;
            return apps;
        }

        @Override
        protected final void onPostExecute(Object result) {
            try {
                // The null check makes a failed load a no-op: none of the decoration, sorting or
                // baseline updates run.
                List list = (List) result;
                if (list != null) {
                    // Copies into the list the adapter already holds, rather than replacing the
                    // field.
                    this.outer.appList.clear();
                    this.outer.appList.addAll(list);
                    ProcessListFragment fragment = this.outer;
                    if (fragment.processManager == null) {
                        fragment.processManager = new AppCleanManager(fragment.activity);
                    }

                    fragment.processManager.attachComponentNames(this.outer.appList);
                    fragment = this.outer;
                    if (fragment.processManager == null) {
                        fragment.processManager = new AppCleanManager(fragment.activity);
                    }

                    AppCleanManager manager = fragment.processManager;
                    List apps = this.outer.appList;
                    if (apps != null && !apps.isEmpty()) {
                        // Pins each app that has an orphan record, then drops the DAO and closes
                        // the database after the loop.
                        OrphanProcessRepository repository = new OrphanProcessRepository(manager.context);
                        for (AppInfo info : (List<AppInfo>) apps) {
                            if (repository.findOrphanByPkg(info.packageName) != null) {
                                info.isPinned = true;
                            }
                        }

                        repository.orphanDao = null;
                        repository.dbHelper.destroyMainDb();
                    }

                    fragment = this.outer;
                    if (fragment.processManager == null) {
                        fragment.processManager = new AppCleanManager(fragment.activity);
                    }

                    AppCleanManager memoryManager = fragment.processManager;
                    apps = this.outer.appList;
                    if (apps != null) {
                        for (AppInfo info : (List<AppInfo>) apps) {
                            // getProcessMemoryInfo takes process ids, so sizes holds the app's
                            // pids. The PSS totals come back in kilobytes and are summed and
                            // divided by 1024 into megabytes. Example: 30720 KB + 10240 KB = 40960
                            // KB, stored as 40.
                            if (info.sizes != null) {
                                Debug.MemoryInfo[] memoryInfos = memoryManager.activityManager.getProcessMemoryInfo(info.sizes);
                                int totalPss = 0;
                                for (Debug.MemoryInfo memoryInfo : memoryInfos) {
                                    totalPss += memoryInfo.getTotalPss();
                                }

                                info.installCount = totalPss / 1024;
                            }
                        }
                    }

                    // Hides the welcome background early only when this load waited for the init
                    // broadcast and more than one second has passed since registration.
                    if (this.outer.waitingForInit && SystemClock.elapsedRealtime() - this.outer.lastRefreshTime > 1000L) {
                        this.outer.welcomeBackground.setVisibility(View.GONE);
                    }

                    // Sorted in place before notifying, so rows appear in comparator order.
                    Collections.sort(this.outer.appList, new OrderComparator());
                    this.outer.adapter.notifyDataSetChanged();
                    Object estimator = getReflectHelper(this.outer);
                    fragment = this.outer;
                    if (fragment.processManager == null) {
                        fragment.processManager = new AppCleanManager(fragment.activity);
                    }

                    // The baseline is computed from the full scannedCount before updateMemoryView
                    // runs, so the freed figure is relative to this load.
                    int scannedCount = fragment.processManager.scannedCount;
                    double estimate;
                    try {
                        Object[] args = {scannedCount};
                        estimate = (Double) ClassLoaderUtil.loadClass("o.ei").getMethod("do_", int.class).invoke(estimator, args);
                    } catch (Throwable e) {
                        throw e.getCause();
                    }

                    memoryBaseline = (long) estimate;
                    this.outer.updateMemoryView(true);
                    super.onPostExecute(list);
                }
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }
    }

    // Unregisters itself on the first broadcast so the load starts only once, then starts
    // LoadAppsTask.
    public final class InitFinishReceiver extends BroadcastReceiver {
        private ProcessListFragment outer = ProcessListFragment.this;

        @Override
        public final void onReceive(Context context, Intent intent) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this.outer.initReceiver);
            (new LoadAppsTask()).execute(new Void[0]);
        }
    }

    final class HideWelcomeTask implements Runnable {
        private ProcessListFragment outer = ProcessListFragment.this;

        @Override
        public final void run() {
            // findViewById may have found no welcome view in the activity layout, hence the null
            // check.
            if (this.outer.welcomeBackground != null) {
                this.outer.welcomeBackground.setVisibility(View.GONE);
            }

        }
    }

    public final class KillClickListener implements View.OnClickListener {
        private ProcessListFragment outer = ProcessListFragment.this;

        /**
         * Before stopping anything, two conditions may send the user to GuideActivity2 instead.
         * First, while the "isUnconfig" preference is unset or true, o.bM do_ is called statically
         * with the activity, and a true result opens the guide. Second, the guide opens when
         * RomDetector.isMeizuFlyme4() is true and the screenlock preference is not set. Otherwise
         * killSelected runs.
         */
        @Override
        public final void onClick(View view) {
            try {
                UmengAnalytics.logEvent(this.outer.activity, "click_stop_bt");
                SharedPreferences preferences = this.outer.getActivity().getSharedPreferences("firstStartState", 0);
                if (preferences.getBoolean("isUnconfig", true)) {
                    FragmentActivity activity = this.outer.activity;
                    boolean needsGuide;
                    try {
                        Object[] args = {activity};
                        needsGuide = (Boolean) ClassLoaderUtil.loadClass("o.bM").getMethod("do_", Context.class).invoke(null, args);
                    } catch (Throwable e) {
                        throw e.getCause();
                    }

                    if (needsGuide) {
                        Intent guideIntent = new Intent(this.outer.activity, GuideActivity2.class);
                        this.outer.startActivity(guideIntent);
                        return;
                    }
                }

                if (RomDetector.isMeizuFlyme4() && !preferences.getBoolean("meizuScreenlockEnabled", false)) {
                    Intent guideIntent = new Intent(this.outer.activity, GuideActivity2.class);
                    this.outer.startActivity(guideIntent);
                    return;
                }

                this.killSelected();
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        /**
         * Collects every app whose whitelist status is false and passes them to killApps; if there
         * are none, it shows a toast instead.
         */
        private void killSelected() {
            try {
                // An exception from the comparator is only reported; the method goes on with the
                // list in whatever order the failed sort left it.
                Collections.sort(this.outer.appList, new ClassPriorityComparator());
            } catch (Exception e) {
                UmengAnalytics.reportError(this.outer.activity, "Comparison method violates its general contract in getListAndKillApp");
            }

            if (this.outer.processManager == null) {
                this.outer.processManager = new AppCleanManager(this.outer.activity);
            }

            // Statuses are read after the sort because they line up by index with appList, so
            // reading them before would pair statuses with the wrong apps.
            List statuses = this.outer.processManager.getWhiteListStatus(this.outer.appList);
            ArrayList<String> packageNames = new ArrayList();
            ArrayList selectedApps = new ArrayList();

            for (int i = 0; i < statuses.size(); ++i) {
                if (!(Boolean) statuses.get(i)) {
                    packageNames.add((String) ((AppInfo) this.outer.appList.get(i)).packageName);
                    selectedApps.add(this.outer.appList.get(i));
                }
            }

            if (packageNames.isEmpty()) {
                // The toast is skipped within 2 ms of lastRefreshTime, and showing it stamps
                // lastRefreshTime again.
                if (SystemClock.elapsedRealtime() - this.outer.lastRefreshTime < 2L) {
                    return;
                }

                Toast.makeText(this.outer.activity, this.outer.activity.getString(cn.vallelia.sandbox.R.string.clean_result_noapp), 0).show();
                this.outer.lastRefreshTime = SystemClock.elapsedRealtime();
            } else {
                this.outer.killApps(packageNames, selectedApps);
            }

        }
    }

    // Registered by each killApps call, this receiver unregisters itself on the first of the three
    // actions. It then drops the pending entries, recomputes the baseline from scannedCount, and
    // redraws without animation.
    public final class StopReceiver extends StopActionReceiver {
        private ProcessListFragment outer = ProcessListFragment.this;

        @Override
        protected final void onStopAction(Context context, Intent intent) {
            try {
                context.unregisterReceiver(this.outer.stopReceiver);
                // removeAll compares entries with equals, so it removes the exact AppInfo objects
                // handed to killApps.
                this.outer.appList.removeAll(this.outer.pendingRemoveList);
                Object estimator = getReflectHelper(this.outer);
                ProcessListFragment fragment = this.outer;
                if (fragment.processManager == null) {
                    fragment.processManager = new AppCleanManager(fragment.activity);
                }

                int scannedCount = fragment.processManager.scannedCount;
                double estimate;
                try {
                    Object[] args = {scannedCount};
                    estimate = (Double) ClassLoaderUtil.loadClass("o.ei").getMethod("do_", int.class).invoke(estimator, args);
                } catch (Throwable e) {
                    throw e.getCause();
                }

                memoryBaseline = (long) estimate;
                this.outer.adapter.notifyDataSetChanged();
                this.outer.updateMemoryView(false);
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }
    }

    public final class SwipeItemListener extends BaseSwipeListener {
        private ProcessListFragment outer = ProcessListFragment.this;

        public SwipeItemListener(FragmentActivity activity) {
            super(activity);
        }

        @Override
        public final void onSwipeProgress(int position, float swipeProgress) {
            // ListView children cover only the visible rows, so the child index is the position
            // minus the first visible position; a row scrolled off screen has no child, and the
            // method returns.
            if (position >= 0 && position <= this.outer.appList.size() - 1) {
                int firstVisiblePosition = this.outer.listView.getFirstVisiblePosition();
                View childView = this.outer.listView.getChildAt(position - firstVisiblePosition);
                if (childView == null) {
                    return;
                } else {
                    TextView leftText = (TextView) (childView.findViewById(cn.vallelia.sandbox.R.id.back_left_des_tv));
                    TextView rightText = (TextView) (childView.findViewById(cn.vallelia.sandbox.R.id.back_right_des_tv));
                    View backView = childView.findViewById(cn.vallelia.sandbox.R.id.back);
                    AppInfo info = (AppInfo) this.outer.appList.get(position);
                    // A negative progress means a swipe toward the right-hand label, shown on a
                    // red background. Otherwise the left label reads "selected" on the primary
                    // colour when isEnabled is true, or "ignore" on green when it is false.
                    if (swipeProgress < 0.0F) {
                        leftText.setVisibility(8);
                        rightText.setVisibility(0);
                        backView.setBackgroundColor(this.context.getResources().getColor(cn.vallelia.sandbox.R.color.red_light));
                    } else {
                        leftText.setVisibility(0);
                        rightText.setVisibility(8);
                        if (info.isEnabled) {
                            leftText.setText(this.context.getString(R.string.selected));
                            backView.setBackgroundColor(this.context.getResources().getColor(cn.vallelia.sandbox.R.color.primary));
                        } else {
                            leftText.setText(this.context.getString(R.string.ignore));
                            backView.setBackgroundColor(this.context.getResources().getColor(cn.vallelia.sandbox.R.color.green_opaque));
                        }
                    }

                    return;
                }
            }
        }

        @Override
        public final void onDismiss(int[] positions) {
            super.onDismiss(positions);
            ArrayList<String> packageNames = new ArrayList();
            ArrayList dismissedApps = new ArrayList();

            for (int position : positions) {
                if (position >= 0 && position <= this.outer.appList.size() - 1) {
                    ProcessListFragment fragment = this.outer;
                    if (fragment.processManager == null) {
                        fragment.processManager = new AppCleanManager(fragment.activity);
                    }

                    AppCleanManager manager = fragment.processManager;
                    AppInfo info = (AppInfo) this.outer.appList.get(position);
                    boolean whitelisted;
                    if (info != null) {
                        String packageName = info.packageName;
                        DBHelper helper = new DBHelper(manager.context);
                        CustomWhiteListDao customWhiteListDao = helper.getCustomWhiteListDao();
                        whitelisted = false;
                        QueryBuilder<NamedFlag> builder = customWhiteListDao.queryBuilder();
                        Property property = CustomWhiteListDao.Properties.PkgName;
                        QueryBuilder<NamedFlag> query;
                        if ((query = builder.where(new WhereCondition.PropertyCondition(property, "=?", packageName))).buildCount().count() > 0L) {
                            if (((NamedFlag) query.build().list().get(0)).enabled) {
                                whitelisted = true;
                            }
                            // Each branch closes its own database helper before the decision is
                            // used.
                            helper.destroyMainDb();
                        } else if (AppCleanManager.isIgnoredPackage(packageName)) {
                            helper.destroyMainDb();
                            whitelisted = false;
                        } else {
                            manager.loadInstalledApps();
                            AppInfo builtInfo = manager.buildAppInfoByPackage(packageName);
                            if (builtInfo != null) {
                                WhiteListUpdater whiteList;
                                // The WhiteListUpdater is created on first use and kept on the
                                // manager.
                                if (manager.whiteList != null) {
                                    whiteList = manager.whiteList;
                                } else {
                                    manager.whiteList = new WhiteListUpdater(manager.context);
                                    whiteList = manager.whiteList;
                                }

                                whiteList.add(builtInfo);
                                QueryBuilder<NamedFlag> recheckBuilder = customWhiteListDao.queryBuilder();
                                Property recheckProperty = CustomWhiteListDao.Properties.PkgName;
                                QueryBuilder<NamedFlag> recheck = recheckBuilder.where(new WhereCondition.PropertyCondition(recheckProperty, "=?", packageName));
                                if (recheck.buildCount().count() > 0L && ((NamedFlag) recheck.build().list().get(0)).enabled) {
                                    whitelisted = true;
                                }
                            }
                            helper.destroyMainDb();
                        }
                    } else {
                        whitelisted = false;
                    }

                    if (whitelisted) {
                        ProcessListFragment dialogFragment = this.outer;
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(dialogFragment.activity);
                        dialogBuilder.setMessage(dialogFragment.appContext.getText(R.string.confirm_kill_white_list_app));
                        // The confirm listener gets the position, so stopping after confirmation
                        // is left to ConfirmListener and CancelListener.
                        dialogBuilder.setPositiveButton(dialogFragment.appContext.getText(R.string.confirm), new ConfirmListener(dialogFragment, position));
                        dialogBuilder.setNegativeButton(dialogFragment.appContext.getText(R.string.cancel), new CancelListener(dialogFragment));
                        dialogBuilder.create().show();
                        return;
                    }

                    packageNames.add((String) ((AppInfo) this.outer.appList.get(position)).packageName);
                    dismissedApps.add(this.outer.appList.get(position));
                    this.outer.killApps(packageNames, dismissedApps);
                }
            }

        }

        @Override
        public final void onItemChecked(int position, boolean isChecked) {
            // Position is checked against appList bounds before the entry is read.
            super.onItemChecked(position, isChecked);
            if (position >= 0 && position <= this.outer.appList.size() - 1) {
                AppInfo info = (AppInfo) this.outer.appList.get(position);
                // 变量添加到白名单或者不在白名单中.
                try {
                    if (!isChecked) {
                        // 添加到白名单.
                        ProcessListFragment checkedFragment = this.outer;
                        if (checkedFragment.processManager == null) {
                            checkedFragment.processManager = new AppCleanManager(checkedFragment.activity);
                        }
                        checkedFragment.processManager.addWhiteListApp(info.packageName, info.appName);

                    } else {
                        ProcessListFragment uncheckedFragment = this.outer;
                        if (uncheckedFragment.processManager == null) {
                            uncheckedFragment.processManager = new AppCleanManager(uncheckedFragment.activity);
                        }

                        uncheckedFragment.processManager.addNonWhiteListApp(info.packageName, info.appName);
                    }

                } catch (Exception e) {
                }

                // isChecked ^ true equals !isChecked, so isEnabled matches the whitelist choice
                // stored above; it is set even if that store call threw, and the memory view is
                // then recomputed without animation.
                info.isEnabled = isChecked ^ true;
                this.outer.updateMemoryView(false);
            }
        }
    }
}
