package app.json.adapters;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import catalog.CatalogNode;
import catalog.CategoryGroup;
import catalog.ProductLeaf;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Represents de-serializer which creates and returns a category/product based on its type.
 */
public class CategoryNodeDeserializer implements JsonDeserializer {

    /**
     * Presence of "items" is the only marker of a group; any object without it is read as a
     * product.
     */
    @Override
    public Object deserialize(JsonElement jsonNode, Type type, JsonDeserializationContext context) {
        CatalogNode catalogNode;
        if (jsonNode.getAsJsonObject().has("items")) {
            JsonElement items = jsonNode.getAsJsonObject().get("items");
            JsonArray arrayNode = items.getAsJsonArray();
            ArrayList<CatalogNode> ret = new ArrayList<>();
            // Children are deserialized first, then set onto the group, replacing whatever items
            // field parsing produced.
            for (Object obj : arrayNode) {
                ret.add((CatalogNode) context.deserialize((JsonElement) obj, CatalogNode.class));
            }
            catalogNode = context.deserialize(jsonNode, CategoryGroup.class);
            ((CategoryGroup) catalogNode).setItems(ret);
        } else { // product
            catalogNode = context.deserialize(jsonNode, ProductLeaf.class);
        }
        return catalogNode;
    }
}
