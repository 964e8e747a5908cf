/*
 * Immutable holder that bundles a boolean result callback, a Context, a ticket product and
 * manifest content so they travel together; each reference is set once in the constructor and
 * exposed as a public final field.
 */
package rentero.internal;

import android.content.Context;

import app.manifest.dialog.BooleanResultCallback;
import app.manifest.dialog.ManifestContent;
import app.manifest.dialog.TicketProduct;

public final class ProductMatchState {
    public final Context context;
    public final ManifestContent scheduler;
    public final BooleanResultCallback settings;
    public final TicketProduct tracker;

    public ProductMatchState(BooleanResultCallback booleanResultCallback, Context context, TicketProduct ticketProduct, ManifestContent manifestContent) {
        this.settings = booleanResultCallback;
        this.context = context;
        this.tracker = ticketProduct;
        this.scheduler = manifestContent;
    }
}
