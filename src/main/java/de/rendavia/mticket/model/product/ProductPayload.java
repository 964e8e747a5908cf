/*
 * JSON payload pairing an ExternalProductIdentifier, serialized under "params", with a raw
 * layout_blocks JSON object. toString produces the JSON through the shared Gson instance.
 */
package de.rendavia.mticket.model.product;

import com.google.gson.annotations.SerializedName;
import de.rendavia.mticket.common.GsonFactory;

public class ProductPayload {
    @SerializedName("layout_blocks")
    private com.google.gson.JsonObject layoutBlocks;
    @SerializedName("params")
    private ExternalProductIdentifier identifier;

    public ProductPayload() {
    }

    public ProductPayload(ExternalProductIdentifier externalProductIdentifier) {
        this.identifier = externalProductIdentifier;
    }

    /**
     * Layout blocks are set after construction; until then the field is null.
     */
    public final void setLayoutBlocks(com.google.gson.JsonObject layoutBlocks) {
        this.layoutBlocks = layoutBlocks;
    }

    @Override // java.lang.Object
    public final String toString() {
        return GsonFactory.getGson().toJson(this);
    }
}
