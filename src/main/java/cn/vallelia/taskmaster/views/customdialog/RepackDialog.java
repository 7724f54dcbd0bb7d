/*
 * Shows a full-screen, non-cancelable dialog that runs one repack or restore task for a single app
 * through RepackService, choosing restore when appInfo.isFavorite is set. onCreate fills in the
 * app's icon, name and version and then starts the task. If the service is not bound yet, the
 * dialog binds first and stores the task in pendingTask for excutePendingTask to run later. While
 * the task runs, the handler polls progress with PollProgressRunnable and setProgress slides a
 * shadow view along the track. ActionReceiver turns the service's broadcasts into onSuccess or
 * onFailed, and doDismiss tears down the receiver, the service and the callbacks before closing.
 */
package cn.vallelia.taskmaster.views.customdialog;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.vallelia.sandbox.R;

import app.ui.AppInfo;
import app.ui.ApkLocator;
import app.ui.BackClickListener;
import app.ui.CancelConfirmListener;
import app.ui.FailedConfirmListener;
import app.ui.PollProgressRunnable;
import app.ui.RepackService;
import app.ui.RepackServiceConnection;
import app.ui.SuccessConfirmListener;

public class RepackDialog extends Dialog {
    
    private static final int REPACK_TIMEOUT = 120_000;
    public Context context;
    /**
     * Records which task is waiting for the service binding to complete.
     */
    enum Code {
        REPACK,
        RESTORE;
    }
    private static final String TAG = "RepackDialog";
    private TextView appName;
    private TextView versionName;
    private ImageView appIcon;
    private View progressShadow;
    /**
     * Percent from 0 to 100; once setProgress gets 100 or more, it ends the task as a failure
     * unless an outcome was already shown.
     */
    public float progress = 0;
   
    public Handler handler;
    private Runnable runnable;
    public RepackService service;
    private Runnable timeOutRunnable;
    private ServiceConnection serviceConnection;
    public BroadcastReceiver receiver;
    private IntentFilter intentFilter;
    private View repacekGoBack;
    private Code pendingTask;
    private AppInfo appInfo;
    /**
     * Set by the first onSuccess or onFailed call, so later outcomes, including the one
     * setProgress raises at 100, are ignored and only one result note appears.
     */
    private boolean pendingCancel = false;
    
    public RepackDialog(Context context, AppInfo appInfo) {
        super(context, R.style.repack_dialog);
        // Back presses are instead caught in onKeyDown, which asks for confirmation rather than
        // closing directly.
        setCancelable(false);
        this.context = context;
        this.appInfo = appInfo;
    }
    
    public RepackDialog(Context context) {
        this(context, null);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.repack_dialog_layout);
        // -1 is MATCH_PARENT for both width and height, so the window fills the screen.
        getWindow().setLayout(-1,-1);
        // With the one-argument constructor the layout alone is shown: no task starts, and
        // handler, receiver and the views stay null.
        if (appInfo == null)
            return;
        appIcon = findViewById(R.id.app_icon_iv);
        appName = findViewById(R.id.app_name_tv);
        versionName = findViewById(R.id.app_name_version);
        repacekGoBack = findViewById(R.id.repack_go_back);
        progressShadow = findViewById(R.id.progress_shadow);
        appIcon.setImageDrawable(appInfo.icon);
        appName.setText(appInfo.appName);
        versionName.setText((appInfo.versionName));
        receiver = new ActionReceiver();
        repacekGoBack.setOnClickListener(new BackClickListener(RepackDialog.this));
        handler = new Handler();
        runnable = new PollProgressRunnable(this);
       
        // A favorite app is one that is currently repacked, so its task is a restore, and only
        // then is the restore progress bar shown.
        if (appInfo.isFavorite) {
            findViewById(R.id.restore_progress_bar).setVisibility(View.VISIBLE);
            startRestore();
        } else {
            startRepack();
        }
    }

    // Finishes the dialog once the service reports the outcome of the task.
    final class ActionReceiver extends BroadcastReceiver {
        private RepackDialog owner = RepackDialog.this;
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                // An intermediate step: the receiver stays registered and the dialog keeps
                // waiting.
                case "sand_down":
                    // continue wait.
                    break;
                // Each final action unregisters the receiver and clears the field, so doDismiss
                // does not unregister it a second time.
                case "restore_down":
                    context.unregisterReceiver(owner.receiver);
                    owner.receiver = null;
                    owner.onSuccess();
                    break;
                case "sand_result":
                    context.unregisterReceiver(owner.receiver);
                    owner.receiver = null;
                    owner.onFailed();
                    break;
                case "sand_install_down":
                    context.unregisterReceiver(owner.receiver);
                    owner.onSuccess();
                    owner.receiver = null;
                    break;
            }
        }
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the ACTION_DOWN of the back key is consumed; every other key goes to the default
		// handling.
		switch (event.getAction()) {
		case KeyEvent.ACTION_DOWN:
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				onCancel();
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);

	}
    
    private void onSuccess() {
        if (pendingCancel)
            return;
        pendingCancel = true;
        // pendingCancel is already true here, so this full-progress call does not also trigger
        // onFailed.
        setProgress(100);
        CustomDialog dialog = new CustomDialog(context, 6);
        View body = LayoutInflater.from(context).inflate(R.layout.note_detail, null);
        TextView des = body.findViewById(R.id.note_des);
        // The message is picked before isFavorite is flipped on the next line, so it describes the
        // task that just finished.
        des.setText(context.getString(appInfo.isFavorite ? R.string.restore_success : R.string.repack_success));
        appInfo.isFavorite = !appInfo.isFavorite;
        context.getApplicationInfo();
        try {
            // The icon is read again from PackageManager; if the package is not found, the old
            // icon is kept.
            appInfo.icon = context.getPackageManager().getApplicationIcon(appInfo.packageName);
        } catch (PackageManager.NameNotFoundException e) {
        }
        dialog
            .setCustomTitleTextIcon("fa-leaf")
            .setCustomTitleText(context.getString(R.string.note))
            .setCustomContentView(body)
            .setConfirmText(context.getString(R.string.confirm))
            .show();
        // The confirm listener is attached after show() on the note dialog.
        dialog.setConfirmClickListener(new SuccessConfirmListener(this, dialog));
    }
    
    private void onFailed() {
        if (pendingCancel)
            return;
        pendingCancel = true;
        setProgress(100);
        CustomDialog dialog = new CustomDialog(context, 6);
        View body = LayoutInflater.from(context).inflate(R.layout.note_detail, null);
        TextView des = body.findViewById(R.id.note_des);
        des.setText(context.getString(R.string.repack_or_restore_failed));
        dialog
            .setCustomTitleTextIcon("fa-exclamation-triangle")
            .setCustomTitleText(context.getString(R.string.note))
            .setCustomContentView(body)
            .setConfirmText(context.getString(R.string.confirm))
            .show();
        dialog.setConfirmClickListener(new FailedConfirmListener(this, dialog));
        
    }
    
    /**
     * Nothing is stopped here; the task keeps running until the user confirms, and then
     * CancelConfirmListener acts on this dialog.
     */
    public final void onCancel() {
    	CustomDialog dialog = new CustomDialog(context, 6);
        View body = LayoutInflater.from(context).inflate(R.layout.note_detail, null);
        TextView des = body.findViewById(R.id.note_des);
        des.setText(appInfo.isFavorite ?
                context.getString(R.string.confirm_exit_restore) : 
                    context.getString(R.string.confirm_exit_repack));
        dialog
            .setCustomTitleTextIcon("fa-exclamation-triangle")
            .setCustomTitleText(context.getString(R.string.note))
            .setCustomContentView(body)
            .setConfirmText(context.getString(R.string.confirm))
            .setCancelText(context.getString(R.string.cancel))
            .show();
        dialog.setConfirmClickListener(new CancelConfirmListener(this, dialog));
    }

    public final void doDismiss() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
        if (service != null) {
            // finished is set on the service before stopSelf, so the service can see that this
            // dialog ended the task.
            service.finished = true;
            service.stopSelf();
            try {
                // Unbinds through the application context, the same context bindService used;
                // IllegalArgumentException, thrown when the connection is not registered, is
                // ignored.
                context.getApplicationContext().unbindService(serviceConnection);
            } catch (IllegalArgumentException e) {
            }
        }
        // Removes both pending callbacks so that no poll or timeout runs after the dialog is gone.
        if (null != handler) {
            if (null != runnable)
                handler.removeCallbacks(runnable);
            if (null != timeOutRunnable)
                handler.removeCallbacks(timeOutRunnable);
        }
        dismiss();
    }
    
    /**
     * The first call only binds the service; once the service is set, a second call through
     * excutePendingTask sends the package under "pkg" and starts polling.
     */
    private void startRepack() {
        if (service == null) {
            connectService();
            // bindService returns before the connection is made and the callback arrives later on
            // the main thread, so setting pendingTask after the call is still in time.
            pendingTask = Code.REPACK;
        } else {
            Intent repackIntent = new Intent(context, RepackService.class);
            repackIntent.putExtra("pkg", appInfo.packageName);
            context.getApplicationContext().startService(repackIntent);
            readProgress();
        }
    }
    
    private void startRestore() {
        if (service == null) {
            connectService();
            pendingTask = Code.RESTORE;
        } else if(null != ApkLocator.Code.locate(appInfo.packageName)) {
            Intent restoreIntent = new Intent(context, RepackService.class);
            restoreIntent.putExtra("restore", appInfo.packageName);
            context.getApplicationContext().startService(restoreIntent);
            readProgress();
        }else{
            onFailed();
        }
    }
    
    private void connectService() {
        serviceConnection = new RepackServiceConnection(this);
        Intent serviceIntent = new Intent(context, RepackService.class);
        context.getApplicationContext().bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }
    
    /**
     * Runs the task stored while the service was binding, then clears it so that a repeated call
     * does nothing.
     */
    public final void excutePendingTask() {
        if (pendingTask == Code.REPACK)
            startRepack();
        else if (pendingTask == Code.RESTORE)
            startRestore();
        pendingTask = null;
    }
    
   
    
    private void readProgress() {
        // Schedules the first progress poll 500 ms from now.
        handler.postDelayed(runnable, 500);
    }
    
    public final void setProgress(float p) {
        progress = p;
        // The progress track is 350dp wide; move the shadow along it.
        int shadowWidthDpi = 350;
        float density = context.getResources().getDisplayMetrics().density;
        // Converts the 350dp track to pixels, rounded; for example, at density 2.0 it is 700 px,
        // so progress 50 puts the shadow at x = 350.
        int progressWidth = (int) (density * shadowWidthDpi + 0.5f);
        float x = (progressWidth) * (progress / 100f);
        progressShadow.setX(x);
        if (p >= 100 && !pendingCancel)
            onFailed();
    }
    
    /**
     * Builds the filter once and caches it, listing the four actions ActionReceiver handles.
     */
    public final IntentFilter getIntentFilter() {
        if (intentFilter != null)
            return intentFilter;
        intentFilter = new IntentFilter();
        intentFilter.addAction("sand_down");
        intentFilter.addAction("restore_down");
        intentFilter.addAction("sand_result");
        intentFilter.addAction("sand_install_down");
        return intentFilter;
    }

}
