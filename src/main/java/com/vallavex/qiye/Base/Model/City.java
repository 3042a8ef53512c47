/*
 * Pairs a city's display name with its weather city code. Both start null and are set through the
 * setters.
 */
package com.vallavex.qiye.Base.Model;

/**
 * 城市：名称和天气城市代码
 */
public class City {
	private String cityName;
	private String cityCode;

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
}
