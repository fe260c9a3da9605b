/*
 * A MediaItem for a file, with type, name, id, url and label strings. BrowseState treats every
 * item that is not a PicInfo as a FileItem. It reads the name for getCurrentName and the label and
 * url for getNextEntry.
 */
package com.velvivia.showimage.domain;

public final class FileItem extends MediaItem{

	private String type;
	
	private String name;
	
	private String id;
	
	private String url;
	
	private String label;

	public final String getId() {
		return this.id;
	}

	public final void setId(String id) {
		this.id = id;
	}

	public final String getType() {
		return this.type;
	}

	public final void setType(String type) {
		this.type = type;
	}

	public final String getName() {
		return this.name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getUrl() {
		return this.url;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final String getLabel() {
		return this.label;
	}

	public final void setLabel(String label) {
		this.label = label;
	}
}
