/*
 * Text input row that adds no behaviour of its own to TextInputRow.
 */
package ui.row;

import eos.uptrade.ui_components.EosUiTextInput;

public final class PlainTextInputRow extends TextInputRow {
    public PlainTextInputRow(EosUiTextInput eosUiTextInput) {
        super(eosUiTextInput);
    }
}
