/*
 * Serves two separate roles depending on how it was built. As a scheduler task it updates one item
 * through ItemDao.updateItem and returns that call's result. As a product selection listener it
 * opens the selected product with the stored favorite and no cart product, or logs an error when
 * no product matched. Using it in the role it was not built for fails with ClassCastException.
 */
package rentero.internal;

import dao.ItemDao;

import de.rendavia.mticket.RenteroActivity;
import de.rendavia.mticket.buyticket.product.ProductClickHandler;
import de.rendavia.mticket.buyticket.product.ProductSelectionListener;
import de.rendavia.mticket.common.Logger;
import de.rendavia.mticket.model.product.BaseFavorite;
import de.rendavia.mticket.model.product.BaseProduct;

import entities.Item;

public final class ProductUpdateCallback implements ProductSelectionListener, scheduling.Scheduler.Task {
    public final Object activity;
    public final Object product;

    /**
     * As a Task, first is the ItemDao and second the Item; as a listener, first is the
     * BaseFavorite and second the RenteroActivity.
     */
    public ProductUpdateCallback(Object first, Object second) {
        this.product = first;
        this.activity = second;
    }

    @Override
    public Object execute() {
        return ItemDao.updateItem((ItemDao) this.product, (Item) this.activity);
    }

    @Override
    public void onProductSelected(BaseProduct baseProduct) {
        if (baseProduct != null) {
            ProductClickHandler.handleProductClick(baseProduct, (BaseFavorite) this.product, null, (RenteroActivity) this.activity, "");
        } else {
            Logger.logError("RenteroLibraryInternal", "No product with matching identifier found");
        }
    }
}
