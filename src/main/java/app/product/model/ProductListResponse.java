package app.product.model;

import de.rendavia.mticket.model.product.BaseProduct;

import java.util.List;

import catalog.CatalogNode;

/**
 * Holds products and related catalog nodes; the no-argument constructor leaves both lists null.
 */
public final class ProductListResponse{

    private List<BaseProduct> products;

    private List<CatalogNode> relatedProducts;

    public ProductListResponse() {
    }

    public ProductListResponse(final List<BaseProduct> products, final List<CatalogNode> relatedProducts) {
        this.products = products;
        this.relatedProducts = relatedProducts;

    }

    /**
     * Returns the stored list itself, or null when the empty constructor was used.
     */
    public List<CatalogNode> getRelatedProducts() {
        return relatedProducts;
    }
}
