/*
 * Writes a list of TreeNode objects back into a JSON array, descending into categories
 * recursively. Each CategoryTreeNode becomes an object with a "category" member, serialized by the
 * context as Category, and an "items" member holding the recursive result for its children. Each
 * ProductTreeNode is serialized directly by the context. Nodes of any other class are left out of
 * the array.
 */
package app.json.adapters;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import de.rendavia.mticket.model.product.category_tree.TreeNode;
import de.rendavia.mticket.model.product.category_tree.CategoryTreeNode;
import de.rendavia.mticket.model.product.category_tree.ProductTreeNode;
import de.rendavia.mticket.model.product.category_tree.app_models.Category;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Represents serializer which serializes category trees back into an equivalent json structure.
 */
public class CategoryTreeSerializer implements JsonSerializer<List<TreeNode>> {

    @Override
    public JsonElement serialize(List<TreeNode> src, Type typeOfSrc, JsonSerializationContext context) {
        return serializeItems(src, context);
    }

    /**
     * The method is static and keeps no state, so it can recurse freely. The list must not be
     * null, because the loop iterates it directly.
     */
    private static JsonArray serializeItems(List<TreeNode> list, JsonSerializationContext context) {
        JsonArray ret = new JsonArray();
        for (TreeNode node : list) {
            if (node instanceof CategoryTreeNode) {
                CategoryTreeNode categoryGroup = (CategoryTreeNode) node;
                JsonObject categoryGroupObject = new JsonObject();
                JsonElement category = context.serialize(categoryGroup.getCategory(), Category.class);
                categoryGroupObject.add("category", category);
                // A category without children still gets an "items" key, holding an empty array.
                JsonElement items = serializeItems(categoryGroup.getItems(), context);
                categoryGroupObject.add("items", items);
                ret.add(categoryGroupObject);
            } else if (node instanceof ProductTreeNode) {
                JsonElement product = context.serialize(node, ProductTreeNode.class);
                ret.add(product);
            }
        }
        return ret;
    }
}
