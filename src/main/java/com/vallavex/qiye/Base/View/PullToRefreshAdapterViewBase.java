package com.vallavex.qiye.Base.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Pull-to-refresh around a list. The empty view lies in the holder over the list, and the list
 * shows it while its adapter is empty. A tap on the empty view calls the OnRefreshNoDataListener.
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {

	private View emptyView;
	private OnRefreshNoDataListener onRefreshNoDataListener;

	public PullToRefreshAdapterViewBase(Context context) {
		super(context);
	}

	public PullToRefreshAdapterViewBase(Context context, int mode) {
		super(context, mode);
	}

	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Replaces the empty view; null removes it. The new view is first detached from any old
	 * parent, since a view may have only one parent.
	 */
	public final void setEmptyView(View newEmptyView) {
		FrameLayout holder = getRefreshableViewHolder();
		if (null != emptyView) {
			holder.removeView(emptyView);
		}
		if (null != newEmptyView) {
			ViewParent newEmptyViewParent = newEmptyView.getParent();
			if (null != newEmptyViewParent && newEmptyViewParent instanceof ViewGroup) {
				((ViewGroup) newEmptyViewParent).removeView(newEmptyView);
			}
			holder.addView(newEmptyView, FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
			newEmptyView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onRefreshNoDataListener != null) {
						onRefreshNoDataListener.onRefresh();
					}
				}
			});
		}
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

	/** Shows layoutId (e.g. plug_empty) with text in its first TextView. */
	public final void setEmptyView(int layoutId, String text) {
		View view = LayoutInflater.from(getContext()).inflate(layoutId, null);
		TextView textView = findTextView(view);
		if (textView != null) {
			textView.setText(text);
		}
		setEmptyView(view);
	}

	static TextView findTextView(View view) {
		if (view instanceof TextView) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView found = findTextView(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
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
