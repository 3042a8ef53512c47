package com.vallavex.qiye.Base.View;

import android.content.Context;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Three panes on top of each other: the left menu, the right menu and, above both, the main pane.
 * Showing a menu slides the main pane aside so the menu below comes into sight; a strip of the
 * main pane stays visible and a tap on it slides back. A horizontal fling does the same unless
 * flipping is turned off (setCanFlip(false), e.g. while a map takes the drags).
 */
public class SlidingView extends FrameLayout {

    /** getNowState(): the left menu shows */
    public static final int STATE_LEFT = 0;
    /** getNowState(): the main pane fills the screen */
    public static final int STATE_MAIN = 1;
    /** getNowState(): the right menu shows */
    public static final int STATE_RIGHT = 2;

    private static final int DURATION = 200;

    private FrameLayout mLeftMenu;
    private FrameLayout mRightMenu;
    private FrameLayout mMain;

    private int mState = STATE_MAIN;
    private boolean mCanFlip = true;
    // 主界面在菜单打开时仍露出的宽度
    private int mPeek;
    // 菜单打开时按下了露出的主界面，抬起时收回菜单
    private boolean mTapToClose;
    private GestureDetector mGesture;

    public SlidingView(Context context) {
        super(context);
        mLeftMenu = new FrameLayout(context);
        mRightMenu = new FrameLayout(context);
        mMain = new FrameLayout(context);
        mLeftMenu.setBackgroundColor(0xFF2B2B2B);
        mRightMenu.setBackgroundColor(0xFF2B2B2B);
        mMain.setBackgroundColor(Color.WHITE);
        mLeftMenu.setVisibility(View.GONE);
        mRightMenu.setVisibility(View.GONE);
        // The last child is drawn on top and gets touches first.
        addView(mLeftMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mRightMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mMain, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        final float minDistance = 60 * context.getResources().getDisplayMetrics().density;
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                if (Math.abs(dx) < minDistance || Math.abs(velocityX) < 2 * Math.abs(velocityY)) {
                    return false;
                }
                if (dx > 0) {
                    // 向右划：右菜单收回，主界面时打开左菜单
                    if (mState == STATE_RIGHT) {
                        showMain();
                    } else if (mState == STATE_MAIN) {
                        showLeft();
                    }
                } else {
                    if (mState == STATE_LEFT) {
                        showMain();
                    } else if (mState == STATE_MAIN) {
                        showRight();
                    }
                }
                return true;
            }
        });
    }

    public FrameLayout getLeftMenu() {
        return mLeftMenu;
    }

    public FrameLayout getRightMenu() {
        return mRightMenu;
    }

    public FrameLayout getMainPane() {
        return mMain;
    }

    /**
     * 0 = left menu showing, 1 = main, 2 = right menu showing.
     */
    public int getNowState() {
        return mState;
    }

    public void setCanFlip(boolean canFlip) {
        mCanFlip = canFlip;
    }

    public void showLeftOrMain() {
        if (mState == STATE_LEFT) {
            showMain();
        } else {
            showLeft();
        }
    }

    public void showRightOrMain() {
        if (mState == STATE_RIGHT) {
            showMain();
        } else {
            showRight();
        }
    }

    public void showLeft() {
        mState = STATE_LEFT;
        mRightMenu.setVisibility(View.GONE);
        mLeftMenu.setVisibility(View.VISIBLE);
        slideTo(getWidth() - mPeek);
    }

    /**
     * A screen without a right menu leaves the main pane where it is.
     */
    public void showRight() {
        if (mRightMenu.getChildCount() == 0) {
            return;
        }
        mState = STATE_RIGHT;
        mLeftMenu.setVisibility(View.GONE);
        mRightMenu.setVisibility(View.VISIBLE);
        slideTo(-(getWidth() - mPeek));
    }

    public void showMain() {
        mState = STATE_MAIN;
        mMain.animate().cancel();
        mMain.animate().translationX(0).setDuration(DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                // 收回后菜单不再参与绘制和触摸
                if (mState == STATE_MAIN) {
                    mLeftMenu.setVisibility(View.GONE);
                    mRightMenu.setVisibility(View.GONE);
                }
            }
        });
    }

    private void slideTo(int x) {
        mMain.animate().cancel();
        mMain.animate().translationX(x).setDuration(DURATION);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mPeek = w / 5;
        // Menu content stays clear of the strip the main pane keeps in sight.
        mLeftMenu.setPadding(0, 0, mPeek, 0);
        mRightMenu.setPadding(mPeek, 0, 0, 0);
        if (mState == STATE_LEFT) {
            mMain.setTranslationX(w - mPeek);
        } else if (mState == STATE_RIGHT) {
            mMain.setTranslationX(-(w - mPeek));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mCanFlip) {
            mGesture.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && mState != STATE_MAIN) {
            float x = ev.getX() - mMain.getTranslationX();
            if (x >= 0 && x < mMain.getWidth()) {
                mTapToClose = true;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mTapToClose) {
            return false;
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP) {
            mTapToClose = false;
            showMain();
        } else if (action == MotionEvent.ACTION_CANCEL) {
            mTapToClose = false;
        }
        return true;
    }
}
