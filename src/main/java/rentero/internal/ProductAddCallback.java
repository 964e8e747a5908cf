package rentero.internal;

import dao.ItemDao;

import de.rendavia.mticket.RenteroActivity;
import de.rendavia.mticket.buyticket.product.ProductClickHandler;
import de.rendavia.mticket.buyticket.product.ProductSelectionListener;
import de.rendavia.mticket.common.Logger;
import de.rendavia.mticket.model.cartprice.CartProduct;
import de.rendavia.mticket.model.product.BaseProduct;

import entities.Item;

/**
 * Serves two roles through the same two fields, whose types depend on which role is used.
 */
public final class ProductAddCallback implements ProductSelectionListener, scheduling.Scheduler.Task {
    public final Object activity;
    public final Object cart;

    /**
     * As a Task, first is the ItemDao and second the Item; as a listener, first is the CartProduct
     * and second the RenteroActivity. Wrong types throw ClassCastException.
     */
    public ProductAddCallback(Object first, Object second) {
        this.cart = first;
        this.activity = second;
    }

    @Override
    public Object execute() {
        return ItemDao.insertItem((ItemDao) this.cart, (Item) this.activity);
    }

    @Override
    public void onProductSelected(BaseProduct baseProduct) {
        // A null product is only logged; nothing opens.
        if (baseProduct != null) {
            ProductClickHandler.handleProductClick(baseProduct, null, (CartProduct) this.cart, (RenteroActivity) this.activity, "");
        } else {
            Logger.logError("RenteroLibraryInternal", "No product with matching identifier in database");
        }
    }
}
