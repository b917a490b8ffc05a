package com.zenbefen.android.app.dongyang;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class SplashActivity$27 implements DialogInterface.OnClickListener {
	final SplashActivity splashActivity;

	SplashActivity$27(SplashActivity paramSplashActivity) {
		this.splashActivity = paramSplashActivity;
	}

	/**
	 * Opens update_url with ACTION_VIEW; a failed launch is only logged, and the splash screen
	 * finishes either way.
	 */
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		try {
			Intent localIntent = new Intent();
			localIntent.setData(Uri.parse(this.splashActivity.update_url));
			localIntent.setAction(Intent.ACTION_VIEW);
			this.splashActivity.startActivity(localIntent);
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		this.splashActivity.finish();
	}
}
