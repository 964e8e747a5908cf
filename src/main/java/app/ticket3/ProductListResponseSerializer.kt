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
import kotlinx.serialization.internal.ArrayListSerializer
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonDecoder

@Suppress("UNCHECKED_CAST")
object ProductListResponseSerializer : KSerializer<ProductListResponse> {

  /**
   * Write-only logger for version mismatches; the tag names this serializer.
   */
  private val logger = TaggedLogger("ProductListResponseSerializer")
  override val descriptor: SerialDescriptor = uc.l_2.d("ProductListResponseSerializer")

  /**
   * Works only with a JSON decoder: it reads the whole element tree and picks "Infos" and
   * "Products" itself, instead of decoding field by field.
   */
  override fun deserialize(decoder: Decoder): ProductListResponse {
    val parsedJson = (decoder as JsonDecoder).A()
    val json = xc.t_2.a(JsonSettingsConfigurator(1))
    // "Infos" is required; if it is absent the `!!` throws and the whole response fails to parse.
    val productListInfos = xc.l_2.j(parsedJson)["Infos"]!!.let {
      json.c(
        ProductListInfos.serializer(),
        it
      )
    }
    // Product lists with a major version above 4 are not decoded; the caller gets an empty list
    // plus an UnsupportedProductlistVersion error instead of an exception.
    return if (productListInfos.majorVersion > 4) {
      ProductListResponse(
        products = emptyList(),
        infos = productListInfos,
        error = "Unsupported productlist version ${productListInfos.version}".let {
          logger.error { it }
          ResponseError(it, ErrorCode.UnsupportedProductlistVersion.messageId)
        }
      )
    } else {
      ProductListResponse(
        products = xc.l_2.j(parsedJson)["Products"]
          .let { it ?: JsonArray(emptyList()) }
          .let { json.c(ArrayListSerializer(ParentProductBlueprint.serializer()), it) },
        infos = productListInfos,
        error = null
      )
    }
  }

  // Only used for reading; writing produces nothing.
  override fun serialize(encoder: Encoder, value: ProductListResponse) {
  }

}
