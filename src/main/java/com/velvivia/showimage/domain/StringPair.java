/*
 * An immutable pair of key and value strings, both set once in the constructor.
 */
package com.velvivia.showimage.domain;

public final class StringPair {

	private String key;

	private String value;

	public StringPair(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public final String getKey() {
		return this.key;
	}

	public final String getValue() {
		return this.value;
	}
}
