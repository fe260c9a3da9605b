/*
 * Describes one directory entry as a MediaItem, with its path, id, name, depth, a child flag and a
 * product count. It is Serializable, so all these fields travel with a serialized copy. hasChild
 * and productCount have no getters and are read back only through toString.
 */
package com.velvivia.showimage.domain;

import java.io.Serializable;

public final class Directory extends MediaItem implements Serializable{

	private int depth;
	
	private String path;
	
	private String id;

	private String name;

	private boolean hasChild;

	private int productCount;

	public final String getPath() {
		return this.path;
	}

	public final void setPath(String path) {
		this.path = path;
	}

	public final void setHasChild(boolean hasChild) {
		this.hasChild = hasChild;
	}

	public final void setDepth(int depth) {
		this.depth = depth;
	}

	public final int getDepth() {
		return this.depth;
	}

	public final void setId(String id) {
		this.id = id;
	}

	public final void setProductCount(int productCount) {
		this.productCount = productCount;
	}

	public final String getId() {
		return this.id;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getName() {
		return this.name;
	}

	@Override
	public final String toString() {
		return "Directory [hasChild=" + this.hasChild + ", _id=" + this.id + ", name=" + this.name + ", productCount=" + this.productCount + "]";
	}
}
