package com.vallavex.qiye.Base.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * A frame that wraps a subclass-supplied view in a holder and calls the refresh listener when the
 * whole frame is clicked.
 */
public abstract class ClickToRefreshBase extends FrameLayout {
	public View refreshableView;
	private FrameLayout refreshableViewHolder;
	private View emptyView;
	private Context context;
	public OnRefreshNoDataListener onRefreshNoDataListener;

	public ClickToRefreshBase(Context context) {
		super(context);
		init(context, null);
	}

	/**
	 * @param context
	 *            Context
	 * @param mode
	 *            not used
	 */
	public ClickToRefreshBase(Context context, int mode) {
		super(context);
		init(context, null);
	}

	/**
	 * Constructor used by Android layout resources. Subclasses override
	 * {@link #createRefreshableView(Context, AttributeSet)} to provide a custom
	 * refreshable view.
	 * 
	 * @param context
	 *            Context
	 * @param attrs
	 *            AttributeSet
	 */
	public ClickToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	/**
	 * Wraps the refreshable view in a holder and refreshes when this layout is
	 * clicked.
	 * 
	 * @param context
	 *            Context
	 * @param refreshableView
	 *            View
	 */
	protected void addRefreshableView(Context context, View refreshableView) {
		refreshableViewHolder = new FrameLayout(context);

		refreshableViewHolder.addView(refreshableView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

		addView(refreshableViewHolder, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A listener must be set through setOnRefreshNoDataListener before the first
				// click.
				onRefreshNoDataListener.onRefresh();
			}
		});
	}

	/**
	 * This runs from the superclass constructor, so createRefreshableView is called before
	 * subclass field initializers run. Implementations must not rely on their own fields.
	 */
	private void init(Context context, AttributeSet attrs) {
		this.context = context;

		refreshableView = createRefreshableView(context, attrs);
		addRefreshableView(context, refreshableView);
	}

	/**
	 * Afterwards the holder shows only the empty view. The refreshable view is hidden until
	 * showSuccessView, and the new view is first detached from any old parent, since a view may have
	 * only one parent. Passing null removes the current empty view and adds nothing.
	 */
	public void setEmptyView(View newEmptyView) {
		if (null != emptyView) {
			refreshableViewHolder.removeView(emptyView);
			emptyView = newEmptyView;

		} else {
			emptyView = newEmptyView;
		}
		if (newEmptyView != null) {
			ViewParent newEmptyViewParent = newEmptyView.getParent();
			if (null != newEmptyViewParent
					&& newEmptyViewParent instanceof ViewGroup) {
				((ViewGroup) newEmptyViewParent).removeView(newEmptyView);
			}

			refreshableView.setVisibility(View.GONE);
			refreshableViewHolder.addView(newEmptyView,
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
		}
	}

	public final void setEmptyView(int id) {
		View newEmptyView = LayoutInflater.from(context).inflate(id, null);
		setEmptyView(newEmptyView);
	}

	public void showSuccessView() {
			refreshableView.setVisibility(View.VISIBLE);
		if (null != emptyView) {
			emptyView.setVisibility(View.GONE);
		}
	}

	public final void setOnRefreshNoDataListener(
			OnRefreshNoDataListener onRefreshNoDataListener) {
		this.onRefreshNoDataListener = onRefreshNoDataListener;
	}

	/**
	 * Implemented by derived class to return your Refreshable View.
	 * 
	 * @param context
	 *            Context to create View with
	 * @param attrs
	 *            AttributeSet from wrapped class
	 * @return the refreshable view
	 */
	protected abstract View createRefreshableView(Context context,
			AttributeSet attrs);

	/**
	 * The Listener to listen for when the RefreshableView needs
	 * refreshing.
	 */
	public interface OnRefreshNoDataListener  {

		public void onRefresh();
	}
}
