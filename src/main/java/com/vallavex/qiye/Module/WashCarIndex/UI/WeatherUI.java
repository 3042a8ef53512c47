/*
 * Activity showing the car wash index and weather forecast for one city, with an optional header
 * row of plate-restriction numbers. Loading is a chain: reloadUI or a pull gesture calls loadData,
 * which sends the restriction request, and that request's result or cancellation starts the
 * weather request, whose result goes to netWeatherProcess to update the header and the list shared
 * with the adapter. The city id and name are static, read from stored settings in createView and
 * replaced by the static handler when another city is picked, which also saves them and rebuilds
 * the list. mIsRefresh decides whether old rows are cleared or kept.
 */
package com.vallavex.qiye.Module.WashCarIndex.UI;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vallavex.qiye.Base.AbstractRequest;
import com.vallavex.qiye.Base.BaseActivity;
import com.vallavex.qiye.Base.Constant;
import com.vallavex.qiye.Base.HttpAsyncTask;
import com.vallavex.qiye.Base.Model.City;
import com.vallavex.qiye.Base.Model.WeatherObject;
import com.vallavex.qiye.Base.Model.XianxingInfo;
import com.vallavex.qiye.Base.Utils.CommonTool;
import com.vallavex.qiye.Base.View.HeadView;
import com.vallavex.qiye.Base.View.PullToRefreshAdapterViewBase;
import com.vallavex.qiye.Base.View.PullToRefreshBase;
import com.vallavex.qiye.Base.View.PullToRefreshListView;
import com.vallavex.qiye.Module.Common.UI.TabActivity;
import com.vallavex.qiye.Module.WashCarIndex.Data.WeatherData;
import com.vallavex.qiye.Module.WashCarIndex.UI.Adapter.WeatherAdapter;
import com.vallavex.qiye.bjfxzkyy.R;

import java.util.ArrayList;
import java.util.List;

public class WeatherUI extends BaseActivity {
	/**
	 * Stays -1 until initViewData reads the configured id; a value of 0 there closes the activity.
	 */
	private int mBaikeId = -1;
	/**
	 * Backing list shared with mAdapter; it is changed in place, and a new one is made each time
	 * the list view is rebuilt.
	 */
	List<WeatherObject> weathersData;
	XianxingInfo xianxingInfos;
	

	/**
	 * Static so the static handler can set them; these are the values sent with each request.
	 */
	private static String mCityId = null;
	private static String mCityName = null;
	private ListView mListView;
	private PullToRefreshListView mPullRefreshListView;
	private HeadView headView = null;
	private TextView tv_today_xianxing;
	private TextView tv_tomorrow_xianxing;

	private View listHeader;

	private WeatherAdapter mAdapter = null;

	/**
	 * The what code the handler reacts to; msg.obj must then be a City.
	 */
	public static final int message = 100010;
	
	/**
	 * True for reloadUI, which clears rows before adding new ones; set false by loading at the
	 * bottom, which appends.
	 */
	private boolean mIsRefresh;

	/**
	 * Being static, the handler reaches the screen through _activity, which must be a WeatherUI
	 * whose list is already built when this message arrives.
	 */
	public static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case message:
				TabActivity.slidingView.showMain();
				City ci = (City) msg.obj;
				// clearData runs before the rebuild because it empties the old data and notifies
				// the old adapter; reloadUI then loads the new city into the fresh adapter.
				mCityId = ci.getCityCode();
				mCityName = ci.getCityName();
				((WeatherUI) _activity).clearData();
				((WeatherUI) _activity).initCarIndexListView();
				((WeatherUI) _activity).reloadUI();
				((WeatherUI) _activity).headView.setRightButtonText(mCityName);
				// Saving under the same keys that createView reads restores the chosen city next
				// time.
				CommonTool.setGlobal("weather", "weather_id", mCityId,
						_activity);
				CommonTool.setGlobal("weather", "city_name", mCityName,
						_activity);
				break;
			}
		}
	};

	/**
	 * Needs initCarIndexListView to have run first, since xianxingInfos and mAdapter are created
	 * there; the weather list is skipped when null or empty.
	 */
	protected void clearData() {
		if (weathersData != null && weathersData.size() > 0) {
			weathersData.clear();
		}
		if (!xianxingInfos.isEmpty()) {
			xianxingInfos.clear();
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void createView() {
		setContentView(R.layout.ui_weather);
		super.setMenuTitle("洗车指数");
		mCityName = CommonTool.getGlobal("weather", "city_name", this);
		mCityId = CommonTool.getGlobal("weather", "weather_id", this);
		// If either stored value is missing, both are replaced, so a stored name is never paired
		// with the default id or the reverse.
		if (mCityName == null || mCityId == null) {
			mCityName = "北京";
			mCityId = "101010100";
		}
		// initViewNar uses mCityName, set just above, for its right button.
		initViewNar();
		initCarIndexListView();
	}

	@Override
	public void initViewData() {
		mBaikeId = Constant.getInst().BAIKEID;
		if (mBaikeId == 0) {// 如果没有百科编号，则提示并关闭
			CommonTool.showToastTip(this.getBaseContext(), "参数传递失败!");
			this.finish();
		} else {
			reloadUI();
		}
	}

	/**
	 * Builds the list the first time from createView and rebuilds it after each city change.
	 */
	private void initCarIndexListView() {
		mPullRefreshListView = (PullToRefreshListView) this.findViewById(R.id.listview_carindex_weather);
		mListView = mPullRefreshListView.getRefreshableView();
		// On a rebuild, the old header is removed and the adapter detached first, because older
		// ListView versions refuse addHeaderView while an adapter is set.
		if (listHeader != null) {
			mListView.removeHeaderView(listHeader);
			mListView.setAdapter(null);
		}
		mPullRefreshListView.setEmptyView(null);

		initListViewHeader(mListView);
		// A fresh list and adapter each time keep rows from the previous city from reappearing.
		weathersData = new ArrayList<WeatherObject>();

		mAdapter = new WeatherAdapter(this, weathersData);
		mListView.setAdapter(mAdapter);

		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
					@Override
					public void onRefresh() {
						if (mPullRefreshListView.hasPullFromTop()) { // 下拉刷新
							reloadUI();
						} else { // 滚动到尾部，通用加载更多
							// With mIsRefresh false, the process step keeps existing rows and
							// appends the new ones.
							mIsRefresh = false;
							loadData();
						}
					}
				});
		mPullRefreshListView
				.setOnRefreshNoDataListener(new PullToRefreshAdapterViewBase.OnRefreshNoDataListener() {

					@Override
					public void onRefresh() {
						// Pulling on an empty list always starts a full reload.
						reloadUI();

					}
				});
	}

	// 初始化天气listview的头部View，默认隐藏
	protected void initListViewHeader(ListView listView) {
		// The header is added hidden; setXianxingView shows it only when restriction data for a
		// city of type 1 arrives.
		listHeader = LayoutInflater.from((WeatherUI) _activity).inflate(
				R.layout.ui_weather_headerview, null);
		listView.addHeaderView(listHeader);
		listHeader.setVisibility(View.GONE);
		// A new restriction holder is made per rebuild; clearData and the request chain use this
		// instance.
		xianxingInfos = new XianxingInfo();
		tv_today_xianxing = (TextView) findViewById(R.id.tv_carindex_header_today_xianxing);
		tv_tomorrow_xianxing = (TextView) findViewById(R.id.tv_carindex_header_tomorrow_xianxing);
		((TextView) findViewById(R.id.tv_carindex_header_today))
				.setText("今日\n限行");
		((TextView) findViewById(R.id.tv_carindex_header_tomorrow))
				.setText("明日\n限行");

	}

	private void initViewNar() {
		headView = (HeadView) this.findViewById(R.id.layout_nav);
		headView.setVisibility(View.VISIBLE);
		headView.showBothMenu();
		headView.setTitle(menuName, "Car wash Index");
		headView.setRightButtonText(mCityName);
	}

	/** 重新加载：清空旧数据后重新请求 */
	private void reloadUI() {
		// Without network the spinner is stopped and a network empty view is shown instead of
		// starting the chain.
		if (!CommonTool.checkNetWorkStatus(this, Constant.REQUEST_CODE)) {
			mPullRefreshListView.onRefreshComplete();
			mPullRefreshListView.setEmptyView(R.layout.plug_network);
		} else {
			// mIsRefresh is set before loadData because the chain captures its value as isRefresh
			// when the request starts.
			mPullRefreshListView.setRefreshing();
			mIsRefresh = true;
			loadData();
		}
	}

	/** 先请求限行信息，再请求天气数据 */
	protected void loadData() {
		if (!CommonTool.checkNetWorkStatus(this, Constant.REQUEST_CODE)) {
			mPullRefreshListView.onRefreshComplete();
			mPullRefreshListView.setEmptyView(R.layout.plug_network);
		} else {
			// The restriction request goes first; the weather request starts only from its result
			// or its cancellation.
			netXianxingRequest(null, mAdapter, weathersData, xianxingInfos,
					mCityId, mCityName, mBaikeId, mIsRefresh);
		}
	}

	private void netXianxingRequest(final View noContenView,
			final WeatherAdapter adapter,
			final List<WeatherObject> oldWeatherData,
			final XianxingInfo XianxingData, final String cityId,
			final String cityName, int baikeId, final boolean isRefresh) {
		if (!CommonTool.checkNetWorkStatus(this, Constant.REQUEST_CODE)) {
			mPullRefreshListView.onRefreshComplete();
			mPullRefreshListView.setEmptyView(R.layout.plug_network);
		} else {
			// Built from the baike id and city name, while the weather request uses the city id.
			final WeatherData request = new WeatherData(this, baikeId,
					cityName);

			new HttpAsyncTask(this, new OnUICallback() {
				@Override
				public void onProgress(int progress, String msg) {
					// Progress messages are shown as a toast and also switch the list to the
					// network empty view.
					_activity.showToast(msg);
					mPullRefreshListView.setEmptyView(R.layout.plug_network);
				}

				@Override
				public void onGetResult(AbstractRequest result) {
					netXianxingProcess(result, noContenView, adapter,
							oldWeatherData, XianxingData, cityId, isRefresh);
				}

				@Override
				public void onCancel() {
					mPullRefreshListView.onRefreshComplete();
					// A cancelled restriction request still loads weather, passing the old holder
					// with isXianxingCancel true so the header is left unchanged.
					netWeatherRequest(noContenView, adapter, oldWeatherData,
							XianxingData, cityId, isRefresh, true);
					// 显示限行和天气情况有所不同，等天气数据获取到后再显示限行数据。
				}
			}).execute(request);
		}
	}

	/**
	 * Clears the old restriction holder only on a refresh; the newly parsed holder, which may be
	 * null, is what travels to the weather step and on to setXianxingView.
	 */
	protected void netXianxingProcess(AbstractRequest result, View noContenView,
			WeatherAdapter adapter, List<WeatherObject> oldWeatherData,
			XianxingInfo oldXianxingData, String cityId, boolean isRefresh) {
		WeatherData request = (WeatherData) result;
		XianxingInfo xianxingData = request.xianxingData;
		// 刷新数据先清空原有数据。
		if (isRefresh) {
			oldXianxingData.clear();
		}
		netWeatherRequest(noContenView, adapter, oldWeatherData, xianxingData,
				cityId, isRefresh, false);
	}

	/**
	 * A null or empty holder, or a city type other than 1, removes the header; type 1 shows it and
	 * fills both days.
	 */
	protected void setXianxingView(XianxingInfo xianxingData) {
		int citytype = xianxingData != null ? xianxingData.cityType : 0;
		if (xianxingData == null || xianxingData.isEmpty()) {
			mListView.removeHeaderView(listHeader);
		} else {
			if (citytype == 1) {
				listHeader.setVisibility(View.VISIBLE);
				// An empty value shows the no-restriction text, the literal string "null" leaves
				// the earlier text, and anything else has commas replaced, so "1,6" reads "1 和 6".
				if (TextUtils.isEmpty(xianxingData.today)) {
					tv_today_xianxing.setText("不限行");
				} else if (!xianxingData.today.equals("null")) {
					tv_today_xianxing.setText(xianxingData.today.replace(",",
							" 和 "));
				}
				if (TextUtils.isEmpty(xianxingData.tomorrow)) {
					tv_tomorrow_xianxing.setText("不限行");
				} else if (!xianxingData.tomorrow.equals("null")) {
					tv_tomorrow_xianxing.setText(xianxingData.tomorrow
							.replace(",", " 和 "));
				}
			} else {
				mListView.removeHeaderView(listHeader);
			}
		}
	}

	protected void netWeatherRequest(final View noContenView,
			final WeatherAdapter adapter,
			final List<WeatherObject> oldWeatherData,
			final XianxingInfo XianxingData, final String cityId,
			final boolean isRefresh, final boolean isXianxingCancel) {
		if (!CommonTool.checkNetWorkStatus(this, Constant.REQUEST_CODE)) {
			mPullRefreshListView.onRefreshComplete();
			mPullRefreshListView.setEmptyView(R.layout.plug_network);
		} else {
			// The weather request uses only the city id; the restriction data rides along in the
			// callback, not in the request.
			final WeatherData weatherRequest = new WeatherData(this, cityId);

			new HttpAsyncTask(this, new OnUICallback() {
				@Override
				public void onProgress(int progress, String msg) {
					_activity.showToast(msg);
					mPullRefreshListView.setEmptyView(R.layout.plug_network);
				}

				@Override
				public void onGetResult(AbstractRequest result) {
					netWeatherProcess(result, noContenView, adapter,
							oldWeatherData, XianxingData, isRefresh,
							isXianxingCancel);
				}

				@Override
				public void onCancel() {
					// On cancellation only the spinner stops; the rows and the header stay as they
					// were.
					mPullRefreshListView.onRefreshComplete();
				}
			}).execute(weatherRequest);
		}
	}

	protected void netWeatherProcess(AbstractRequest result, View noContenView,
			WeatherAdapter adapter, List<WeatherObject> oldWeatherData,
			XianxingInfo XianxingData, boolean isRefresh, boolean isCancle) {
		WeatherData request = (WeatherData) result;
		List<WeatherObject> listweatherData = request.weatherData;
		// Stopping the spinner before any branch ends the refresh state whatever the outcome.
		mPullRefreshListView.onRefreshComplete();
		// 限行请求被取消时不更新限行头部
		if (!isCancle) {
			setXianxingView(XianxingData);
		}
		// Clearing first means a refresh that returns nothing falls into the empty-view branch
		// below.
		if (isRefresh) {
			oldWeatherData.clear();
		}
		// Branches in order: new rows are appended and the adapter notified; otherwise an empty
		// old list gets the empty view; otherwise old rows are kept and only a toast tells an
		// empty result from a null one. For example, loading more with 3 rows and a null result
		// keeps the 3 rows and shows the error toast.
		if (listweatherData != null && !listweatherData.isEmpty()) {
			oldWeatherData.addAll(listweatherData);
			adapter.notifyDataSetChanged();
		} else if (oldWeatherData != null && oldWeatherData.isEmpty()) {
			mPullRefreshListView.setEmptyView(R.layout.plug_empty,
					"未获得当前城市的\n天气和洗车指数");
			showToast("没有天气数据");
		} else if (listweatherData != null && listweatherData.isEmpty()) {
			showToast("没有最新天气数据");
		} else if (listweatherData == null) {
			showToast("获取天气数据出错，请稍后重试");
		}
	}
}
