package com.zenbefen.android.app.dongyang;

import android.content.DialogInterface;

class SplashActivity$26 implements DialogInterface.OnClickListener {
	final SplashActivity splashActivity;

	SplashActivity$26(SplashActivity paramSplashActivity) {
		this.splashActivity = paramSplashActivity;
	}

	/**
	 * Dismisses the dialog, finishes the splash screen, then ends the whole process.
	 */
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		paramDialogInterface.dismiss();
		this.splashActivity.finish();
		System.exit(0);
	}
}
