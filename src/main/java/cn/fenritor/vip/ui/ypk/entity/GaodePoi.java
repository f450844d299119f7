/*
 * Map point with a name, an AMap LatLng coordinate, an id and a flag. Unlike GaodeNaviPoi it is
 * neither Parcelable nor Serializable.
 */
package cn.fenritor.vip.ui.ypk.entity;

import com.amap.api.maps.model.LatLng;

public class GaodePoi {
	private String name;
	/**
	 * The coordinate is held as the SDK's LatLng object rather than as strings.
	 */
	private LatLng coordinate;
	private String poiid;
	private String autoFlag;//判断此poi点是自动定位还是手动加入
	
	public GaodePoi() {
		super();
	}
	
	/**
	 * Keeps the given coordinate reference as it is.
	 */
	public GaodePoi(String name, LatLng coordinate, String poiid, String autoFlag) {
		super();
		this.name = name;
		this.coordinate = coordinate;
		this.poiid = poiid;
		this.autoFlag=autoFlag;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public LatLng getCoordinate() {
		return coordinate;
	}

	public void setCoordinate(LatLng coordinate) {
		this.coordinate = coordinate;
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
