/*
 * Parcelable news record of five strings and one int, written by writeToParcel and read back by
 * CREATOR in one fixed order.
 */
package com.mitano.gold.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NewsModel implements Parcelable{
	public String title;
	public String channelId;
	public String list_2;
	public String list_3;
	public int list_4;
	public String list_5;
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(channelId);
		dest.writeString(list_2);
		dest.writeString(list_3);
		// list_4 is the only int slot, so it uses writeInt here and readInt at the same position
		// when reading. Mixing string and int calls would shift every later field.
		dest.writeInt(list_4);
		dest.writeString(list_5);
	}
	
	public static final Parcelable.Creator<NewsModel> CREATOR=new Parcelable.Creator<NewsModel>() {

		@Override
		public NewsModel createFromParcel(Parcel source) {
			NewsModel model=new NewsModel();
			model.title=source.readString();
			model.channelId=source.readString();
			model.list_2=source.readString();
			model.list_3=source.readString();
			model.list_4=source.readInt();
			model.list_5=source.readString();
			return model;
		}

		@Override
		public NewsModel[] newArray(int size) {
			return new NewsModel[size];
		}
	};
	
	@Override
	public String toString() {
		// Debug text that lists each field, with list_4 shown as its decimal value.
		return "NewsModel [title=" + title + ", channelId=" + channelId
				+ ", list_2=" + list_2 + ", list_3=" + list_3 + ", list_4="
				+ list_4 + ", list_5=" + list_5 + "]";
	}
	
	
}
