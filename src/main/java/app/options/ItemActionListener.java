/*
 * A click listener that keeps an option item and its row holder, and passes both to
 * OptionViewHolder.notifyFragmentOnLongClick when the view is clicked.
 */
package app.options;

import android.view.View;

import de.rendavia.mticket.options.items.BaseOptionItem;

public final class ItemActionListener implements View.OnClickListener {
    public final BaseOptionItem item;
    public final OptionListAdapter.OptionViewHolder holder;

    public ItemActionListener(BaseOptionItem item, OptionListAdapter.OptionViewHolder holder) {
        this.item = item;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        OptionListAdapter.OptionViewHolder.notifyFragmentOnLongClick(item, holder);
    }
}
