package app.sync2

import app.catalog.CatalogNode
import app.catalog.CategoryGroup
import app.catalog.ProductLeaf
import de.rendavia.mticket.model.product.TicketIdentifier
import de.rendavia.mticket.model.product.category_tree.app_models.Category
import de.rendavia.mticket.model.product.category_tree.app_models.CategoryIdentifier
import de.rendavia.mticket.model.product.category_tree.app_models.ResourceIdentifier
import product.dto.TreeNodeDto
import product.dto.TreeNodeDto.CategoryTreeNodeDto
import product.dto.TreeNodeDto.ProductTreeNodeDto

/**
 * Maps the DTO tree recursively. Category nodes become groups that hold their mapped children, and
 * product nodes become leaves.
 */
public fun TreeNodeDto.toCategory(): CatalogNode {
    return when (val treeNode = this) {
        is CategoryTreeNodeDto -> {
            val category = CategoryGroup(
                Category(
                    CategoryIdentifier(
                        id = treeNode.categoryIdentifier.id,
                        validityHash = treeNode.categoryIdentifier.type,
                    ),
                    name = treeNode.categoryName,
                    description = treeNode.categoryDescription,
                    resourceIdentifier = ResourceIdentifier(
                        type = treeNode.resourceIdentifier?.type,
                        path = treeNode.resourceIdentifier?.path,
                    )
                )
            )
            // Recursion depth follows tree depth; an empty items list gives a group with no
            // children.
            category.setItems(treeNode.items.map { child -> child.toCategory() })

            category
        }
        is ProductTreeNodeDto -> {
            ProductLeaf(
                TicketIdentifier.fromIdentifier(treeNode.productIdentifier)
            )
        }
    }
}
