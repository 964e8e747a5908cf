/*
 * Decides from the string "type" field whether a category-tree node is a RenteroCategory or a
 * RenteroProduct, and lets the Gson context fill that class. CategoryTreeDeserializer calls this
 * through the context for each array element and skips the null returned for anything else.
 */
package de.rendavia.mticket.gson.adapter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import de.rendavia.mticket.model.product.category_tree.rentero_models.RenteroCategory;
import de.rendavia.mticket.model.product.category_tree.rentero_models.RenteroProduct;
import de.rendavia.mticket.model.product.category_tree.rentero_models.RenteroNode;

import java.lang.reflect.Type;

public class RenteroNodeDeserializer implements JsonDeserializer<RenteroNode> {

    private static final String CATEGORY_TREE_JSON_IDENTIFIER_TYPE = "type";
    private static final String CATEGORY_TREE_JSON_IDENTIFIER_CATEGORY = "category";
    private static final String CATEGORY_TREE_JSON_IDENTIFIER_PRODUCT = "product";

    @Override
    public RenteroNode deserialize(final JsonElement json, final Type typeOfT,
            final JsonDeserializationContext context)
            throws JsonParseException
    {
        if (json.isJsonObject())
        {
            final JsonObject treeNode = json.getAsJsonObject();

            // Objects without a primitive "type", and elements that are not objects, such as
            // strings or numbers, fall through to null.
            if (treeNode.has(CATEGORY_TREE_JSON_IDENTIFIER_TYPE) && treeNode.get(CATEGORY_TREE_JSON_IDENTIFIER_TYPE).isJsonPrimitive())
            {
                final String type = treeNode.get(CATEGORY_TREE_JSON_IDENTIFIER_TYPE).getAsString();

                // Values are compared exactly, so {"type":"category"} maps to RenteroCategory,
                // while "Category" or "products" give null.
                if (type.equals(CATEGORY_TREE_JSON_IDENTIFIER_CATEGORY))
                {
                    return context.deserialize(json, RenteroCategory.class);
                }
                else if (type.equals(CATEGORY_TREE_JSON_IDENTIFIER_PRODUCT))
                {
                    return context.deserialize(json, RenteroProduct.class);
                }
            }
        }

        return null;
    }
}
