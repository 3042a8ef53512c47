/*
 * Screen shown after a weibo platform has been authorized. It reads the token extras, and a type
 * code from 10001 to 10004 picks the default post text and the loader that fetches that platform's
 * account info. The user edits the text and flips a slide switch. Share starts a background
 * ModuleShareRunnable and, when the switch is on, a follow request. Results return through the
 * WeiboCallback methods into mHandler, which toasts and closes the screen. initViewData needs
 * createView to have run first, because loadView writes to the views that initNaticeView finds.
 */
package com.vallavex.qiye.Module.Share.UI;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallavex.qiye.Base.Utils.CommonTool;
import com.vallavex.qiye.Module.Share.Data.ModuleGetInfo;
import com.vallavex.qiye.Module.Share.Data.ModuleShareRunnable;
import com.vallavex.qiye.Module.Share.Data.MyTextWatcher;
import com.vallavex.qiye.Module.Share.Data.NaticeSina;
import com.vallavex.qiye.Module.Share.Data.NaticeTencent;
import com.vallavex.qiye.Module.Share.Data.NaticeWangyi;
import com.vallavex.qiye.Module.Share.Data.ShareListData;
import com.vallavex.qiye.Module.Share.Data.SocialBaseActivity;
import com.vallavex.qiye.Module.Share.Data.SocialUtility;
import com.vallavex.qiye.Module.Share.Data.WeiboAuthorizeInfo;
import com.vallavex.qiye.Module.Share.Data.WeiboResult;
import com.vallavex.qiye.Module.Share.Data.WeiboUIConstant;
import com.vallavex.qiye.bjfxzkyy.R;

import java.io.IOException;
import java.net.URLDecoder;

import org.json.JSONException;

public class NaticeUI extends SocialBaseActivity implements View.OnClickListener,
		View.OnTouchListener, SocialBaseActivity.WeiboCallback {
	private Button back;
	private Button titleShare;
	private Button btnShare;
	private EditText editText;
	private ImageView iv;
	private Button control;
	private TextView textCount;
	private FrameLayout fl;
	private TextView blognatice_textview;
	/**
	 * State of the slide switch: true when the knob sits at the right, which is when Share also
	 * sends the follow request.
	 */
	private boolean isChecked = true;
	private long access_token_life;
	private long access_token_time;
	private String user_id;
	/**
	 * Info object handed to every share runnable; it carries only the token and, for some
	 * platforms, the uid.
	 */
	private WeiboAuthorizeInfo obj;
	private String access_token;
	private int type;
	private Intent intent;
	/**
	 * SHARE_SUCCESS, SHARE_FAILED, BIND_FIALE and 100010 all close the screen; the other codes
	 * only show a toast.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {

			case WeiboUIConstant.SHARE_SUCCESS:
				dismisProgress();
				showToast("分享成功");
				NaticeUI.this.finish();
				break;
			case WeiboUIConstant.SHARE_FAILED:
				dismisProgress();
				showToast("分享失败");
				NaticeUI.this.finish();
				break;


			case WeiboUIConstant.NATICE_163:
				showToast("关注互动百科成功");

				break;
			case WeiboUIConstant.NATICE_TENCENT:
				// Tencent's result carries a String in msg.obj, which is prefixed to the toast
				// text.
				showToast((String) msg.obj + ",收听百科网成功");
				break;

			case WeiboUIConstant.NATICE_SINA_SUCCESS:
				showToast("关注百科头条成功");
				break;

			case 100010:// 登陆取消

				dismisProgress();
				finish();

				break;

			case 100018:
				showToast((String) msg.obj);
				break;
			case WeiboUIConstant.BIND_SUCCESS:
				showToast( "绑定成功");
				
				break;
			case WeiboUIConstant.BIND_FIALE:
				
				showToast("绑定失败");
				NaticeUI.this.finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void initViewData() {
		
		isChecked = true;
		// Logged-in users are keyed by their stored userId, and everyone else by SocialUtility's
		// UUID; this id is passed to every platform loader.
		if ( SocialUtility.isLogin(this))
		{
			user_id = SocialUtility.getGlobal("User", "userId", this);
		}
		else
		{    
			user_id = SocialUtility.getUUID(this);
		}
		
		// Reads access_token, token life and time, and type. It must run before obj takes the
		// token, and before loadView uses type.
		intent = getBundleData();
		// plat_name is left empty; loadView may later replace the token or set uid for the chosen
		// platform.
		obj = new WeiboAuthorizeInfo();
		obj.plat_name = "";
		obj.access_token = access_token;

		loadView(intent, type);
	}

	@Override
	public void createView() {

		this.setTheme(R.style.Theme_Foo);

		setContentView(R.layout.ui_share);
		initNaticeView();
	}

	void loadView(Intent intent, int bindType) {
		switch (bindType) {
		case 10001:
			editText.setText("我刚刚安装了@百科头条 客户端，真不错！推荐给大家:)");
			blognatice_textview.setText("同时关注百科头条");

			// Shows the remaining characters out of 140, so a 30-character default text shows
			// "110/140".
			textCount.setText(140 - editText.getText().toString().length()
					+ "/140");
			// 获取新浪信息
			String uid = intent.getStringExtra("uid");
			obj.uid = uid;
			ModuleGetInfo.getSinaInfo(mHandler, this,intent, access_token,
					uid, access_token_life, access_token_time, user_id);
			break;
		case 10002:
			editText.setText("我刚刚安装了@互动百科(600002743)  客户端，真不错！推荐给大家:)");
			blognatice_textview.setText("同时关注互动百科公共主页");
			textCount.setText(140 - editText.getText().toString().length()
					+ "/140");
			// 人人token解码
			String accessToken = URLDecoder.decode(access_token);
			obj.access_token = accessToken;
		
			// 获取人人信息
			ModuleGetInfo.getRenrenInfo(mHandler, this,intent, accessToken,
					access_token_life, access_token_time, user_id);
			break;
		case 10003:
			editText.setText("我刚刚安装了@demo_account 客户端，真不错！推荐给大家:)");
			blognatice_textview.setText("同时收听百科网官方微博");

			textCount.setText(140 - editText.getText().toString().length()
					+ "/140");
			// 获取腾讯信息
			String openid = intent.getStringExtra("openid");
			obj.uid = openid;
			ModuleGetInfo.getTencentInfo(mHandler, this, intent,access_token,
					openid, access_token_life, access_token_time, user_id);
			break;
		case 10004:
			editText.setText("我刚刚安装了@互动百科 客户端，真不错！推荐给大家:)");
			blognatice_textview.setText("同时关注互动百科官方微博");
			textCount.setText(140 - editText.getText().toString().length()
					+ "/140");
			// 获取网易信息
			ModuleGetInfo.getWangyiInfo(mHandler, this, intent,access_token,
					access_token_life, access_token_time, user_id);
			break;
		// An unknown type, including the 0 that getBundleData uses when the extra is missing, ends
		// the screen.
		default:
			showToast("授权失败，请重新授权");
			finish();
			break;
		}
	}

	protected Intent getBundleData() {
		Intent intent = getIntent();
		if (intent == null) {

			showToast("授权失败，请重新授权");

		}

		access_token = intent.getStringExtra("access_token");

		// expires_in arrives as a string; a missing or non-numeric value makes Long.valueOf throw
		// NumberFormatException.
		access_token_life = Long.valueOf(intent
				.getStringExtra("expires_in"));

		// Defaults to -1 when the extra is absent.
		access_token_time = intent.getLongExtra(
				"access_token_time", -1);

		type = intent.getIntExtra("type", 0);

		return intent;
	}

	protected void initNaticeView() {
		back = (Button) this.findViewById(R.id.title_left_back_button);
		titleShare = (Button) this.findViewById(R.id.title_right_share_button);
		btnShare = (Button) this.findViewById(R.id.b_blognatice_share);
		editText = (EditText) this.findViewById(R.id.et_blognatice);
		iv = (ImageView) this.findViewById(R.id.iv_control_back);
		fl = (FrameLayout) this.findViewById(R.id.fl_bolgnatice);
		control = (Button) this.findViewById(R.id.b_control_button);
		textCount = (TextView) this.findViewById(R.id.tv_wordnum);
		blognatice_textview = (TextView) this
				.findViewById(R.id.blognatice_textview);
		control.setOnTouchListener(this);
		control.setOnClickListener(this);
		back.setOnClickListener(this);
		titleShare.setOnClickListener(this);
		btnShare.setOnClickListener(this);
		editText.addTextChangedListener(new MyTextWatcher(editText, textCount));

		// Measuring with UNSPECIFIED gives the image's natural width before any layout pass, and
		// that width bounds the drag in onTouch.
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		iv.measure(w, h);
		// 滑动范围取背景图的宽度
		slideWidth = iv.getMeasuredWidth();
		layout_left = fl.getWidth();

		FrameLayout.LayoutParams controlLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

		// The knob starts at the right to match the initial isChecked of true.
		controlLayoutParams.gravity = (Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		controlLayoutParams.rightMargin = 1;
		control.setLayoutParams(controlLayoutParams);

	}

	private int slideWidth;
	private int layout_left;
	/**
	 * Drag state for onTouch: lastX is the raw X of the previous touch event, and viewLeft is the
	 * knob's left edge after the last move.
	 */
	int layoutLeft = 0;
	int viewLeft = 0;
	int lastX = 0;

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.title_left_back_button:
			/**
			 * 后退键
			 */
			this.finish();
			// The close animation runs after finish so the screen leaves with the shared
			// transition.
			CommonTool.closeAnimation(social_activity);
			break;
		case R.id.title_right_share_button:
		case R.id.b_blognatice_share:
			/**
			 * 分享
			 */
			showProgress();
			switch (type) {
			case 10001:
				// The follow request and the share thread run at the same time. Each platform
				// passes its own trailing index, from 0 to 3, to ModuleShareRunnable.
				if (isChecked) {
					NaticeSina ns = new NaticeSina(this, access_token, this);
					ns.start();
				}
				Runnable sina_runnable = new ModuleShareRunnable(this, this,
						"https://upload.api.weibo.com/2/statuses/upload.json",
						"https://api.weibo.com/2/statuses/update.json",
						null, null, editText.getText().toString(), obj,
						0);
				new Thread(sina_runnable).start();
				break;
			case 10002:
				// This platform sends no follow request and uses the constructor that takes a
				// boolean.
				Runnable rr_runnable = new ModuleShareRunnable(this, this,
						"https://api.renren.com/restserver.do", null,
						null, editText.getText().toString(), obj, true,
						1);
				new Thread(rr_runnable).start();
				break;
			case 10003:
				if (isChecked) {
					NaticeTencent nt = new NaticeTencent(this, obj.uid,
							access_token, this);
					nt.start();
				}
				Runnable tencent_runnable = new ModuleShareRunnable(this, this,
						"https://open.t.qq.com/api/t/add_pic_url",
						"https://open.t.qq.com/api/t/add",
						null, null, editText.getText().toString(), obj,
						2);
				new Thread(tencent_runnable).start();
				break;
			case 10004:
				if (isChecked) {
					NaticeWangyi nw = new NaticeWangyi(this, access_token, this);
					nw.start();
				}
				Runnable wy_runnable = new ModuleShareRunnable(this, this,
						"https://api.t.163.com/statuses/upload.json",
						"https://api.t.163.com/statuses/update.json",
						null, null, editText.getText().toString(), obj,
						3);
				new Thread(wy_runnable).start();
				break;
			default:
				break;
			}
			break;
		case R.id.b_control_button:
			/**
			 * 控制按钮
			 */

			if (isChecked) {
				FrameLayout.LayoutParams controlLayoutParams = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

				controlLayoutParams.gravity = (Gravity.CENTER_VERTICAL | Gravity.LEFT);
				controlLayoutParams.leftMargin = 1;
				control.setLayoutParams(controlLayoutParams);
				isChecked = false;

			} else {
				FrameLayout.LayoutParams controlLayoutParams = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

				controlLayoutParams.gravity = (Gravity.CENTER_VERTICAL | Gravity.RIGHT);
				controlLayoutParams.rightMargin = 1;
				control.setLayoutParams(controlLayoutParams);
				isChecked = true;
			}
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:// 开始触摸
			lastX = (int) event.getRawX();
			break;
		case MotionEvent.ACTION_MOVE:// 每次改变侦
			// The drag moves the button by the raw-X change since the last event, clamped to
			// 0..slideWidth. For example, left 10 and dx -30 clamps l to 0 and r to the view's
			// width.
			int dx = (int) event.getRawX() - lastX;
			if (layoutLeft == 0) {
				layoutLeft = layout_left;
			}
			int l = v.getLeft() + dx;
			int t = v.getTop();
			int r = v.getRight() + dx;
			int b = v.getBottom();
			if (l < 0) {
				l = 0;
				r = l + v.getWidth();
			}
			if (r > slideWidth) {
				r = slideWidth;
				l = r - v.getWidth();
			}
			viewLeft = l;
			v.layout(l, t, r, b);
			lastX = (int) event.getRawX();
			break;

		default:
			break;
		}

		// Returning false leaves the event to the button's own handling, so a tap still reaches
		// onClick and flips the switch.
		return false;
	}

	@Override
	public void onCompleteUI(WeiboResult respose) {

		// mHandler was created on the thread that built the activity, so the handler's toasts and
		// finish run there, not on the share thread.
		WeiboUIConstant.sendMessage(mHandler, respose);

	}

	/**
	 * IO and JSON failures send nothing to mHandler.
	 */
	@Override
	public void onIOException(IOException e) {

	}

	@Override
	public void onErrorUI(JSONException e) {

	}

	@Override
	public void onReadData(String data, int flag) {
		
		// Hands the raw response and its flag to ShareListData together with this activity.
		ShareListData.read(data, flag, this);
	}

}
