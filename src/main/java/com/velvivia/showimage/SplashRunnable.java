package com.velvivia.showimage;

final class SplashRunnable implements Runnable {
	SplashRunnable(SplashActivity splashActivity) {
		this.activity = splashActivity;
	}

	private SplashActivity activity;

	@Override
	public final void run() {
		// App setup finishes before the main page opens, both on this thread.
		this.activity.initApp();
		this.activity.openMainPage();
	}

}
