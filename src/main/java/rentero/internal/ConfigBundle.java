/*
 * Immutable holder that carries a geolocator callback, a Context, a language string and a product
 * source together; each field is assigned once in the constructor.
 */
package rentero.internal;

import android.content.Context;

import app.appinfo.GeolocatorCallback;
import app.order.ProductSource;

public final class ConfigBundle {
    public final GeolocatorCallback branch;
    public final Context context;
    public final String language;
    public final ProductSource store;

    public ConfigBundle(GeolocatorCallback geolocatorCallback, Context context, String language, ProductSource productSource) {
        this.branch = geolocatorCallback;
        this.context = context;
        this.language = language;
        this.store = productSource;
    }
}
