/*
 * Rebuilds a StatusInfo from a Parcel by reading six strings in the order StatusInfo.writeToParcel
 * wrote them. A different order would put each value into the wrong field. newArray returns a
 * typed array of the requested size.
 */
package com.velvivia.showimage.domain;

import android.os.Parcel;
import android.os.Parcelable;

final class StatusInfoCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel in) {
		StatusInfo statusInfo = new StatusInfo();
		statusInfo.id = in.readString();
		statusInfo.text = in.readString();
		statusInfo.user = in.readString();
		statusInfo.thumbnailPic = in.readString();
		statusInfo.source = in.readString();
		statusInfo.originalPic = in.readString();
		return statusInfo;
	}

	@Override
	public final Object[] newArray(int size) {
		return new StatusInfo[size];
	}

}
