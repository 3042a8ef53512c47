/*
 * Static helpers for the share screens: starting platform authorization, a two-button confirm
 * dialog, checking and launching a share, trimming forward text, and sizing lists and styling
 * their rows. shareAction is the main path. It checks the network, the text and the account state,
 * and reports each refusal to the caller's Handler as a WeiboUIConstant code. Only when every
 * check passes does it hand the work to ModuleShare2 on a new thread. Platform ids 0-3 follow the
 * same order as WeiboIcon.
 */
package com.vallavex.qiye.Module.Share.Data;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.vallavex.qiye.Module.Share.UI.Adapter.ShareListAdapter;
import com.vallavex.qiye.Module.Share.UI.ShareAuthorzationUI;
import com.vallavex.qiye.Module.Share.UI.ShareListUI;
import com.vallavex.qiye.bjfxzkyy.R;

import java.util.List;

public class WeiboShareUtilty {

	/**
	 * 点击授权按钮
	 * 
	 * @param context
	 * @param id
	 */
	public static void clickAuthorize(Context context, int id) {
		// Ids 0-3 each start one platform's authorization, passing ShareAuthorzationUI.class; any
		// other id does nothing.
		switch (id) {
		case 0:
			ModuleAuthorize.sinaAuthorize(context, ShareAuthorzationUI.class);
			break;
		case 1:
			ModuleAuthorize.renrenAuthorize(context, ShareAuthorzationUI.class);
			break;
		case 2:
			ModuleAuthorize.tencentAuthorize(context, ShareAuthorzationUI.class);
			break;
		case 3:
			ModuleAuthorize.wangyiAuthorize(context, ShareAuthorzationUI.class);
			break;
		default:
			break;
		}
	}

	/**
	 * 确认dialog的显示
	 */
	public static void ConfirmDialog(final Context context, String title, String info, String ok, String cancle, final int flag) {
		// context must be an Activity, since it is cast here; no dialog is shown while that
		// Activity is finishing.
		if (!((Activity) context).isFinishing()) {
			final AlertDialog popupWaringInfo = new AlertDialog.Builder(context).create();
			// show() runs first so the AlertDialog builds its own content, which setContentView
			// then replaces with the custom layout. The findViewById calls below depend on that
			// layout being in place.
			popupWaringInfo.show();
			popupWaringInfo.getWindow().setContentView(R.layout.popup_warning_window);
			// 标题
			TextView txtWariningTitle = (TextView) popupWaringInfo.findViewById(R.id.txt_waring_title);
			txtWariningTitle.setText(title);
			// 中间的内容
			TextView txtWariningInfo = (TextView) popupWaringInfo.findViewById(R.id.txt_waring_info);
			txtWariningInfo.setGravity(Gravity.CENTER);
			txtWariningInfo.setText(info);
			// 确定按钮
			Button btnOk = (Button) popupWaringInfo.findViewById(R.id.btn_ok);
			btnOk.setText(ok);
			// 取消的按钮
			Button btnCancel = (Button) popupWaringInfo.findViewById(R.id.btn_cancel);
			btnCancel.setText(cancle);
			btnOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only flag 1 acts: it deletes the pending send image and finishes the
					// Activity. Every other flag just closes the dialog.
					switch (flag) {
					case 1:
						ShareListUI.deleteSendImg();
						((Activity) context).finish();
						break;
					default:
						break;
					}
					popupWaringInfo.dismiss();
				}
			});
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWaringInfo.dismiss();
				}
			});
		}
	}

	/**
	 * 做分享的动作
	 */
	public static void shareAction(Context context, Handler handler, String messageContent, ShareListAdapter adapter, Bitmap bitmap,
			String url, String path, View sendPic, SocialBaseActivity.WeiboCallback callback) {
		// When checkNetWorkStatus returns false, the method returns without posting anything to
		// handler.
		if (!SocialUtility.checkNetWorkStatus(context, WeiboUIConstant.SHARE_FAILED)) {
			return;
		}

		// 需要发出的图片以及路径
		String imageUrl = null;
		String imagePath = null;
		// The image URL and path are passed on only while the preview view is visible, so hiding
		// it drops the image from the share.
		if (sendPic.getVisibility() == View.VISIBLE) {
			imageUrl = url;
			imagePath = path;
		}
		// 是否存在文字
		String str = messageContent.trim();
		// The checks run in order and only the first failing one is reported: blank text after
		// trimming, then no bound account, then no enabled account. messageContent must be
		// non-null. ModuleShare2 receives the untrimmed text.
		if (TextUtils.isEmpty(str)) {
			handler.sendEmptyMessage(WeiboUIConstant.CONTENT_EMPTY);
			// 是否存在微博用户
		} else if (adapter.beBindCount == 0) {
			handler.sendEmptyMessage(WeiboUIConstant.SOCIAL_UNABLE);
			// 是否选中微博用户
		} else if (adapter.beUsedCount == 0) {
			handler.sendEmptyMessage(WeiboUIConstant.SOCIAL_UNOPEN);
			// 一切顺利
		} else {
			// The progress message is posted before the thread starts. ModuleShare2 then runs off
			// the calling thread with the adapter, content, image and callback.
			handler.sendEmptyMessage(WeiboUIConstant.SHARE_PROGRESS_DIALOG);
			// 创建线程发送
			// 第三方的分享
			ModuleShare2 runnable = new ModuleShare2(context, adapter, messageContent, imageUrl, imagePath, callback);
			new Thread(runnable).start();
		}
	}

	/**
	 * 获取截取后的转发字符串
	 * 
	 * @param str
	 * @param ui_forward_input
	 * @return
	 */
	public static String getForwardString(String str, EditText ui_forward_input) {
		// Text of up to 136 chars is kept whole, and longer text without http keeps its first 140
		// chars. With a link, the text before it is cut so that head, ..., and the link from its
		// first http fit. For example, 200 chars with a 30-char link give 106 + 3 + 30 = 139, and
		// a link over 136 chars leaves just ... plus the link.
		if (str.length() > 136) {
			int index = str.indexOf("http");
			if (index == -1) {
				ui_forward_input.setText(str.substring(0, Math.min(140, str.length())));
			} else {
				String url = str.substring(index);
				ui_forward_input.setText(str.substring(0, Math.max(0, 136 - url.length())) + "..." + url);
			}
		} else {
			ui_forward_input.setText(str);
		}
		// Returns the text as the EditText now holds it, so any input filter on the field has
		// already been applied.
		return ui_forward_input.getText().toString();
	}

	/**
	 * 动态设置ListView的高度
	 */
	public static void ListHeightBasedItem(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (null != listAdapter) {
			int counts = listAdapter.getCount();
			int h = 0;
			for (int i = 0; i < counts; i++) {
				// Each row is built with no recycled view and measured with unspecified specs (0,
				// 0), so each height is the row's natural size.
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0);
				h += listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// Dividers sit only between rows, hence counts - 1; three rows of 60 px with 2 px
			// dividers give 184.
			params.height = h + (listView.getDividerHeight() * (counts - 1));
			listView.setLayoutParams(params);
		}
	}
	/**
	 * 设置背景图片
	 * 
	 * @param position
	 * @param view
	 * @param weiboData
	 */
	public static void setback2List(int position, View view, List<WeiboAuthorizeInfo> weiboData) {
		// Position 0 is tested first, so a one-row list gets the top background, not the bottom
		// one.
		if (position == 0) {
			view.setBackgroundResource(R.drawable.table_top);
		} else if (position == weiboData.size() - 1) {
			view.setBackgroundResource(R.drawable.table_bottom);
		} else {
			view.setBackgroundResource(R.drawable.table_center);
		}
	}
	

}
