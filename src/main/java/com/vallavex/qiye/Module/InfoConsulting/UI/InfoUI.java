/*
 * Shows a paged list of articles for one category, with pull-to-refresh and an article detail
 * screen. createView reads the page size and site id from resources and builds the query prefix
 * artListParaTemplet from the intent. It then wires the widgets and calls reloadUI, which resets
 * the lists and the page counter and asks onPageChanging for the first page. downloadDate runs a
 * single HttpAsyncTask at a time, and its callback appends the parsed articles, advances the page,
 * or shows an empty or error state. The static mHandler and this_ let other code switch the
 * category or recheck the intent, while an instance is resumed.
 */
package com.vallavex.qiye.Module.InfoConsulting.UI;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.vallavex.qiye.Base.AbstractRequest;
import com.vallavex.qiye.Base.BaseActivity;
import com.vallavex.qiye.Base.HttpAsyncTask;
import com.vallavex.qiye.Base.Model.AppParcelable;
import com.vallavex.qiye.Base.Model.Article;
import com.vallavex.qiye.Base.Model.ArticleId;
import com.vallavex.qiye.Base.Utils.AndroidUtils;
import com.vallavex.qiye.Base.Utils.CommonTool;
import com.vallavex.qiye.Base.View.HeadView;
import com.vallavex.qiye.Base.View.PullToRefreshAdapterViewBase;
import com.vallavex.qiye.Base.View.PullToRefreshBase;
import com.vallavex.qiye.Base.View.PullToRefreshListView;
import com.vallavex.qiye.Module.Common.Data.InfoDetailData;
import com.vallavex.qiye.Module.Common.UI.InfoDetailUI;
import com.vallavex.qiye.Module.Common.UI.TabActivity;
import com.vallavex.qiye.Module.InfoConsulting.Data.InfoData;
import com.vallavex.qiye.Module.InfoConsulting.UI.Adapter.InfoAdapter;
import com.vallavex.qiye.bjfxzkyy.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoUI extends BaseActivity implements View.OnClickListener{

	private int mRequestCode = 10003;

	private View mainView;

	private boolean isNetWorkError;
	public static final int what = 1;
	public static final int perform = 2;
	/**
	 * The resumed instance used by the static handler; set in onResume and cleared in onStop.
	 */
	private static InfoUI this_;

	public static Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// arg1 carries the category id and obj the category name; this_ is dereferenced
			// directly, so this message must only be sent while an InfoUI is resumed.
			case what:
				TabActivity.slidingView.showMain();

				String name = (String) msg.obj;
				this_.mPullToRefreshListVeiw.setEmptyView(null);
				this_.changeViewContent(msg.arg1, name);

				break;
			case perform:
				// Polls every 20 ms until an instance is resumed, then reloads when the intent's
				// "name" differs from the current title.
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (this_ == null) {
							mHandler.postDelayed(this, 20);
						} else {
							mHandler.removeCallbacks(this);
							// createActivity is true only the first time, so the check right after
							// creation is skipped because createView has already loaded the list.
							if (!this_.createActivity) {
								Intent intent = this_.getIntent();
								String catName = intent.getExtras().getString(
										"artCatName");
								// Screens opened with an "artCatName" extra, as goToArtList does,
								// keep their category.
								if (catName != null)
									return;
								String tabName = intent.getStringExtra("name");

								if (tabName == null || tabName.equals(this_.artCatName))
									return;
								this_.artCatName = tabName;
								// Without a category_id the query asks for all articles of the
								// site.
								this_.artListParaTemplet = "&baike_id="
										+ this_.app_baike_id;
								this_.headView.setTitle(this_.artCatName, null);
								this_.reloadUI();
							} else {
								this_.createActivity = false;
							}
						}
					}

				}, 20);

				break;
			}
		}

	};

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent e) {
		return super.onKeyDown(keyCode, e);
	}

	@Override
	public void onResume() {
		super.onResume();
		this_ = this;
	}
	
	// 下载文章列表的请求
	private InfoData mArticleRequest = null;
	/**
	 * Holds the running list download so a new one can cancel it.
	 */
	private HttpAsyncTask loadTask = null;
	private Context mContext = null;
	// 存储文章列表的ArrayList
	private ArrayList<Article> mArtListNewData = new ArrayList<Article>();

	/**
	 * Ids handed to the detail screen together with the tapped position; duplicates are skipped
	 * when pages are appended.
	 */
	private List<ArticleId> mArtListIdData = new ArrayList<ArticleId>();

	// 是否是刷新
	private boolean mIsRefresh;

	// 文章列表取值的参数:cat_id，artListPara
	private String artListParaTemplet = null; // 文章列表取值的参数，必须设置。
	/**
	 * Parsed from a resource string; stays 0 when the string is not a number.
	 */
	private int app_baike_id = 0;
	private String artCatName = null;
	private int pagePerCount = 0;
	/**
	 * Number of pages loaded since the last reload; multiplied by pagePerCount it gives the next
	 * start offset.
	 */
	private int pageIndexGlobal = 0;

	// 显示文章列表的ListView和他的Adapter
	private ListView articleListView = null;
	private InfoAdapter articleListAdapter = null;
	private PullToRefreshListView mPullToRefreshListVeiw;
	
	
	// 顶部导航栏
	private HeadView headView = null;

	private String articleList_Url = null;

	private String mBaikeName = null;

	// 首次创建时，延迟的刷新检查跳过一次
	private boolean createActivity = true;

	@Override
	public void initViewData() {
		
	}
	private void initMainWidge(View v) {
		mPullToRefreshListVeiw = (PullToRefreshListView) v
				.findViewById(R.id.article_list_listview);
		articleListView = mPullToRefreshListVeiw.getRefreshableView();

		// 文章ListView适配器，ListView和适配器的关联
		if (articleListAdapter == null) {
			articleListAdapter = new InfoAdapter(getApplicationContext(),
					mArtListNewData);
		}
		articleListView.setAdapter(articleListAdapter);
		mPullToRefreshListVeiw
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// A pull from the top restarts at the first page; a pull from the bottom
						// fetches the next page with mIsRefresh false, so the results are
						// appended.
						if (mPullToRefreshListVeiw.hasPullFromTop()) {
							reloadUI();
						} else {
							// 利用传过来的参数取数据
							mIsRefresh = false;
							onPageChanging();
						}
					}
				});
		mPullToRefreshListVeiw
				.setOnRefreshNoDataListener(new PullToRefreshAdapterViewBase.OnRefreshNoDataListener() {
					@Override
					public void onRefresh() {
						reloadUI();
					}
				});

		articleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (null != mArtListNewData && mArtListNewData.size() > 0) {
					// 打开文章显示的窗口。
					int artId = mArtListNewData.get(position).getArt_id();
					if (artId != -1) {
						String artPara = "baike_id=" + app_baike_id
								+ "&article_id=" + artId;
						InfoDetailData.getSiteIntefaceURL(3, artPara);
						if (CommonTool.checkNetWorkStatus(mContext,
								mRequestCode))
							goToArtShow(mArtListNewData.get(position), position);
					}
				}
			}
		});

		headView = (HeadView) v.findViewById(R.id.layout_nav);
		headView.showBothMenu();
		headView.setTitle(this.artCatName, null);
		headView.updateRightStyle(R.drawable.article_directory);
		Button backButton = (Button) v.findViewById(R.id.bottom_back);
		backButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Switches to another category: the title and the query prefix change, and the list restarts
	 * from page 0.
	 */
	private void changeViewContent(int catId, String name) {
		this.artCatName = name;
		headView.setTitle(this.artCatName, null);

		if (mArtListNewData == null) {
			mArtListNewData = new ArrayList<Article>();
		} else {
			mArtListNewData.clear();
		}

		artListParaTemplet = "category_id=" + catId + "&baike_id=" + app_baike_id; // 文章列表取值的参数，必须设置。
		reloadUI();
	}

	private void onPageChanging() {
		// With a page size of 10 and two pages already loaded, the query ends in
		// "&start=20&limit=10".
		String pageIndexUrl = artListParaTemplet + "&start="
				+ (pagePerCount * pageIndexGlobal) + "&limit=" + pagePerCount;

		articleList_Url = InfoDetailData.getSiteIntefaceURL(2, pageIndexUrl);
		if (CommonTool.checkNetWorkStatus(mContext, mRequestCode)) {
			// One InfoData is reused for every page; each parse clears its list, so this screen
			// copies the results into mArtListNewData.
			if (mArticleRequest == null) {
				mArticleRequest = new InfoData();
			}
			mArticleRequest.setUrl(articleList_Url);
			downloadDate(getApplicationContext(), mArticleRequest);
		}
	}

	private void goToArtShow(Article art, int iCurrentPosition) {
		Intent intent = new Intent();
		intent.setClass(InfoUI.this, InfoDetailUI.class);
		Bundle bundle = new Bundle();

		AppParcelable parcelable = new AppParcelable(art);// 第一个点击的
		bundle.putParcelable("ART_PARCELABLE", parcelable);

		// The full id list is passed together with the position so the detail screen can step to
		// neighbouring articles.
		AppParcelable idListParcelable = new AppParcelable(mArtListIdData);// 记录文章的ID
		bundle.putParcelable("ART_ID_LIST", idListParcelable);

		bundle.putInt("ART_POSITION", iCurrentPosition);
		bundle.putBoolean("DISABLE_NAV_BUTTON", false);
		intent.putExtra("baike_id", this.app_baike_id);

		intent.putExtras(bundle);
		startActivityForResult(intent, 0);
	}

	// 去文章列表。
	private void goToArtList(int catID, String catName) {

		String artCountStr = InfoUI.this
				.getString(R.string.site_article_list_per_count);
		int artCount = Integer.parseInt(artCountStr);
		String artListCheckPara = "category_id=" + catID + "&baike_id="
				+ this.app_baike_id + "&" + "start=0&limit=" + artCount;
		InfoDetailData.getSiteIntefaceURL(2, artListCheckPara);
		if (AndroidUtils.isNetworkValidate(InfoUI.this)) {

			// The new screen receives "category_id=N" as artListPara and appends the site id to it
			// in createView.
			String artListPara = "category_id=" + catID;

			Intent articleListIntent = new Intent();
			Bundle bundle = new Bundle();
			articleListIntent.setClass(InfoUI.this, InfoUI.class);
			bundle.putString("artListPara", artListPara);
			bundle.putString("artCatName", catName);
			articleListIntent.putExtra("baike_id", this.app_baike_id); // 向文章列表中传递百科ID
			articleListIntent.putExtra("baike_name", this.mBaikeName);
			articleListIntent.putExtras(bundle);
			InfoUI.this.startActivity(articleListIntent);
			InfoUI.this.finish();
		}
	}

	// 处理文章列表的ALL COUNT
	private int dealArtAllCount(String jsonDataArtList) {
		// Reads value.count from the raw reply. As a side effect it sets isNetWorkError: true for
		// an empty or unparsable reply, and the count is then 0.
		int artAllCount = 0;

		if (jsonDataArtList != null && !TextUtils.isEmpty(jsonDataArtList)) {
			isNetWorkError = false;
			try {
				JSONObject joArtList = new JSONObject(jsonDataArtList);
				joArtList = joArtList.getJSONObject("value");
				artAllCount = joArtList.getInt("count");
			} catch (JSONException e) {
				e.printStackTrace();
				isNetWorkError = true;
			}
		} else {
			isNetWorkError = true;
		}

		return artAllCount;
	}

	@Override
	public void createView() {
		mContext = getApplicationContext();
		mainView = LayoutInflater.from(this).inflate(
				R.layout.ui_infoconsulting_category_article_list, null);
		
		String artCountStr = InfoUI.this
				.getString(R.string.site_article_list_per_count);
		pagePerCount = Integer.parseInt(artCountStr);
		
		// 处理intent以及其里面的数据
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// Without extras the screen cannot tell which category to show, so it closes.
		if (intent == null || bundle == null) {
			CommonTool.showToastTip(this, "百科站点参数传递错误!");
			this.finish();
			return;
		}
		// 百科ID的初始化
		String id = InfoUI.this.getString(R.string.app_baike_id);
		if (id != null) {
			try {
				this.app_baike_id = Integer.parseInt(id);
			} catch (Exception e) {
				this.app_baike_id = 0;
			}
		} 
		
		this.artCatName = bundle.getString("artCatName");
		if (this.artCatName == null) {
			this.artCatName = intent.getStringExtra("name");
			int type = intent.getIntExtra("type", 0);
			// For type 1 the prefix holds only the site id, so every article of the site is
			// listed.
			if (type == 1) {// 说明是限定的显示全部的
				artListParaTemplet = "&baike_id=" + this.app_baike_id;
			} else {
				artListParaTemplet = "category_id="
						+ intent.getStringExtra("category_id") + "&"
						+ "baike_id=" + this.app_baike_id;
			}
		} else {
			artListParaTemplet = bundle.getString("artListPara") + "&baike_id="
					+ this.app_baike_id;
		}

		this.initMainWidge(mainView);

		setContentView(mainView);
		this.reloadUI();

	}
	
	/**
	 * Without a network, the spinner stops and the network placeholder is shown. Otherwise both
	 * lists are cleared, the page counter returns to 0, and the first page is requested with
	 * mIsRefresh set.
	 */
	protected void reloadUI() {
		if (!CommonTool.checkNetWorkStatus(this, mRequestCode)) { // 没有网络。
			 mPullToRefreshListVeiw.onRefreshComplete();
			 mPullToRefreshListVeiw.setEmptyView(R.layout.plug_network);
		} else { // 有网络。
			 mPullToRefreshListVeiw.setRefreshing();

			mIsRefresh = true;
			if (mArtListIdData == null) {
				mArtListIdData = new ArrayList<ArticleId>();
			}
			mArtListIdData.clear();

			if (mArtListNewData == null) {
				mArtListNewData = new ArrayList<Article>();
			}
			mArtListNewData.clear();

			if (articleListAdapter != null) {
				articleListAdapter.notifyDataSetChanged();
			}

			pageIndexGlobal = 0;
			onPageChanging();
		}

	}
	
	private void downloadDate(Context context, InfoData articleRequest) {
		// The previous task is cancelled first so that only the newest request is expected to
		// deliver a page.
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}

		loadTask = new HttpAsyncTask(context, new OnUICallback() {

			@Override
			public void onGetResult(AbstractRequest result) {
				 mPullToRefreshListVeiw.onRefreshComplete();

				InfoData request = (InfoData) result;
				ArrayList<Article> artList = request.getArtList();
				
				int artAllCount = dealArtAllCount(request.getJsonString());

				// A total of 0 from a readable reply means the category has no articles. The list is
				// emptied and the placeholder is shown, whatever was parsed.
				if (0 == artAllCount && !isNetWorkError) {
					if (mArtListNewData != null) {
						mArtListNewData.clear();
					}
					articleListAdapter.notifyDataSetChanged();
					 mPullToRefreshListVeiw.setEmptyView(R.layout.plug_empty,"正在建设中\n敬请期待！");
				} else {
					if (artList != null && artList.size() > 0) {
						// The lists are cleared again when the first page actually arrives, so
						// items appended in between do not stay on top.
						if (mIsRefresh) { // 如果是刷新的话，原有的mArticleListData需要清空，否则一直累计。
							mIsRefresh = false;
							if (mArtListNewData != null) {
								mArtListNewData.clear();

							}
							if (mArtListIdData != null) {
								mArtListIdData.clear();
							}
						}

						int intArtListLength = artList.size();
						for (int i = 0; i < intArtListLength; i++) {
							Article art = artList.get(i);
							art.setArt_is_fav_show(0);

							ArticleId artid = new ArticleId();
							artid.setArt_id(art.getArt_id());

							if (!mArtListIdData.contains(artid)) { // 不重复添加
								mArtListIdData.add(artid);
							}
						}
						
						// The page counter advances only on a non-empty page, so retrying after an
						// empty page reuses the same offset.
						pageIndexGlobal = pageIndexGlobal + 1;
						mArtListNewData.addAll(artList);
						articleListAdapter.notifyDataSetChanged();
					} else {
						// This page is empty: either the end of the list was reached or no
						// readable response body came back.
						if (!isNetWorkError) {
							CommonTool.showToastTip(mContext, "没有更多数据!");
						} else {
							CommonTool
									.showToastTip(mContext,
											"获取更多分类文章列表出错，请刷新重新获取数据!");
						}
					}
				}
			}

			@Override
			public void onCancel() {
				mPullToRefreshListVeiw.onRefreshComplete();
			}

			@Override
			public void onProgress(int errcode, String errmsg) {
				mPullToRefreshListVeiw.onRefreshComplete();
				mPullToRefreshListVeiw.setEmptyView(
						R.layout.plug_network);
				CommonTool.showToastTip(mContext, errmsg);
			}
		});

		loadTask.execute(articleRequest);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Cleared so the static handler stops reaching this activity; a pending perform runnable
		// keeps polling until an instance resumes.
		this_ = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
