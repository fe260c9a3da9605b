/*
 * Pairs a tag with a count that increment raises by one under the object's lock, so concurrent
 * callers do not lose increments.
 */
package com.velvivia.showimage.domain;

public final class Counter {
	private int count;
	private String tag;
	
	public final synchronized void increment() {
		this.count++;
	}
	
	public final void setTag(String tag) {
		this.tag = tag;
	}

	public final String getTag() {
		return this.tag;
	}
}
