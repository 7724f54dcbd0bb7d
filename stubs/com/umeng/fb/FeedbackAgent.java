/*
 * Stand-in for the feedback SDK: the conversation has no server behind it, and
 * startFeedbackActivity opens the app's own FeedbackActivity.
 */
package com.umeng.fb;

import android.content.Context;
import android.content.Intent;

import com.umeng.fb.model.Conversation;

public class FeedbackAgent {
    private final Context context;

    public FeedbackAgent(Context context) {
        this.context = context;
    }

    public Conversation getDefaultConversation() {
        return new Conversation();
    }

    public void startFeedbackActivity() {
        Intent intent = new Intent().setClassName(context, "app.ui.FeedbackActivity");
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
