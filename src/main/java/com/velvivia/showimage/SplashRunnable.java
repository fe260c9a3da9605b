/*
 * Calls openMainPage on the SplashActivity it was built with, on whatever thread runs it.
 */
package com.velvivia.showimage;

final class SplashRunnable implements Runnable {
	SplashRunnable(SplashActivity splashActivity) {
		this.activity = splashActivity;
	}

	private SplashActivity activity;

	@Override
	public final void run() {
		this.activity.openMainPage();
	}

}
