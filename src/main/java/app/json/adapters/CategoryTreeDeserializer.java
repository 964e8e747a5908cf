/*
 * Converts a JSON array of category-tree entries into app-side TreeNode objects. deserialize
 * stores the Gson context in a field and hands the array to parseItems. For each entry, parseItems
 * asks the context for a RenteroNode and translates it: products become ProductTreeNode leaves
 * holding their ProductIdentifier, and categories become CategoryTreeNode wrappers around a new
 * Category copied from the Rentero fields. Nested "items" arrays are handled by recursion. Because
 * the context is kept as shared state, parseItems relies on deserialize having run first on the
 * same instance.
 */
package app.json.adapters;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import de.rendavia.mticket.model.product.category_tree.TreeNode;
import de.rendavia.mticket.model.product.category_tree.CategoryTreeNode;
import de.rendavia.mticket.model.product.category_tree.ProductTreeNode;
import de.rendavia.mticket.model.product.ProductIdentifier;
import de.rendavia.mticket.model.product.category_tree.app_models.Category;
import de.rendavia.mticket.model.product.category_tree.app_models.CategoryIdentifier;
import de.rendavia.mticket.model.product.category_tree.app_models.ResourceIdentifier;
import de.rendavia.mticket.model.product.category_tree.rentero_models.RenteroCategory;
import de.rendavia.mticket.model.product.category_tree.rentero_models.RenteroCategoryIdentifier;
import de.rendavia.mticket.model.product.category_tree.rentero_models.RenteroNode;
import de.rendavia.mticket.model.product.category_tree.rentero_models.RenteroProduct;
import de.rendavia.mticket.model.product.category_tree.rentero_models.RenteroResourceIdentifier;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Represents de-serializer which creates all category nodes and products from the tree and returns an array of nodes.
 */
public class CategoryTreeDeserializer implements JsonDeserializer {

    /**
     * Overwritten at the start of every deserialize call and read at every recursion level of
     * parseItems, so the context does not have to be passed down.
     */
    private JsonDeserializationContext context;

    @Override
    public Object deserialize(JsonElement jsonNode, Type type, JsonDeserializationContext context) {
        this.context = context;
        // getAsJsonArray throws when the root is not an array, for example a single category
        // object.
        return parseItems(jsonNode.getAsJsonArray());
    }

    /**
     * Converts tree elements into TreeNode objects, recursing into "items" of categories.
     * Elements that are neither product nor category, including null results, are dropped
     * silently.
     */
    private ArrayList parseItems(JsonArray list) {
        ArrayList<TreeNode> ret = new ArrayList<>();
        for (JsonElement item : list) {
            // The subclass that comes back depends on the adapter the context holds for
            // RenteroNode. Only the two subclasses tested below are used.
            RenteroNode treeElement = context.deserialize(item, RenteroNode.class);
            if (treeElement instanceof RenteroProduct) {
                RenteroProduct treeProduct = (RenteroProduct) treeElement;
                ProductIdentifier productIdentifier = treeProduct.getProductIdentifier();
                ProductTreeNode productLeaf = new ProductTreeNode(productIdentifier);
                ret.add(productLeaf);
            } else if (treeElement instanceof RenteroCategory) {
                RenteroCategory treeCategory = (RenteroCategory) treeElement;
                RenteroCategoryIdentifier treeIdentifier = treeCategory.getCategoryIdentifier();
                // treeIdentifier must be non-null here. Its id and type are copied into the app
                // model's own identifier type.
                CategoryIdentifier categoryIdentifier = new CategoryIdentifier(treeIdentifier.getId(), treeIdentifier.getType());
                String name = treeCategory.getCategoryName();
                String description = treeCategory.getCategoryDescription();
                // Stays null when the category has no resource, and Category receives that null
                // unchanged.
                ResourceIdentifier resourceIdentifier = null;
                if (treeCategory.getResourceIdentifier() != null) {
                    RenteroResourceIdentifier treeResource = treeCategory.getResourceIdentifier();
                    resourceIdentifier = new ResourceIdentifier(treeResource.getType(), treeResource.getPath());

                }

                Category category = new Category(categoryIdentifier, name, description, resourceIdentifier);
                CategoryTreeNode categoryGroup = new CategoryTreeNode(category);
                // "items" is read from the raw JSON rather than from RenteroCategory; a category
                // without it keeps whatever items CategoryTreeNode starts with.
                if (item.getAsJsonObject().has("items")) {
                    JsonElement subItems = item.getAsJsonObject().get("items");
                    JsonArray subArray = subItems.getAsJsonArray();
                    // The recursion depth equals the nesting depth of the categories, and each
                    // level returns its own fresh list.
                    ArrayList<TreeNode> subElements = parseItems(subArray);
                    categoryGroup.setItems(subElements);
                }
                // The category is added only after its children are attached, so the output keeps
                // the input order at every level.
                ret.add(categoryGroup);
            }

        }
        return ret;
    }
}
