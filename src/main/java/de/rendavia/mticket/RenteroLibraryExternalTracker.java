/*
 * Base for custom trackers, built on ShopTracker with the identifier "external.custom". Each page,
 * button, list item, error, cart and sale event override here does nothing, so a subclass receives
 * only the events it overrides itself.
 */
package de.rendavia.mticket;

import android.app.Activity;

import de.rendavia.mticket.tracking.ShopTracker;
import de.rendavia.mticket.tracking.TrackingCart;
import de.rendavia.mticket.tracking.TrackingProduct;

public abstract class RenteroLibraryExternalTracker extends ShopTracker {

    public RenteroLibraryExternalTracker() {
        super("external.custom");
    }

    @Override
    public void trackPageEvent(Activity activity, String identifier) {
        // Nothing to do
    }

    @Override
    public void trackButtonEvent(String identifier) {
        // Nothing to do
    }

    @Override
    public void trackButtonEvent(String identifier, String type) {
        // Nothing to do
    }

    @Override
    public void trackListItemEvent(String identifier, String type) {
        // Nothing to do
    }

    @Override
    public void trackErrorEvent(String identifier, String type) {
        // Nothing to do
    }

    @Override
    public void trackCartEvent(String identifier, TrackingProduct trackingProduct) {
        // Nothing to do
    }

    @Override
    public void trackSaleEvent(String identifier, TrackingCart trackingCart) {
        // Nothing to do
    }
}
