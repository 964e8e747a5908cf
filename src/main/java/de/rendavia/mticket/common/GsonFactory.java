/*
 * Builds one Gson instance when the class is first loaded, with a custom adapter registered for
 * each listed model type, and hands it out through getGson. Every caller shares that instance, so
 * an adapter registered in the static block applies to all parsing and writing done through it.
 * isJsonNull is a small helper that treats a missing element and an explicit JSON null alike.
 */
package de.rendavia.mticket.common;

import app.pricing.ProductAction;
import app.json.adapters.CategoryItemDeserializer;
import app.json.adapters.CategoryNodeDeserializer;
import app.json.adapters.CategoryTreeDeserializer;
import app.json.adapters.CategoryTreeSerializer;
import app.json.adapters.DateDeserializer;
import app.json.adapters.IntegerSerializer;
import app.json.adapters.OptionalBlockDeserializer;
import app.json.adapters.PaymentMethodDeserializer;
import app.json.adapters.PaymentTypeDeserializer;
import app.json.adapters.ProductActionAdapter;
import app.json.adapters.ProductEndpointResponseDeserializer;
import app.json.adapters.ServiceIdentifierDeserializer;
import app.json.adapters.StorageResponseDeserializer;
import app.json.adapters.TicketElementDeserializer;
import app.json.adapters.TicketHeaderDeserializer;
import app.json.adapters.TypedProductDeserializer;
import payment.model.StringObjectMap;
import de.rendavia.mticket.model.product.category_tree.TreeNode;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.reflect.TypeToken;
import de.rendavia.mticket.model.product.ProductIdentifier;
import de.rendavia.mticket.model.product.category_tree.rentero_models.RenteroNode;
import de.rendavia.mticket.model.ticket.TicketHeader2;
import de.rendavia.mticket.model.ticket.TicketHeaderElement;
import app.payment2.AppIdentity;
import app.payment2.InitParameters;
import app.changeable.ChangeableIfDeserializer;
import de.rendavia.mticket.model.content.ChangeableIf;
import app.product.model.ProductListResponse;
import storage.StorageResponse;
import app.validation.model.AbstractValidationError;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;

/**
 * Provides a Gson instance that has all field adapters and parsers registered.
 */
public final class GsonFactory {

    /**
     * Set once by the static block below; getGson returns this same object every time.
     */
    public static Gson gson;

    /**
     * The collection type of TreeNode lists, used as the key for its tree adapters.
     */
    public static Type LIST_TYPE = new TypeToken<List<TreeNode>>() {
    }.getType();


    static {
        // Runs once, on class load. registerTypeAdapter binds each adapter to the exact type
        // given, so subclasses of these types are not matched by these bindings.
        final GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(StringObjectMap.class, new OptionalBlockDeserializer());
        builder.registerTypeAdapter(Integer.class, new IntegerSerializer());
        builder.registerTypeAdapter(Date.class, new DateDeserializer());
        builder.registerTypeAdapter(AbstractValidationError.class, new TypedProductDeserializer());
        builder.registerTypeAdapter(TicketHeaderElement.class, new TicketElementDeserializer());
        builder.registerTypeAdapter(ChangeableIf.class, new ChangeableIfDeserializer());
        builder.registerTypeAdapter(InitParameters.class, new PaymentTypeDeserializer());
        builder.registerTypeAdapter(AppIdentity.class, new PaymentMethodDeserializer());
        builder.registerTypeAdapter(RenteroNode.class, new CategoryItemDeserializer());
        builder.registerTypeAdapter(ProductListResponse.class, new ProductEndpointResponseDeserializer());
        // Keyed by the full generic type, so only values typed as a List of TreeNode use this
        // adapter, not a raw List.
        builder.registerTypeAdapter(LIST_TYPE, new CategoryTreeDeserializer());
        builder.registerTypeAdapter(TreeNode.class, new CategoryNodeDeserializer());
        // A second adapter for the same list type; Gson keeps both registrations and consults the
        // later one first.
        builder.registerTypeAdapter(LIST_TYPE, new CategoryTreeSerializer());
        builder.registerTypeAdapter(TicketHeader2.class, new TicketHeaderDeserializer());
        builder.registerTypeAdapter(ProductAction.class, new ProductActionAdapter());
        builder.registerTypeAdapter(StorageResponse.class, new StorageResponseDeserializer());
        builder.registerTypeAdapter(ProductIdentifier.class, new ServiceIdentifierDeserializer());
        // Without this, Gson writes characters such as <, >, & and = as unicode escapes; here they
        // are written as they are.
        builder.disableHtmlEscaping();


        // Gson instances are immutable and thread-safe, so one shared instance can serve all
        // callers.
        gson = builder.create();
    }


    private GsonFactory() {
        // Only static
    }

    /**
     * True both for a Java null, which is what JsonObject.get returns for an absent member, and
     * for JsonNull, an explicit null value.
     */
    public static boolean isJsonNull(final JsonElement jsonElement) {
        return jsonElement == null || jsonElement instanceof JsonNull;
    }

    /**
     * Provides the default instance of {@link Gson} that has already all entity adapters registered.
     *
     * @return A built instance of {@link Gson} from the {@link GsonBuilder}.
     */
    public static Gson getGson() {
        return gson;
    }
}
