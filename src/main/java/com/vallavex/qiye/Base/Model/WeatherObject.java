package com.vallavex.qiye.Base.Model;

import java.io.Serializable;

public class WeatherObject implements Serializable {
	/**
	 * Keep this fixed so that serialized WeatherObject data still deserializes.
	 */
	private static final long serialVersionUID = 4237528705902968072L;
	
	public String xiche;//洗车指数
	public String date;//今天日期
	public String week;//今天星期
	public String temp1;//今天温度
	public String desc1;//今天天气信息
	
	public String temp2;//明天温度
	public String desc2;//明天天气信息
	public String temp3;//后天温度
	public String desc3;//后天天气信息
}
