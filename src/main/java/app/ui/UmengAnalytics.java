/*
 * Static front for the Umeng analytics, feedback and update SDKs. initialize pulls online config,
 * sets session and debug options, and starts a feedback sync whose result FeedbackSyncListener
 * stores. The other methods forward events, resume and pause tracking, errors and config lookups
 * to MobclickAgent. checkForUpdate configures UmengUpdateAgent and starts a check whose outcome
 * reaches UpdateResultListener.
 */
package app.ui;

import android.support.v4.app.FragmentActivity;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.HashMap;

public class UmengAnalytics extends ContextWrapper {

	static final String TAG = UmengAnalytics.class.getSimpleName();
	private static int updateStatus = 4;

	public static void initialize(ContextWrapper context) {

		// Pull config from server
		MobclickAgent.updateOnlineConfig(context);
		// A pause shorter than 30000 ms (30 s) counts as the same session.
		MobclickAgent.setSessionContinueMillis(30000);
		MobclickAgent.setDebugMode(true);

		// Pull feedback from server
		FeedbackAgent fdClient = new FeedbackAgent(context);
		fdClient.getDefaultConversation().sync(new FeedbackSyncListener(context));
	}

	public static void updateOnlineConfig(Context context) {
		// Pull config from server
		MobclickAgent.updateOnlineConfig(context);
	}

	public static String getConfigParam(Context context, String key) {

		// A null key returns an empty string without calling the SDK.
		if (key == null) {
			return "";
		}
		return MobclickAgent.getConfigParams(context, key);
	}

	public static void openFeedback(FragmentActivity fragmentActivity) {
		FeedbackAgent fdClient = new FeedbackAgent(fragmentActivity);

		fdClient.startFeedbackActivity();
	}

	/**
	 * Starts an update check; when forceCheck is true the result is also shown as a toast.
	 */
	public static int checkForUpdate(Activity activity, boolean forceCheck) {

		UmengUpdateAgent.setUpdateCheckConfig(false);
		UmengUpdateAgent.setDeltaUpdate(true);
		UmengUpdateAgent.setUpdateAutoPopup(true);
		UmengUpdateAgent.setUpdateUIStyle(0);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		// This second call overrides the true set earlier, leaving automatic popups off so that
		// UpdateResultListener decides what to show.
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UpdateResultListener(activity, forceCheck));
		UmengUpdateAgent.update(activity);
		// The check finishes asynchronously in the listener; this returns the private static
		// updateStatus, which no code here reassigns, so it is 4.
		return updateStatus;
	}

	public static void logEvent(Context context, String event) {
		MobclickAgent.onEvent(context, event);
	}

	@SuppressWarnings("rawtypes")
	public static void logEventWithParams(Context context, String event, HashMap params) {
		MobclickAgent.onEvent(context, event, params);
	}

	public static void trackResume(Context context) {
		MobclickAgent.onResume(context);
	}

	public static void trackPause(Context context) {
		MobclickAgent.onPause(context);
	}

	/**
	 * Maps a string to a letter from a to h. It reads the fifth character, or the last one for
	 * strings of four characters or fewer, lowercases it and divides its offset from 'a' by 3.
	 * "abcdm" gives offset 12 / 3 = 4, so "e". "abcdz" gives 25 / 3 = 8, so 'i', which is out of
	 * range and becomes "a". Characters below 'a' also give "a", null gives "a", and an empty
	 * string makes charAt(-1) throw.
	 */
	public static String toBucketLetter(String params) {
		if (params == null) {
			return "a";
		}
		char ch = 'a';
		int index = (params.length() > 4) ? 4 : params.length() - 1;
		ch += (params.toLowerCase().charAt(index) - 'a') / 3;

		if (ch < 'a' || ch > 'h') {
			ch = 'a';
		}

		return String.valueOf(ch);
	}

	public static String getDeviceInfo() {

		StringBuilder builder = new StringBuilder();
		builder.append(android.os.Build.MANUFACTURER).append(",");
		builder.append(android.os.Build.PRODUCT).append(",");
		builder.append(android.os.Build.MODEL).append(",");
		builder.append(android.os.Build.DISPLAY).append(",");
		builder.append(android.os.Build.VERSION.RELEASE);

		return builder.toString();
	}

	public static void reportException(GuideActivity2 activity, Exception e) {
		MobclickAgent.reportError(activity, e);
	}

	public static void reportError(Context context, String error) {
		MobclickAgent.reportError(context, error);
	}

	/**
	 * Passing null leaves the ContextWrapper with no base context.
	 */
	protected UmengAnalytics() {
		super(null);
	}

}
