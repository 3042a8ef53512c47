/*
 * Lists weather rows labelled 今天, 明天 or 后天 by position. For each WeatherObject, getView uses the
 * first temperature and description pair that has either half set, so one object type serves all
 * three days. It adds the week day, the date on the first row only, and the xiche value when there
 * is one. A ViewHolder kept in the row's tag saves the view lookups when a row is reused.
 */
package com.vallavex.qiye.Module.WashCarIndex.UI.Adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vallavex.qiye.Base.Model.WeatherObject;
import com.vallavex.qiye.bjfxzkyy.R;

import java.util.List;

/**
 * 三天天气。WeatherData fills one object per day: the first with temp1/desc1, the wash index and
 * the week day, the second with temp2/desc2, the third with temp3/desc3.
 */
public class WeatherAdapter extends BaseAdapter {

	/**
	 * Indexed by position modulo three, so a fourth item would be labelled 今天 again.
	 */
	private static final String[] DAYS = { "今天", "明天", "后天" };

	private Activity activity;
	private List<WeatherObject> weathers;

	public WeatherAdapter(Activity activity, List<WeatherObject> weathers) {
		this.activity = activity;
		this.weathers = weathers;
	}

	@Override
	public int getCount() {
		// The list is used as given and must not be null.
		return weathers.size();
	}

	@Override
	public WeatherObject getItem(int position) {
		return weathers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.item_weather, null);
			vh = new ViewHolder();
			vh.day = (TextView) convertView.findViewById(R.id.txt_weather_day);
			vh.temp = (TextView) convertView.findViewById(R.id.txt_weather_temp);
			vh.desc = (TextView) convertView.findViewById(R.id.txt_weather_desc);
			vh.xiche = (TextView) convertView
					.findViewById(R.id.txt_weather_xiche);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		WeatherObject w = weathers.get(position);
		String temp;
		String desc;
		// A pair counts when either half is set. Example: temp1 "5℃" with desc1 null shows 5℃ and
		// an empty description. temp3 and desc3 are the fallback even when both are null.
		if (w.temp1 != null || w.desc1 != null) {
			temp = w.temp1;
			desc = w.desc1;
		} else if (w.temp2 != null || w.desc2 != null) {
			temp = w.temp2;
			desc = w.desc2;
		} else {
			temp = w.temp3;
			desc = w.desc3;
		}
		String day = DAYS[position % DAYS.length];
		if (!TextUtils.isEmpty(w.week)) {
			day = day + "  " + w.week;
		}
		// The date is added on the first row only.
		if (position == 0 && !TextUtils.isEmpty(w.date)) {
			day = day + "  " + w.date;
		}
		vh.day.setText(day);
		// Null values show as empty text, so a reused row keeps no old value.
		vh.temp.setText(temp == null ? "" : temp);
		vh.desc.setText(desc == null ? "" : desc);
		// Rows are reused, so the visibility is set in both branches.
		if (TextUtils.isEmpty(w.xiche)) {
			vh.xiche.setVisibility(View.GONE);
		} else {
			vh.xiche.setVisibility(View.VISIBLE);
			vh.xiche.setText("洗车指数：" + w.xiche);
		}
		return convertView;
	}

	static class ViewHolder {
		TextView day;
		TextView temp;
		TextView desc;
		TextView xiche;
	}
}
