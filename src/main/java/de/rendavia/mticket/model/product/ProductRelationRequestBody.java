/*
 * JSON request body with a product identifier under the key params and raw layout blocks under
 * layout_blocks. toString serializes the whole object with the shared Gson instance, so its string
 * form is the body itself.
 */
package de.rendavia.mticket.model.product;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import de.rendavia.mticket.common.GsonUtils;

public class ProductRelationRequestBody {

  @SerializedName("params")
  private ExternalProductIdentifier identifier;

  @SerializedName("layout_blocks")
  private JsonObject layoutBlocks;

  public ProductRelationRequestBody() {
  }

  public ProductRelationRequestBody(ExternalProductIdentifier identifier) {
    this.identifier = identifier;
  }

  @Override
  public String toString() {
    return GsonUtils.getGson().toJson(ProductRelationRequestBody.this);
  }

  public void setIdentifier(ExternalProductIdentifier identifier) {
    this.identifier = identifier;
  }

  public void setLayoutBlocks(JsonObject layoutBlocks) {
    this.layoutBlocks = layoutBlocks;
  }
}
