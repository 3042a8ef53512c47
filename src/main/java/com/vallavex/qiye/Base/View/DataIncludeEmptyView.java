/*
 * A LinearLayout that wraps an inflated panel with three areas: content, failure or empty, and
 * loading progress. showView, showLoadView and showEmptyView each make exactly one of these areas
 * visible, and callers add content with addShowView. While the content is hidden, touch
 * interception turns a tap into a refresh callback and a wide horizontal swipe into finishing the
 * host activity. getInst hands out one instance per Activity.
 */
package com.vallavex.qiye.Base.View;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.vallavex.qiye.Base.BaseActivity;
import com.vallavex.qiye.Base.Utils.CommonTool;
import com.vallavex.qiye.bjfxzkyy.R;

import java.lang.ref.WeakReference;

public class DataIncludeEmptyView extends LinearLayout {

	private static WeakReference<DataIncludeEmptyView> _inst = new WeakReference<DataIncludeEmptyView>(null);

	private Context context;

	private LinearLayout dataIncludeEmptyView;

	private OnRefreshNoDataListener onRefreshNoDataListener;

	/**
	 * X coordinates of the last down and up events, compared in onInterceptTouchEvent to tell a
	 * tap from a swipe.
	 */
	private float downX;
	private float upX;
	
	/**
	 * 获取调用Activity的实例
	 * 
	 * @return
	 */
	public static synchronized DataIncludeEmptyView getInst(Activity c,
			AttributeSet attr) {
		// Calls from one Activity share one view. A call from another Activity, or after the view
		// was freed, makes a new one from its arguments. It is held weakly, so a finished Activity
		// is not kept.
		DataIncludeEmptyView inst = _inst.get();
		if (inst == null || inst.context != c) {
			inst = new DataIncludeEmptyView(c, attr);
			_inst = new WeakReference<DataIncludeEmptyView>(inst);
		}
		return inst;
	}

	/**
	 * 私有构造函数
	 * 
	 * @param context
	 */
	private DataIncludeEmptyView(Context context) {
		super(context);
		this.context = context;
		init();
	}
	
	public DataIncludeEmptyView(Context context, AttributeSet attrs){
		super(context, attrs);
		this.context = context;
		init();  
	}

	private void init() {
		dataIncludeEmptyView = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.plug_data_include_empty, null);
		dataIncludeEmptyView.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		addView(dataIncludeEmptyView);
	}

	/**
	 * Appends the view to the layout_show area, which showView reveals.
	 */
	public void addShowView(View view) {
		ViewGroup showView = (ViewGroup) dataIncludeEmptyView
				.findViewById(R.id.layout_show);
		showView.addView(view);
	}

	public void addShowView(int layoutId) {
		View showView = LayoutInflater.from(context).inflate(layoutId, null);
		addShowView(showView);
	}

	public void showView() {
		dataIncludeEmptyView.findViewById(R.id.layout_show).setVisibility(
				View.VISIBLE);
		dataIncludeEmptyView.findViewById(R.id.layout_fail).setVisibility(
				View.GONE);
		dataIncludeEmptyView.findViewById(R.id.layout_loading_progress)
				.setVisibility(View.GONE);
	}

	/**
	 * Clears only the content; the panel and its visible state are left as they are.
	 */
	public void removeShowView() {
		LinearLayout showLayout = (LinearLayout) dataIncludeEmptyView
				.findViewById(R.id.layout_show);
		if (showLayout != null) {
			showLayout.removeAllViews();
		}
	}

	public LinearLayout getShowView() {
		return (LinearLayout) dataIncludeEmptyView
				.findViewById(R.id.layout_show);
	}

	public void showLoadView() {
		dataIncludeEmptyView.findViewById(R.id.layout_show).setVisibility(
				View.GONE);
		dataIncludeEmptyView.findViewById(R.id.layout_fail).setVisibility(
				View.GONE);
		dataIncludeEmptyView.findViewById(R.id.layout_loading_progress)
				.setVisibility(View.VISIBLE);
	}

	public void showEmptyView() {
		dataIncludeEmptyView.findViewById(R.id.layout_show).setVisibility(
				View.GONE);
		dataIncludeEmptyView.findViewById(R.id.layout_fail).setVisibility(
				View.VISIBLE);
		dataIncludeEmptyView.findViewById(R.id.layout_loading_progress)
				.setVisibility(View.GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev){
		if(ev.getAction()==MotionEvent.ACTION_DOWN){
			downX = ev.getX();
		}
		if(ev.getAction()==MotionEvent.ACTION_UP){
			upX = ev.getX();
			// While no content is shown: a tap refreshes, a horizontal swipe closes the activity
			if(dataIncludeEmptyView != null){
				if(dataIncludeEmptyView.findViewById(R.id.layout_show).getVisibility() != View.VISIBLE){
					// Worked example: a down at 100 and an up at 103 differ by 3, which counts as
					// a tap and triggers a refresh; an up at 150 differs by 50, which counts as a
					// swipe and finishes the activity. Differences from 6 up to just under 10 do
					// neither. setOnRefreshNoDataListener must be called before such a tap,
					// because the callback is invoked directly.
					if(Math.abs(downX-upX) < 6){
						onRefreshNoDataListener.onRefresh();
					}
					
					if(Math.abs(downX-upX) >= 10){
						// Only a BaseActivity host is finished, and CommonTool's close animation
						// follows.
						if(context != null && context instanceof BaseActivity){
							Activity activity = (BaseActivity) context;
							activity.finish();
							CommonTool.closeAnimation(activity);
						}
					}
				}
			}
		}
		
		// This switch only logs; the value returned is the superclass decision, unaffected by the
		// refresh and swipe handling above.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			interPrint(ev, "down");
			break;
		case MotionEvent.ACTION_UP:
			interPrint(ev, "up");
			break;
		case MotionEvent.ACTION_MOVE:
			interPrint(ev, "move");
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			print(event, "down");
			break;
		case MotionEvent.ACTION_UP:
			print(event, "up");
			break;
		case MotionEvent.ACTION_MOVE:
			print(event, "move");
			break;
		}
		return super.onTouchEvent(event);
	}
	
	/**
	 * Logs the superclass handler's result by calling that handler a second time for the same
	 * event.
	 */
	public void print(MotionEvent event, String msg) {
		Log.e("ontouch------",msg + "------" + super.onTouchEvent(event));
	}

	public void interPrint(MotionEvent event, String msg) {
		Log.e("onInterceptTouchEvent------",msg + "------" + super.onInterceptTouchEvent(event));
	}
	
	public final void setOnRefreshNoDataListener(
			OnRefreshNoDataListener onRefreshNoDataListener) {
		this.onRefreshNoDataListener = onRefreshNoDataListener;
	}

	public interface OnRefreshNoDataListener {

		public void onRefresh();
	}
}
