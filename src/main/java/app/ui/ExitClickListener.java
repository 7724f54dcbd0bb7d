/*
 * Dialog button handler that ends the app: it sets result -1 (Activity.RESULT_OK), finishes
 * MainActivity and then stops the process with System.exit(0).
 */
package app.ui;

import android.content.DialogInterface;

import cn.vallelia.taskmaster.activities.MainActivity;

public final class ExitClickListener
        implements DialogInterface.OnClickListener {
    private MainActivity activity;

    public ExitClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        this.activity.setResult(-1);
        this.activity.finish();
        System.exit(0);
    }
}
