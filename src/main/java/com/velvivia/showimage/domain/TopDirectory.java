/*
 * A top-level directory description with id, name, child flag and product count. Its fields are
 * only set here and are read back only through toString. Unlike Directory, it is not a MediaItem.
 */
package com.velvivia.showimage.domain;

public final class TopDirectory {
	
	private String id;

	private String name;

	private boolean hasChild;

	private int productCount;

	public final void setProductCount(int productCount) {
		this.productCount = productCount;
	}

	public final void setId(String id) {
		this.id = id;
	}

	public final void setHasChild(boolean hasChild) {
		this.hasChild = hasChild;
	}

	public final void setName(String name) {
		this.name = name;
	}

	@Override
	public final String toString() {
		return "TopDirectory [hasChild=" + this.hasChild + ", _id=" + this.id + ", name=" + this.name + ", productCount=" + this.productCount + "]";
	}
}
