/*
 * Text input row that shows the product label on the left only when it has a visible character and
 * applies the input type. Through FocusChangeListener it commits the whitespace-free text when
 * focus leaves the row.
 */
package app.product.ui;

import android.text.TextUtils;

import app.field.FieldHandle;
import de.rendavia.mticket.model.product.BaseLayoutField;
import ui.row.TextInputRow;

public final class ProductInputItem extends TextInputItem {

    public
    ProductInputItem(final FieldHandle blockHost) {
        super(blockHost);
    }

    @Override
    protected final void
    setupInput(final TextInputRow item, final BaseLayoutField product) {
        final String label = product.getLabel();
        if (label != null && TextUtils.isGraphic(label)) {
            final String label1 = product.getLabel();
            item.setLeftText(label1);
        }
        this.setInputType(item);
        item.setOnFocusChangeListener2(new FocusChangeListener(this, item));
    }

}
