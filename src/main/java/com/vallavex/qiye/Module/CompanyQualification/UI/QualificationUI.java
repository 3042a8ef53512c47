/*
 * Shows a company's qualification page in a pull-to-refresh WebView. The page URL needs a docidcn,
 * which initViewData first takes from the "qiye" global store that IntroData and QualificationData
 * fill. reLoadUI then hands off to loadView, which loads the portal URL directly when a docidcn is
 * known. Otherwise loadView fetches the intro API through QualificationData, and processNetResult
 * saves the returned docidcn and loads the page. Later loads therefore skip that request. When
 * there is no network or the fetch fails, the plug_network empty layout is shown.
 */
package com.vallavex.qiye.Module.CompanyQualification.UI;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.vallavex.qiye.Base.AbstractRequest;
import com.vallavex.qiye.Base.BaseActivity;
import com.vallavex.qiye.Base.Constant;
import com.vallavex.qiye.Base.HttpAsyncTask;
import com.vallavex.qiye.Base.Model.ContactInfo;
import com.vallavex.qiye.Base.Utils.CleanCacheWebView;
import com.vallavex.qiye.Base.Utils.CommonTool;
import com.vallavex.qiye.Base.Utils.MyWebSetting;
import com.vallavex.qiye.Base.Utils.MyWebViewClient;
import com.vallavex.qiye.Base.Utils.StringUtils;
import com.vallavex.qiye.Base.View.HeadView;
import com.vallavex.qiye.Base.View.PullToRefreshBase;
import com.vallavex.qiye.Base.View.PullToRefreshWebView;
import com.vallavex.qiye.Module.CompanyQualification.Data.QualificationData;
import com.vallavex.qiye.bjfxzkyy.R;

public class QualificationUI extends BaseActivity {

    private int mBaikeId;
    private String strDocidcn;
    private WebView mWebView = null;
    private PullToRefreshWebView pullWebView;
    Handler mHandler = new Handler();
    protected static final String TAG = "QualificationUI";
    private Handler handler = new Handler();
    /**
     * Set to true by each reLoadUI call, and loadView is reached only from reLoadUI, so every page
     * load clears cookies first.
     */
    boolean isRefresh;

    @Override
    public void createView() {
        super.setMenuTitle("企业资质");
        setContentView(R.layout.ui_qualification);
        // initView looks up the nav bar and web view, so it must run after setContentView above.
        initView();
    }

    private void initView() {
        HeadView headView = (HeadView) findViewById(R.id.layout_nav);
        headView.setVisibility(View.VISIBLE);
        headView.setTitle(menuName, "Offical Certification");

        pullWebView = (PullToRefreshWebView) findViewById( R.id.wv_enterprise_qualification);
        pullWebView.setMode(PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH);

        mWebView = pullWebView.getRefreshableView();
        //这里刷不刷出来
        pullWebView.setOnRefreshNoDataListener(new PullToRefreshWebView.OnRefreshNoDataListener() {
            @Override
            public void onRefresh(boolean isRefresh) { //isRefresh true 不是错误刷新是下拉刷新。false是错误刷新
                // This isRefresh is the parameter, not the field. A pull refresh always reloads,
                // while an error refresh reloads only when no docidcn is known yet; otherwise the
                // current page stays as it is.
                if (StringUtils.isEmpty(strDocidcn)||isRefresh)
                    reLoadUI();//全部加载
                    //--其他情况保持正常显示，不要加载网页，
            }
        });

        // 刷新处理
        pullWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reLoadUI();
            }
        });

        MyWebViewClient webViewClient = new MyWebViewClient( QualificationUI.this, mWebView, pullWebView);
        // --设置Web视图
        mWebView.setWebViewClient(webViewClient);
        MyWebSetting webSetting = new MyWebSetting(mWebView);
        webSetting.setWebView();
    }

    @Override
    public void initViewData() {
        mBaikeId=  Constant.getInst().BAIKEID;
        // Empty until an intro or qualification reply has stored a docidcn; loadView then fetches
        // one from the API.
        strDocidcn=CommonTool.getGlobal("qiye","doc",this);
            if(mBaikeId==0){
            CommonTool.showToastTip(getBaseContext(),"参数传递失败!");
            finish();
            }else{
            reLoadUI();
        }
    }
    public void reLoadUI() {  //全部加载
        // Offline, the refresh indicator is stopped and the network empty layout replaces the
        // page.
        if (!CommonTool.checkNetWorkStatus(this, Constant.REQUEST_CODE)) {
            pullWebView.onRefreshComplete();
            pullWebView.setEmptyView(R.layout.plug_network);
            //这是刷新的时候出现问题
        } else {
            pullWebView.showWebView();//在加载出来
            isRefresh = true;//整体刷新
            pullWebView.showHeadView();
            loadView(isRefresh, mWebView);//--加载url
        }
    }
    private void loadView(final boolean isRefresh,final WebView view){
        if (!CommonTool
                .isEmpty(strDocidcn)) {// 企业资质
            // The load is posted to the handler, which was created with the activity on the main
            // thread, so it runs after reLoadUI returns.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    String url = "http://portal.company-wiki.example/dataModuleApiByDocIden.do?dociden=" + strDocidcn;
                    Log.d("url", url);
                    if (isRefresh) {
                        CleanCacheWebView.clearCookie(view);
                    }
                    view.loadUrl(url);
                }
            });
        } else {
            // 实例化联系人基类
            QualificationData request = new QualificationData(this,mBaikeId);
            new HttpAsyncTask(this, new OnUICallback() {
                @Override
                public void onGetResult(AbstractRequest request) {
                    processNetResult(request, view, isRefresh);
                }
                @Override
                public void onCancel() {
                    pullWebView.onRefreshComplete();
                }
                // Besides the toast, every progress message replaces the page with the network
                // empty layout.
                @Override //传递的就是错误码和错误码的信息描述
                public void onProgress(int code, String tip) {
                    _activity.showToast(tip);
                    //这里显示的是空view，与网络原因
                    pullWebView.setEmptyView(R.layout.plug_network);
                }
            }).execute(request);
        }
    }


    public void processNetResult(AbstractRequest request, WebView view,boolean isRefresh) {
        QualificationData qualification = (QualificationData) request;
        ContactInfo ci = qualification.contactInfo;
        if (ci != null) {
            // Saving docidcn here lets the next reLoadUI load the page directly without another
            // API call.
            strDocidcn = ci.docidcn;
            String url = "http://portal.company-wiki.example/dataModuleApiByDocIden.do?dociden=" + strDocidcn;
            //如果是下拉刷新
            if(isRefresh){
                CleanCacheWebView.clearCookie(view);
            }
            view.loadUrl(url);
        } else {
            //取消刷新，输出空view
            showToast("获取企业资质失败");
            // The refresh indicator is stopped here as well, so a failed pull refresh does not
            // keep spinning.
            pullWebView.onRefreshComplete();
            pullWebView.setEmptyView(R.layout.plug_network);
        }
    }



}
