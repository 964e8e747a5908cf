package app.json.adapters;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import catalog.CatalogNode;
import catalog.CategoryGroup;
import catalog.ProductLeaf;
import de.rendavia.mticket.model.product.category_tree.app_models.Category;

import java.util.List;

/**
 * Represents serializer which serializes category trees back into an equivalent json structure.
 */
public class CategoryTreeSerializer implements JsonSerializer<List<CatalogNode>> {

    @Override
    public JsonElement b(List<CatalogNode> src, JsonSerializationContext context) {
        return serializeItems(src, context);
    }

    /**
     * Mirrors the deserializer: a group becomes an object with "category" and "items", a leaf is
     * serialized directly. Other node types are skipped, so they do not survive a round trip.
     */
    private static JsonArray serializeItems(List<CatalogNode> list, JsonSerializationContext context) {
        JsonArray ret = new JsonArray();
        for (CatalogNode node : list) {
            if (node instanceof CategoryGroup) {
                CategoryGroup categoryGroup = (CategoryGroup) node;
                JsonObject categoryGroupObject = new JsonObject();
                JsonElement category = context.c(Category.class, categoryGroup.getCategory());
                categoryGroupObject.n(category, "category");
                // Recurses into children; getItems must not return null here or the loop fails.
                JsonElement items = serializeItems(categoryGroup.getItems(), context);
                categoryGroupObject.n(items, "items");
                ret.n(categoryGroupObject);
            } else if (node instanceof ProductLeaf) {
                JsonElement product = context.c(ProductLeaf.class, node);
                ret.n(product);
            }
        }
        return ret;
    }
}
