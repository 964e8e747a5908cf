package app.json.adapters;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import catalog.CatalogNode;
import catalog.CategoryGroup;
import catalog.ProductLeaf;
import de.rendavia.mticket.model.product.ProductIdentifier;
import de.rendavia.mticket.model.product.category_tree.app_models.Category;
import de.rendavia.mticket.model.product.category_tree.app_models.CategoryIdentifier;
import de.rendavia.mticket.model.product.category_tree.app_models.ResourceIdentifier;
import de.rendavia.mticket.model.product.category_tree.rentero_models.TreeCategory;
import de.rendavia.mticket.model.product.category_tree.rentero_models.TreeCategoryIdentifier;
import de.rendavia.mticket.model.product.category_tree.rentero_models.TreeElement;
import de.rendavia.mticket.model.product.category_tree.rentero_models.TreeProduct;
import de.rendavia.mticket.model.product.category_tree.rentero_models.TreeResourceIdentifier;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Represents de-serializer which creates all category nodes and products from the tree and returns an array of nodes.
 */
public class CategoryTreeDeserializer implements JsonDeserializer {

    /**
     * Held in a field so the recursive parseItems can reach it; set on every deserialize call, so
     * one instance is not fit for concurrent use.
     */
    private JsonDeserializationContext context;

    @Override
    public Object deserialize(JsonElement jsonNode, Type type, JsonDeserializationContext context) {
        this.context = context;
        return parseItems(jsonNode.getAsJsonArray());
    }

    /**
     * Converts tree elements into CatalogNode objects, recursing into "items" of categories.
     * Elements that are neither product nor category, including null results, are dropped
     * silently.
     */
    private ArrayList parseItems(JsonArray list) {
        ArrayList<CatalogNode> ret = new ArrayList<>();
        for (Object obj : list) {
            TreeElement treeElement = context.deserialize((JsonElement) obj, TreeElement.class);
            if (treeElement instanceof TreeProduct) {
                TreeProduct treeProduct = (TreeProduct) treeElement;
                ProductIdentifier productIdentifier = treeProduct.getProductIdentifier();
                ProductLeaf productLeaf = new ProductLeaf(productIdentifier);
                ret.add(productLeaf);
            } else if (treeElement instanceof TreeCategory) {
                TreeCategory treeCategory = (TreeCategory) treeElement;
                TreeCategoryIdentifier treeIdentifier = treeCategory.getIdentifier();
                // Note the argument order differs between the two identifier constructors: type
                // then id here, id then type for resources below.
                CategoryIdentifier categoryIdentifier = new CategoryIdentifier(treeIdentifier.getType(), treeIdentifier.getId());
                String name = treeCategory.getName();
                String description = treeCategory.getDescription();
                // Stays null when the category has no resource identifier.
                ResourceIdentifier resourceIdentifier = null;
                if (treeCategory.getResourceIdentifier() != null) {
                    TreeResourceIdentifier treeResource = treeCategory.getResourceIdentifier();
                    resourceIdentifier = new ResourceIdentifier(treeResource.getId(), treeResource.getType());

                }

                Category category = new Category(categoryIdentifier, name, description, resourceIdentifier);
                CategoryGroup categoryGroup = new CategoryGroup(category);
                // "items" is read from the raw JSON rather than from TreeCategory; a category
                // without it keeps whatever items CategoryGroup starts with.
                if (((JsonElement) obj).getAsJsonObject().has("items")) {
                    JsonElement subItems = ((JsonElement) obj).getAsJsonObject().get("items");
                    JsonArray subArray = subItems.getAsJsonArray();
                    ArrayList<CatalogNode> subElements = parseItems(subArray);
                    categoryGroup.setItems(subElements);
                }
                ret.add(categoryGroup);
            }

        }
        return ret;
    }
}
