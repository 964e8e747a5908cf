package de.rendavia.mticket.tracking;

import android.app.Activity;

/**
 * Tracker that drops every event; used when no real tracker is set or can be created, so callers
 * never need a null check.
 */
public class StubShopTracker extends ShopTracker {
    private static final String TAG = "StubShopTracker";

    /**
     * Single shared instance; the constructor is private.
     */
    public static final StubShopTracker INSTANCE = new StubShopTracker();

    private StubShopTracker() {
        super(TAG);
    }

    @Override
    public void trackButtonEvent(String ident) {
        // intentionally left empty
    }

    @Override
    public void trackButtonEvent(String ident, String info) {
        // intentionally left empty
    }

    @Override
    public void trackListItemEvent(String ident, String info) {
        // intentionally left empty
    }

    @Override
    public void trackPageEvent(Activity activity, String ident) {
        // intentionally left empty
    }

    @Override
    public void trackErrorEvent(String error, String description) {
        // intentionally left empty
    }

    @Override
    public void trackCartEvent(String id, TrackingProduct product) {
        // intentionally left empty
    }

    @Override
    public void trackSaleEvent(String id, TrackingCart cart) {
        // intentionally left empty
    }
}
