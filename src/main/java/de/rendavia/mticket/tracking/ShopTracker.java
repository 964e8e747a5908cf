/*
 * Abstract base for event trackers: each implementation reports button, list item, page, error,
 * cart and sale events, and carries a tag fixed at construction.
 */
package de.rendavia.mticket.tracking;

import android.app.Activity;

public abstract class ShopTracker {
    /**
     * Set once in the constructor and never changed afterwards.
     */
    private final String mTag;

    public ShopTracker(String tag) {
        mTag = tag;
    }

    public final String getTag() {
        return mTag;
    }

    public abstract void trackButtonEvent(String buttonIdent);

    public abstract void trackButtonEvent(String ident, String info);

    public abstract void trackListItemEvent(String ident, String info);

    public abstract void trackPageEvent(Activity activity, String ident);

    public abstract void trackErrorEvent(String error, String description);

    public abstract void trackCartEvent(String ident, TrackingProduct trackingProduct);

    public abstract void trackSaleEvent(String ident, TrackingCart trackingCart);
}
