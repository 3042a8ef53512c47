// Plain stand-in for the Baidu map SDK class com.baidu.mapapi.ItemizedOverlay: an overlay of marked
// items that the subclass gives through createItem/size. Nothing is drawn or tapped here, so the
// items are not read and onTap(int), the subclass hook, is not called.
package com.baidu.mapapi;

import android.graphics.drawable.Drawable;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

    /**
     * defaultMarker is not kept here, while the public class keeps it to draw items that have no
     * marker of their own.
     */
    public ItemizedOverlay(Drawable defaultMarker) {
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

    /** The real SDK reads the items again here, through size() and createItem(). */
    protected final void populate() {
    }

    public void setFocus(Item item) {
    }

    /** Called when the item at index was tapped; true when handled. */
    protected boolean onTap(int index) {
        return false;
    }
}
