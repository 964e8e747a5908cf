/*
 * Holds one shared Gson configured with custom serializers and deserializers for the app's model
 * types, plus small helpers for null-safe handling of JsonElements. The Gson is built once during
 * class initialisation, and getGson returns that same instance. The gson field is public and not
 * final, so whatever instance it holds when getGson is called is what callers receive.
 */
package de.rendavia.mticket.common;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import de.rendavia.mticket.gson.adapter.AppDeserializer;
import de.rendavia.mticket.gson.adapter.CategoryTreeDeserializer;
import de.rendavia.mticket.gson.adapter.CategoryTreeSerializer;
import de.rendavia.mticket.gson.adapter.CorrectionDeserializer;
import de.rendavia.mticket.gson.adapter.DateDeserializer;
import de.rendavia.mticket.gson.adapter.IntegerTypeAdapter;
import de.rendavia.mticket.gson.adapter.JsonValueMapTypeAdapter;
import de.rendavia.mticket.gson.adapter.PaymentInitParametersDeserializer;
import de.rendavia.mticket.gson.adapter.ProductEndpointResponseDeserializer;
import de.rendavia.mticket.gson.adapter.ProductIdentifierDeserializer;
import de.rendavia.mticket.gson.adapter.StorageResponseDeserializer;
import de.rendavia.mticket.gson.adapter.RenteroNodeDeserializer;
import de.rendavia.mticket.gson.adapter.TicketActionGsonAdapter;
import de.rendavia.mticket.gson.adapter.TicketHeaderContentDeserializer;
import de.rendavia.mticket.gson.adapter.TicketHeaderDeserializer;
import de.rendavia.mticket.gson.adapter.TreeNodeDeserializer;
import de.rendavia.mticket.model.JsonValueMap;
import de.rendavia.mticket.model.content.ChangeableIf;
import de.rendavia.mticket.model.content.ChangeableIfDeserializer;
import de.rendavia.mticket.model.payment.app.InitParameters;
import de.rendavia.mticket.model.payment.app.PaymentApp;
import de.rendavia.mticket.model.price.Correction;
import de.rendavia.mticket.model.product.ProductIdentifier;
import de.rendavia.mticket.model.product.category_tree.TreeNode;
import de.rendavia.mticket.model.product.category_tree.rentero_models.RenteroNode;
import de.rendavia.mticket.model.storage.StorageResponse;
import de.rendavia.mticket.model.ticket.Header;
import de.rendavia.mticket.model.ticket.TicketHeaderContent;
import de.rendavia.mticket.model.ticket.action.TicketAction;
import de.rendavia.mticket.request.product.ProductEndpointResponse;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;

/**
 * A utils class for working with GSON and json.
 */
public class GsonUtils {
    /**
     * True both for a missing Java reference and for an explicit JSON null.
     */
    public static boolean isNull(JsonElement o) {
        return o == null || o.isJsonNull();
    }

    /**
     * Null or JsonNull gives null; an array or primitive makes getAsJsonObject throw
     * IllegalStateException rather than return null.
     */
    public static JsonObject asObjectOrNull(JsonElement elem) {
        if(elem == null || elem.isJsonNull()) {
            return null;
        }
        return elem.getAsJsonObject();
    }

    /**
     * The anonymous TypeToken subclass keeps the generic argument, so adapters below bind to
     * List<TreeNode> and not to every raw List.
     */
    public static Type treeListType = new TypeToken<List<TreeNode>>() {}.getType();
    public static Gson gson = new GsonBuilder()
            .registerTypeAdapter(JsonValueMap.class, new JsonValueMapTypeAdapter())
            .registerTypeAdapter(Integer.class, new de.rendavia.mticket.gson.adapter.IntegerTypeAdapter())
            .registerTypeAdapter(Date.class, new de.rendavia.mticket.gson.adapter.DateDeserializer())
            .registerTypeAdapter(Correction.class, new de.rendavia.mticket.gson.adapter.CorrectionDeserializer())
            .registerTypeAdapter(TicketHeaderContent.class, new TicketHeaderContentDeserializer())
            .registerTypeAdapter(ChangeableIf.class, new ChangeableIfDeserializer())
            .registerTypeAdapter(InitParameters.class, new PaymentInitParametersDeserializer())
            .registerTypeAdapter(PaymentApp.class, new AppDeserializer())
            .registerTypeAdapter(RenteroNode.class, new RenteroNodeDeserializer())
            .registerTypeAdapter(ProductEndpointResponse.class, new ProductEndpointResponseDeserializer())
            .registerTypeAdapter(treeListType, new CategoryTreeDeserializer())
            .registerTypeAdapter(TreeNode.class, new TreeNodeDeserializer())
            .registerTypeAdapter(treeListType, new CategoryTreeSerializer())

            .registerTypeAdapter(Header.class, new TicketHeaderDeserializer())
            .registerTypeAdapter(TicketAction.class, new TicketActionGsonAdapter())
            .registerTypeAdapter(StorageResponse.class, new StorageResponseDeserializer())
            .registerTypeAdapter(ProductIdentifier.class, new ProductIdentifierDeserializer())
            .disableHtmlEscaping()
            .create();

    /**
     * Returns the shared instance; Gson instances can be used from several threads at once.
     */
    public static Gson getGson() {
        return gson;
    }
}
