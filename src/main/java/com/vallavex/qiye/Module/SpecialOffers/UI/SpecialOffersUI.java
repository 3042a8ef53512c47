/*
 * Shows two pull-to-refresh lists on one screen, current offers and past offers, and keeps only
 * one of them visible at a time. The right header button of each list switches to the other list.
 * Loads go through reloadUIBeforeNet, which checks a per-list load flag and the network, resets
 * that list's page to 1 and calls netRequest. netRequest runs a SpecialOffersData request on an
 * HttpAsyncTask, and processNetResult either replaces or appends the list and moves that list's
 * page counter forward. Tapping a row opens either the in-app detail screen or an external
 * browser, depending on the article type.
 */
package com.vallavex.qiye.Module.SpecialOffers.UI;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.vallavex.qiye.Base.AbstractRequest;
import com.vallavex.qiye.Base.BaseActivity;
import com.vallavex.qiye.Base.Constant;
import com.vallavex.qiye.Base.HttpAsyncTask;
import com.vallavex.qiye.Base.Model.AppParcelable;
import com.vallavex.qiye.Base.Model.Article;
import com.vallavex.qiye.Base.Utils.CommonTool;
import com.vallavex.qiye.Base.View.HeadView;
import com.vallavex.qiye.Base.View.PullToRefreshAdapterViewBase;
import com.vallavex.qiye.Base.View.PullToRefreshBase;
import com.vallavex.qiye.Base.View.PullToRefreshListView;
import com.vallavex.qiye.Module.Common.UI.InfoDetailUI;
import com.vallavex.qiye.Module.SpecialOffers.Data.SpecialOffersData;
import com.vallavex.qiye.Module.SpecialOffers.UI.Adapter.SpecialOffersAdapter;
import com.vallavex.qiye.Module.SpecialOffers.UI.Adapter.SpecialOffersOfOverDueAdapter;
import com.vallavex.qiye.bjfxzkyy.R;

import java.util.ArrayList;
import java.util.List;

public class SpecialOffersUI extends BaseActivity {
	private SpecialOffersAdapter mNewsImageAdapter;
	private boolean mNewsIsRefresh;
	private List<Article> mNewsLstTuiguangData;
	private PullToRefreshListView mNewsPullRefreshListView;
	private int mNewsPageIndexGlobal;

	private SpecialOffersOfOverDueAdapter mOverDueImageAdapter;
	private boolean mOverDueIsRefresh;
	private List<Article> mOverDueLstTuiguangData;
	private PullToRefreshListView mOverDuePullRefreshListView;
	private int mOverDuePageIndexGlobal;
	/**
	 * Set from the "tab_isRefresh" intent extra in noticeRefresh and cleared again right after the
	 * reload it triggers.
	 */
	private boolean isTuiGuangRefresh = false;
	
	// 索引0为最新优惠，索引1为往期优惠
	private boolean[] mIsload = { true, true };
	/**
	 * Label used in toasts, set to the list kind at the start of each request.
	 */
	private String mTip ; 
	
	/**
	 * Both list views must exist before initViewData runs, because reloadUIBeforeNet shows one of
	 * them and hides the other.
	 */
	public void createView() {
		super.setMenuTitle("最新优惠");

		setContentView(R.layout.ui_special_offers);
		
		initOverDueView();
		initNewsView();
	}

	public void initViewData() {
		reloadUI();
	}

	// Newview

	private View mNewView;
	private ListView mNewsListView;

	private void initNewsView() {
		mNewView = this.findViewById(R.id.newsSpecialOffers);
		HeadView headView = (HeadView) mNewView.findViewById(R.id.layout_nav);
		headView.setVisibility(View.VISIBLE);
		headView.setTitle(menuName, "Special Offers");
		headView.showBothMenu();
		headView.setRightButtonText("往期优惠");
		// On this list the right button switches to the past-offers list.
		Button btn = (Button) headView
				.findViewById(R.id.btn_plug_rightmenu);

		// 绑定监听事件
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 重新请求数据
				reloadOverDueUI();
			}
		});

		mNewsPullRefreshListView = (PullToRefreshListView) mNewView
				.findViewById(R.id.index_pull_refresh_list);
		mNewsListView = mNewsPullRefreshListView.getRefreshableView();

		mNewsLstTuiguangData = new ArrayList<Article>();
		mNewsImageAdapter = new SpecialOffersAdapter(mNewsLstTuiguangData,
				this);
		mNewsListView.setAdapter(mNewsImageAdapter);
		mNewsPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			public void onRefresh() {
				// A pull from the top reloads page 1 and replaces the list. A pull from the bottom
				// asks for the page held in mNewsPageIndexGlobal with isRefresh false, so the
				// results are appended.
				if (mNewsPullRefreshListView.hasPullFromTop()) {
					// 新获取数据
					mIsload[0] = true;
					reloadUI();
				} else {
					// 加载更多参数
					mNewsIsRefresh = false;
					onPageChanging();
				}
			}
		});
		// Runs when the list is empty and pulled; it forces a fresh page-1 load.
		mNewsPullRefreshListView
				.setOnRefreshNoDataListener(new PullToRefreshAdapterViewBase.OnRefreshNoDataListener() {
					@Override
					public void onRefresh() {
						// 新获取数据
						mIsload[0] = true;
						reloadUI();
					}
				});
		mNewsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Article art = mNewsImageAdapter.getItem(position);

				dealItemClick(position, view, art);
			}

		});
	}

	/**
	 * Type 0 articles open InfoDetailUI with the article passed as a parcelable and the
	 * is_special_offers flag set. Any other type opens advertise_url in a browser, and an empty
	 * URL does nothing.
	 */
	protected void dealItemClick(int position, View view, Article art) {
		// 点击进入详情页
		if (art != null ) {
			//小编原创的
			if (art.type == 0) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				AppParcelable parcelable = new AppParcelable(art);
				bundle.putParcelable("ART_PARCELABLE", parcelable);
				intent.setClass(view.getContext(), InfoDetailUI.class);
				
				intent.putExtra("is_special_offers", true);
				
				intent.putExtras(bundle);

				startActivity(intent);				
			}else{
				//合作方的,外链到外部浏览器.
				if (art.advertise_url == null|| TextUtils.isEmpty(art.advertise_url)) {

				} else {
					// Failures from startActivity, for example when no app handles the URL, are
					// caught and printed, so the tap has no effect.
					try {
						Intent myIntent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(art.advertise_url));
						startActivity(myIntent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		
	}

	public void reloadUI() {
		reloadUIBeforeNet(true, mNewsPullRefreshListView, true);
		
	}

	/**
	 * Index 0 is the current list and 1 is the past list. The flag is cleared before the request,
	 * so later calls only switch the view until a pull, a no-data pull, noticeRefresh or mHandler
	 * sets it again. For example, the first tap on the past-offers button loads page 1, and a
	 * second tap only shows the list already loaded.
	 */
	private void reloadUIBeforeNet(boolean isNew, PullToRefreshListView pullToRefreshView,
			boolean isRefresh) {
		int index = (isNew ? 0:1) ;
		mNewView.setVisibility(isNew?  View.VISIBLE : View.GONE);
		mOverDueView.setVisibility(isNew?  View.GONE : View.VISIBLE);
		
		if (!mIsload[index]) {
			// 不加载
			pullToRefreshView.onRefreshComplete();
			return;
		} else if (!CommonTool.checkNetWorkStatus(this, Constant.REQUEST_CODE)) {
			pullToRefreshView.setEmptyView(R.layout.plug_network);
			pullToRefreshView.onRefreshComplete();
			return;
		}
		
		
		mIsload[index] = false;
		// Shows the refresh header while the request runs; onRefreshComplete in the result or
		// cancel callback hides it.
		pullToRefreshView.showHeadView();
		if(isNew){
			mNewsIsRefresh = isRefresh;
			mNewsPageIndexGlobal = 1;
			onPageChanging();
		}else{
			mOverDueIsRefresh = isRefresh;
			mOverDuePageIndexGlobal = 1;
			onPageOverDueChanging();
		}
		
	}

	/**
	 * Asks for whatever page the current-offers counter holds: 1 after a reload, or the next
	 * unread page after a load-more.
	 */
	public void onPageChanging() {
		netRequest(true, null, mNewsPullRefreshListView, mNewsImageAdapter,
				mNewsIsRefresh, mNewsLstTuiguangData);
	}

	// Right

	private View mOverDueView;
	private ListView mOverDueListView;

	private void initOverDueView() {
		mOverDueView = this.findViewById(R.id.overdueSpecialOffers);
		HeadView headView = (HeadView) mOverDueView
				.findViewById(R.id.layout_nav);
		headView.setVisibility(View.VISIBLE);
		headView.setTitle("往期优惠", "Special Offers");
		headView.showBothMenu();
		headView.setRightButtonText(menuName);
		Button btn = (Button) headView
				.findViewById(R.id.btn_plug_rightmenu);

		// 绑定监听事件
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 重新请求数据
				reloadUI();
			}
		});

		mOverDuePullRefreshListView = (PullToRefreshListView) mOverDueView
				.findViewById(R.id.index_pull_refresh_grid);
		mOverDueListView = mOverDuePullRefreshListView.getRefreshableView();

		mOverDueLstTuiguangData = new ArrayList<Article>();
		mOverDueImageAdapter = new SpecialOffersOfOverDueAdapter(
				mOverDueLstTuiguangData, this);
		mOverDueListView.setAdapter(mOverDueImageAdapter);
		mOverDuePullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
					public void onRefresh() {
						if (mOverDuePullRefreshListView.hasPullFromTop()) {
							// 新获取数据
							mIsload[1] = true;
							reloadOverDueUI();
						} else {
							// 加载更多参数
							mOverDueIsRefresh = false;
							onPageOverDueChanging();
						}
					}
				});
		mOverDuePullRefreshListView
				.setOnRefreshNoDataListener(new PullToRefreshAdapterViewBase.OnRefreshNoDataListener() {
					@Override
					public void onRefresh() {
						// 新获取数据
						mIsload[1] = true;
						reloadOverDueUI();
					}
				});
		mOverDueListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Article art = mOverDueImageAdapter.getItem(position);
				dealItemClick(position, view, art);
			}

		});
	}

	public void reloadOverDueUI() {
		reloadUIBeforeNet(false, mOverDuePullRefreshListView, true);
		
	}

	/**
	 * Past-offers counterpart of onPageChanging, driven by mOverDuePageIndexGlobal.
	 */
	public void onPageOverDueChanging() {
		netRequest(false, null, mOverDuePullRefreshListView, mOverDueImageAdapter,
				mOverDueIsRefresh, mOverDueLstTuiguangData);
	}

	// 通用

	public void netRequest(final boolean isNews, final View noContentView,
			final PullToRefreshListView pullListView, final BaseAdapter adapter,
			final boolean isRefresh, final List<Article> totalArticles) {
		// Builds the request from the page counter of the chosen list. The callbacks close over
		// that list's view, adapter and backing list, so each request updates only its own list.
		SpecialOffersData indexRequest = null;
		if (isNews) {
			mTip = "优惠";
			indexRequest = new SpecialOffersData(this, isNews, mNewsPageIndexGlobal);
		} else {
			indexRequest = new SpecialOffersData(this, isNews, mOverDuePageIndexGlobal);
			mTip = "往期优惠";
		}
		// Copied into a final local so the result callback uses this request's label even if
		// another request has changed mTip in the meantime.
		final String tip = mTip;
		new HttpAsyncTask(this, new BaseActivity.OnUICallback() {

			// Progress reports are treated as failures here: the list shows the network
			// placeholder and the message is shown as a toast.
			@Override
			public void onProgress(int flag, String msg) {
				pullListView.setEmptyView(R.layout.plug_network);
				_activity.showToast(msg);
			}

			@Override
			public void onGetResult(AbstractRequest result) {
				processNetResult(isNews, result, noContentView, pullListView,
						adapter, isRefresh, totalArticles,tip);
			}

			@Override
			public void onCancel() {
				pullListView.onRefreshComplete();
			}

		}).execute(indexRequest);
	}

	public void processNetResult(boolean isNews, AbstractRequest result,
			View noContentView, final PullToRefreshListView pullListView,
			final BaseAdapter adapter, final boolean isRefresh,
			final List<Article> totalArticles,String msg) {
		SpecialOffersData indexRequest = (SpecialOffersData) result;
		List<Article> LstTuiguangData = indexRequest.LstTuiguangData;
		pullListView.onRefreshComplete();
		// Refresh results replace the list and load-more results append; a reply without a list
		// keeps it. For example, page 1 returning 10 items moves the index to 2, so the next
		// load-more asks for page=2.
		if (isRefresh && LstTuiguangData != null) {
			totalArticles.clear();
		}
		// When the result has items, the page counter advances and the refresh-index flag is
		// stored as "0".
		if (LstTuiguangData != null && !LstTuiguangData.isEmpty()) {
			totalArticles.addAll(LstTuiguangData);
			if (isNews) {
				mNewsPageIndexGlobal++;
			} else {
				mOverDuePageIndexGlobal++;
			}
			adapter.notifyDataSetChanged();
			SpecialOffersData.setIsRefreshIndex(false,this);
		} else if (totalArticles != null && totalArticles.isEmpty()) {
			adapter.notifyDataSetChanged();
			String tip = "暂无" + msg + "信息!";
			if (isNews) {
				pullListView.setEmptyView(R.layout.plug_empty,
						"还没有优惠活动哦\n请耐心等待吧");
			} else {
				pullListView.setEmptyView(R.layout.plug_empty,
						"还没有往期优惠活动哦\n请耐心等待吧");
			}
			showToast(tip);
		} else if (LstTuiguangData != null && LstTuiguangData.isEmpty()) {
			showToast("没有更多" + msg + "信息!");
		} else if (LstTuiguangData == null) {
			showToast("获取更多" + msg + "信息出错，请稍候重试!");
		}
	}

	/**
	 * Replacing the stored intent lets noticeRefresh read the extras of the new intent, not those
	 * of the intent that first started the activity.
	 */
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		noticeRefresh();
	}

	/**
	 * The refresh check runs before super.onStart.
	 */
	@Override
	protected void onStart() {
		noticeRefresh();
		super.onStart();
	}

	public void noticeRefresh() {
		// The extra is never removed from the intent, so every onStart with the same intent
		// reloads the current list again.
		isTuiGuangRefresh = getIntent().getBooleanExtra("tab_isRefresh", false);
		if (isTuiGuangRefresh) {
			mIsload[0] = true;
			reloadUI();
			isTuiGuangRefresh = false;
		}
	}
	
	// 等待当前界面就绪后刷新最新优惠列表
	public static Handler mHandler = new Handler() {
		// Any message starts a runnable that checks every 20 ms until _activity is set. It then
		// casts _activity to SpecialOffersUI, marks the current list for loading and reloads it.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (_activity == null) {
						mHandler.postDelayed(this, 20);
					} else {
						// Stops the polling loop once the reload has been issued.
						mHandler.removeCallbacks(this);
						((SpecialOffersUI)_activity).mIsload[0]  = true;
						((SpecialOffersUI)_activity).reloadUI();
					}
				}
			}, 20);
		}
	};
	
}
