/*
 * Text input field for secret text: it builds its own password-style input row and sets the text
 * class with the password variation, so entered characters are masked.
 */
package app.product.ui;

import android.view.LayoutInflater;
import android.view.inputmethod.EditorInfo;

import app.field.FieldHandle;
import de.rendavia.mticket.model.product.BaseLayoutField;
import eos.uptrade.ui_components.EosUiInputPassword;
import eos.uptrade.ui_components.EosUiTextInput;
import ui.row.PlainTextInputRow;
import ui.row.RowView;
import ui.row.TextInputRow;

public final class PasswordInputFragment extends TextInputItem {
    @Override
    protected final void setInputType(TextInputRow row) {
        // Both flags are needed, because the password variation alone carries no input class.
        row.setInputType2(EditorInfo.TYPE_TEXT_VARIATION_PASSWORD | EditorInfo.TYPE_CLASS_TEXT);
    }

    public PasswordInputFragment(FieldHandle block) {
        super(block);
    }

    @Override
    protected final RowView createView(LayoutInflater inflater, BaseLayoutField field) {
        EosUiTextInput eosUiTextInput = new EosUiInputPassword(getContext3(), null, R.attr.eosUiInputPassword);
        applyMargins(eosUiTextInput);
        PlainTextInputRow row = new PlainTextInputRow(eosUiTextInput);
        // Editor actions such as the keyboard's done key are routed back to this field.
        eosUiTextInput.getEditText().setOnEditorActionListener(this);
        setupInput(row, field);
        return row;
    }
}
