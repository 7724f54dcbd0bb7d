/*
 * Shows a confirmation screen without a title bar and with two buttons: the first ends the whole
 * process with System.exit(0), and the second only closes this activity.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cn.vallelia.sandbox.R;

public class ConfirmActivity extends Activity
{

    final class ButtonClickListener implements android.view.View.OnClickListener
    {

        @Override
        public final void onClick(View view)
        {
            if (view.getId() == R.id.button1)
            {
                System.exit(0);
                return;
            }
            if (view.getId() == R.id.button2)
            {
                owner.finish();
                return;
            }
        }

        private ConfirmActivity owner;

        ButtonClickListener()
        {
            super();
            owner = ConfirmActivity.this;
        }
    }


    public ConfirmActivity()
    {
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        // Feature 1 is Window.FEATURE_NO_TITLE; it must be requested before setContentView, or the
        // framework throws.
        requestWindowFeature(1);
        super.onCreate(bundle);
        setContentView(R.layout.activity_confirm_base);
        exitButton = findViewById(R.id.button1);
        finishButton = findViewById(R.id.button2);
        // Each button gets its own listener instance; onClick tells the buttons apart by view id
        // and ignores any other id.
        exitButton.setOnClickListener(new ButtonClickListener());
        finishButton.setOnClickListener(new ButtonClickListener());
    }

    private View exitButton;
    private View finishButton;

}
