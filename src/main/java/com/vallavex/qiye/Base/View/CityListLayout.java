/*
 * Builds a city picker view: a collapsible grid of twelve hot cities sits above an expandable list
 * of provinces and their cities, which are read from two JSON asset files. Constructing an
 * instance loads the assets, inflates the layout and wires the listeners, and the caller then
 * places getView() on screen. Every pick goes through sendMessage, whether it comes from the grid,
 * a province with no cities or a child city. sendMessage looks up the city code and posts a City
 * to the given Handler under the given what value.
 */
package com.vallavex.qiye.Base.View;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallavex.qiye.Base.Model.City;
import com.vallavex.qiye.Module.Common.UI.Adapter.CitysAdapter;
import com.vallavex.qiye.bjfxzkyy.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CityListLayout implements View.OnClickListener{
	
	Context mContext;
	View parentView;
	
	RelativeLayout layout_HotCity;
	ImageView iv_hotcity_icon;
	ListView listView_HotCity;
	ExpandableListView mExpandableListView;
	/**
	 * Hot city names in display order, copied from hotCitys in the constructor; the grid adapter
	 * reads its cells from this list row by row.
	 */
	ArrayList<String> hotCityArray = new ArrayList<String>();
	
	String[] hotCitys = {"北京","上海","广州","深圳","苏州","杭州","成都","重庆","厦门","宁波","大连","青岛"};
	Handler mHandler;
	int msgWhat;
	
	/**
	 * Provinces and their city lists are index-aligned: childCity.get(i) holds the cities of
	 * groupCity.get(i), and the click listeners rely on this pairing.
	 */
	List<City> groupCity = new ArrayList<City>();
	List<List<City>> childCity = new ArrayList<List<City>>();
	/**
	 * Name-to-code map from weather.dat, used by sendMessage; it stays null if that asset cannot
	 * be read or parsed.
	 */
	JSONObject jsonCityCode;
	
	private CityListLayout(Context c){
		mContext = c;
		this.parentView = LayoutInflater.from(c).inflate(R.layout.ui_weather_city, null);
		for(int i=0;i<hotCitys.length;i++){
			hotCityArray.add(hotCitys[i]);
		}
		// The assets are read before initWidge, so the lists are already filled when the adapters
		// are built.
		readCity();
		
		initWidge(parentView);
	}
	
	private CityListLayout(Context c,Handler handler){
		this(c);
		this.mHandler = handler;
	}
	
	/**
	 * This is the only public constructor. It chains down to the context-only one, so the handler
	 * and what value are set after the view is built; they are only read on clicks, which come
	 * later.
	 */
	public CityListLayout(Context c,Handler handler,int what){
		this(c,handler);
		this.msgWhat = what;
	}

	private void initWidge(View view){
		View headView = LayoutInflater.from(mContext).inflate(R.layout.citylist_hotcity_head, null);
		// initView registers this object as the click listener, so tapping the header bar toggles
		// the grid in onClick.
		layout_HotCity = (RelativeLayout) this.initView(headView, R.id.citylist_layout_hotcity_parent);
		iv_hotcity_icon = (ImageView) headView.findViewById(R.id.citylist_hotcity_iv);
		listView_HotCity = (ListView) headView.findViewById(R.id.citylist_hotcity_listview);
		ListViewAdapter listAdapter = new ListViewAdapter(mContext, hotCityArray);
		listView_HotCity.setAdapter(listAdapter);
		// The hot city list sits inside the expandable list header, so size it to fit all rows
		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i<len; i++) {
			View listItem = listAdapter.getView(i, null, listView_HotCity);
			// measure(0, 0) passes unspecified specs, so each row reports its natural height.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView_HotCity.getLayoutParams();
		// getCount returns rows, not cities. With twelve names and four per row, three rows are
		// measured, and the height is their sum plus two divider heights.
		params.height = totalHeight + listView_HotCity.getDividerHeight() * (listAdapter.getCount() - 1);
		listView_HotCity.setLayoutParams(params);
		
		mExpandableListView = (ExpandableListView) view.findViewById(R.id.citylist_expandableListView);
		mExpandableListView.setChoiceMode(ExpandableListView.CHOICE_MODE_SINGLE);
		mExpandableListView.addHeaderView(headView);
		
		final CitysAdapter cityAdapter = new CitysAdapter(mContext, groupCity, childCity);
		mExpandableListView.setAdapter(cityAdapter);
		
		setListener_ExpandableListView(cityAdapter);		
	}
	
	private View initView(View p,int id){
		View view = p.findViewById(id);
		view.setOnClickListener(this);
		return view;
	}
	
	/**
	 * Reads the whole asset, joining lines with no separator, and parses it as one JSON object.
	 * Any failure, such as a missing file or bad JSON, is printed and yields null.
	 */
	private JSONObject readAssetsFile(String fileName) {
		StringBuilder buffer = null;
		try {
			buffer = new StringBuilder();
	        InputStream is = mContext.getAssets().open(fileName);
	        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
	        String line;
	        while ((line = reader.readLine()) != null) {
	                buffer.append(line);
	        }
	        is.close();
	        return new JSONObject(buffer.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Each top-level key of cityWeather.dat becomes a group, and its array of names becomes that
	 * group's children, in the order the JSONObject iterates its keys. An exception stops loading
	 * and leaves whatever was added so far.
	 */
	private void readCity(){
		try {
	        JSONObject jsonName = this.readAssetsFile("cityWeather.dat");
	        jsonCityCode = this.readAssetsFile("weather.dat");
	        
	       for(Iterator<String> keys = jsonName.keys(); keys.hasNext();){
	        	City province = new City();
	        	String key = keys.next();
		        province.setCityName(key);
		        groupCity.add(province);
		        JSONArray cityArray = jsonName.getJSONArray(key);
		        int len = cityArray.length();
		        List<City> childItem = new ArrayList<City>();
		        for(int i =0;i<len;i++){
			        City city = new City();
		        	String childKey = cityArray.get(i).toString();
		        	city.setCityName(childKey);
		        	childItem.add(city);
		        }
		        childCity.add(childItem);
	        }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public View getView(){
		return this.parentView;
	}
	
	private void setListener_ExpandableListView(final CitysAdapter adapter){
		mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// A group with an empty child list is itself the pick: its name is sent, and
				// returning true stops the list from expanding it. Groups with children return
				// false and expand normally.
				boolean consumed = false;
				List<City> children = childCity.get(groupPosition);
				if(children.size() == 0){
					consumed = true;
					sendMessage(groupCity.get(groupPosition).getCityName());
				}
				return consumed;
			}
		});
		
		mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				sendMessage(childCity.get(groupPosition).get(childPosition).getCityName());
				// Returning true marks the click as handled.
				return true;
			}
		});
		
		mExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			
			@Override
			public void onGroupExpand(int groupPosition) {
				// Collapsing every other group keeps at most one province open.
				int count = adapter.getGroupCount();
				for(int i=0;i<count;i++){
					if(groupPosition != i){
						
						mExpandableListView.collapseGroup(i);
					}
				}
			}
		});
	}
	
	/**
	 * Lays out the hot cities NUM per row. For twelve names, visibleNum is 12 % 4 = 0 and count is
	 * 3 full rows; for thirteen names, visibleNum would be 1 and count 4, with one filled cell on
	 * the last row.
	 */
	private class ListViewAdapter extends BaseAdapter{

		private final int NUM = 4;
		int len = 0;
		int count = 0;
		int visibleNum = 0;
		ArrayList<String> cityList;
		Context context;
		
		public ListViewAdapter(Context context,ArrayList<String> cityList) {
			this.context = context;
			this.cityList = cityList;
			len = cityList.size();
			visibleNum = len%NUM;
			if(visibleNum == 0){
				count = len/NUM;
			}else{
				count = len/NUM+1;
			}
		}
		
		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Object getItem(int position) {
			return cityList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is built on every call and convertView is not reused. All cells share
			// one params object with weight 1, so they split the row width equally.
			LinearLayout view = new LinearLayout(context);
			final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER_VERTICAL;
			params.weight = 1;
			view.setBackgroundResource(R.drawable.menu_button_4);

			final TextView[] textViews = new TextView[NUM];
			for(int i=0;i<NUM;i++){
				final int pos = i;
				textViews[i] = new TextView(context);
				textViews[i].setGravity(Gravity.CENTER);
				textViews[i].setTextSize(18);
				textViews[i].setTextColor(context.getResources().getColor(R.color.white));
				textViews[i].setBackgroundResource(R.drawable.article_category_chrild_bg);
				textViews[i].setLayoutParams(params);
				view.addView(textViews[i]);
				
				textViews[i].setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The cell's own text, trimmed, is the key sent, so the click matches
						// whatever name was last set on that cell.
						String key = textViews[pos].getText().toString().trim();
						sendMessage(key);
					}
				});
			}
			
			if(position < count-1){
				for(int i=0;i<NUM;i++){
					textViews[i].setVisibility(View.VISIBLE);
					textViews[i].setText(cityList.get(position*NUM+i));
				}
			}else if(position == count-1){
				if(visibleNum == 0){
					for(int i=0;i<NUM;i++){
						textViews[i].setVisibility(View.VISIBLE);
						textViews[i].setText(cityList.get(position*NUM+i));
					}
				}else{
					// Only the first visibleNum cells get text; the rest keep none.
					for(int i=0;i<visibleNum;i++){
						textViews[i].setVisibility(View.VISIBLE);
						textViews[i].setText(cityList.get(position*NUM+i));
					}
				}
			}else if(position > count -1){
				for(int i=0;i<NUM;i++){
					textViews[i].setVisibility(View.GONE);
				}
			}
			return view;
		}
		
	}
	
	/**
	 * A null key sends nothing. Otherwise the code comes from weather.dat; if the lookup throws,
	 * for a missing name or a null map, the message is still sent, with code "0".
	 */
	private void sendMessage(String key){
		if(key != null){
			City city = new City();
			try {
				city.setCityName(key);
				city.setCityCode(jsonCityCode.getString(key));
				Message msg = new Message();
				msg.what = msgWhat;
				msg.obj = city;
				mHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				city.setCityCode("0");
				Message msg = new Message();
				msg.what = msgWhat;
				msg.obj = city;
				mHandler.sendMessage(msg);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.citylist_layout_hotcity_parent:
			// Toggles the grid and swaps the arrow, pointing down when the grid is shown and right
			// when it is hidden.
			if(listView_HotCity.getVisibility() == View.GONE){
				listView_HotCity.setVisibility(View.VISIBLE);
				iv_hotcity_icon.setImageResource(R.drawable.arrow_blue_down);
			}else{
				listView_HotCity.setVisibility(View.GONE);
				iv_hotcity_icon.setImageResource(R.drawable.arrow_blue_right);
			}
			break;
		}
	}
}
