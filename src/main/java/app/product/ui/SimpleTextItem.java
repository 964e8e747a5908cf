/*
 * Read-only row that shows the layout value as its right text. The product's layout value also
 * serves as the default value, or null when absent.
 */
package app.product.ui;

import app.field.FieldHandle;

import de.rendavia.mticket.model.product.BaseLayoutField;

import ui.row.ListItemRow;

public final class SimpleTextItem extends ProductListItem {
    public SimpleTextItem(FieldHandle block) {
        super(block);
    }

    @Override
    protected final void bindDescription(ListItemRow itemRow, BaseLayoutField field) {
        // Without a layout value, the right text is left as it was.
        if (field.parseLayout().getValue() != null) {
            itemRow.setRightText(field.parseLayout().getValue());
        }
    }

    @Override
    protected final String getDefaultValue() {
        if (getProduct().parseLayout().getValue() != null) {
            return getProduct().parseLayout().getValue();
        } else {
            return null;
        }
    }
}
