package app.ui;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import cn.vallelia.taskmaster.activities.MainActivity;

final class ConfirmClickListener implements View.OnClickListener {
    private final CheckBox checkBox;
    private StartupActivity activity;

    ConfirmClickListener(StartupActivity activity, CheckBox checkBox) {
        this.activity = activity;
        this.checkBox = checkBox;
    }

    @Override
    public final void onClick(View view) {
        String b = StartupActivity.TAG;

        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
        activity.finish();

        if (checkBox.isChecked()) {
            TaskMasterConfig config = new TaskMasterConfig(activity);
            config.createShortcut();
        }
    }
}
