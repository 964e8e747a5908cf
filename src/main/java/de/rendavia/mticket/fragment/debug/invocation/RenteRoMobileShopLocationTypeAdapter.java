package de.rendavia.mticket.fragment.debug.invocation;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import de.rendavia.mticket.RenteRoMobileShopLocation;

import java.lang.reflect.Type;

/**
 * Serializes a shop location as a flat JSON object of its getter values, plus its runtime class
 * name.
 */
public class RenteRoMobileShopLocationTypeAdapter implements JsonSerializer<RenteRoMobileShopLocation> {
    /**
     * Gson invokes this call-back method during serialization when it encounters a field of the
     * specified type.
     * <p>
     * <p>In the implementation of this call-back method, you should consider invoking
     * {@link JsonSerializationContext#serialize(Object, Type)} method to create JsonElements for any
     * non-trivial field of the {@code src} object. However, you should never invoke it on the
     * {@code src} object itself since that will cause an infinite loop (Gson will call your
     * call-back method again).</p>
     *
     * @param src       the object that needs to be converted to Json.
     * @param typeOfSrc the actual type (fully genericized version) of the source object.
     * @return a JsonElement corresponding to the specified object.
     */
    @Override
    public JsonElement serialize(RenteRoMobileShopLocation src, Type typeOfSrc, JsonSerializationContext context) {
        final JsonObject jobj = new JsonObject();
        // The runtime class is recorded so that subclasses can be told apart in the output.
        jobj.addProperty("class", src.getClass().getName());
        jobj.addProperty("name", src.getTMSName());
        jobj.addProperty("region", src.getTMSRegion());
        jobj.addProperty("identifier", src.getTMSIdentifier());
        jobj.addProperty("type", src.getTMSType());
        // The geo location is handed back to the context, so a registered Location adapter can
        // format it. A null value becomes JSON null.
        jobj.add("geoLocation", context.serialize(src.getTMSGeoLocation()));
        return jobj;
    }
}
