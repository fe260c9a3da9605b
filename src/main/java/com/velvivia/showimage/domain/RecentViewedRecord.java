/*
 * An immutable record of one viewed item, made of a type and a URI. Equality and hash both use the
 * two fields, so the record works as a key in hash-based sets and maps.
 */
package com.velvivia.showimage.domain;

public final class RecentViewedRecord {
	private String viewedType;
	private String uri;

	public RecentViewedRecord(String viewedType, String uri){
		this.viewedType = viewedType;
		this.uri = uri;
	}
	
	public final String getViewedType() {
		return this.viewedType;
	}

	public final String getUri() {
		return this.uri;
	}
	
	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		RecentViewedRecord other = (RecentViewedRecord) obj;
		if (this.uri == null) {
			if (other.uri != null)
				return false;
		} else if (!this.uri.equals(other.uri))
			return false;
		if (this.viewedType == null) {
			if (other.viewedType != null)
				return false;
		} else if (!this.viewedType.equals(other.viewedType))
			return false;
		return true;
	}

	@Override
	public final int hashCode() {
	    // Combines uri and then viewedType with a factor of 31; with both null the result is 31 *
	    // 31 = 961. Equal records give equal hashes because both methods use the same fields.
	    int hash = (this.uri == null) ? 0 : this.uri.hashCode();
	    return 31 * (31 + hash) + ((this.viewedType == null) ? 0 : this.viewedType.hashCode());
	}
	
	@Override
	public final String toString() {
		return "RecentViewedRecord [viewedType=" + this.viewedType + ", uri=" + this.uri + "]";
	}
	
}
