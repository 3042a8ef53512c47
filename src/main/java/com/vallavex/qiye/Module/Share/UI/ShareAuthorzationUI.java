/*
 * Shows a platform's OAuth authorization page in a WebView. createView first reads the OAuth
 * parameters from the intent extras and then builds the layout. It then attaches a MyWebViewClient
 * that is given the callback URI, NaticeUI's class and the type, and asks ShareAuthorizaData to
 * load the page. Both the on-screen back button and the hardware Back key step back through the
 * page history before they close the screen.
 */
package com.vallavex.qiye.Module.Share.UI;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vallavex.qiye.Base.Utils.MyWebSetting;
import com.vallavex.qiye.Base.Utils.MyWebViewClient;
import com.vallavex.qiye.Module.Share.Data.ShareAuthorizaData;
import com.vallavex.qiye.Module.Share.Data.SocialBaseActivity;
import com.vallavex.qiye.bjfxzkyy.R;

public class ShareAuthorzationUI extends SocialBaseActivity {
	
	Handler mHandler = new Handler();
	private TextView tvTitle;
	private WebView webView;
	private String callback_uri;
	private String oauth_uri;
	private String client_id;
	private String response_type;
	private String redirect_uri;
	private String display;
	private String scope;
	private String x_renew;
	private ProgressBar progress;
	private int type;
	private String web_title;
	private boolean isLoaded;
	private View layoutProgress;

	@Override
	public void createView() {
		// BaseActivity runs initViewData after createView, but everything below needs the extras.
		initViewData();
		this.setTheme(R.style.Theme_Foo);
		setContentView(R.layout.ui_share_authorzation);
		initWebView();
		// isLoaded is passed by value as false, so any change made inside the client does not
		// reach this field.
		Class<?> clazz = NaticeUI.class;
		MyWebViewClient wvClient = new MyWebViewClient(this, webView, progress, 
				true, isLoaded, callback_uri, clazz, type, layoutProgress);
		webView.setWebViewClient(wvClient);
		ShareAuthorizaData.loadView(social_activity, mHandler, webView, oauth_uri, client_id, response_type,  
				redirect_uri, display, scope, x_renew);
		
	}

	@Override
	public void initViewData() {
		isLoaded = false;
		getBundleData(this);
		web_title = this.getIntent().getExtras().getString("webview_title");
		// getInt returns 0 when "type" is absent.
		type = this.getIntent().getExtras().getInt("type");
	}

	protected void getBundleData(Context context) {
		// Each value is read with getString, so a missing key leaves that field null.
		Bundle b = ((Activity) context).getIntent().getExtras();
		client_id = b.getString("client_id");
		response_type = b.getString("response_type");
		redirect_uri = b.getString("redirect_uri");
		display = b.getString("display");
		oauth_uri = b.getString("oauth_uri");
		callback_uri = b.getString("callback_uri");
		scope = b.getString("scope");
		x_renew = b.getString("x_renew");
	}
	
	protected void initWebView() {
		webView = (WebView)findViewById(R.id.wv_oauth);
		progress = (ProgressBar)findViewById(R.id.pb_oauth);
		tvTitle = (TextView)findViewById(R.id.textview_title_oauth);
		// web_title must already be set, which is why initViewData runs first; a missing title
		// shows as "null绑定".
		tvTitle.setText(web_title+"绑定");
		TextView tvTip = (TextView)findViewById(R.id.tv_progress_tip);
		tvTip.setText(getString(R.string.tip_oauth_text));
		layoutProgress = findViewById(R.id.ll_ouath_layout);
		
		new MyWebSetting(webView).setWebView();  // 初始化webview
		
		Button btnBack = (Button)findViewById(R.id.button_back_oauth);
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Steps back through the WebView history while it can; otherwise it closes the
				// screen with the close animation.
				if(webView.canGoBack()){
					
					webView.goBack();
				
				}else{
				
					finish();
					closeAnimation(social_activity);
				}
			}
		});
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Matches the on-screen back button. Returning true consumes the key so the default Back
		// handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack())  {
			webView.goBack();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK){
			this.finish();
			closeAnimation(social_activity);
			return true;
		} else
		return super.onKeyDown(keyCode, event);
	}
}
