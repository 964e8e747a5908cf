/*
 * Builds a category tree from nested JSON: objects with an "items" key become CategoryTreeNode
 * with their children parsed recursively, and all other objects become ProductTreeNode leaves. The
 * input must be a JSON object and "items" must be an array, otherwise Gson's getAs calls throw.
 */
package de.rendavia.mticket.gson.adapter;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import de.rendavia.mticket.model.product.category_tree.CategoryTreeNode;
import de.rendavia.mticket.model.product.category_tree.ProductTreeNode;
import de.rendavia.mticket.model.product.category_tree.TreeNode;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TreeNodeDeserializer
    implements JsonDeserializer<TreeNode> {

    @Override
    public TreeNode deserialize(JsonElement json, Type type, JsonDeserializationContext context)
        throws JsonParseException {
        JsonObject object = json.getAsJsonObject();
        if (object.has("items")) {
            return parseNode(context, json);
        }
        return context.deserialize(json, ProductTreeNode.class);
    }

    private TreeNode parseNode(JsonDeserializationContext context, JsonElement json) {
        JsonObject jsonObj = json.getAsJsonObject();
        JsonArray items = jsonObj.get("items").getAsJsonArray();

        List<TreeNode> subitems = new ArrayList<>();
        for (JsonElement item : items) {
            // Requesting TreeNode routes each child back through the TreeNode deserializer known
            // to the context, so nesting depth is not limited here; a child that has "items"
            // becomes another CategoryTreeNode.
            TreeNode selItem = context.deserialize(item, TreeNode.class);
            subitems.add(selItem);
        }

        CategoryTreeNode categoryTreeNode = context.deserialize(json, CategoryTreeNode.class);
        // Replaces whatever Gson mapped for items with the list built above, keeping the child
        // order of the array.
        categoryTreeNode.setItems(subitems);
        return categoryTreeNode;
    }
}
