/*
 * A title bar built from one inflated layout, holding left, right and optional third buttons plus
 * Chinese and English title lines. The left and right buttons open the sliding menus of
 * TabActivity through set, and the left one also hides the soft keyboard. getInst gives one
 * instance per Activity. After construction, the show and dismiss methods and the setters adjust
 * button visibility, backgrounds and titles.
 */
package com.vallavex.qiye.Base.View;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallavex.qiye.Base.Utils.CommonTool;
import com.vallavex.qiye.Module.Common.UI.TabActivity;
import com.vallavex.qiye.bjfxzkyy.R;

import java.lang.ref.WeakReference;

public class HeadView extends RelativeLayout {
	/**
	 * Indexes accepted by set; any other value does nothing.
	 */
	public static final int IDX_LEFT = 0;
	public static final int IDX_RIGHT = 1;

	private static WeakReference<HeadView> _inst = new WeakReference<HeadView>(null);

	private Context context;
	private TextView chineseTitle;
	private TextView englishTitle;
	private Button leftMenu;
	private Button rightMenu;
	private Button otherMenu;
	private View headView;
	/**
	 * Created on the first left-button press and reused afterwards.
	 */
	private InputMethodManager imm;

	/**
	 * Order matters: init reads the left button at 0, the titles at 1 and 2, the right button at 3
	 * and the other button at 4.
	 */
	private int ids[] = new int[] { R.id.btn_plug_leftmenu,
			R.id.txt_china_title, R.id.txt_english_title,
			R.id.btn_plug_rightmenu, R.id.btn_plug_othermenu };

	/**
	 * 获取调用Activity的实例
	 * 
	 * @return
	 */
	public static synchronized HeadView getInst(Activity c, AttributeSet attr) {
		// Calls from one Activity share one instance. A call from another Activity, or after the
		// instance was freed, makes a new one. It is held weakly, so a finished Activity is not kept.
		HeadView inst = _inst.get();
		if (inst == null || inst.context != c) {
			inst = new HeadView(c, attr);
			_inst = new WeakReference<HeadView>(inst);
		}
		return inst;
	}

	/**
	 * 私有构造函数
	 * 
	 * @param context
	 */
	private HeadView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public HeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	private void init() {
		headView = (RelativeLayout) LayoutInflater.from(context).inflate(
				R.layout.plug_head, null);
		leftMenu = ((Button) headView.findViewById(ids[0]));
		leftMenu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				set(HeadView.IDX_LEFT);
			}
		});
		rightMenu = ((Button) headView.findViewById(ids[3]));
		rightMenu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				set(HeadView.IDX_RIGHT);
			}
		});
		
		otherMenu = ((Button) headView.findViewById(ids[4]));
		
		chineseTitle = ((TextView) headView.findViewById(ids[1]));
		englishTitle = ((TextView) headView.findViewById(ids[2]));
		headView.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(headView);
	}

	/**
	 * Sets the background and returns the button, so a caller can attach its own click listener,
	 * which replaces the one set in init.
	 */
	public View getLeftButton(int backgroundId) {
		leftMenu.setBackgroundResource(backgroundId);
		return this.leftMenu;
	}

	public View getRightButton(int backGroundId) {
		rightMenu.setBackgroundResource(backGroundId);
		return this.rightMenu;
	}
	
	/**
	 * Unlike the left and right getters, this one also makes the button visible.
	 */
	public View getOtherButton(int backGroundId) {
		otherMenu.setBackgroundResource(backGroundId);
		otherMenu.setVisibility(View.VISIBLE);
		return this.otherMenu;
	}

	/**
	 * Both cases rely on the static TabActivity.slidingView being set, and the left case then
	 * hides the keyboard for that view's window. IDX_RIGHT has no return, but it is the last case,
	 * so control just leaves the switch.
	 */
	public void set(int idx) {
		switch (idx) {
		default:
			return;
		case IDX_LEFT:
			TabActivity.slidingView.showLeftOrMain();
			if (imm == null) {
				imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
			}
			imm.hideSoftInputFromWindow(TabActivity.slidingView.getWindowToken(), 0);
			return;
		case IDX_RIGHT:
			TabActivity.slidingView.showRightOrMain();
		}
	}

	public void dismissBothMenu() {
		leftMenu.setVisibility(View.GONE);
		rightMenu.setVisibility(View.GONE);
	}

	public void showBothMenu() {
		leftMenu.setVisibility(View.VISIBLE);
		rightMenu.setVisibility(View.VISIBLE);
	}

	public void showLeftMenu() {
		leftMenu.setVisibility(View.VISIBLE);
		rightMenu.setVisibility(View.GONE);
	}

	public void showRightMenu() {
		rightMenu.setVisibility(View.VISIBLE);
		leftMenu.setVisibility(View.GONE);
	}

	public void updateRightStyle(int id) {
		rightMenu.setBackgroundResource(id);
	}

	public void setTextLayoutLeft() {
	}

	public void setTitle(int aChineseTitleId, int aEnglishTitleId) {
		setChineseTitle(context.getString(aChineseTitleId));
		setEnglishTitle(context.getString(aEnglishTitleId));
	}

	public void setRightButtonText(String str) {
		// A null argument clears the text instead of being passed to setText.
		if (str == null) {
			rightMenu.setText("");
		} else {
			rightMenu.setText(str);
		}
	}

	public void setTitle(String aChineseTitle, String aEnglishTitle) {
		setChineseTitle(aChineseTitle);
		setEnglishTitle(aEnglishTitle);
	}

	/**
	 * An empty title hides the line; a non-empty one sets the text but does not make a hidden line
	 * visible again.
	 */
	public void setChineseTitle(String aChineseTitle) {
		if (!CommonTool.isEmpty(aChineseTitle)) {
			chineseTitle.setText(aChineseTitle);
		} else {
			chineseTitle.setVisibility(View.GONE);
		}
	}

	public void setEnglishTitle(String aEnglishTitle) {
		if (!CommonTool.isEmpty(aEnglishTitle)) {
			englishTitle.setText(aEnglishTitle);
		} else {
			englishTitle.setVisibility(View.GONE);
		}
	}
}
