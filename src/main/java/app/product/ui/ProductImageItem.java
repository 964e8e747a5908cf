/*
 * Product list row whose left icon is an image fetched by key through
 * RenteroLibraryInternal.loadResource, with this item as the stream consumer. onStart2 removes
 * this item's pending resource callbacks.
 */
package app.product.ui;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;

import app.field.FieldHandle;
import eos.uptrade.ui_components.EosUiListItem;
import rentero.internal.RenteroLibraryInternal;
import ui.row.ListItemRow;
import ui.row.RowView;
import de.rendavia.mticket.model.product.BaseLayoutField;

import java.io.InputStream;

public final class ProductImageItem extends ProductListItem implements RenteroLibraryInternal.StreamConsumer {

    /**
     * Row the loaded image is drawn on; createView sets it before loading starts so consume has a
     * target.
     */
    ListItemRow imageHolder;

    public
    ProductImageItem(final FieldHandle blockHost) {
        super(blockHost);
    }

    @Override
    public final void
    consume(final InputStream in, final String key) {
        // A null stream leaves the current icon unchanged.
        if (in != null) {
            final Drawable d = Drawable.createFromStream(in, "");
            this.imageHolder.setLeftIcon(d);
        }
    }

    @Override
    protected final RowView
    createView(final LayoutInflater inflater, final BaseLayoutField product) {
        // Without an image key the left icon is cleared. Headline, description and right icon bind
        // as in ProductListItem, but with listItemStyle.
        final String img = this.getProduct().parseLayout().getImageResource();
        listItem = new EosUiListItem(getContext3(), null, R.attr.listItemStyle);
        this.imageHolder = new ListItemRow(listItem);

        if (img != null) {
            RenteroLibraryInternal.loadResource(getContext3(), this, img, this);
        } else {
            this.imageHolder.setLeftIcon(null);
        }
        final ListItemRow item = this.imageHolder;

        bindHeadline(item, product);
        bindDescription(item, product);

        setRightIcon(product);

        return item;
    }

    @Override
    public final void
    onStart2() {
        RenteroLibraryInternal.removeResourceCallbacks(this);
    }

}
