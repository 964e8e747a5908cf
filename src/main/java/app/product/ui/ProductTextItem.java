/*
 * ProductListItem variant drawn with productTextItemStyle in a description row, with headline
 * style 2 and no foreground. It binds headline, description and right icon like its parent.
 */
package app.product.ui;

import android.view.LayoutInflater;

import app.field.FieldHandle;
import eos.uptrade.ui_components.EosUiListItem;
import ui.row.ListItemDescriptionRow;
import ui.row.RowView;
import de.rendavia.mticket.model.product.BaseLayoutField;

public final class ProductTextItem extends ProductListItem {

    public
    ProductTextItem(final FieldHandle blockHost) {
        super(blockHost);
    }

    @Override
    protected final RowView
    createView(final LayoutInflater inflater, final BaseLayoutField product) {
        // listItem is assigned before setRightIcon, which reads it.
        listItem = new EosUiListItem(getContext3(), null, R.attr.productTextItemStyle);
        final ListItemDescriptionRow item = new ListItemDescriptionRow(listItem);
        listItem.setHeadlineStyle(2);
        listItem.setForeground(null);
        bindHeadline(item, product);
        setRightIcon(product);

        bindHeadline(item, product);
        bindDescription(item, product);
        setRightIcon(product);

        return item;
    }

}
