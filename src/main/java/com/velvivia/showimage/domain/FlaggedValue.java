/*
 * A label and value pair with a flag that records whether a value was ever set.
 */
package com.velvivia.showimage.domain;

public final class FlaggedValue {

	private String label;
	private String value;
	private boolean changed;

	public final String getLabel() {
		return this.label;
	}

	public final void setLabel(String label) {
		this.label = label;
	}

	public final String getValue() {
		return this.value;
	}

	public final void setValue(String value) {
		// The flag is set even when value is null and is never cleared, so isChanged tells whether
		// setValue was called at all.
		this.changed = true;
		this.value = value;
	}

	public final boolean isChanged() {
		return this.changed;
	}
}
