/* Stand-in for the feedback SDK's conversation: with no server, a sync brings no replies. */
package com.umeng.fb.model;

import java.util.ArrayList;
import java.util.List;

public class Conversation {
    public interface SyncListener {
        void onSendUserReply(List<Reply> replyList);

        void onReceiveDevReply(List<DevReply> replyList);
    }

    public void sync(SyncListener listener) {
        listener.onSendUserReply(new ArrayList<Reply>());
        listener.onReceiveDevReply(new ArrayList<DevReply>());
    }
}
