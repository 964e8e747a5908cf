/*
 * Accumulates extras for launching RenteroActivity: each setter writes its fields plus an action
 * enum into one Bundle, and createIntent attaches that Bundle under the DATA key. The Bundle is
 * created lazily and handed out copy-on-write: after takeExtras shares it, the next write copies
 * it first, so a Bundle already taken is not changed by later setters.
 */
package de.rendavia.mticket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.manifest.dialog.SimpleProduct;
import app.manifest.dialog.TicketProduct;

import de.rendavia.mticket.buyticket.product.ProductFragment;
import de.rendavia.mticket.fragment.ticketlist.TicketListTabId;
import de.rendavia.mticket.model.product.ProductIdentifier;

import app.pricing.ProductAction;

import app.manifest.ReceiptFragment;

public final class RenteroLibraryBundleBuilder {
    private Bundle extras = null;
    /**
     * Set by takeExtras when the current Bundle has been handed out; cleared once ensureExtras
     * makes a private copy.
     */
    private boolean extrasShared = false;

    /**
     * Creates the Bundle on first write, or swaps a shared one for a copy; after createIntent, a
     * call to setReceiptRequest writes into a copy, so the earlier Intent keeps its old extras.
     */
    private Bundle ensureExtras() {
        if (this.extras == null) {
            this.extras = new Bundle();
        } else if (this.extrasShared) {
            this.extras = new Bundle(this.extras);
            this.extrasShared = false;
        }
        return this.extras;
    }

    public final void setLibraryAction(RenteroLibrary.LibraryAction libraryAction) {
        // A null action removes the key rather than storing null.
        if (libraryAction != null) {
            ensureExtras().putSerializable("de.rendavia.mticket.RenteroLibrary.ACTION", libraryAction);
        } else {
            ensureExtras().remove("de.rendavia.mticket.RenteroLibrary.ACTION");
        }
    }

    public final Intent createIntent(Context context) {
        Intent intent = new Intent(context, RenteroActivity.class);
        Bundle bundleTakeExtras = takeExtras();
        // If no setter was called, no DATA extra is added.
        if (bundleTakeExtras != null) {
            intent.putExtra("de.rendavia.mticket.RenteroLibrary.DATA", bundleTakeExtras);
        }
        return intent;
    }

    public final Bundle takeExtras() {
        Bundle bundle = this.extras;
        // Marks the Bundle shared only when one exists; the builder keeps it, and the next write
        // goes to a copy.
        this.extrasShared = bundle != null;
        return bundle;
    }

    public final void setRebuyTicket(ProductAction productAction) {
        ensureExtras().putParcelable(ProductFragment.ARG_TICKET_ACTION, productAction);
        // Setters share the origin and action keys, so whichever setter runs last decides both
        // values.
        ensureExtras().putString("origin", "rebuy_ticket");
        setLibraryAction(RenteroLibrary.LibraryAction.SHOW_PRODUCT_SCREEN);
    }

    public final void setWidgetProduct(ProductIdentifier ticketIdentifier) {
        ensureExtras().putString("product_identifier", ticketIdentifier.toJson2());
        // Overwrites any GUID left by an earlier call with null; the key itself stays present.
        ensureExtras().putString(ProductFragment.ARG_CART_PRODUCT_GUID, null);
        ensureExtras().putString("origin", "widget");
        setLibraryAction(RenteroLibrary.LibraryAction.SHOW_PRODUCT_SCREEN);
    }

    public final void setProductId(long favouriteId, String cartProduct) {
        ensureExtras().putLong(ProductFragment.ARG_FAVOURITE_ID, favouriteId);
        ensureExtras().putString(ProductFragment.ARG_CART_PRODUCT, cartProduct);
        setLibraryAction(RenteroLibrary.LibraryAction.SHOW_PRODUCT_SCREEN);
    }

    public final void setProductIndex(int topsellerId, String cartProduct) {
        ensureExtras().putInt(ProductFragment.ARG_PERSONAL_TOPSELLER_ID, topsellerId);
        ensureExtras().putString(ProductFragment.ARG_CART_PRODUCT, cartProduct);
        setLibraryAction(RenteroLibrary.LibraryAction.SHOW_PRODUCT_SCREEN);
    }

    public final void setReceiptRequest(String purchaseId) {
        ensureExtras().putString(ReceiptFragment.PURCHASE_ID_EXTRA, purchaseId);
        setLibraryAction(RenteroLibrary.LibraryAction.SHOW_REQUEST_RECEIPT);
    }

    public final void setTabEnterAction(RenteroLibrary.LibraryAction libraryAction) {
        if (libraryAction != null) {
            ensureExtras().putSerializable("de.rendavia.mticket.RenteroLibrary.TAB_ENTER_ACTION", libraryAction);
        } else {
            ensureExtras().remove("de.rendavia.mticket.RenteroLibrary.TAB_ENTER_ACTION");
        }
    }

    public final void setTimetableProduct(TicketProduct ticketProduct) {
        ensureExtras().putParcelable("de.rendavia.mticket.RenteroLibrary.PRODUCT", ticketProduct);
        ensureExtras().putString("origin", "timetable");
        setLibraryAction(RenteroLibrary.LibraryAction.SHOW_PRODUCT_SCREEN);
    }

    public final void setTimetableSimpleProduct(SimpleProduct simpleProduct) {
        ensureExtras().putParcelable("de.rendavia.mticket.RenteroLibrary.SIMPLE_PRODUCT", simpleProduct);
        ensureExtras().putString("origin", "timetable");
        setLibraryAction(RenteroLibrary.LibraryAction.SHOW_PRODUCT_SCREEN);
    }

    public final void setTicketListTab(TicketListTabId ticketListTabId) {
        // Stores the tab as the int from toInt.
        ensureExtras().putInt("de.rendavia.mticket.RenteroLibrary.TICKETLIST_TAB", ticketListTabId.toInt());
        setLibraryAction(RenteroLibrary.LibraryAction.SHOW_TICKET_LIST_SCREEN);
    }
}
