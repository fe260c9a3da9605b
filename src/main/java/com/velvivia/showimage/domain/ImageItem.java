/*
 * An image entry with path, title, position, count and an in-memory Bitmap; its natural order
 * sorts items by title.
 */
package com.velvivia.showimage.domain;

import android.graphics.Bitmap;

import java.io.Serializable;

public final class ImageItem implements Serializable, Comparable {

	private String path;
	private String title;

	private int count;
	private int position;
	/**
	 * transient keeps the Bitmap out of Java serialization, so a deserialized item has a null
	 * bitmap until setBitmap is called again.
	 */
	private transient Bitmap bitmap;
	
	public final int getPosition() {
		return position;
	}
	public final void setPosition(int position) {
		this.position = position;
	}
	public final void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	public final void setTitle(String title) {
		this.title = title;
	}
	public final String getTitle() {
		return title;
	}
	public final void setPath(String path) {
		this.path = path;
	}
	public final String getPath() {
		return path;
	}
	
	@Override
	public final int compareTo(Object another) {
		ImageItem other = (ImageItem) another;
		return this.title.compareTo(other.title);
	}
	
	public final Bitmap getBitmap() {
		return this.bitmap;
	}
	
	public final int getCount() {
		return this.count;
	}
	
	public final void resetCount() {
		this.count = 0;
	}
}
