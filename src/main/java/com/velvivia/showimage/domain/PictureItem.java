/*
 * A MediaItem for a picture with path, name and display name. Only the path has a getter, and
 * BrowseState.getNames collects it from each entry in its paths list.
 */
package com.velvivia.showimage.domain;

public final class PictureItem extends MediaItem{

	private String path;
	
	private String name;
	
	private String displayName;
	
	public final String getPath() {
		return this.path;
	}

	public final void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public final void setPath(String path) {
		this.path = path;
	}

	public final void setName(String name) {
		this.name = name;
	}

	@Override
	public final String toString() {
		// The output starts with "QC_Picture", which is fixed text rather than the class name.
		return "QC_Picture [path=" + this.path + ", name=" + this.name + ", displayName=" + this.displayName + "]";
	}
}
