package de.rendavia.mticket.buyticket.category

import de.rendavia.mobileservice.product.dto.TreeNodeDto
import de.rendavia.mticket.model.product.ProductIdentifier
import de.rendavia.mticket.model.product.category_tree.CategoryTreeNode
import de.rendavia.mticket.model.product.category_tree.ProductTreeNode
import de.rendavia.mticket.model.product.category_tree.TreeNode
import de.rendavia.mticket.model.product.category_tree.app_models.Category
import de.rendavia.mticket.model.product.category_tree.app_models.CategoryIdentifier
import de.rendavia.mticket.model.product.category_tree.app_models.ResourceIdentifier

/**
 * Converts a category tree node from the product response into the app's tree model, children
 * included.
 */
fun TreeNodeDto.toModel(): TreeNode = when (this) {
    is TreeNodeDto.CategoryTreeNodeDto -> CategoryTreeNode(
        Category(
            CategoryIdentifier(categoryIdentifier.id, categoryIdentifier.type),
            categoryName,
            categoryDescription,
            resourceIdentifier?.let { ResourceIdentifier(it.type, it.path) }
        )
    ).apply { setItems(this@toModel.items.map { it.toModel() }) }

    is TreeNodeDto.ProductTreeNodeDto -> ProductTreeNode(ProductIdentifier.fromDto(productIdentifier))
}
