package com.vallavex.qiye.Base.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.TextView;

import com.vallavex.qiye.bjfxzkyy.R;

/**
 * Pull-to-refresh around a list. The empty view lies in the holder over the list, and the list
 * shows it while its adapter is empty. A tap on the empty view calls the OnRefreshNoDataListener.
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {

	private View emptyView;
	private OnRefreshNoDataListener onRefreshNoDataListener;

	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Replaces the empty view; null removes it. */
	public final void setEmptyView(View newEmptyView) {
		replaceEmptyView(emptyView, newEmptyView, new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onRefreshNoDataListener != null) {
					onRefreshNoDataListener.onRefresh();
				}
			}
		});
		emptyView = newEmptyView;

		// The list itself shows or hides the empty view as its adapter fills or empties.
		if (refreshableView instanceof EmptyViewMethodAccessor) {
			((EmptyViewMethodAccessor) refreshableView).setEmptyViewInternal(newEmptyView);
		} else {
			refreshableView.setEmptyView(newEmptyView);
		}
	}

	public final void setEmptyView(int layoutId) {
		setEmptyView(LayoutInflater.from(getContext()).inflate(layoutId, null));
	}

	/** Shows layoutId (plug_empty) with text in its txt_empty_tip. */
	public final void setEmptyView(int layoutId, String text) {
		View view = LayoutInflater.from(getContext()).inflate(layoutId, null);
		((TextView) view.findViewById(R.id.txt_empty_tip)).setText(text);
		setEmptyView(view);
	}

	public final void setOnRefreshNoDataListener(OnRefreshNoDataListener listener) {
		onRefreshNoDataListener = listener;
	}

	private boolean isAdapterEmpty() {
		Adapter adapter = refreshableView.getAdapter();
		return adapter == null || adapter.isEmpty();
	}

	@Override
	protected boolean isReadyForPullDown() {
		if (isAdapterEmpty() || refreshableView.getChildCount() == 0) {
			return true;
		}
		return refreshableView.getFirstVisiblePosition() == 0
				&& refreshableView.getChildAt(0).getTop() >= refreshableView.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullUp() {
		if (isAdapterEmpty() || refreshableView.getChildCount() == 0) {
			return false;
		}
		int count = refreshableView.getCount();
		int lastVisible = refreshableView.getLastVisiblePosition();
		if (lastVisible < count - 1) {
			return false;
		}
		View last = refreshableView.getChildAt(lastVisible - refreshableView.getFirstVisiblePosition());
		return last != null
				&& last.getBottom() <= refreshableView.getHeight() - refreshableView.getPaddingBottom();
	}

	/**
	 * Called when the empty view is tapped.
	 */
	public interface OnRefreshNoDataListener {

		public void onRefresh();
	}
}
