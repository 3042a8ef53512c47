// Plain stand-in for the Baidu map SDK class com.baidu.mapapi.ItemizedOverlay: a list of marked
// items taken from createItem/size on populate(); onTap(int) is the subclass hook.
package com.baidu.mapapi;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
    private final Drawable mDefaultMarker;
    private final List<Item> mItems = new ArrayList<Item>();
    private Item mFocus;

    public ItemizedOverlay(Drawable defaultMarker) {
        mDefaultMarker = defaultMarker;
    }

    /** Sets the marker's bounds so its bottom centre sits on the item's point. */
    protected static Drawable boundCenterBottom(Drawable marker) {
        int w = marker.getIntrinsicWidth();
        int h = marker.getIntrinsicHeight();
        marker.setBounds(-w / 2, -h, w - w / 2, 0);
        return marker;
    }

    protected abstract Item createItem(int i);

    public abstract int size();

    /** Reads the items again through size() and createItem(). */
    protected final void populate() {
        mItems.clear();
        int n = size();
        for (int i = 0; i < n; i++) {
            mItems.add(createItem(i));
        }
    }

    public void setFocus(Item item) {
        mFocus = item;
    }

    public Item getFocus() {
        return mFocus;
    }

    /** Called when the item at index was tapped; true when handled. */
    protected boolean onTap(int index) {
        return false;
    }

    /**
     * Hands the tap to onTap(index) of the nearest item whose marker covers the point, measured at
     * the map's zoom level (256 px tiles, 360 degrees at zoom 0, no Mercator stretch).
     */
    @Override
    public boolean onTap(GeoPoint p, MapView mapView) {
        double degPerPx = 360.0 / (256.0 * Math.pow(2, mapView.getZoomLevel()));
        Rect b = mDefaultMarker.getBounds();
        int hit = -1;
        double best = Double.MAX_VALUE;
        for (int i = 0; i < mItems.size(); i++) {
            GeoPoint q = mItems.get(i).getPoint();
            double dx = (p.getLongitudeE6() - q.getLongitudeE6()) / 1E6 / degPerPx;
            double dy = -(p.getLatitudeE6() - q.getLatitudeE6()) / 1E6 / degPerPx;
            if (dx >= b.left && dx <= b.right && dy >= b.top && dy <= b.bottom) {
                double d = dx * dx + dy * dy;
                if (d < best) {
                    best = d;
                    hit = i;
                }
            }
        }
        return hit >= 0 && onTap(hit);
    }
}
