/*
 * Base class for the app's fragment activities. It stores the running class's simple name in a
 * shared tag, reports resume and pause to UmengAnalytics, and handles the back key. On
 * MainActivity the first back press shows a toast, and a second press within 1000 ms sends the
 * user home and ends the process. On any other activity, back finishes it with a slide-out
 * animation.
 */
package app.ui;

import android.support.v4.app.FragmentActivity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.vallelia.sandbox.R;
import cn.vallelia.taskmaster.activities.MainActivity;

public class BaseActivity extends FragmentActivity {
    /**
     * This field is static, so every activity shares it. Each onCreate overwrites it with the
     * simple name of the class created most recently.
     */
    protected static String tag = "BaseActivity";
    public BaseActivity current;
    /**
     * Elapsed-realtime milliseconds of the last back press that showed the exit toast. It starts
     * at 0.
     */
    private long lastBackPressTime;

    public BaseActivity() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tag = this.getClass().getSimpleName();
        this.current = this;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(event.getAction() == KeyEvent.ACTION_DOWN) {
            switch(keyCode) {
                case KeyEvent.KEYCODE_BACK: {
                    // On the main screen a second back press within a second leaves the app.
                    if(this.current instanceof MainActivity) {
                        // Example: a press at 5000 ms with a stored value of 0 gives 5000 > 1000,
                        // so it stores 5000, shows the toast and consumes the key. A later press
                        // at 5600 gives 600, which falls through to the exit steps.
                        if(SystemClock.elapsedRealtime() - this.lastBackPressTime > 1000L) {
                            this.lastBackPressTime = SystemClock.elapsedRealtime();
                            Toast.makeText(
                                this.current, this.current.getString(R.string.press_again_exit), 
                                Toast.LENGTH_SHORT).show();
                            return true;
                        }

                        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                        // 0x10000000 is Intent.FLAG_ACTIVITY_NEW_TASK.
                        homeIntent.setFlags(0x10000000);
                        homeIntent.addCategory(Intent.CATEGORY_HOME);
                        this.startActivity(homeIntent);
                        this.finish();
                        // System.exit does not return normally, so the break and the super call
                        // are not reached on this path.
                        System.exit(0);
                        break;
                    }

                    // Non-main activities consume the back key here, so super.onKeyDown never sees
                    // it.
                    this.finish();
                    this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                    return true;
                }
                default: {
                    break;
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    public Class<?> getMainActivityClass() {
        return MainActivity.class;
    }

    @Override
    public void onResume() {
        super.onResume();
        UmengAnalytics.trackResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        UmengAnalytics.trackPause(this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        int orientation = configuration.orientation;
        super.onConfigurationChanged(configuration);
    }
}
