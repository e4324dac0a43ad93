/*
 * Carries eleven string slots, list_0 to list_10, and lets Android pass them between components as
 * a Parcelable. writeToParcel writes the slots in index order, and CREATOR reads them back in that
 * same order, so the two sequences must stay aligned. Any field that is added, removed or
 * reordered in one must change in the other, or values land in the wrong slots.
 */
package com.mitano.gold.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NearAgencyModel implements Parcelable{
	public String list_0;
	public String list_1;
	public String list_2;
	public String list_3;
	public String list_4;
	public String list_5;
	public String list_6;
	public String list_7;
	public String list_8;
	public String list_9;
	public String list_10;
	@Override
	public int describeContents() {
		// Zero is returned because no file descriptors or other special objects are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(list_0);
		dest.writeString(list_1);
		dest.writeString(list_2);
		dest.writeString(list_3);
		dest.writeString(list_4);
		dest.writeString(list_5);
		dest.writeString(list_6);
		dest.writeString(list_7);
		dest.writeString(list_8);
		dest.writeString(list_9);
		dest.writeString(list_10);
	}
	
	/**
	 * Android needs this public static CREATOR field to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator<NearAgencyModel> CREATOR=new Parcelable.Creator<NearAgencyModel>() {

		@Override
		public NearAgencyModel createFromParcel(Parcel source) {
			NearAgencyModel value=new NearAgencyModel();
			value.list_0=source.readString();
			value.list_1=source.readString();
			value.list_2=source.readString();
			value.list_3=source.readString();
			value.list_4=source.readString();
			value.list_5=source.readString();
			value.list_6=source.readString();
			value.list_7=source.readString();
			value.list_8=source.readString();
			value.list_9=source.readString();
			value.list_10=source.readString();
			return value;
		}

		@Override
		public NearAgencyModel[] newArray(int size) {
			return new NearAgencyModel[size];
		}
	};

	@Override
	public String toString() {
		return "NearAgencyModel [list_0=" + list_0 + ", list_1=" + list_1
				+ ", list_2=" + list_2 + ", list_3=" + list_3 + ", list_4="
				+ list_4 + ", list_5=" + list_5 + ", list_6=" + list_6
				+ ", list_7=" + list_7 + ", list_8=" + list_8 + ", list_9="
				+ list_9 + ", list_10=" + list_10 + "]";
	}

	
	

}
