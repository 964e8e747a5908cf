/*
 * Click handler for a product row: it keeps the adapter and the row's catalog entry and, on click,
 * passes the entry to onItemClicked, which starts product handling.
 */
package app.buyticket.productlist;

import android.view.View;

import catalog.CatalogNode;

public final class ProductClickListener implements View.OnClickListener {
    public final ProductListAdapter adapter;
    public final CatalogNode item;

    public ProductClickListener(ProductListAdapter adapter, CatalogNode item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.adapter.onItemClicked(this.item);
    }
}
