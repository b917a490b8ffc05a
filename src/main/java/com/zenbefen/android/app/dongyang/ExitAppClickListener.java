/*
 * Dialog button handler that closes the splash and then ends the app's process.
 */
package com.zenbefen.android.app.dongyang;

import android.content.DialogInterface;

class ExitAppClickListener implements DialogInterface.OnClickListener {
	final SplashActivity splashActivity;

	ExitAppClickListener(SplashActivity splashActivity) {
		this.splashActivity = splashActivity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.splashActivity.finish();
		// Ends the whole process, not only the splash activity.
		System.exit(0);
	}
}
