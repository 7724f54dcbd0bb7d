/*
 * Base receiver that accepts three stop-completion actions, stores the unstopped-pkgs string list
 * from the intent, then hands control to the subclass's onStopAction; other actions are ignored.
 * onReceive is final, so subclasses cannot skip this filter.
 */
package app.ui;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public abstract class StopActionReceiver extends BroadcastReceiver {
    private ActivityManager.MemoryInfo memoryInfo = null;
    public abstract void onStopAction(Context context, Intent intent);
    public ArrayList unstoppedPackages = null;
    @Override
    public final void onReceive(Context context, Intent intent) {
        if(intent.getAction().equals("cn.vallelia.taskmaster.stop-auto-force-stop")
                || intent.getAction().equals("cn.vallelia.taskmaster.stop-root-down")
                || intent.getAction().equals("cn.vallelia.taskmaster.am-restart-down"))
        {
            // Set before onStopAction so the subclass can read it; null when the extra is absent.
            unstoppedPackages = intent.getStringArrayListExtra("cn.vallelia.taskmaster.unstopped-pkgs");
            onStopAction(context, intent);
        }
    }
}
