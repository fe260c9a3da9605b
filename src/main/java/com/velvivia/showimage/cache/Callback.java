/*
 * Notified through onComplete after a loaded image has been set on its view.
 */
package com.velvivia.showimage.cache;

public interface Callback {
	public void onComplete();
}
