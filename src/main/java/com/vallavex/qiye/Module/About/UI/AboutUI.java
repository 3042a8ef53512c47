/*
 * Builds the About screen and runs a manual update check. The header's right button calls
 * checkUpdate, which shows progress dialog 0 and sends an AboutData request through HttpAsyncTask
 * using the package name, channel string and version code that initViewData gathered. The parsed
 * result comes back to netProcess, which removes the dialog and either offers the new version or
 * shows a toast. Accepting the offer fills ApkUpdateInfo's static fields and starts UpdateService.
 * checkUpdate relies on initViewData having filled PackageName, channel and appVersionCode first.
 */
package com.vallavex.qiye.Module.About.UI;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallavex.qiye.Base.AbstractRequest;
import com.vallavex.qiye.Base.BaseActivity;
import com.vallavex.qiye.Base.Constant;
import com.vallavex.qiye.Base.HttpAsyncTask;
import com.vallavex.qiye.Base.Model.ApkUpdateInfo;
import com.vallavex.qiye.Base.Model.MantullyUpdataInfo;
import com.vallavex.qiye.Base.Service.UpdateService;
import com.vallavex.qiye.Base.Utils.CommonTool;
import com.vallavex.qiye.Base.View.HeadView;
import com.vallavex.qiye.Module.About.Data.AboutData;
import com.vallavex.qiye.bjfxzkyy.R;
import com.mobclick.android.MobclickAgent;

public class AboutUI extends BaseActivity {
	final int mRequestCode = 10008;
	private int mBaikeId;
	private String PackageName;
	private String channel;
	private int appVersionCode;
	public void createView() {

		super.setMenuTitle("关于");
		this.setContentView(R.layout.ui_about);
		this.initViewNar();
		this.setAboutView();
	}

	/**
	 * Reads the shared BAIKEID. Zero means no id was provided, so the activity shows a toast and
	 * finishes without reading any package data. Otherwise it caches the package name, the channel
	 * resource and the installed versionCode that checkUpdate sends.
	 */
	public void initViewData() {
		mBaikeId = Constant.getInst().BAIKEID;
		if (mBaikeId == 0) {
			CommonTool.showToastTip(getBaseContext(), "参数传递失败!");
			finish();
		} else {
			PackageName = this.getPackageName();
			channel = this.getString(R.string.channel);
			PackageManager manager = this.getPackageManager();
			PackageInfo packageInfo = null;
			try {
				packageInfo = manager.getPackageInfo(this.getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			appVersionCode = packageInfo.versionCode;
		}
	}

	private void initViewNar() {
		HeadView headView = (HeadView) this.findViewById(R.id.layout_nav);
		headView.setVisibility(View.VISIBLE);
		headView.setTitle(menuName, "AboutUI");
		headView.showBothMenu();
		headView.setRightButtonText("版本检测");
		// The right-hand button lives inside the header view, so it is looked up on headView
		// rather than on the activity.
		Button btn = (Button)headView.findViewById(R.id.btn_plug_rightmenu);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkUpdate();
			}
		});
		
	}

	TextView aboutRow12;

	protected void setAboutView() {

		ImageView imgVerInfo = (ImageView) findViewById(R.id.image_about_logo);
		imgVerInfo.setImageResource(R.drawable.icon);

		TextView aboutRow10 = (TextView) findViewById(R.id.txt_about_app_name);
		aboutRow10.setText(this.getString(R.string.app_name));
		TextView aboutRow11 = (TextView) findViewById(R.id.txt_about_desc);
		aboutRow11.setText(this.getString(R.string.app_name) + this.getString(R.string.app_about_desc));
	
		setAboutRow12();

	}

	private void setAboutRow12() {

		aboutRow12 = (TextView) findViewById(R.id.about_row12);
		String appVer = this.getResources().getString(R.string.app_ver);
		// Produces text of the form "v" + app_ver + " for"; for example, app_ver "2.1" gives "v2.1
		// for".
		String aboutRow12Content = "v" + appVer + " for";

		aboutRow12.setText(aboutRow12Content);

	}

	protected void checkUpdate() {
		// When the network check fails nothing else runs: no dialog is shown and no request is
		// sent.
		if(CommonTool.checkNetWorkStatus(AboutUI.this, Constant.REQUEST_CODE)){
		// Dialog id 0 is the progress dialog built in onCreateDialog. It stays up until netProcess
		// or onCancel removes it.
		this.showDialog(0);

		AboutData request = new AboutData(this, PackageName, channel, appVersionCode);
		HttpAsyncTask httpTask = new HttpAsyncTask(this, new OnUICallback() {

			@Override
			public void onProgress(int progress, String msg) {
				_activity.showToast(msg);
			}

			@Override
			public void onGetResult(AbstractRequest result) {
				netProcess(result);

			}

			@Override
			public void onCancel() {

				removeDialog(0);
			}

		});
		httpTask.execute(request);
	 }
	}

	/**
	 * A null updataInfo gives the failure toast. Status 1 opens the download prompt, and any other
	 * status reports that there is nothing new.
	 */
	protected void netProcess(AbstractRequest result) {
		AboutData request = (AboutData) result;
		MantullyUpdataInfo infos = request.updataInfo;

		removeDialog(0);
		if (infos != null) {
			if (infos.status == 1) {
				String message = infos.updateContent;
		   		String version = infos.serverVersionName;
		   		String url = infos.downloadURL;
		   		String appName = infos.appName;

				updateDialog(message, version, url, appName);
			} else {
				showToast("无更新内容");
			}

		} else {
			showToast("更新失败");
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Only id 0 produces a dialog, an indeterminate progress dialog; any other id returns null.
	 */
	public Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case 0: {
			dialog = new ProgressDialog(this);
			((ProgressDialog) dialog).setMessage("正在检测新版本……");
			((ProgressDialog) dialog).setIndeterminate(true);
			((ProgressDialog) dialog).setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {

				}
			});
			break;
		}
		default:
			dialog = null;
		}
		return dialog;
	}

	/**
	 * A null or blank message gives only the version prompt. Otherwise the message follows on a
	 * new line; for example, version "2.0" with message "fixes" shows the prompt with "(2.0)" and
	 * then "fixes".
	 */
	private void updateDialog(String updataMessage,final String serverVersion,final String url, final String appName) {
		try{
			AlertDialog.Builder ad = new AlertDialog.Builder(this);
			ad.setTitle("新版提示");
			if(updataMessage == null || "".equals(updataMessage.trim())){
				ad.setMessage("有新版本(" + serverVersion+ ")，是否下载？");
			}else{
				ad.setMessage("有新版本("+ serverVersion +")，是否下载？\n"+ updataMessage);	
			}
			ad.setPositiveButton("下载", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The service intent carries no extras, so UpdateService gets the download
					// details only through these static ApkUpdateInfo fields, which are all set
					// before startService.
					ApkUpdateInfo.downloadURL			=	url;
					ApkUpdateInfo.packageName			=	getPackageName();
					ApkUpdateInfo.serverVersionName		=	serverVersion;
					ApkUpdateInfo.appName				=	appName;
					ApkUpdateInfo.downloadDir			=	"/temp/";
					ApkUpdateInfo.updateIntent			=	new Intent(AboutUI.this,UpdateService.class);
					startService(ApkUpdateInfo.updateIntent);
					
				}
			});
			ad.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
		        ad.show();
			}catch(Exception e){
		        	
			}

	}
}
