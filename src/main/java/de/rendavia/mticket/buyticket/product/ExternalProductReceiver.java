package de.rendavia.mticket.buyticket.product;

import android.app.Activity;

/**
 * Registered by the integrating app through RenteroLibrary.addExternalProductReceiver; receives
 * products whose next action is handled outside the library (filter strings).
 */
public interface ExternalProductReceiver {

    /**
     * @return true when this receiver handled the filter string; the library asks no further
     * receiver then.
     */
    boolean onProductSelected(Activity activity, String path, String service);
}
