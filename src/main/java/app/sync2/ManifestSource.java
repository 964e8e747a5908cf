package app.sync2;

import catalog.CatalogNode;

import gc.e_2;

import java.util.List;

/**
 * Supplies the product catalog as a list of nodes wrapped in e_2.
 */
public interface ManifestSource {

    e_2<List<CatalogNode>> loadProducts();
}
