/*
 * List-item row whose multiline subtitle goes into the description instead, leaving the subtitle
 * and its line limit untouched.
 */
package ui.row;

import eos.uptrade.ui_components.EosUiListItem;

public final class ListItemDescriptionRow extends ListItemRow {
    public ListItemDescriptionRow(EosUiListItem eosUiListItem) {
        super(eosUiListItem);
    }

    @Override
    public final void setMultilineSubtitle(CharSequence charSequence) {
        listItem.setDescription(charSequence);
    }
}
