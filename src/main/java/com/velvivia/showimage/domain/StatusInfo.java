/*
 * A post with id, text, user, thumbnail and original picture URLs and source, passed between
 * Android components as a Parcelable. writeToParcel writes the six strings in a fixed order and
 * StatusInfoCreator reads them back in the same order, so the two must change together. The fields
 * are package-private so the creator can set them directly.
 */
package com.velvivia.showimage.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class StatusInfo implements Parcelable {
	
	/**
	 * Android looks up this static field by the name CREATOR when rebuilding objects from a
	 * Parcel.
	 */
	public final static Parcelable.Creator CREATOR = new StatusInfoCreator();

	String id;

	String text;

	String user;

	String thumbnailPic;

	String source;
	
	String originalPic;
	
	public final String getOriginalPic() {
		return this.originalPic;
	}

	public final void setOriginalPic(String originalPic) {
		this.originalPic = originalPic;
	}
	
	public final String getId() {
		return this.id;
	}

	public final void setId(String id) {
		this.id = id;
	}

	public final String getText() {
		return this.text;
	}

	public final void setText(String text) {
		this.text = text;
	}

	public final String getThumbnailPic() {
		return this.thumbnailPic;
	}

	/**
	 * Returns the user field, as there is no separate screen-name field.
	 */
	public final String getScreenName() {
		return this.user;
	}

	public final void setUser(String user) {
		this.user = user;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so the content flags are zero.
		return 0;
	}

	public final String getSource() {
		return this.source;
	}

	public final void setThumbnailPic(String thumbnailPic) {
		this.thumbnailPic = thumbnailPic;
	}

	public final void setSource(String source) {
		this.source = source;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeString(this.text);
		dest.writeString(this.user);
		dest.writeString(this.thumbnailPic);
		dest.writeString(this.source);
		dest.writeString(this.originalPic);
	}
}
