/*
 * Turns a JSON product list response into a ProductListResponse by reading the "Infos" object
 * first and using its major version to decide whether to decode the "Products" array. Versions
 * above 4 give an empty product list plus an error; other versions decode the products with no
 * error.
 */
package app.ticket3

import app.backend2.ResponseError
import app.bridge.JsonSettingsConfigurator
import app.logging.TaggedLogger
import app.products.ParentProductBlueprint
import app.products.ProductListInfos
import kotlinx.serialization.KSerializer
import ticketing.error.ErrorCode
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonDecoder

@Suppress("UNCHECKED_CAST")
object ProductListResponseSerializer : KSerializer<ProductListResponse> {

  private val logger = TaggedLogger("ProductListResponseSerializer")
  override val descriptor: SerialDescriptor = buildClassSerialDescriptor("ProductListResponseSerializer")

  override fun deserialize(decoder: Decoder): ProductListResponse {
    // The cast fails for any decoder that is not JSON.
    val parsedJson = (decoder as JsonDecoder).decodeJsonElement()
    val json = Json(builderAction = JsonSettingsConfigurator(1))
    // A missing "Infos" key throws here, so a response needs it before anything else is read.
    val productListInfos = parsedJson.jsonObject["Infos"]!!.let {
      json.decodeFromJsonElement(
        ProductListInfos.serializer(),
        it
      )
    }
    // For example, major version 5 takes the error branch, while version 4 still decodes the
    // products.
    return if (productListInfos.majorVersion > 4) {
      ProductListResponse(
        products = emptyList(),
        infos = productListInfos,
        error = "Unsupported productlist version ${productListInfos.version}".let {
          // The message is logged before it becomes the response error.
          logger.error { it }
          ResponseError(it, ErrorCode.UnsupportedProductlistVersion.code)
        }
      )
    } else {
      // A missing "Products" key is read as an empty array, so it yields an empty list.
      ProductListResponse(
        products = parsedJson.jsonObject["Products"]
          .let { it ?: JsonArray(emptyList()) }
          .let { json.decodeFromJsonElement(ListSerializer(ParentProductBlueprint.serializer()), it) },
        infos = productListInfos,
        error = null
      )
    }
  }

  // Only used for reading; writing produces nothing.
  override fun serialize(encoder: Encoder, value: ProductListResponse) {
  }

}
