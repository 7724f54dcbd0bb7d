/*
 * Click handler that opens BlackListActivity from the whitelist screen and plays a right-to-left
 * slide transition.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.vallelia.sandbox.R;

final class AddWhitelistClickListener implements View.OnClickListener {

	private WhiteListActivity	activity;

	AddWhitelistClickListener(WhiteListActivity a) {
		activity = a;
	}

	@Override
	public final void onClick(View v) {
		// WhiteListActivity sets its activity field to itself in onCreate, so this click only
		// works once that onCreate has run.
		Intent intent = new Intent(activity.activity, BlackListActivity.class);
    	activity.startActivity(intent);
    	((Activity) activity.activity).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

}
