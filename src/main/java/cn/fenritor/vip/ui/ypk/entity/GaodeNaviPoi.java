/*
 * A map point with a name, a coordinate pair kept as strings, an id and a flag. It implements
 * Parcelable so it can pass between Android components.
 */
package cn.fenritor.vip.ui.ypk.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class GaodeNaviPoi implements Parcelable {
	private String name;
	/**
	 * Latitude and longitude stay strings; they are never parsed here.
	 */
	private String lan;
	private String lon;
	private String poiid;
	private String autoFlag;//判断此poi点是自动定位还是手动加入
	
	/**
	 * Returns 0 because no file descriptors are written.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	
	public GaodeNaviPoi(String name, String lan, String lon, String poiid, String autoFlag) {
		super();
		this.name = name;
		this.lan = lan;
		this.lon = lon;
		this.poiid = poiid;
		this.autoFlag=autoFlag;
	}
	
	public GaodeNaviPoi() {
		super();
	}

	/**
	 * Writes five strings in a fixed order. createFromParcel reads them back in that same order,
	 * so any change must be made in both methods.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(lan);
		dest.writeString(lon);
		dest.writeString(poiid);
		dest.writeString(autoFlag);
	}
	
	/**
	 * Uses the no-arg constructor, then fills each field straight from the parcel.
	 */
	public static final Parcelable.Creator<GaodeNaviPoi> CREATOR = new Creator<GaodeNaviPoi>() {

		@Override
		public GaodeNaviPoi createFromParcel(Parcel source) {
			GaodeNaviPoi item = new GaodeNaviPoi();
			item.name = source.readString();
			item.lan = source.readString();
			item.lon = source.readString();
			item.poiid = source.readString();
			item.autoFlag=source.readString();
			return item;
		}

		@Override
		public GaodeNaviPoi[] newArray(int size) {
			return new GaodeNaviPoi[size];
		}
	};

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLan() {
		return lan;
	}

	public void setLan(String lan) {
		this.lan = lan;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getPoiid() {
		return poiid;
	}

	public void setPoiid(String poiid) {
		this.poiid = poiid;
	}

	public String getAutoFlag() {
		return autoFlag;
	}

	public void setAutoFlag(String autoFlag) {
		this.autoFlag = autoFlag;
	}

}
