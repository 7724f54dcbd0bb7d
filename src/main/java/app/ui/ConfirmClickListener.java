/*
 * Handles the guide's confirm button: it opens MainActivity, finishes GuideActivity2 and calls
 * TaskMasterConfig.createShortcut only when the check box is ticked.
 */
package app.ui;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import cn.vallelia.taskmaster.activities.MainActivity;

final class ConfirmClickListener implements View.OnClickListener {
    private final CheckBox checkBox;
    private GuideActivity2 activity;

    ConfirmClickListener(GuideActivity2 activity, CheckBox checkBox) {
        this.activity = activity;
        this.checkBox = checkBox;
    }

    @Override
    public final void onClick(View view) {
        String b = GuideActivity2.TAG;

        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
        activity.finish();

        // The box is read after finish(), which only schedules the activity's end, so the view
        // still reports its state.
        if (checkBox.isChecked()) {
            TaskMasterConfig config = new TaskMasterConfig(activity);
            config.createShortcut();
        }
    }
}
