package com.vallavex.qiye.Base.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

/**
 * Pull-to-refresh around a WebView (getRefreshableView()). An error view set with setEmptyView
 * covers the page until showWebView. While it shows, a pull calls the OnRefreshNoDataListener with
 * true and a tap on it with false (after showing the page again); a pull on the page calls the
 * OnRefreshListener.
 */
public class PullToRefreshWebView extends PullToRefreshBase<WebView> {

	private View emptyView;
	private OnRefreshNoDataListener onRefreshNoDataListener;

	public PullToRefreshWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMode(MODE_PULL_DOWN_TO_REFRESH);
	}

	@Override
	protected WebView createRefreshableView(Context context, AttributeSet attrs) {
		return new WebView(context);
	}

	/** Covers the page with the view; null shows the page again. */
	public final void setEmptyView(View newEmptyView) {
		replaceEmptyView(emptyView, newEmptyView, new OnClickListener() {
			@Override
			public void onClick(View v) {
				showWebView();
				if (onRefreshNoDataListener != null) {
					onRefreshNoDataListener.onRefresh(false);
				}
			}
		});
		emptyView = newEmptyView;
		refreshableView.setVisibility(null != newEmptyView ? View.GONE : View.VISIBLE);
	}

	public final void setEmptyView(int layoutId) {
		setEmptyView(LayoutInflater.from(getContext()).inflate(layoutId, null));
	}

	/** Removes the error view and shows the page. */
	public void showWebView() {
		setEmptyView((View) null);
	}

	public final void setOnRefreshNoDataListener(OnRefreshNoDataListener listener) {
		onRefreshNoDataListener = listener;
	}

	@Override
	protected void onPullRefresh() {
		if (emptyView != null && onRefreshNoDataListener != null) {
			onRefreshNoDataListener.onRefresh(true);
		} else {
			super.onPullRefresh();
		}
	}

	@Override
	protected boolean isReadyForPullDown() {
		return emptyView != null || refreshableView.getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullUp() {
		if (emptyView != null) {
			return false;
		}
		float contentHeight = refreshableView.getContentHeight() * refreshableView.getScale();
		return refreshableView.getScrollY() >= Math.floor(contentHeight) - refreshableView.getHeight();
	}

	/**
	 * isRefresh is true for a pull while the error view shows, false for a tap on it.
	 */
	public interface OnRefreshNoDataListener {

		public void onRefresh(boolean isRefresh);
	}
}
