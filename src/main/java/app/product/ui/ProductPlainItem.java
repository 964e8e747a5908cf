/*
 * Minimal product row showing only the label, with no description, icon or revoke handling. A
 * click asks the host to open details, and the item adds nothing to JSON output.
 */
package app.product.ui;

import android.view.LayoutInflater;

import app.field.FieldHandle;
import de.rendavia.mticket.model.product.BaseLayoutField;
import eos.uptrade.ui_components.EosUiListItem;
import ui.row.ListItemRow;
import ui.row.RowView;

public final class ProductPlainItem extends BaseField {

    public
    ProductPlainItem(final FieldHandle blockHost) {
        super(blockHost);
    }

    @Override
    protected final RowView createView(final LayoutInflater inflater, final BaseLayoutField product) {
        final EosUiListItem ui = new EosUiListItem(getContext3(), null, R.attr.listItemStyle);
        final ListItemRow item = new ListItemRow(ui);
        // The label is set without the visible-character check that ProductListItem applies.
        item.setLeftText(product.getLabel());
        return item;
    }

    @Override
    public final void
    writeToJson(final com.google.gson.JsonObject target, final boolean filterPushOnly, final boolean forServer) {
    }

    @Override
    protected final void
    handleClick(final RowView target) {
        getHost().openDetails();
    }

}
