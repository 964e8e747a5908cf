package de.rendavia.mticket.gson.adapter;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import de.rendavia.mticket.model.product.category_tree.CategoryTreeNode;
import de.rendavia.mticket.model.product.category_tree.ProductTreeConverter;
import de.rendavia.mticket.model.product.category_tree.ProductTreeNode;
import de.rendavia.mticket.model.product.category_tree.TreeNode;
import de.rendavia.mticket.model.product.category_tree.rentero_models.RenteroCategory;
import de.rendavia.mticket.model.product.category_tree.rentero_models.RenteroProduct;
import de.rendavia.mticket.model.product.category_tree.rentero_models.RenteroNode;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns a JSON array of typed nodes into TreeNode objects, descending into each category's "items"
 * array.
 */
public class CategoryTreeDeserializer implements JsonDeserializer<List<TreeNode>> {

    private JsonDeserializationContext jsonDeserializationContext;
    private static final String CATEGORY_TREE_JSON_IDENTIFIER_ITEMS = "items";

    @Override
    public List<TreeNode> deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context)
        throws JsonParseException
    {
        // Kept in a field so the recursive helper can reach it; this makes one instance unsuitable
        // for concurrent parses.
        jsonDeserializationContext = context;

        return parseCategoriesFromJsonArray(json);
    }

    /**
     * Parses all categories (with sub categories) of given json and returns them in a list.
     * @param json is the json to be converted.
     * @return a list of categories.
     */
    private List<TreeNode> parseCategoriesFromJsonArray(JsonElement json)
    {
        // Throws if the input is not a JSON array; objects are not accepted here.
        JsonArray jsonCategories = json.getAsJsonArray();

        return parseCategoriesFromJsonArrayRecursively(jsonCategories);
    }

    /**
     * Parse categories (with sub categories) recursively.
     *
     * @param jsonCategories all categories as json elements.
     * @return all categories recursively parsed as List of TreeNode.
     */
    private List<TreeNode> parseCategoriesFromJsonArrayRecursively(JsonArray jsonCategories)
    {
        List<TreeNode> categoryNodes = new ArrayList<>();

        for (JsonElement jsonCategoryElement : jsonCategories)
        {
            // Relies on a registered RenteroNode deserializer to pick Product or Category;
            // anything else yields null and is silently skipped by both branches below.
            RenteroNode renteroNode = jsonDeserializationContext.deserialize(jsonCategoryElement, RenteroNode.class);

            if (renteroNode instanceof RenteroProduct){
                RenteroProduct product = (RenteroProduct)renteroNode;
                ProductTreeNode productNode = new ProductTreeNode(ProductTreeConverter.convertToAppModelProductIdentifier(product));

                categoryNodes.add(productNode);
            }
            else if (renteroNode instanceof RenteroCategory){
                RenteroCategory category = (RenteroCategory)renteroNode;
                CategoryTreeNode categoryTreeNode = new CategoryTreeNode(ProductTreeConverter.convertToAppModelCategory(category));

                // A category without "items" keeps whatever item list the node starts with; with
                // it, each nested array is parsed with the same rules at every depth.
                if (jsonCategoryElement.getAsJsonObject().has(CATEGORY_TREE_JSON_IDENTIFIER_ITEMS)){
                    List<TreeNode> subCategories = parseCategoriesFromJsonArrayRecursively(jsonCategoryElement.getAsJsonObject().get(CATEGORY_TREE_JSON_IDENTIFIER_ITEMS).getAsJsonArray());

                    categoryTreeNode.setItems(subCategories);
                }
                categoryNodes.add(categoryTreeNode);
            }
        }

        return categoryNodes;
    }
}
