/*
 * Turns a list of tree nodes into a JSON array and recurses through categories, so the nesting of
 * the tree is kept in the output.
 */
package de.rendavia.mticket.gson.adapter;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import de.rendavia.mticket.model.product.category_tree.CategoryTreeNode;
import de.rendavia.mticket.model.product.category_tree.ProductTreeNode;
import de.rendavia.mticket.model.product.category_tree.TreeNode;
import de.rendavia.mticket.model.product.category_tree.app_models.Category;

import java.lang.reflect.Type;
import java.util.List;

public class CategoryTreeSerializer implements JsonSerializer<List<TreeNode>> {
    @Override
    public JsonElement serialize(final List<TreeNode> src, final Type typeOfSrc, final JsonSerializationContext context) {

        return parseTreeNode(src, context);
    }

    /**
     * Each CategoryTreeNode becomes an object {"category": ..., "items": [...]}, and its items
     * array is built by calling this method again on its children. A category holding one product
     * therefore yields {"category":{...},"items":[{...}]}. Nodes that are neither categories nor
     * products add nothing to the array.
     */
    private JsonArray parseTreeNode(List<TreeNode> treeNodes, final JsonSerializationContext context)
    {
        JsonArray itemList = new JsonArray();
        for (TreeNode treeNode: treeNodes)
        {
            if (treeNode instanceof CategoryTreeNode )
            {
                JsonObject jsonNodeObject = new JsonObject();
                final CategoryTreeNode categoryTreeNode = (CategoryTreeNode)treeNode;
                jsonNodeObject.add("category", context.serialize(categoryTreeNode.getCategory(), Category.class));
                jsonNodeObject.add("items", parseTreeNode(categoryTreeNode.getItems(), context));
                itemList.add(jsonNodeObject);
            }
            else if (treeNode instanceof ProductTreeNode)
            {
                // Products are serialized directly as ProductTreeNode, with no wrapping object and
                // no "items" key.
                itemList.add(context.serialize(treeNode, ProductTreeNode.class));
            }
        }
        return itemList;
    }
}
