/*
 * Click-to-refresh layout whose refreshable content is a plain FrameLayout built from the same
 * attributes.
 */
package com.vallavex.qiye.Base.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class ClickToRefreshView extends ClickToRefreshBase{
	private float x1;
	private float x2;
	
	public ClickToRefreshView(Context context) {
		super(context);
	}

	/**
	 * mode is dropped; this chains to the context-only base constructor.
	 */
	public ClickToRefreshView(Context context, int mode) {
		super(context);
	}

	public ClickToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected View createRefreshableView(Context context, AttributeSet attrs) {
		return new FrameLayout(context, attrs);
	}
}
