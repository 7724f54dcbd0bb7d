/*
 * Settings screen whose checkboxes each read from and write to one AppConfig instance. A single
 * ClickHandler serves every switch: it branches on the view id, persists the choice (for most
 * switches into a static ConfigStore holder and a SharedPreferences file), logs a
 * config_change_value event, then calls one of three refresh methods that redraw checked states
 * and label colours from cleanSettings. Turning on lock clean or auto close screen first reverts
 * the box and shows a warning dialog, and only that dialog's confirm listener applies the change.
 * The lock delay range bar is handled by LockDelayListener, and the Samsung row is shown only on
 * Samsung ROMs, depending on a state read by reflection in onCreate.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import cn.vallelia.sandbox.R;
import cn.vallelia.taskmaster.views.customdialog.CustomDialog;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Extends TitleBarActivity, so the setContentView call in onCreate nests this layout under the
 * custom title bar.
 */
public class SettingsActivity extends TitleBarActivity {

    /**
     * One click listener is shared by every switch and by the shortcut row. Its activity field is
     * set to the enclosing instance so the confirm listeners can reach cleanSettings and the
     * refresh methods through it.
     */
    public final class ClickHandler implements View.OnClickListener {

        SettingsActivity activity;

        public ClickHandler() {
            activity = SettingsActivity.this;
        }

        /**
         * A CheckBox toggles itself before its click listener runs, so isChecked() in each case is
         * the new state the user asked for.
         */
        @Override
        public final void onClick(View v) {
            switch (v.getId()) {
                case R.id.lock_auto_clean_switch: {
                    final CheckBox box = ((CheckBox) v);
                    // Going from off to on needs confirmation. The box is put back to unchecked,
                    // and the note dialog built below offers the change. LockConfirmListener
                    // re-checks the box and saves only on confirm, so cancelling leaves the
                    // setting off.
                    if (box.isChecked()) {
                        box.setChecked(false);
                        View view = activity.inflater.inflate(R.layout.note_detail, null, false);
                        TextView addition = (TextView) view.findViewById(R.id.note_des_addition);
                        addition.setText(activity.getString(R.string.lock_auto_clean_des_additional));
                        ((TextView) view.findViewById(R.id.note_des)).setText(
                                activity.getString(R.string.lock_auto_clean_des));
                        CustomDialog dialog = new CustomDialog(activity.context, 6);
                        dialog.setCustomTitleTextIcon("fa-exclamation-triangle")
                                .setCustomTitleText(activity.getString(R.string.note))
                                .setCustomContentView(view)
                                .setConfirmText(activity.getString(R.string.confirm))
                                .setCancelText(activity.getString(R.string.cancel));

                        dialog.show();
                        // The confirm listener is attached after show(), and it dismisses the
                        // dialog itself through the callback argument.
                        dialog.setConfirmClickListener(new LockConfirmListener(this, box));
                        return;
                    }
                    // Turning the switch off skips the dialog and applies at once, with
                    // isChecked() false here.
                    activity.cleanSettings.setLockStopEnabled(box.isChecked());
                    activity.refreshCleanSwitches();
                    return;
                }

                case R.id.auto_close_screen_switch: {
                    final CheckBox box = ((CheckBox) v);
                    if (box.isChecked()) {
                        box.setChecked(false);
                        // Auto close screen depends on lock clean. When lockStopDisabled is false
                        // the box simply stays unchecked and no dialog appears.
                        if (!activity.cleanSettings.lockStopDisabled) {
                            return;
                        }

                        View view = activity.inflater.inflate(R.layout.note_detail, null, false);
                        TextView addition = (TextView) view.findViewById(R.id.note_des_addition);
                        addition.setText(activity.getString(R.string.auto_close_screen_additional));
                        ((TextView) view.findViewById(R.id.note_des)).setText(activity
                                .getString(R.string.auto_close_screen_des));
                        CustomDialog dialog = new CustomDialog(activity.context, 6);
                        dialog.setCustomTitleTextIcon("fa-exclamation-triangle")
                                .setCustomTitleText(activity.getString(R.string.note))
                                .setCustomContentView(view)
                                .setConfirmText(activity.getString(R.string.confirm))
                                .setCancelText(activity.getString(R.string.cancel));

                        dialog.show();
                        // Unlike the lock case, this listener also receives the dialog and
                        // dismisses that reference.
                        dialog.setConfirmClickListener(new AutoCloseConfirmListener(this, box, dialog));
                        return;
                    }
                    // Unchecking applies directly. The refresh keeps the box checked only when
                    // lockStopDisabled and activeAdmin are both true.
                    activity.cleanSettings.setActiveAdmin(box.isChecked());
                    activity.refreshCleanSwitches();
                    return;
                }

                case R.id.auto_identify_switch: {
                    CheckBox box = (CheckBox) v;
                    // This switch has the same dependency on lockStopDisabled. Without it the
                    // click is undone and nothing is saved.
                    if (!activity.cleanSettings.lockStopDisabled) {
                        box.setChecked(false);
                        return;
                    }
                    AppConfig settings = activity.cleanSettings;
                    boolean checked = box.isChecked();
                    ConfigStore store = AppConfig.store;
                    // The static holder is created lazily by the first toggle in the process. The
                    // value then goes into the private (mode 0) preferences file via commit(),
                    // which blocks until written, and is mirrored into settings afterwards.
                    if (ConfigStore.ignoreActiveMusic == null) {
                        ConfigStore.ignoreActiveMusic = new AtomicBoolean(false);
                    }
                    ConfigStore.ignoreActiveMusic.set(checked);
                    SharedPreferences.Editor editor = store.context.getSharedPreferences(
                            "cn.examplevendor.taskmanager.config", 0).edit();
                    editor.putBoolean("cn.examplevendor.taskmaster.ignore_activa_music",
                            ConfigStore.ignoreActiveMusic.get());
                    editor.commit();
                    settings.ignoreActiveMusic = checked;
                    HashMap<String, String> event = new HashMap<>();
                    event.put("config_ignore_active_music", checked ? "enable" : "disable");
                    EventTracker.logEventWithParams(null, "config_change_value", event);
                    activity.refreshCleanSwitches();
                    return;
                }

                // Adds the shortcut and shows the notice bar, whose "added" text was set in
                // onCreate. Nothing is stored in settings.
                case R.id.add_clean_shortcut_layout: {
                    AppConfig.store.createTaskMasterShortcut();
                    activity.noticeBar.show(true, activity.noticeBar.showAnimation, true);
                    break;
                }

                case R.id.float_widget_switch: {
                    // elapsedRealtime is monotonic, so wall-clock changes do not affect this
                    // check. A click less than 300 ms after lastToggleTime returns before anything
                    // is saved.
                    long now = SystemClock.elapsedRealtime();
                    if (now - lastToggleTime < 300L) {
                        return;
                    }
                    AppConfig settings = activity.cleanSettings;
                    boolean checked = ((CheckBox) v).isChecked();
                    settings.enabledFlag = checked;
                    settings.floatConfig.enabled = checked;
                    ConfigStore store = AppConfig.store;
                    ConfigStore.FloatConfig current = settings.floatConfig;
                    // enabled and onlyLauncher are copied field by field into the lazily created
                    // static FloatConfig, and both are then written to preferences. onlyLauncher
                    // keeps whatever value settings.floatConfig already held.
                    if (ConfigStore.floatConfig == null) {
                        ConfigStore.floatConfig = new ConfigStore.FloatConfig();
                    }
                    ConfigStore.FloatConfig saved = ConfigStore.floatConfig;
                    saved.enabled = current.enabled;
                    saved.onlyLauncher = current.onlyLauncher;
                    SharedPreferences.Editor editor = store.context.getSharedPreferences(
                            "cn.examplevendor.taskmanager.config", 0).edit();
                    editor.putBoolean("cn.examplevendor.taskmanager.float_enable",
                            ConfigStore.floatConfig.enabled);
                    editor.putBoolean("cn.examplevendor.taskmanager.float_only_launcher",
                            ConfigStore.floatConfig.onlyLauncher);
                    editor.commit();
                    // updateFloatWidget runs after commit, so it follows the saved values.
                    // refreshFloatWidget then redraws from enabledFlag.
                    store.updateFloatWidget();
                    activity.refreshFloatWidget();
                    return;
                }

                case R.id.samsung_campatibility_switch: {
                    CheckBox box = (CheckBox) v;
                    AppConfig settings = activity.cleanSettings;
                    boolean checked = box.isChecked();
                    ConfigStore store = AppConfig.store;
                    // applied stays false off Samsung ROMs or when CompatChecker rejects the
                    // store. In that case samsungCompat is unchanged, a failure toast appears, and
                    // the refresh below puts the box back to the stored value.
                    boolean applied;
                    if (!RomDetector.isSamsung()) {
                        applied = false;
                    } else if (!CompatChecker.isSupported(store)) {
                        applied = false;
                    } else {
                        Object compat;
                        try {
                            compat = ClassLoaderUtil.loadClass("o.cO").getDeclaredConstructor(Context.class)
                                    .newInstance(store);
                        } catch (Throwable e) {
                            // Reflection wraps failures, so the cause is rethrown unchecked
                            // through sneakyThrow.
                            throw sneakyThrow(e.getCause());
                        }
                        int state;
                        try {
                            state = (Integer) ClassLoaderUtil.loadClass("o.cO").getMethod("do_").invoke(compat);
                        } catch (Throwable e) {
                            throw sneakyThrow(e.getCause());
                        }
                        // State 3 with the box now checked starts AppControlService with the
                        // disable-app extra. Any state other than 1 or 3 with the box now
                        // unchecked starts it with the enable-app extra. State 1, and the
                        // remaining pairings, send nothing but still count as applied.
                        if (state != 1) {
                            if (!checked) {
                                if (state != 3) {
                                    Intent intent = new Intent(store.getApplicationContext(), AppControlService.class);
                                    intent.putExtra("cn.examplevendor.taskmater.service-enable-app", true);
                                    store.getApplicationContext().startService(intent);
                                }
                            } else if (state == 3) {
                                Intent intent = new Intent(store.getApplicationContext(), AppControlService.class);
                                intent.putExtra("cn.examplevendor.taskmater.service-disable-app", true);
                                store.getApplicationContext().startService(intent);
                            }
                        }
                        applied = true;
                    }
                    if (applied) {
                        settings.samsungCompat = checked;
                    }
                    // The event is logged whether or not the change was applied.
                    HashMap<String, String> event = new HashMap<>();
                    event.put("config_samsung_compat", checked ? "enable" : "disable");
                    EventTracker.logEventWithParams(null, "config_change_value", event);
                    if (!applied) {
                        Toast.makeText(activity.context, activity.getString(R.string.enable_fail),
                                Toast.LENGTH_SHORT).show();
                    }
                    activity.refreshOtherSwitches();
                    return;
                }

                case R.id.display_all_app_switch: {
                    CheckBox box = (CheckBox) v;
                    AppConfig settings = activity.cleanSettings;
                    boolean checked = box.isChecked();
                    ConfigStore store = AppConfig.store;
                    if (ConfigStore.showAllApps == null) {
                        ConfigStore.showAllApps = new AtomicBoolean(false);
                    }
                    // Same lazy static holder, private preferences file and blocking commit
                    // pattern as the auto identify case, with its own key.
                    ConfigStore.showAllApps.set(checked);
                    SharedPreferences.Editor editor = store.context.getSharedPreferences(
                            "cn.examplevendor.taskmanager.config", 0).edit();
                    editor.putBoolean("cn.examplevendor.taskmanager.app_show_filter",
                            ConfigStore.showAllApps.get());
                    editor.commit();
                    settings.showAllApps = checked;
                    HashMap<String, String> event = new HashMap<>();
                    event.put("config_enable_all_app", checked ? "enable" : "disable");
                    EventTracker.logEventWithParams(null, "config_change_value", event);
                    // Raises the static needReload flag on ProcessListFragment after the app
                    // filter changes.
                    ProcessListFragment.needReload = true;
                    activity.refreshOtherSwitches();
                    break;
                }

                case R.id.clean_result_switch: {
                    CheckBox box = (CheckBox) v;
                    AppConfig settings = activity.cleanSettings;
                    boolean checked = box.isChecked();
                    ConfigStore store = AppConfig.store;
                    if (ConfigStore.showCleanResult == null) {
                        ConfigStore.showCleanResult = new AtomicBoolean(false);
                    }
                    // Same persistence pattern again, then the value is mirrored into
                    // settings.showCleanResult.
                    ConfigStore.showCleanResult.set(checked);
                    SharedPreferences.Editor editor = store.context.getSharedPreferences(
                            "cn.examplevendor.taskmanager.config", 0).edit();
                    editor.putBoolean("cn.examplevendor.taskmanager.show_result_notify",
                            ConfigStore.showCleanResult.get());
                    editor.commit();
                    settings.showCleanResult = checked;
                    HashMap<String, String> event = new HashMap<>();
                    event.put("config_enable_result", checked ? "enable" : "disable");
                    EventTracker.logEventWithParams(null, "config_change_value", event);
                    activity.refreshOtherSwitches();
                    break;
                }

                case R.id.start_anim_switch: {
                    CheckBox box = (CheckBox) v;
                    AppConfig settings = activity.cleanSettings;
                    boolean checked = box.isChecked();
                    ConfigStore store = AppConfig.store;
                    if (ConfigStore.showPreAnim == null) {
                        ConfigStore.showPreAnim = new AtomicBoolean(false);
                    }
                    // Same persistence pattern, then the value is mirrored into
                    // settings.showPreAnim.
                    ConfigStore.showPreAnim.set(checked);
                    SharedPreferences.Editor editor = store.context.getSharedPreferences(
                            "cn.examplevendor.taskmanager.config", 0).edit();
                    editor.putBoolean("cn.examplevendor.taskmanager.show_pre_anmi",
                            ConfigStore.showPreAnim.get());
                    editor.commit();
                    settings.showPreAnim = checked;
                    HashMap<String, String> event = new HashMap<>();
                    event.put("config_show_pre_anim", checked ? "enable" : "disable");
                    EventTracker.logEventWithParams(null, "config_change_value", event);
                    activity.refreshOtherSwitches();
                    break;
                }
            }
        }

    }

    /**
     * Settings model read by every refresh method and written by the click cases. It is rebuilt in
     * each onCreate and left package-private so the listeners in this package can reach it.
     */
    AppConfig cleanSettings;
    /**
     * Package-private because LockDelayListener rewrites its text when a pin moves.
     */
    TextView lockDelayTimeContent;
    private TextView startAnimContent;
    private TextView floatWidgetContent;
    private TextView autoIdentifyContent;
    private TextView autoCloseScreenContent;
    private TextView lockAutoCleanContent;
    private TextView samsungContent;
    private TextView cleanResultContent;
    private TextView displayAllAppContent;
    private LayoutInflater inflater;
    /**
     * Initialized with the field, so it exists before onCreate attaches it to each switch.
     */
    private ClickHandler clickListener = new ClickHandler();

    private ViewGroup addCleanShortcutLayout;
    private NoticeTextView noticeBar;
    private CheckBox autoIdentifySwitch;
    private RangeBar rangeBar;
    private CheckBox lockAutoCleanSwitch;
    private CheckBox autoCloseScreenSwitch;
    private CheckBox samsungSwitch;
    private CheckBox floatWidgetSwitch;
    private CheckBox displayAllAppSwitch;
    private CheckBox resultSwitch;
    private CheckBox startAnimSwitch;
    /**
     * Label colour for an active row, while descriptionColor marks an inactive one. Both are
     * loaded in onCreate before any refresh uses them.
     */
    private int titleColor;
    private int descriptionColor;
    /**
     * Time base for the 300 ms check in the float widget case, compared against
     * SystemClock.elapsedRealtime().
     */
    private long lastToggleTime = 0;

    /**
     * The box and label follow enabledFlag rather than floatConfig.enabled, though the click case
     * sets both to the same value.
     */
    private void refreshFloatWidget() {
        floatWidgetSwitch.setChecked(this.cleanSettings.enabledFlag);
        if (this.cleanSettings.enabledFlag) {
            this.floatWidgetContent.setTextColor(this.titleColor);
        } else {
            this.floatWidgetContent.setTextColor(this.descriptionColor);
        }
    }

    /**
     * lockStopDisabled drives the lock row, the delay label and whether the range bar is enabled.
     * The two dependent rows are checked and highlighted only when lockStopDisabled and their own
     * flag are both true. For example, activeAdmin true with lockStopDisabled false shows auto
     * close screen unchecked and in the description colour.
     */
    final void refreshCleanSwitches() {
        lockAutoCleanSwitch.setChecked(cleanSettings.lockStopDisabled);
        lockAutoCleanContent.setTextColor(cleanSettings.lockStopDisabled ? this.titleColor
                : this.descriptionColor);
        lockDelayTimeContent.setTextColor(cleanSettings.lockStopDisabled ? this.titleColor
                : this.descriptionColor);
        rangeBar.setEnabled(cleanSettings.lockStopDisabled);

        int color = this.descriptionColor;
        if (cleanSettings.lockStopDisabled) {
            if (cleanSettings.activeAdmin) {
                color = this.titleColor;
            } else {
                color = this.descriptionColor;
            }
        }
        autoCloseScreenContent.setTextColor(color);
        autoCloseScreenSwitch.setChecked(cleanSettings.lockStopDisabled
                && cleanSettings.activeAdmin);

        color = this.descriptionColor;
        if (cleanSettings.lockStopDisabled) {
            if (cleanSettings.ignoreActiveMusic) {
                color = this.titleColor;
            } else {
                color = this.descriptionColor;
            }
        }
        autoIdentifyContent.setTextColor(color);
        autoIdentifySwitch.setChecked(cleanSettings.lockStopDisabled && cleanSettings.ignoreActiveMusic);
    }

    /**
     * samsungSwitch and samsungContent are assigned only when onCreate shows the Samsung row, so
     * the null check skips that row everywhere else. The other three rows are always redrawn.
     */
    private void refreshOtherSwitches() {
        if (this.samsungSwitch != null) {
            this.samsungSwitch.setChecked(cleanSettings.samsungCompat);
            this.samsungContent.setTextColor(cleanSettings.samsungCompat ? this.titleColor
                    : this.descriptionColor);
        }

        this.displayAllAppSwitch.setChecked(cleanSettings.showAllApps);
        this.displayAllAppContent.setTextColor(cleanSettings.showAllApps ? this.titleColor
                : this.descriptionColor);
        this.resultSwitch.setChecked(cleanSettings.showCleanResult);
        this.cleanResultContent.setTextColor(cleanSettings.showCleanResult ? this.titleColor
                : this.descriptionColor);
        this.startAnimSwitch.setChecked(cleanSettings.showPreAnim);
        this.startAnimContent.setTextColor(cleanSettings.showPreAnim ? this.titleColor
                : this.descriptionColor);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        this.inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.titleColor = this.getResources().getColor(R.color.text_title);
        this.descriptionColor = this.getResources().getColor(R.color.text_description);
        this.titleText.setText(getString(R.string.title_activity_setting, ""));
        // A fresh AppConfig is created for each activity instance, and every switch state is drawn
        // from it.
        this.cleanSettings = new AppConfig(this);
        this.noticeBar = new NoticeTextView(this.context,
                findViewById(R.id.notice_tmp_layout));
        this.noticeBar.setRelativePosition(2);
        this.noticeBar.setText(getString(R.string.added));
        this.rangeBar = (RangeBar) findViewById(R.id.rangebar);
        this.lockAutoCleanSwitch = (CheckBox) findViewById(R.id.lock_auto_clean_switch);
        this.lockAutoCleanContent = (TextView) findViewById(R.id.lock_auto_clean_content);
        this.lockDelayTimeContent = (TextView) findViewById(R.id.lock_clean_delay_time_content);

        this.lockAutoCleanSwitch.setOnClickListener(clickListener);
        this.autoCloseScreenContent = (TextView) findViewById(R.id.auto_close_screen_content);
        this.autoCloseScreenSwitch = (CheckBox) findViewById(R.id.auto_close_screen_switch);
        this.autoCloseScreenSwitch.setOnClickListener(clickListener);
        this.addCleanShortcutLayout = (ViewGroup) findViewById(R.id.add_clean_shortcut_layout);
        this.addCleanShortcutLayout.setOnClickListener(clickListener);
        this.autoIdentifyContent = (TextView) findViewById(R.id.auto_identify_content);
        this.autoIdentifySwitch = (CheckBox) findViewById(R.id.auto_identify_switch);
        this.autoIdentifySwitch.setOnClickListener(clickListener);
        // Relies on rangeBar, lockDelayTimeContent and the auto close and auto identify views
        // found above, which would still be null if this ran earlier.
        this.refreshCleanSwitches();

        this.floatWidgetSwitch = (CheckBox) findViewById(R.id.float_widget_switch);
        this.floatWidgetContent = (TextView) findViewById(R.id.float_widget_content);
        this.floatWidgetSwitch.setOnClickListener(clickListener);
        this.refreshFloatWidget();

        // level holds seconds, so 300 becomes 5 for the pins and both labels. Integer division
        // drops any remainder, so 90 shows as 1.
        int value = this.cleanSettings.level / 60;
        this.rangeBar.setRangePinsByValue(1.0F, value);
        this.lockDelayTimeContent.setText(getString(R.string.lock_auto_clean_delay, Integer.valueOf(value)));
        ((TextView) findViewById(R.id.lock_clean_delay_time_des))
                .setText(getString(R.string.lock_auto_clean_delay_des, Integer.valueOf(value)));
        this.rangeBar.setOnRangeBarChangeListener(new LockDelayListener(this));

        if (RomDetector.isSamsung()) {
            // A new ConfigStore on the activity context is handed to the helper's constructor,
            // which mirrors what the click case does with AppConfig.store.
            ConfigStore store = new ConfigStore(this.context);
            // The compatibility helper is loaded by name; a state of 1 keeps the option hidden
            Object compat;
            try {
                compat = ClassLoaderUtil.loadClass("o.cO").getDeclaredConstructor(Context.class)
                        .newInstance(store);
            } catch (Throwable e) {
                throw sneakyThrow(e.getCause());
            }
            int state;
            try {
                state = (Integer) ClassLoaderUtil.loadClass("o.cO").getMethod("do_").invoke(compat);
            } catch (Throwable e) {
                throw sneakyThrow(e.getCause());
            }
            // The row is made visible and the switch is found, enabled and wired only here.
            // Otherwise samsungSwitch and samsungContent stay null.
            if (state != 1) {
                findViewById(R.id.samsung_campatibility_linearlayout).setVisibility(View.VISIBLE);
                this.samsungContent = (TextView) findViewById(R.id.samsung_campatibility_content);
                this.samsungSwitch = (CheckBox) findViewById(R.id.samsung_campatibility_switch);
                this.samsungSwitch.setEnabled(true);
                this.samsungSwitch.setOnClickListener(clickListener);
            }
        }

        this.displayAllAppContent = (TextView) findViewById(R.id.display_all_app_content);
        this.displayAllAppSwitch = (CheckBox) findViewById(R.id.display_all_app_switch);
        this.displayAllAppSwitch.setOnClickListener(clickListener);
        this.resultSwitch = (CheckBox) findViewById(R.id.clean_result_switch);
        this.cleanResultContent = (TextView) findViewById(R.id.clean_result_content);
        this.resultSwitch.setOnClickListener(clickListener);
        this.startAnimContent = (TextView) findViewById(R.id.start_anim_content);
        this.startAnimSwitch = (CheckBox) findViewById(R.id.start_anim_switch);
        this.startAnimSwitch.setOnClickListener(clickListener);
        // Runs last, after the Samsung fields may have been set, so the refresh sees them.
        this.refreshOtherSwitches();
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
