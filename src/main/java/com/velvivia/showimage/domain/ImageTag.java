/*
 * Holds three strings fixed at construction behind read-only getters; getTagId and getPosition
 * both return position, so a tag's id and its list position are always the same string.
 */
package com.velvivia.showimage.domain;

/**
 * 异步加载图片的 ImageView 的标签：图片地址、在列表中的位置和磁盘缓存文件夹
 */
public final class ImageTag {
	private final String url;
	private final String position;
	private final String fileName;

	public ImageTag(String url, String position, String fileName) {
		this.url = url;
		this.position = position;
		this.fileName = fileName;
	}

	public final String getUrl() {
		return url;
	}

	public final String getPosition() {
		return position;
	}

	public final String getTagId() {
		return position;
	}

	public final String getFileName() {
		return fileName;
	}
}
