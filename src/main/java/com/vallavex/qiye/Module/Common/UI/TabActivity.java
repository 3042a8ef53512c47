/*
 * Shell screen built as an ActivityGroup inside a SlidingView. The left menu lists NAMES; a pick
 * runs showScreen, which starts the matching SCREENS entry through the local activity manager,
 * shows its decor view in the main pane and swaps the right menu. Right menus are built once per
 * index and kept; the category tree and the shop-city list fill from HttpAsyncTask requests whose
 * callbacks refill lists shared with their adapters. Picks in those menus go as Messages to the
 * static handlers of InfoUI, ShopUI and WeatherUI. AdvertiseReceiver learns on create that the app
 * is open and on a finishing destroy that it closed.
 */
package com.vallavex.qiye.Module.Common.UI;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.vallavex.qiye.Base.AbstractRequest;
import com.vallavex.qiye.Base.BaseActivity;
import com.vallavex.qiye.Base.Constant;
import com.vallavex.qiye.Base.HttpAsyncTask;
import com.vallavex.qiye.Base.Model.BranchStoreCity;
import com.vallavex.qiye.Base.Receiver.AdvertiseReceiver;
import com.vallavex.qiye.Base.View.CityListLayout;
import com.vallavex.qiye.Base.View.SlidingView;
import com.vallavex.qiye.Module.About.UI.AboutUI;
import com.vallavex.qiye.Module.BranchShop.Data.ShopCityData;
import com.vallavex.qiye.Module.BranchShop.UI.ShopUI;
import com.vallavex.qiye.Module.Common.Data.InfoDetailData;
import com.vallavex.qiye.Module.CompanyIntro.UI.IntroUI;
import com.vallavex.qiye.Module.CompanyQualification.UI.QualificationUI;
import com.vallavex.qiye.Module.InfoConsulting.Data.InfoMuluData;
import com.vallavex.qiye.Module.InfoConsulting.UI.InfoUI;
import com.vallavex.qiye.Module.InfoConsulting.UI.Adapter.InfoMuluApater;
import com.vallavex.qiye.Module.InfoConsulting.UI.Adapter.InfoMuluApater.TreeNode;
import com.vallavex.qiye.Module.Share.UI.ShareListUI;
import com.vallavex.qiye.Module.SpecialOffers.UI.SpecialOffersUI;
import com.vallavex.qiye.Module.WashCarIndex.UI.WeatherUI;
import com.vallavex.qiye.bjfxzkyy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 主框架：左侧菜单列出各模块，选中的模块界面（本组内的子Activity）占满主界面，右侧菜单随模块变化
 * （资讯分类、洗车指数的城市、分店城市）。
 * A screen chosen again gets the new intent through onNewIntent (FLAG_ACTIVITY_SINGLE_TOP). The
 * "notify" extra (AdvertiseReceiver) opens the latest offers with tab_isRefresh, so they reload.
 */
public class TabActivity extends ActivityGroup {

	/** 主框架的滑动视图，各界面用它打开/收回左右菜单 */
	public static SlidingView slidingView;

	/**
	 * Indices into SCREENS and NAMES, which must stay in the same order; a row's position in the
	 * left menu is the same index.
	 */
	private static final int INFO = 0;
	private static final int OFFERS = 1;
	private static final int SHOP = 2;
	private static final int WEATHER = 3;

	/**
	 * The class name of each entry is also the id given to the local activity manager, so each
	 * module has at most one running instance.
	 */
	private static final Class<?>[] SCREENS = { InfoUI.class,
			SpecialOffersUI.class, ShopUI.class, WeatherUI.class,
			IntroUI.class, QualificationUI.class, ShareListUI.class,
			AboutUI.class };
	private static final String[] NAMES = { "企业资讯", "最新优惠", "分店信息",
			"洗车指数", "企业介绍", "企业资质", "分享设置", "关于" };

	private ListView mMenuList;

	// 右侧菜单，建好后留用
	private View[] mRightMenus = new View[SCREENS.length];

	/**
	 * Shared by reference with mInfoMuluAdapter and refilled in place; empty means not loaded yet
	 * or the last load failed.
	 */
	private List<TreeNode> mInfoGroups = new ArrayList<TreeNode>();
	private List<List<TreeNode>> mInfoChildren = new ArrayList<List<TreeNode>>();
	private InfoMuluApater mInfoMuluAdapter;
	/**
	 * Non-null while a category request is running, which keeps a second one from starting;
	 * cleared in onGetResult and onCancel.
	 */
	private HttpAsyncTask mInfoMuluTask;

	/**
	 * mShopCities and mShopCityNames stay parallel, so list position i maps to mShopCities.get(i)
	 * in the click handler.
	 */
	private List<BranchStoreCity> mShopCities = new ArrayList<BranchStoreCity>();
	private List<String> mShopCityNames = new ArrayList<String>();
	private ArrayAdapter<String> mShopCityAdapter;
	private HttpAsyncTask mShopCityTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The shell can be the first screen of a new process, so the id is filled here too before
		// any screen or request reads it.
		LoadImage.initBaikeId(this);

		// Static so module screens can open and close the menus; it is replaced each time a shell
		// is created.
		slidingView = new SlidingView(this);
		LayoutInflater.from(this).inflate(R.layout.ui_tab,
				slidingView.getLeftMenu(), true);
		setContentView(slidingView);

		mMenuList = (ListView) findViewById(R.id.list_tab_menu);
		mMenuList.setAdapter(new ArrayAdapter<String>(this,
				R.layout.item_menu_group, R.id.txt_menu_group, NAMES));
		mMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				showScreen(position, false);
			}
		});

		// Tells AdvertiseReceiver the app is open, so a tapped notice comes to this shell rather
		// than to the splash.
		tellAdvertiseReceiver(false);

		// a screen started here loads by itself; tab_isRefresh is for one already running
		showScreen(getIntent().getBooleanExtra("notify", false) ? OFFERS : INFO, false);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent returning the newest intent instead of the one that created the shell.
		setIntent(intent);
		if (intent.getBooleanExtra("notify", false)) {
			// Only a notice switches screens here; any other new intent leaves the current screen
			// as it is.
			showScreen(OFFERS, true);
		}
	}

	/**
	 * Starts (or brings back) screen index in the main pane, with its menu name in "name".
	 * refresh puts tab_isRefresh, which makes SpecialOffersUI reload its latest list.
	 */
	private void showScreen(int index, boolean refresh) {
		// Example: showScreen(OFFERS, true) starts SpecialOffersUI with name NAMES[1] and
		// tab_isRefresh true; only INFO also gets type 1.
		Intent intent = new Intent(this, SCREENS[index]);
		intent.putExtra("name", NAMES[index]);
		if (index == INFO) {
			// 全部文章
			intent.putExtra("type", 1);
		}
		if (refresh) {
			intent.putExtra("tab_isRefresh", true);
		}
		// With SINGLE_TOP and the same id, a module that is already running gets this intent
		// through onNewIntent instead of being recreated, so it keeps its state.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Returns null when the start fails; then the pane is left empty but the menus still
		// switch.
		Window window = getLocalActivityManager().startActivity(
				SCREENS[index].getName(), intent);

		FrameLayout main = slidingView.getMainPane();
		main.removeAllViews();
		if (window != null) {
			View decor = window.getDecorView();
			// addView throws IllegalStateException for a view that still has a parent, so a decor
			// left in an earlier pane is detached first.
			if (decor.getParent() != null) {
				((ViewGroup) decor.getParent()).removeView(decor);
			}
			main.addView(decor, new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
			// Keys reach the screen through its focused decor view.
			decor.setFocusableInTouchMode(true);
			((ViewGroup) decor)
					.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
			decor.requestFocus();
		}
		// Marks the chosen row also when the switch came from code, such as a notice, rather than
		// from a tap.
		mMenuList.setItemChecked(index, true);
		showRightMenu(index);
		if (index == INFO) {
			// InfoUI goes back to all articles when it was showing one category
			InfoUI.mHandler.sendEmptyMessage(InfoUI.perform);
		}
		slidingView.showMain();
	}

	private void showRightMenu(int index) {
		FrameLayout right = slidingView.getRightMenu();
		right.removeAllViews();
		// Built once per index; createRightMenu returns null for screens without a right menu, so
		// for them this is asked again each time and nothing is added.
		if (mRightMenus[index] == null) {
			mRightMenus[index] = createRightMenu(index);
		}
		if (mRightMenus[index] != null) {
			right.addView(mRightMenus[index], new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
		}
		// A list that failed to load is asked for again each time its screen shows.
		if (index == INFO && mInfoGroups.isEmpty()) {
			// The load methods return at once while their task runs, so repeated switches start at
			// most one request each.
			loadInfoMulu();
		} else if (index == SHOP && mShopCities.isEmpty()) {
			loadShopCities();
		}
	}

	private View createRightMenu(int index) {
		switch (index) {
		case INFO:
			ExpandableListView tree = new ExpandableListView(this);
			tree.setGroupIndicator(null);
			tree.setCacheColorHint(0);
			mInfoMuluAdapter = new InfoMuluApater(this, mInfoGroups,
					mInfoChildren);
			tree.setAdapter(mInfoMuluAdapter);
			tree.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
				@Override
				public boolean onGroupClick(ExpandableListView parent, View v,
						int groupPosition, long id) {
					// 有子分类的展开，没有的直接选中
					if (mInfoMuluAdapter.getChildrenCount(groupPosition) > 0) {
						return false;
					}
					sendInfoCategory(mInfoMuluAdapter.getGroup(groupPosition));
					return true;
				}
			});
			tree.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
				@Override
				public boolean onChildClick(ExpandableListView parent, View v,
						int groupPosition, int childPosition, long id) {
					sendInfoCategory(mInfoMuluAdapter.getChild(groupPosition,
							childPosition));
					return true;
				}
			});
			return tree;
		case WEATHER:
			// The weather city list reports picks to WeatherUI's handler using WeatherUI.message.
			return new CityListLayout(this, WeatherUI.mHandler,
					WeatherUI.message).getView();
		case SHOP:
			ListView cities = new ListView(this);
			cities.setCacheColorHint(0);
			mShopCityAdapter = new ArrayAdapter<String>(this,
					R.layout.item_menu_child, mShopCityNames);
			cities.setAdapter(mShopCityAdapter);
			cities.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Sends the picked BranchStoreCity as obj with ShopUI.msgWhat; positions match
					// because the names are built in the same order as mShopCities.
					Message.obtain(ShopUI.mHandler, ShopUI.msgWhat,
							mShopCities.get(position)).sendToTarget();
				}
			});
			return cities;
		default:
			return null;
		}
	}

	private void sendInfoCategory(TreeNode node) {
		// arg1 carries the category id and obj its name; arg2 is unused at 0.
		Message.obtain(InfoUI.mHandler, InfoUI.what, node.id, 0, node.catname)
				.sendToTarget();
	}

	private void loadInfoMulu() {
		if (mInfoMuluTask != null) {
			return;
		}
		// Asks for this enterprise's category tree, keyed by BAIKEID.
		InfoMuluData req = new InfoMuluData(InfoDetailData.getSiteIntefaceURL(
				1, "baike_id=" + Constant.getInst().BAIKEID));
		mInfoMuluTask = new HttpAsyncTask(getApplicationContext(),
				new BaseActivity.OnUICallback() {
					@Override
					public void onProgress(int finished, String desc) {
					}

					@Override
					public void onGetResult(AbstractRequest req) {
						// Cleared first so a later showRightMenu can retry; the lists are cleared
						// and refilled in place because the adapter holds these same list objects.
						mInfoMuluTask = null;
						InfoMuluData data = (InfoMuluData) req;
						mInfoGroups.clear();
						mInfoGroups.addAll(data.getGroupList());
						mInfoChildren.clear();
						mInfoChildren.addAll(data.getChildList());
						// mInfoMuluAdapter is set here, since this load only starts from
						// showRightMenu after the INFO menu was built.
						mInfoMuluAdapter.notifyDataSetChanged();
					}

					@Override
					public void onCancel() {
						mInfoMuluTask = null;
					}
				});
		mInfoMuluTask.execute(req);
	}

	private void loadShopCities() {
		if (mShopCityTask != null) {
			return;
		}
		ShopCityData req = new ShopCityData(String.valueOf(Constant
				.getInst().BAIKEID));
		mShopCityTask = new HttpAsyncTask(getApplicationContext(),
				new BaseActivity.OnUICallback() {
					@Override
					public void onProgress(int finished, String desc) {
					}

					@Override
					public void onGetResult(AbstractRequest req) {
						mShopCityTask = null;
						List<BranchStoreCity> cities = ((ShopCityData) req)
								.getCityList();
						// A null result leaves both lists as they were, so an empty list is
						// requested again the next time SHOP shows.
						if (cities == null) {
							return;
						}
						mShopCities.clear();
						mShopCities.addAll(cities);
						mShopCityNames.clear();
						for (BranchStoreCity city : cities) {
							mShopCityNames.add(city.getCityName());
						}
						// Like the INFO case, the adapter exists because the SHOP menu is built
						// before its load starts.
						mShopCityAdapter.notifyDataSetChanged();
					}

					@Override
					public void onCancel() {
						mShopCityTask = null;
					}
				});
		mShopCityTask.execute(req);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back that the screen's own view did not take (no focus there) goes to the screen.
		Activity screen = getLocalActivityManager().getCurrentActivity();
		// Back goes to the current module's onKeyDown and its result is returned; other keys, or
		// no running module, go to the group.
		if (keyCode == KeyEvent.KEYCODE_BACK && screen != null) {
			return screen.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * AdvertiseReceiver opens LoadImage for a notice tapped after the app closed, and this shell
	 * otherwise.
	 */
	private void tellAdvertiseReceiver(boolean closed) {
		// IS_APPLICATION_HAVE_CLOSED carries closed; it is true only from a finishing onDestroy.
		Intent intent = new Intent(Constant.RECEIVE_CLICK_ADVERTISE_NOTICE);
		intent.setClass(this, AdvertiseReceiver.class);
		intent.putExtra("appExit", "appExit");
		intent.putExtra(Constant.IS_APPLICATION_HAVE_CLOSED, closed);
		sendBroadcast(intent);
	}

	@Override
	protected void onDestroy() {
		// isFinishing is false when the system destroys the shell for a configuration change, so
		// the receiver is told closed only when the shell really goes away.
		if (isFinishing()) {
			tellAdvertiseReceiver(true);
		}
		super.onDestroy();
	}
}
