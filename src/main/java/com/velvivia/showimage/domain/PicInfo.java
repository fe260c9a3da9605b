/*
 * Describes one picture resource as a Serializable MediaItem, keeping resource file URL,
 * multi-level flag, id, preview, name, product count and keyword all as strings. BrowseState reads
 * its id as the label of the next entry and its name as the current name. YjfRecordDao stores its
 * id and name.
 */
package com.velvivia.showimage.domain;

import java.io.Serializable;

public final class PicInfo extends MediaItem implements Serializable{

	private String resFileUrl;
	
	/**
	 * multiLeveled is held as a string, and its value is not checked here.
	 */
	private String multiLeveled;
	
	private String id;
	
	private String previewMap;
	
	private String name;
	
	/**
	 * productCount has a getter but no setter here, so within this class it is only read.
	 */
	private String productCount;
	
	private String keyword;
	
	public final String getKeyword() {
		return this.keyword;
	}

	public final void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public final String getProductCount() {
		return this.productCount;
	}

	public final void setResFileUrl(String resFileUrl) {
		this.resFileUrl = resFileUrl;
	}

	public final String getResFileUrl() {
		return this.resFileUrl;
	}

	public final void setMultiLeveled(String multiLeveled) {
		this.multiLeveled = multiLeveled;
	}

	public final String getMultiLeveled() {
		return this.multiLeveled;
	}

	public final void setId(String id) {
		this.id = id;
	}

	public final String getId() {
		return this.id;
	}

	public final void setPreviewMap(String previewMap) {
		this.previewMap = previewMap;
	}

	public final String getPreviewMap() {
		return this.previewMap;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getName() {
		return this.name;
	}

	@Override
	public final String toString() {
		// Lists every field, with the id shown under the label "_id".
		return "PicInfo [resFileUrl=" + this.resFileUrl + ", multiLeveled=" + this.multiLeveled + ", _id=" + this.id + ", previewMap=" + this.previewMap + ", name=" + this.name
				+ ", productCount=" + this.productCount + ", keyword=" + this.keyword + "]";
	}
	
}
