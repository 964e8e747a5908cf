/*
 * Turns a shop product object into a flat Gson JsonObject with one property per getter, and only
 * serializes. Plain values go through addProperty. The begin date becomes epoch milliseconds. The
 * three location values are handed to the serialization context, so any adapters registered with
 * Gson for their types apply.
 */
package de.rendavia.mticket.fragment.debug.invocation;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import de.rendavia.mticket.RenteRoMobileShopProductData;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;

public class RenteRoMobileShopProductDataTypeAdapter implements JsonSerializer<RenteRoMobileShopProductData> {

    @Override
    public JsonElement serialize(RenteRoMobileShopProductData src, Type srcType, JsonSerializationContext context) {
        final JsonObject result = new JsonObject();
        // The runtime class name is written, so a subclass shows its own name rather than the
        // declared type.
        result.addProperty("class", src.getClass().getName());
        result.addProperty("quantity", src.getTMSQuantity());
        result.addProperty("productOwnerIdentifier", src.getTMSProductOwnerIdentifier());
        result.addProperty("productIdentifier", src.getTMSProductIdentifier());
        Date validityBeginDate = src.getTMSValidityBegin();
        // A missing date is written as -1 instead of null. Otherwise the value is the epoch
        // milliseconds from Date.getTime.
        result.addProperty("validityBegin", validityBeginDate == null ? -1 : validityBeginDate.getTime());
        result.addProperty("price", src.getTMSPrice());
        result.addProperty("currency", src.getTMSCurrency());
        result.addProperty("tariffLevelIdentifier", src.getTMSTariffLevelIdentifier());
        result.addProperty("comfortLevelIdentifier", src.getTMSComfortLevelIdentifier());
        result.addProperty("customerTypeIdentifier", src.getTMSCustomerTypeIdentifier());
        // The zone array is always written; a null list leaves it empty.
        final JsonArray jsonTariffZones = new JsonArray();
        final List<String> tariffZones = src.getTMSTariffZoneIdentifiers();
        if (tariffZones != null) {
            for (final String tariffZone : tariffZones) {
                jsonTariffZones.add(new JsonPrimitive(tariffZone));
            }
        }
        result.add("tariffZoneIdentifiers", jsonTariffZones);
        // Delegated to the context, so nested objects use Gson's own mapping, and a null value
        // becomes JSON null.
        result.add("startLocation", context.serialize(src.getTMSStartLocation()));
        result.add("viaLocation", context.serialize(src.getTMSViaLocations()));
        result.add("destLocation", context.serialize(src.getTMSDestinationLocation()));
        return result;
    }

}
