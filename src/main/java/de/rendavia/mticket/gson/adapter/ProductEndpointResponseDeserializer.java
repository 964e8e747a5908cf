/*
 * Builds a ProductEndpointResponse from either an object holding "products" and "categories"
 * arrays, or a bare array that is taken as the categories. Products are read as a BaseProduct
 * array. Categories are first read through the tree list type from GsonUtils; if that yields
 * nothing, each element is read as a TreeNode.
 */
package de.rendavia.mticket.gson.adapter;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import de.rendavia.mticket.common.GsonUtils;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.model.product.BaseProduct;
import de.rendavia.mticket.model.product.category_tree.TreeNode;
import de.rendavia.mticket.request.product.ProductEndpointResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProductEndpointResponseDeserializer implements JsonDeserializer<ProductEndpointResponse> {
    private static final String TAG = "ProductEndpointResponseDeserializer";
    private static final String CATEGORY_TREE_JSON_IDENTIFIER_PRODUCTS = "products";
    private static final String CATEGORY_TREE_JSON_IDENTIFIER_CATEGORIES = "categories";

    @Override
    public ProductEndpointResponse deserialize(final JsonElement json, final Type typeOfT,
            final JsonDeserializationContext context)
            throws JsonParseException
    {
        // Bare-array input gives an empty product list, because parseProducts reads only from
        // objects.
        List<BaseProduct> products = parseProducts(context, json);

        JsonArray categoriesArrayJson = getCategoriesJsonArray(json);

        // First try to handle the categories as tree structure.
        // If tree parsing yields nothing, fall back to parsing a flat list.
        List<TreeNode> categories = context.deserialize(categoriesArrayJson, GsonUtils.treeListType);

        // An absent "categories" member gives a null array, which the context turns into null.
        // This fallback then returns an empty list.
        if (categories == null || categories.isEmpty())
        {
            categories = parseArray(context,categoriesArrayJson);
        }

        return new ProductEndpointResponse(products, categories);
    }

    /**
     * Deserializes each element on its own as a TreeNode. A null array yields an empty list
     * instead of failing.
     */
    private List<TreeNode> parseArray(final JsonDeserializationContext context, final JsonArray jsonArrayElement){

        List<TreeNode> categories = new ArrayList<>();

        if(jsonArrayElement == null){
            return categories;
        }

        for (JsonElement jsonElement: jsonArrayElement){
            categories.add(context.deserialize(jsonElement, TreeNode.class));
        }

        return categories;
    }

    private List<BaseProduct> parseProducts(final JsonDeserializationContext context, final JsonElement json){

        if (json.isJsonObject()) {
            JsonArray productsJson = null;
            try
            {
                // A missing "products" member gives a null array and so the empty list below. A
                // value that is not an array makes the cast fail, and that exception is logged,
                // not thrown.
                productsJson = json.getAsJsonObject().getAsJsonArray(CATEGORY_TREE_JSON_IDENTIFIER_PRODUCTS);

                final BaseProduct[] products = context.deserialize(productsJson, BaseProduct[].class);

                if (products != null)
                {
                    return Arrays.asList(products);
                }
            }
            catch (Exception e)
            {
                LogCat.e(TAG, "Failed parsing products: " + e.getMessage());
            }
        }

        return new ArrayList<>();
    }

    private JsonArray getCategoriesJsonArray(JsonElement json){

        if (json.isJsonArray()){
            return json.getAsJsonArray();
        }
        // Input that is neither an array nor an object throws IllegalStateException here. A
        // "categories" member that is not an array throws ClassCastException. Neither exception is
        // caught.
        return (json.getAsJsonObject().getAsJsonArray(CATEGORY_TREE_JSON_IDENTIFIER_CATEGORIES));
    }
}
