package com.velvivia.showimage.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcels its six strings in a fixed order, and StatusInfoCreator reads them back in that same
 * order.
 */
public class StatusInfo implements Parcelable {
	
	public final static Parcelable.Creator CREATOR = new StatusInfoCreator();

	String id;

	String text;

	String user;

	String date;

	String source;
	
	String extra;
	
	public final String getExtra() {
		return this.extra;
	}

	public final void setExtra(String extra) {
		this.extra = extra;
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

	public final String getDate() {
		return this.date;
	}

	public final String getScreenName() {
		return this.user;
	}

	public final void setUser(String user) {
		this.user = user;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public final String getSource() {
		return this.source;
	}

	public final void setDate(String date) {
		this.date = date;
	}

	public final void setSource(String source) {
		this.source = source;
	}

	/**
	 * This order must match createFromParcel exactly. Moving or adding a field on one side only
	 * shifts every later value.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeString(this.text);
		dest.writeString(this.user);
		dest.writeString(this.date);
		dest.writeString(this.source);
		dest.writeString(this.extra);
	}
}
