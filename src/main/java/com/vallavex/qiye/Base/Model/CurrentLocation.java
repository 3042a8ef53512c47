/*
 * Latitude, longitude and city, which toString joins with commas; an unset city gives
 * 31.2,121.5,null.
 */
package com.vallavex.qiye.Base.Model;

public class CurrentLocation {
	public double latitude;
	public double longitude;
	public String city; //当前城市

	@Override
	public String toString() {
		return latitude + "," + longitude + "," + city;
	}
}
