/*
 * An immutable pair of a URL and a version string, both set in the constructor; getVersion returns
 * the stored string unchanged.
 */
package com.velvivia.showimage.domain;

public final class UpdateEntity {
	private String url;

	private String ver;

	public UpdateEntity(String url, String ver){
		this.url = url;
		this.ver = ver;
	}
	
	public final String getUrl() {
		return this.url;
	}

	public final String getVersion() {
		return this.ver;
	}

	@Override
	public final String toString() {
		return "updataEntity [url=" + this.url + ", ver=" + this.ver + "]";
	}
}
