/*
 * Shows a feedback form with a text input and cancel and confirm buttons, both wired to
 * FeedbackButtonListener. The listener acts on the cancel id alone, clearing the input. Pressing
 * Back closes the screen with a slide toward the right.
 */
package app.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import cn.vallelia.sandbox.R;

public class FeedbackActivity extends TitleBarActivity {

    private FeedbackInput contentInput;
    private BootstrapButton cancelButton;
    private BootstrapButton confirmButton;

    public FeedbackActivity()
    {
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.activity_feedback);
        String s = getString(R.string.title_activity_feedback, "");
        titleText.setText(s);
        contentInput = (FeedbackInput)findViewById(R.id.feedback_content);
        cancelButton = (BootstrapButton)findViewById(R.id.feedback_cancel_b);
        confirmButton = (BootstrapButton)findViewById(R.id.feedback_confirm_b);
        cancelButton.setOnClickListener(new FeedbackButtonListener());
        confirmButton.setOnClickListener(new FeedbackButtonListener());
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyevent)
    {
        // Key code 4 is KeyEvent.KEYCODE_BACK; only the first press, not auto-repeats, takes this
        // path, and the event is then not passed on to super.
        if (i == 4 && keyevent.getRepeatCount() == 0)
        {
            finish();
            // Must follow finish() so the left-in/right-out animation applies to this exit.
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            return false;
        } else
        {
            return super.onKeyDown(i, keyevent);
        }
    }

    public final class FeedbackButtonListener implements android.view.View.OnClickListener
    {

        @Override
        public final void onClick(View view)
        {
            // Any id other than the cancel button falls into default and returns without action.
            switch (view.getId())
            {
            default:
                return;

            case R.id.feedback_cancel_b:
                contentInput.setText("");
                return;
            }
        }

        private FeedbackActivity owner;

        public FeedbackButtonListener()
        {
            super();
            // owner is bound to the enclosing activity.
            owner = FeedbackActivity.this;
        }
    }
}
