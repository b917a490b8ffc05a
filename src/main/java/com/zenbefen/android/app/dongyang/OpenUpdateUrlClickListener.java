/*
 * Dialog button handler that opens the splash's update_url with ACTION_VIEW, then closes the
 * splash.
 */
package com.zenbefen.android.app.dongyang;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class OpenUpdateUrlClickListener implements DialogInterface.OnClickListener {
	final SplashActivity splashActivity;

	OpenUpdateUrlClickListener(SplashActivity splashActivity) {
		this.splashActivity = splashActivity;
	}

	public void onClick(DialogInterface dialog, int which) {
		try {
			Intent intent = new Intent();
			intent.setData(Uri.parse(this.splashActivity.update_url));
			intent.setAction(Intent.ACTION_VIEW);
			this.splashActivity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs after the catch, so the splash closes even when no app can open the link.
		this.splashActivity.finish();
	}
}
