/*
 * Converts a decoded category tree DTO into the app's tree model recursively. Category nodes
 * become CategoryTreeNode with their children converted in order, and product nodes become
 * ProductTreeNode leaves.
 */
package app.sync2

import de.rendavia.mticket.model.product.ProductIdentifier
import de.rendavia.mticket.model.product.category_tree.app_models.Category
import de.rendavia.mticket.model.product.category_tree.app_models.CategoryIdentifier
import de.rendavia.mticket.model.product.category_tree.app_models.ResourceIdentifier
import de.rendavia.mticket.model.product.category_tree.CategoryTreeNode
import de.rendavia.mticket.model.product.category_tree.ProductTreeNode
import de.rendavia.mticket.model.product.category_tree.TreeNode
import product.dto.TreeNodeDto
import product.dto.TreeNodeDto.CategoryTreeNodeDto
import product.dto.TreeNodeDto.ProductTreeNodeDto

public fun TreeNodeDto.toCategory(): TreeNode {
    return when (val treeNode = this) {
        is CategoryTreeNodeDto -> {
            // A missing resourceIdentifier still yields a ResourceIdentifier, with null type and
            // null path, rather than a null reference.
            val category = CategoryTreeNode(
                Category(
                    CategoryIdentifier(
                        treeNode.categoryIdentifier.id,
                        treeNode.categoryIdentifier.type,
                    ),
                    treeNode.categoryName,
                    treeNode.categoryDescription,
                    ResourceIdentifier(
                        treeNode.resourceIdentifier?.type,
                        treeNode.resourceIdentifier?.path,
                    )
                )
            )
            // Children are converted depth-first before they are attached, so a nested DTO tree of
            // any depth maps to a tree of the same shape. An empty items list passes an empty list
            // here.
            category.setItems(treeNode.items.map { child -> child.toCategory() })

            category
        }
        is ProductTreeNodeDto -> {
            ProductTreeNode(
                ProductIdentifier.fromIdentifier(treeNode.productIdentifier)
            )
        }
    }
}
