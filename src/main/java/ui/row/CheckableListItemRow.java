/*
 * List-item row with a checked state. setChecked writes to the item's switch when it has one, and
 * otherwise to the item itself.
 */
package ui.row;

import eos.uptrade.ui_components.EosUiListItem;

public final class CheckableListItemRow extends ListItemRow {
    public CheckableListItemRow(EosUiListItem eosUiListItem) {
        super(eosUiListItem);
    }

    public final boolean isChecked() {
        return listItem.isChecked();
    }

    public final void setChecked(boolean checked) {
        if (listItem.getSwitch() != null) {
            listItem.getSwitch().setChecked(checked);
        } else {
            listItem.setChecked(checked);
        }
    }
}
