/*
 * Shows one article, or one special offer, in a WebView, with a title and a time line above it.
 * Offers are drawn at once from the parcelled Article. Articles show the list's title first, then
 * fetch the full text through InfoDetailData. The previous and next buttons step through the id
 * list. Each request replaces mRequest. A reply moves mIndex to mPendingIndex only if it belongs
 * to the latest request and holds an article. So the buttons and the index stay in step with what
 * is shown.
 */
package com.vallavex.qiye.Module.Common.UI;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.vallavex.qiye.Base.AbstractRequest;
import com.vallavex.qiye.Base.BaseActivity;
import com.vallavex.qiye.Base.Constant;
import com.vallavex.qiye.Base.Model.AppParcelable;
import com.vallavex.qiye.Base.Model.Article;
import com.vallavex.qiye.Base.Model.ArticleId;
import com.vallavex.qiye.Base.Utils.CommonTool;
import com.vallavex.qiye.Module.Common.Data.InfoDetailData;
import com.vallavex.qiye.bjfxzkyy.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 文章详情。
 * Extras: ART_PARCELABLE (the Article tapped), ART_ID_LIST (ArticleIds of the loaded list),
 * ART_POSITION, DISABLE_NAV_BUTTON, baike_id. An article from InfoUI is loaded by id through
 * InfoDetailData and the previous/next buttons step through ART_ID_LIST. With is_special_offers
 * the offer is shown from the parcelled Article itself, without navigation.
 */
public class InfoDetailUI extends BaseActivity {

	private TextView mTitle;
	private TextView mTime;
	private WebView mWebView;
	private View mNavLayout;
	private Button mPrev;
	private Button mNext;

	private int mBaikeId;
	/**
	 * Holds only the ArticleId entries of ART_ID_LIST, in order. Any other entries are skipped.
	 */
	private List<Integer> mIds = new ArrayList<Integer>();
	// ART_ID_LIST中当前显示的文章位置
	private int mIndex = -1;
	// 正在读取的文章在ART_ID_LIST中的位置，读取成功后成为mIndex
	private int mPendingIndex = -1;
	/**
	 * The latest request sent. Replies to any earlier one are ignored.
	 */
	private InfoDetailData mRequest;

	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	@Override
	public void createView() {
		setContentView(R.layout.ui_info_detail);
		mTitle = (TextView) findViewById(R.id.txt_info_detail_title);
		mTime = (TextView) findViewById(R.id.txt_info_detail_time);
		mWebView = (WebView) findViewById(R.id.wv_info_detail);
		mNavLayout = findViewById(R.id.layout_info_detail_nav);
		mPrev = (Button) findViewById(R.id.btn_info_detail_prev);
		mNext = (Button) findViewById(R.id.btn_info_detail_next);

		findViewById(R.id.btn_info_detail_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		mPrev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An index of 0 or -1 (article not in the list) does nothing.
				if (mIndex > 0) {
					load(mIndex - 1);
				}
			}
		});
		mNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: with five ids, mIndex 4 or -1 does nothing, and mIndex 2 loads position
				// 3.
				if (mIndex >= 0 && mIndex < mIds.size() - 1) {
					load(mIndex + 1);
				}
			}
		});
	}

	@Override
	public void initViewData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		Article art = null;
		if (bundle != null) {
			// An extra that is missing or holds something other than an Article leaves art null.
			AppParcelable p = bundle.getParcelable("ART_PARCELABLE");
			if (p != null && p.getInfo() instanceof Article) {
				art = (Article) p.getInfo();
			}
			AppParcelable idList = bundle.getParcelable("ART_ID_LIST");
			if (idList != null && idList.getInfo() instanceof List) {
				for (Object o : (List<?>) idList.getInfo()) {
					if (o instanceof ArticleId) {
						mIds.add(((ArticleId) o).getArt_id());
					}
				}
			}
		}
		// Closes the screen before any request when no article was passed.
		if (art == null) {
			CommonTool.showToastTip(this, "文章参数传递错误!");
			finish();
			return;
		}

		// Offers send no request, so mIndex stays -1 and mRequest stays null.
		if (intent.getBooleanExtra("is_special_offers", false)) {
			((TextView) findViewById(R.id.txt_info_detail_head)).setText("优惠详情");
			mNavLayout.setVisibility(View.GONE);
			showArticle(art);
			return;
		}

		mBaikeId = intent.getIntExtra("baike_id", Constant.getInst().BAIKEID);
		// ART_POSITION is the position in the article list; the id list skips repeated ids, so
		// the id decides when the two disagree.
		int position = intent.getIntExtra("ART_POSITION", -1);
		// Example: ids [7,9,11] and art id 11 with position 2 give mIndex 2. With position 5,
		// indexOf finds 2. An id not in the list gives -1.
		if (position >= 0 && position < mIds.size()
				&& mIds.get(position) == art.art_id) {
			mIndex = position;
		} else {
			mIndex = mIds.indexOf(art.art_id);
		}
		// With mIndex -1, updateNav also disables both buttons.
		if (intent.getBooleanExtra("DISABLE_NAV_BUTTON", false) || mIndex < 0) {
			mNavLayout.setVisibility(View.GONE);
		}
		updateNav();

		// 列表里已有的标题先显示，正文读取后再显示
		mTitle.setText(art.art_title);
		mTime.setText(timeText(art));
		// The first load targets the current position, so its success leaves mIndex unchanged.
		mPendingIndex = mIndex;
		loadArticle(art.art_id);
	}

	private void load(int index) {
		// mIndex moves only when the reply arrives. A failed load keeps the old article, position
		// and buttons.
		mPendingIndex = index;
		loadArticle(mIds.get(index));
	}

	private void loadArticle(int artId) {
		mRequest = new InfoDetailData(mBaikeId, artId);
		showProgress();
		request(mRequest);
	}

	@Override
	public void setDataForView(AbstractRequest req) {
		// 只显示最后一次请求的结果
		if (req != mRequest) {
			return;
		}
		dismisProgress();
		Article art = ((InfoDetailData) req).getArticle();
		// The previous article and position stay as they were.
		if (art == null) {
			CommonTool.showToastTip(this, "该文章不存在或已被删除!");
			return;
		}
		mIndex = mPendingIndex;
		updateNav();
		showArticle(art);
	}

	@Override
	public void onProgress(int finished, String desc) {
		dismisProgress();
		CommonTool.showToastTip(this, desc);
	}

	@Override
	public void onCancel() {
		dismisProgress();
	}

	private void updateNav() {
		// Uses the same bounds as the click handlers.
		mPrev.setEnabled(mIndex > 0);
		mNext.setEnabled(mIndex >= 0 && mIndex < mIds.size() - 1);
	}

	private void showArticle(Article art) {
		mTitle.setText(art.art_title);
		mTime.setText(timeText(art));

		StringBuilder html = new StringBuilder();
		html.append("<html><head><meta charset=\"utf-8\"/>")
				.append("<meta name=\"viewport\" content=\"width=device-width\"/></head><body>");
		if (!TextUtils.isEmpty(art.art_image_url)) {
			html.append("<p><img style=\"max-width:100%\" src=\"")
					.append(art.art_image_url).append("\"/></p>");
		}
		String content = art.art_content;
		// Falls back to the summary when the article has no body text.
		if (TextUtils.isEmpty(content)) {
			content = art.art_summary;
		}
		if (content != null) {
			// 纯文本（如优惠内容）保留换行
			if (content.indexOf('<') < 0) {
				// Escapes &, <, > and quotes, then turns newlines into breaks, e.g. "A\nB" becomes
				// "A<br/>B". Text containing any '<' is inserted as HTML unchanged.
				content = TextUtils.htmlEncode(content).replace("\n", "<br/>");
			}
			html.append(content);
		}
		html.append("</body></html>");
		mWebView.loadDataWithBaseURL(null, html.toString(), "text/html",
				"utf-8", null);
	}

	/**
	 * Offers carry epoch seconds, articles a date text; the first are formatted, the second shown
	 * as they are.
	 */
	private String timeText(Article art) {
		String time = art.art_public_time;
		if (time == null) {
			time = "";
		} else if (time.matches("\\d+")) {
			time = sdf.format(new Date(Long.parseLong(time) * 1000L));
		}
		// A null time still yields the views part, e.g. "  浏览：0".
		return time + "  浏览：" + art.art_views;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 详情页不在主框架内，返回键直接关闭
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true keeps the key from being handled further.
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
