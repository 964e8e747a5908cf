package app.sync2;

import de.rendavia.mticket.model.product.category_tree.TreeNode;

import kotlinx.coroutines.flow.Flow;

import java.util.List;

/**
 * Supplies the product catalog as a list of nodes wrapped in a Flow.
 */
public interface ManifestSource {

    Flow<List<TreeNode>> loadProducts();
}
