/*
 * Rebuilds one category-tree node, choosing its kind by structure rather than by a type field. An
 * object carrying "items" becomes a CategoryTreeNode, and anything else becomes a ProductTreeNode.
 * Children are requested from the context as TreeNode, so nested levels are handled by whatever
 * adapter the context holds for that type.
 */
package app.json.adapters;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import de.rendavia.mticket.model.product.category_tree.TreeNode;
import de.rendavia.mticket.model.product.category_tree.CategoryTreeNode;
import de.rendavia.mticket.model.product.category_tree.ProductTreeNode;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Represents de-serializer which creates and returns a category/product based on its type.
 */
public class CategoryNodeDeserializer implements JsonDeserializer {

    @Override
    public Object deserialize(JsonElement jsonNode, Type type, JsonDeserializationContext context) {
        TreeNode catalogNode;
        // getAsJsonObject throws if the node is not an object. The mere presence of "items", even
        // an empty array, marks a category.
        if (jsonNode.getAsJsonObject().has("items")) {
            JsonElement items = jsonNode.getAsJsonObject().get("items");
            JsonArray arrayNode = items.getAsJsonArray();
            ArrayList<TreeNode> ret = new ArrayList<>();
            for (JsonElement item : arrayNode) {
                ret.add((TreeNode) context.deserialize(item, TreeNode.class));
            }
            // Children are built before the category. The category's own fields are mapped
            // separately, and its items are then set to the list built above.
            catalogNode = context.deserialize(jsonNode, CategoryTreeNode.class);
            ((CategoryTreeNode) catalogNode).setItems(ret);
        } else { // product
            catalogNode = context.deserialize(jsonNode, ProductTreeNode.class);
        }
        return catalogNode;
    }
}
