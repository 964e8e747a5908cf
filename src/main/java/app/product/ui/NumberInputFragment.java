/*
 * Text input field configured with the number input class, the same input type the integer variant
 * uses.
 */
package app.product.ui;

import android.view.inputmethod.EditorInfo;

import app.field.FieldHandle;
import ui.row.TextInputRow;

public final class NumberInputFragment extends TextInputItem {
    @Override
    protected final void setInputType(TextInputRow row) {
        row.setInputType2(EditorInfo.TYPE_CLASS_NUMBER);
    }

    public NumberInputFragment(FieldHandle block) {
        super(block);
    }
}
