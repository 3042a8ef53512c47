/*
 * Holds the parsed result of one of two HTTP requests for the car wash screen: a plate-restriction
 * lookup built from a baike id and a city name, or a weather lookup built from a city id. Each
 * response's text reaches parseRemaingInfo, which runs both parsers on it and overwrites both
 * public fields, so a response that lacks one parser's keys leaves that field null. A static
 * helper sizes a ListView to the summed height of all its rows.
 */
package com.vallavex.qiye.Module.WashCarIndex.Data;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.vallavex.qiye.Base.AbstractRequest;
import com.vallavex.qiye.Base.ErrorMsg;
import com.vallavex.qiye.Base.Model.WeatherObject;
import com.vallavex.qiye.Base.Model.XianxingInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherData extends AbstractRequest {
	
	/**
	 * Starts as an empty list, but parsing replaces it with null whenever the response has no
	 * usable weatherinfo object.
	 */
	public List<WeatherObject> weatherData = new ArrayList<WeatherObject>();
	public XianxingInfo xianxingData = new XianxingInfo();
	Context context;
	
	/**
	 * Builds the restriction request from baikeId and cityName as query parameters, asking for
	 * JSON output.
	 */
	public WeatherData(Context context, int baikeId, String cityName) {
		super("http://www1.vallavex.com/api.php?m=app_car&a=get_plate_rule&baikeid="
				+ baikeId + "&city=" + cityName + "&datatype=json");
		this.context = context;
	}

	/**
	 * Builds the weather request from the city id alone.
	 */
	public WeatherData(Context context, String city_id){
		super("http://m.weather.com.cn/data/" + city_id + ".html");
		Log.d("cityId", "" + city_id);
		this.context = context;
	}
	
	@Override
	protected void parseRemaingInfo(String strjson) throws ErrorMsg,
			JSONException {
		// The two calls are independent; each parser builds its own JSONObject from the same text.
		this.weatherData = getWeatherInfos(strjson);
		this.xianxingData = getXianxingInfo(strjson);
	}
	 
	/**
	 * Turns the single weatherinfo object into three WeatherObjects, one per forecast slot. The
	 * first carries date, week, wash index, temp1 and weather1, and the second and third carry the
	 * same date with temp2/weather2 and temp3/weather3. A missing or JSON-null weatherinfo, any
	 * missing key, or malformed text returns null rather than a partial list.
	 */
	protected List<WeatherObject> getWeatherInfos(String jsondata){
		List<WeatherObject> weathers = new ArrayList<WeatherObject>();
		JSONObject weatherjson;
		try {
			weatherjson = new JSONObject(jsondata);
			if(weatherjson == null || weatherjson.isNull("weatherinfo")){
				return null;
			}
			JSONObject weatherinfo = weatherjson.getJSONObject("weatherinfo");
			WeatherObject weather = new WeatherObject();
			weather.date = weatherinfo.getString("date_y");
			weather.week = weatherinfo.getString("week");
			weather.xiche = weatherinfo.getString("index_xc");
			weather.temp1 = weatherinfo.getString("temp1");
			weather.desc1 = weatherinfo.getString("weather1");
			weathers.add(weather);
			WeatherObject weather1 = new WeatherObject();
			weather1.date = weatherinfo.getString("date_y");
			weather1.temp2 = weatherinfo.getString("temp2");
			weather1.desc2 = weatherinfo.getString("weather2");
			weathers.add(weather1);
			WeatherObject weather2 = new WeatherObject();
			weather2.date = weatherinfo.getString("date_y");
			weather2.temp3 = weatherinfo.getString("temp3");
			weather2.desc3 = weatherinfo.getString("weather3");
			weathers.add(weather2);
		} catch (JSONException e) {
			return null;
		}
		return weathers;
	}
	/**
	 * Reads status from the top level and citytype, today and tomorrow from the nested value
	 * object. It returns null when status is absent or JSON null, when value or any of its keys is
	 * missing, or when the text isn't valid JSON.
	 */
	protected XianxingInfo getXianxingInfo(String jsondata){
		XianxingInfo xianxing = new XianxingInfo();
		JSONObject jsonxianxing;
		try {
			jsonxianxing = new JSONObject(jsondata);
			if(jsonxianxing == null || jsonxianxing.isNull("status")){
				return null;
			}
			xianxing.status = jsonxianxing.getInt("status");
			JSONObject jsonvalue = jsonxianxing.getJSONObject("value");
			xianxing.cityType = jsonvalue.getInt("citytype");
			xianxing.today = jsonvalue.getString("today");
			xianxing.tomorrow = jsonvalue.getString("tomorrow");
		} catch (JSONException e) {
			return null;
		}
		return xianxing;
	}
	/**
	 * Builds every row through the adapter with no recycled view, measures it, and sets the list's
	 * own height to the total so all rows fit without the list scrolling.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
 
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED specs for width and height, so each row reports its
            // natural size.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
 
        // getLayoutParams needs the list to already have layout params, and the cast below
        // requires them to be MarginLayoutParams, or ClassCastException is thrown.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows: three rows of 100 px with a 2 px divider give 300 + 2 ×
        // 2 = 304. Math.max keeps an empty adapter at 0 instead of subtracting one divider.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        ((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
        // Setting the params back is what applies the new height and 10 px margins and requests a
        // new layout.
        listView.setLayoutParams(params);
    }
}
