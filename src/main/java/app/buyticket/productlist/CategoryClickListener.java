/*
 * Click handler bound to one catalog entry: on click it passes that stored entry, not the clicked
 * view, to the adapter's onItemClicked, which decides whether a category opens.
 */
package app.buyticket.productlist;

import android.view.View;

import catalog.CatalogNode;

public final class CategoryClickListener implements View.OnClickListener {
    public final ProductListAdapter adapter;
    public final CatalogNode item;

    public CategoryClickListener(ProductListAdapter adapter, CatalogNode item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.adapter.onItemClicked(this.item);
    }
}
