/*
 * Parcelable record of five strings for one content item (title, id, time, url and type), which
 * writeToParcel flattens and CREATOR restores in a single fixed order.
 */
package com.mitano.gold.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PicNewestModel implements Parcelable{
	public String contentTitle;
	public String contentId;
	public String contentTime;
	public String contentUrl;
	public String contentType;
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order is title, id, time, url, type; createFromParcel reads in the same order,
		// so both lists must change together.
		dest.writeString(contentTitle);
		dest.writeString(contentId);
		dest.writeString(contentTime);
		dest.writeString(contentUrl);
		dest.writeString(contentType);
	}

	public static final Parcelable.Creator<PicNewestModel> CREATOR=new Parcelable.Creator<PicNewestModel>() {

		@Override
		public PicNewestModel createFromParcel(Parcel source) {
			// Any field left unset before parceling stays null; writeString and readString carry
			// null through, so it comes back null.
			PicNewestModel value=new PicNewestModel();
			value.contentTitle=source.readString();
			value.contentId=source.readString();
			value.contentTime=source.readString();
			value.contentUrl=source.readString();
			value.contentType=source.readString();
			return value;
		}

		@Override
		public PicNewestModel[] newArray(int size) {
			return new PicNewestModel[size];
		}
		
	};

	@Override
	public String toString() {
		return "PicNewestModel [contentTitle=" + contentTitle + ", contentId="
				+ contentId + ", contentTime=" + contentTime + ", contentUrl="
				+ contentUrl + ", contentType=" + contentType + "]";
	}
	
	
}
