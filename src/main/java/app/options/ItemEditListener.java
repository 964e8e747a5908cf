/*
 * A click listener that keeps an option item and its row holder, and passes both to
 * OptionViewHolder.notifyFragment when the view is clicked.
 */
package app.options;

import android.view.View;

import de.rendavia.mticket.options.items.BaseOptionItem;

public final class ItemEditListener implements View.OnClickListener {
    public final BaseOptionItem item;
    public final OptionListAdapter.OptionViewHolder holder;

    public ItemEditListener(BaseOptionItem item, OptionListAdapter.OptionViewHolder holder) {
        this.item = item;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        OptionListAdapter.OptionViewHolder.notifyFragment(item, holder);
    }
}
