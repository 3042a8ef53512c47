/*
 * Shows a company's name and introduction. createView sets the layout and wires a
 * DataIncludeEmptyView whose refresh hook reruns the load. initViewData then reads the baikeId
 * from Constant and either closes the screen or starts the load. loadDataOrProcessData checks the
 * network, shows a loading or empty state, and runs an IntroData request through HttpAsyncTask.
 * Its result reaches netProcess, which switches to content or the empty state through
 * onPageFinished. The empty view and baikeId are static so that the static loader can use them.
 */
package com.vallavex.qiye.Module.CompanyIntro.UI;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.vallavex.qiye.Base.AbstractRequest;
import com.vallavex.qiye.Base.BaseActivity;
import com.vallavex.qiye.Base.Constant;
import com.vallavex.qiye.Base.HttpAsyncTask;
import com.vallavex.qiye.Base.Model.ContactInfo;
import com.vallavex.qiye.Base.Utils.CommonTool;
import com.vallavex.qiye.Base.View.DataIncludeEmptyView;
import com.vallavex.qiye.Base.View.HeadView;
import com.vallavex.qiye.Module.CompanyIntro.Data.IntroData;
import com.vallavex.qiye.bjfxzkyy.R;

/*************************************************************************
 * 	封装的布局ui
 *
 * ***********************************************************************/
public class IntroUI extends BaseActivity{
	private TextView mTextEnterPriseName,mTextEnterPriseIntro;
	/**
	 * Static so the static loader can switch states; each initView call replaces it with the view
	 * of that screen.
	 */
	private  static DataIncludeEmptyView dataIncludeEmptyView;
	/**
	 * Set in initViewData before any load, because the static loader builds its IntroData with
	 * this value.
	 */
	private static int mBaikeId;
	@Override
	public void createView() {
        setContentView(R.layout.ui_intro);
		super.setMenuTitle("企业介绍");
		initView();
	}

	@Override
	public void initViewData() {
		// 这里布局打开接收的参数 baikeId
		mBaikeId=  Constant.getInst().BAIKEID;
		// Zero means no company was passed in, so the screen shows a tip and closes instead of
		// requesting baikeid=0.
		if(mBaikeId==0){
			CommonTool.showToastTip(getBaseContext(),"参数传递失败!");
           finish();
		}else{
			loadDataOrProcessData(this,false);
		}
	}
	
	
	private void initViewNar(){
		HeadView headView = (HeadView) findViewById(R.id.layout_nav);
        headView.setVisibility(View.VISIBLE);
		headView.setTitle(menuName, "Introduction");
	}
	
	private void initView() {
		initViewNar();
	
        dataIncludeEmptyView= (DataIncludeEmptyView) findViewById(R.id.layoutEmptyNet);
        //转载自定义的布局gone
        dataIncludeEmptyView.addShowView(R.layout.ui_intro_show);
        dataIncludeEmptyView.setOnRefreshNoDataListener(new DataIncludeEmptyView.OnRefreshNoDataListener() {
            @Override
            public void onRefresh() {
                //重新加载
                loadDataOrProcessData(_activity,false);
            }
        });
        //通过view的方式去找对应的控件-
        mTextEnterPriseName= (TextView) dataIncludeEmptyView.findViewById(R.id.text_enterprise_name);
        mTextEnterPriseIntro= (TextView) dataIncludeEmptyView.findViewById(R.id.text_enterprise_intro);
	}	
	
	// 加载数据或处理数据，flag为true时不处理UI
	public static void loadDataOrProcessData(final Context context,
			final boolean flag) {
		// 1 .网络判断，保证这个用户操作没有问题
		if (!CommonTool.checkNetWorkStatus(context, Constant.REQUEST_CODE)) {
            // With flag true, no loading, empty or content state is touched, but online the
            // request still runs, so IntroData still stores the phone and docidcn globally.
            if(!flag){
                // 2. 空UI显示-网络问题
                dataIncludeEmptyView.showEmptyView();
            }
		} else {
            // 显示加载页
            if(!flag) {
                dataIncludeEmptyView.showLoadView();// 在请求网络数据之前先显示加载页
            }
			// 3. 实例化不同的数据基类
			IntroData data = new IntroData(context,mBaikeId);
			// 4. 执行HttpAsyncTask
			new HttpAsyncTask(context, new OnUICallback() {
				@Override
				public void onProgress(int code, String msg) {
					// 显示加载的状态信息
					_activity.showToast(msg);
				}
				//成功了
				@Override
				public void onGetResult(AbstractRequest request) {
                     //并且显示数据布局show
					if(!flag){
						((IntroUI) _activity).netProcess(request, true);
					}
				}
				// 取消
				@Override
				public void onCancel() {
					if(!flag){
						((IntroUI) _activity).onPageFinished(false);
					}
				}
			}).execute(data);
		}
	}

	// 得到request对象；同时根据页面停留与否，决定显示内容
	protected void netProcess(AbstractRequest result, boolean isPageFinish) {
		// 解析数据
		IntroData request = (IntroData) result;
		// 业务数据类
		ContactInfo info = request.infoData;
        //非空的情况
		if (info != null) {
            /**更新了view 显示出去*/
			onPageFinished(true);
            //页面停留时才赋值
			if (!isPageFinish) {
				return;
			}
			//给全局的变量去找对应的view，赋值数据
			if (!CommonTool.isEmpty(info.name))
				mTextEnterPriseName.setText(info.name);
			// An empty name or intro leaves the layout's existing text in place.
			if (!CommonTool.isEmpty(info.intro))
                mTextEnterPriseIntro.setText(info.intro);
		} else {
			//显示不了了。
			onPageFinished(false);
		}
	}

	// 当页面停止时，调用此方法
	protected void onPageFinished(boolean success) {
		// On failure the empty view and a toast are shown; the empty view's refresh listener
		// starts the next load.
		if (success) {
			// 处理正常的UI-
			dataIncludeEmptyView.showView();
		} else {
			// 处理空UI
			dataIncludeEmptyView.showEmptyView();
			showToast("获取企业信息失败");
		}
	}

}
