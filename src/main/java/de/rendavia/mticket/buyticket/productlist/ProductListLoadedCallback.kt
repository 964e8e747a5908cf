package de.rendavia.mticket.buyticket.productlist

import de.rendavia.mticket.model.product.category_tree.TreeNode

/**
 * Receives the category tree once its products are loaded. JvmSuppressWildcards keeps the Java
 * signature as a plain List, as DashboardFragment overrides it.
 */
interface ProductListLoadedCallback {
    /**
     * Removing the annotation would change the Java signature that DashboardFragment overrides.
     */
    fun onProductListLoaded(categoriesTree: List<@JvmSuppressWildcards TreeNode>)
}
