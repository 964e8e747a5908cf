/*
 * Static queries and transforms over a category tree, a list of TreeNode in which CategoryTreeNode
 * holds child nodes and ProductTreeNode holds a product identifier. getTreeNodes parses such a
 * list from JSON. updateCategoryTree attaches BaseProduct objects to product nodes in place, and
 * filterProductsBySaleDate relies on those attached products, so updateCategoryTree must run
 * first. The other methods walk the tree depth-first in list order and recurse only into category
 * nodes.
 */
package de.rendavia.mticket.model.product.category_tree;

import com.google.gson.JsonSyntaxException;

import de.rendavia.mticket.common.GsonUtils;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.model.product.BaseProduct;
import de.rendavia.mticket.model.product.ProductIdentifier;
import de.rendavia.mticket.model.product.category_tree.app_models.Category;
import de.rendavia.mticket.model.product.category_tree.app_models.CategoryIdentifier;

import java.util.ArrayList;
import java.util.List;

public class CategoryTreeHelper {
    private static final String TAG = "CategoryTreeHelper";

    private CategoryTreeHelper() {
    }

    /**
     * Mutates the given nodes and returns the same list; the recursive result is discarded because
     * children are changed in place. Product nodes with no match keep their previous BaseProduct.
     * The inner loop does not stop on a match, so the last matching product in baseProductList
     * wins.
     */
    public static List<TreeNode> updateCategoryTree(List<TreeNode> nodes, List<BaseProduct> baseProductList) {
        for (TreeNode node : nodes) {
            if (node instanceof CategoryTreeNode) {
                updateCategoryTree(((CategoryTreeNode) node).getItems(), baseProductList);
            } else if (node instanceof ProductTreeNode) {
                ProductIdentifier productIdentifier = ((ProductTreeNode) node).getProductIdentifier();
                for (BaseProduct product : baseProductList) {
                    if (productIdentifier.equals(product.getProductIdentifier())) {
                        ((ProductTreeNode) node).setBaseProduct(product);
                    }
                }
            }
        }

        return nodes;
    }

    /**
     * Returns the first category with the given identifier in depth-first order, or null. The
     * hasCategory check before descending stops a miss inside one subtree from ending the search,
     * so later siblings are still examined; a matching subtree is walked twice.
     */
    public static Category getCategory(List<TreeNode> nodes, CategoryIdentifier categoryIdentifier) {
        for (TreeNode node : nodes) {
            if (node instanceof CategoryTreeNode) {
                if (((CategoryTreeNode) node).getCategory().getIdentifier().equals(categoryIdentifier)) {
                    return ((CategoryTreeNode) node).getCategory();
                } else if (hasCategory(((CategoryTreeNode) node).getItems(), categoryIdentifier)) {
                    return getCategory(((CategoryTreeNode) node).getItems(), categoryIdentifier);
                }
            }
        }
        return null;
    }

    /**
     * Lists categories in pre-order, each parent before its descendants, and skips product nodes.
     * For A[B, p1] followed by C, the result is A, B, C.
     */
    public static List<Category> getAllCategories(List<TreeNode> nodes) {
        List<Category> result = new ArrayList<>();

        for (TreeNode node : nodes) {
            if (node instanceof CategoryTreeNode) {
                result.add(((CategoryTreeNode) node).getCategory());
                result.addAll(getAllCategories(((CategoryTreeNode) node).getItems()));
            }
        }
        return result;
    }

    /**
     * Collects product identifiers from every level. A product listed in two categories appears
     * twice, because duplicates are not removed.
     */
    public static List<ProductIdentifier> getAllProductIdentifiersFromTree(List<TreeNode> categoryTree) {
        List<ProductIdentifier> productIdentifiers = new ArrayList<>();

        for (TreeNode node : categoryTree) {
            if (node instanceof CategoryTreeNode) {
                productIdentifiers.addAll(getAllProductIdentifiersFromTree(((CategoryTreeNode) node).getItems()));
            } else if (node instanceof ProductTreeNode) {
                productIdentifiers.add(((ProductTreeNode) node).getProductIdentifier());
            }
        }

        return productIdentifiers;
    }

    public static boolean hasCategory(List<TreeNode> nodes, CategoryIdentifier categoryIdentifier) {
        for (TreeNode node : nodes) {
            if (node instanceof CategoryTreeNode) {
                if (((CategoryTreeNode) node).getCategory().getIdentifier().equals(categoryIdentifier)) {
                    return true;
                } else if (hasCategory(((CategoryTreeNode) node).getItems(), categoryIdentifier)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean hasProduct(List<TreeNode> nodes, ProductIdentifier productIdentifier) {
        for (TreeNode node : nodes) {
            if (node instanceof ProductTreeNode) {
                if (((ProductTreeNode) node).getProductIdentifier().equals(productIdentifier)) {
                    return true;
                }
            } else if (node instanceof CategoryTreeNode) {
                if (hasProduct(((CategoryTreeNode) node).getItems(), productIdentifier)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The argument must not be null, because equals is called on it. Both an empty string and
     * malformed JSON yield a new empty list; malformed JSON is logged with its parse message
     * first.
     */
    public static List<TreeNode> getTreeNodes(String nodesListString) {
        if (nodesListString.equals("")) {
            return new ArrayList<>();
        }
        try {
            return GsonUtils.getGson().fromJson(nodesListString, GsonUtils.treeListType);
        } catch (JsonSyntaxException e) {
            LogCat.e(TAG, e.getMessage());
            return new ArrayList<>();
        }
    }

    /**
     * This Function searches for a specific [CategoryIdentifier] in the whole Tree and gives back its sub-nodes  with [TreeNode]
     *
     * @param nodeList           List of CategoryTree Nodes
     * @param categoryIdentifier CategoryIdentifier
     * @return List of Tree Nodes
     */
    public static List<TreeNode> getTreeLevel(List<TreeNode> nodeList, CategoryIdentifier categoryIdentifier) {
        // Null input is treated as an empty tree.
        if (nodeList == null) {
            return new ArrayList<>();
        }

        for (TreeNode node : nodeList) {
            if (node instanceof CategoryTreeNode) {
                if (((CategoryTreeNode) node).getCategory().getIdentifier().equals(categoryIdentifier)) {
                    // Returns the node's live item list, not a copy, so changes the caller makes
                    // reach the tree.
                    return ((CategoryTreeNode) node).getItems();
                } else {
                    List<TreeNode> children = getTreeLevel(((CategoryTreeNode) node).getItems(), categoryIdentifier);
                    // An empty list means either no match or a match with no children. In the
                    // second case the search goes on through later siblings and may still end with
                    // an empty list.
                    if (!children.isEmpty()) {
                        return children;
                    }
                }
            }
        }

        return new ArrayList<>();
    }

    public static List<Category> getCategoriesOfProduct(List<TreeNode> nodes, BaseProduct product) {
        return getCategoriesOfProduct(nodes, product.getProductIdentifier());
    }

    /**
     * Returns a List of {@link Category}s from the provided category tree which contain the provided {@link ProductIdentifier}
     * @param nodes the Categories Tree where to search in
     * @param productIdent the product which needs to be contained in the categories
     * @return List of {@link Category}s
     */
    public static List<Category> getCategoriesOfProduct(List<TreeNode> nodes, ProductIdentifier productIdent) {
        return getCategoriesOfProduct(nodes, null, productIdent);
    }

    /**
     * Each matching product node adds its direct parent category, so product nodes at the top
     * level, where currentParent is null, add nothing. Searching A[p1, B[p1]] for p1 first adds A
     * for the p1 in A's items, then the recursion into B adds B, giving [A, B]. A product listed
     * twice in one category adds that category twice.
     */
    private static List<Category> getCategoriesOfProduct(List<TreeNode> nodes, CategoryTreeNode currentParent, ProductIdentifier productIdent) {
        List<Category> categories = new ArrayList<>();

        if (nodes == null || nodes.isEmpty()) {
            return categories;
        }

        for (TreeNode node : nodes) {
            if (node instanceof CategoryTreeNode) {
                final CategoryTreeNode rootCategoryTreeNode = (CategoryTreeNode) node;
                categories.addAll(getCategoriesOfProduct(rootCategoryTreeNode.getItems(), rootCategoryTreeNode, productIdent));
            } else if (node instanceof ProductTreeNode) {
                if (((ProductTreeNode) node).getProductIdentifier().equals(productIdent)) {
                    if (currentParent != null) {
                        categories.add(currentParent.getCategory());
                    }
                }
            }
        }

        return categories;
    }

    /**
     * Builds a new tree instead of changing the input. Categories become new CategoryTreeNode
     * objects with the same Category, while kept product nodes are the original objects. A product
     * stays only when it has an attached BaseProduct that is on sale at the given time. Categories
     * stay even when all their products are removed.
     */
    public static List<TreeNode> filterProductsBySaleDate(List<TreeNode> categoryTree, long currentTimeMillis) {
        List<TreeNode> items = new ArrayList<>();

        for (TreeNode treeNode : categoryTree) {
            if (treeNode instanceof ProductTreeNode) {
                if (((ProductTreeNode) treeNode).getBaseProduct() != null) {
                    if (((ProductTreeNode) treeNode).getBaseProduct().isOnSaleAt(currentTimeMillis)) {
                        items.add(treeNode);
                    }
                }
            } else if (treeNode instanceof CategoryTreeNode) {
                // A fresh node is needed because setItems appends to the existing list.
                CategoryTreeNode categoryNode = new CategoryTreeNode(((CategoryTreeNode) treeNode).getCategory());
                categoryNode.setItems(filterProductsBySaleDate(((CategoryTreeNode) treeNode).getItems(), currentTimeMillis));
                items.add(categoryNode);
            }
        }

        return items;
    }

}
