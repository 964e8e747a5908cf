package app.json.adapters;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.product.model.ProductListResponse;
import de.rendavia.mticket.model.product.category_tree.TreeNode;
import de.rendavia.mticket.common.GsonFactory;
import de.rendavia.mticket.common.Logger;
import de.rendavia.mticket.model.product.BaseProduct;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A custom de-serializer to handle product endpoint responses separating products and categories.
 */
public class ProductEndpointResponseDeserializer implements JsonDeserializer {

    @Override
    public Object deserialize(JsonElement jsonNode, Type type, JsonDeserializationContext context) {
        BaseProduct[] products;
        List<BaseProduct> productsList = null;
        List<TreeNode> categories;

        // read the products attribute if present, otherwise use an empty list
        if (jsonNode instanceof JsonObject) {
            try {
                // A missing "products" array or a failing parse leaves productsList null, which
                // becomes an empty list below.
                products = context.deserialize(((JsonObject) jsonNode).getAsJsonArray("products"), BaseProduct[].class);
                if (products != null) {
                    // Arrays.asList is fixed-size; adding to it later throws.
                    productsList = Arrays.asList(products);
                }
            } catch (Exception e) {
                Logger.logError("ProductEndpointResponseDeserializer", "Failed parsing products: " + e.getMessage());
            }
        }
        if (productsList == null) {
            productsList = new ArrayList<BaseProduct>();
        }

        // jsonNode is either the category array itself or a wrapper object holding it
        JsonArray categoryTree;
        if (jsonNode instanceof JsonArray) {
            categoryTree = jsonNode.getAsJsonArray();
        } else {
            // Throws if a non-array, non-object node reaches this point; a missing "categories"
            // gives null.
            categoryTree = jsonNode.getAsJsonObject().getAsJsonArray("categories");
        }

        // if the list can't be read as a whole, each category node is deserialized by its own
        categories = (List<TreeNode>) context.deserialize(categoryTree, GsonFactory.LIST_TYPE);
        // Also taken when the list parses but is empty, so nodes are retried one by one; an empty
        // tree still ends as an empty list.
        if (categories == null || categories.isEmpty()) {
            categories = new ArrayList<TreeNode>();
            if (categoryTree != null) {
                for (JsonElement cat : categoryTree) {
                    categories.add(context.deserialize(cat, TreeNode.class));
                }
            }

        }


        return new ProductListResponse(productsList, categories);

    }

}
