/*
 * Plain mutable record of one branch shop as parsed from a server reply: identity, coordinates,
 * contact numbers, opening hours, directions and features. It also holds a distance that is filled
 * in separately from the current location.
 */
package com.vallavex.qiye.Base.Model;

/**
 * 分店信息
 */
public class BranchStoreInfo {
	/**
	 * Stands for "no coordinates": it lies outside -90..90, so ShopData skips the distance for a
	 * shop whose reply had none.
	 */
	private static final double NO_COORDINATE = 1000;

	/**
	 * Public like latitude and longitude, so code may set them directly as well as through the
	 * setters.
	 */
	public String id;
	public String name;
	/**
	 * Starts at NO_COORDINATE, so a shop built without a latitude reads as having no position
	 * rather than as lying at latitude 0.
	 */
	public double latitude = NO_COORDINATE;		//纬度
	public double longitude = NO_COORDINATE;	//经度
	private String city;
	private String address;
	/** 与当前位置的距离（米） */
	private float distance;
	/**
	 * A number and its description share an index with branchTel_des, so both arrays are set
	 * together.
	 */
	private String[] branchTel;
	private String[] branchTel_des;				//与 branchTel 下标对应的电话说明
	private String openinghours;
	private String transit;
	private String characteristic;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/**
	 * Stays 0 until setDistance is called, so 0 also means that no distance has been computed.
	 */
	public float getDistance() {
		return distance;
	}

	public void setDistance(float distance) {
		this.distance = distance;
	}

	public String[] getBranchTel() {
		return branchTel;
	}

	public void setBranchTel(String[] branchTel) {
		this.branchTel = branchTel;
	}

	public String[] getBranchTel_des() {
		return branchTel_des;
	}

	public void setBranchTel_des(String[] branchTel_des) {
		this.branchTel_des = branchTel_des;
	}

	public String getOpeninghours() {
		return openinghours;
	}

	public void setOpeninghours(String openinghours) {
		this.openinghours = openinghours;
	}

	public String getTransit() {
		return transit;
	}

	public void setTransit(String transit) {
		this.transit = transit;
	}

	public String getCharacteristic() {
		return characteristic;
	}

	public void setCharacteristic(String characteristic) {
		this.characteristic = characteristic;
	}
}
