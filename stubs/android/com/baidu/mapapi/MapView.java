// Plain stand-in for the Baidu map SDK class com.baidu.mapapi.MapView. No map is drawn: it is a
// FrameLayout that keeps its overlays; child views added with MapView.LayoutParams are placed by
// their align only (no point-to-pixel projection).
package com.baidu.mapapi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
    private final MapController mController = new MapController();
    private final List<Overlay> mOverlays = new ArrayList<Overlay>();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapController getController() {
        return mController;
    }

    public List<Overlay> getOverlays() {
        return mOverlays;
    }

    /** No zoom controls are shown by this stand-in. */
    public void setBuiltInZoomControls(boolean on) {
    }

    /** Nothing is drawn, so there is no zoom animation to draw over. */
    public void setDrawOverlayWhenZooming(boolean on) {
    }

    public void setDoubleClickZooming(boolean on) {
    }

    public static class LayoutParams extends FrameLayout.LayoutParams {
        public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        public static final int TOP_LEFT = Gravity.TOP | Gravity.LEFT;

        public LayoutParams(int width, int height, GeoPoint point, int align) {
            super(width, height, align);
        }
    }
}
