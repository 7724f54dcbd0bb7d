/*
 * Receives the result of a feedback conversation sync and stores how many developer replies
 * arrived under the "feed_back" key of a fresh DeviceReport's SharedPreferences; user-reply
 * callbacks do nothing.
 */
package app.ui;

import android.content.ContextWrapper;
import android.content.SharedPreferences;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.DevReply;
import com.umeng.fb.model.Reply;

import java.util.List;

final class FeedbackSyncListener implements
Conversation.SyncListener {
	private final ContextWrapper context;
	FeedbackSyncListener(ContextWrapper context) {
		this.context = context;
	}
	@Override
	public void onSendUserReply(final List<Reply> replyList) {}
	@Override
	public void onReceiveDevReply(
	        final List<DevReply> replyList) {
		// A null or empty list writes nothing, so the stored count keeps its previous value.
		if (replyList == null) {
			return;
		}
		
		final DeviceReport deviceReport = new DeviceReport(context);

		if (replyList
		        .size() != 0) {
			int replyCount = replyList.size();
			// the report's editor is created lazily on first use
			SharedPreferences.Editor editor;
			if (deviceReport.editor != null) {
				editor = deviceReport.editor;
			} else {
				deviceReport.editor = deviceReport.preferences.edit();
				editor = deviceReport.editor;
			}
			editor.putInt("feed_back", replyCount);
			SharedPreferences.Editor commitEditor;
			// The editor was already set above, so this reuses it, and commit() writes the putInt
			// synchronously.
			if (deviceReport.editor != null) {
				commitEditor = deviceReport.editor;
			} else {
				deviceReport.editor = deviceReport.preferences.edit();
				commitEditor = deviceReport.editor;
			}
			commitEditor.commit();
		}
	}
}
