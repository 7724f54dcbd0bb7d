/*
 * Runs ConfirmActivity under Robolectric and checks that clicking button2 starts finishing the
 * activity.
 */
package app.ui;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.vallelia.sandbox.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfirmActivityTest {
    @Test
    public void secondButtonClosesTheScreen() {
        // setupActivity drives the activity through creation and resume, so its layout and buttons
        // exist before the click.
        ConfirmActivity activity = Robolectric.setupActivity(ConfirmActivity.class);
        activity.findViewById(R.id.button2).performClick();
        assertTrue(activity.isFinishing());
    }
}
