/*
 * A named group holding a list of images; the list is stored as given and returned as the same
 * reference.
 */
package com.velvivia.showimage.domain;

import java.util.ArrayList;

public final class ImageGroup {
	private String name;
	
	private ArrayList images;
	
	public final String getName() {
		return this.name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final void setImages(ArrayList images) {
		this.images = images;
	}

	public final ArrayList getImages() {
		return this.images;
	}
}
