/*
 * A click listener for an option row that passes the item, its holder and the EosUiListItem it
 * kept from construction to OptionViewHolder.notifyFragmentAndCheck.
 */
package app.options;

import android.view.View;

import de.rendavia.mticket.options.items.BaseOptionItem;

import eos.uptrade.ui_components.EosUiListItem;

public final class ItemSecondaryClickListener implements View.OnClickListener {
    public final EosUiListItem view;
    public final OptionListAdapter.OptionViewHolder holder;
    public final BaseOptionItem item;

    public ItemSecondaryClickListener(BaseOptionItem item, OptionListAdapter.OptionViewHolder holder, EosUiListItem view) {
        this.item = item;
        this.holder = holder;
        this.view = view;
    }

    @Override
    public final void onClick(View view) {
        // The list item kept from construction is passed, not the clicked view argument.
        EosUiListItem listItem = this.view;
        OptionListAdapter.OptionViewHolder.notifyFragmentAndCheck(item, holder, listItem);
    }
}
