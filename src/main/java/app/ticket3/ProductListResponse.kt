package app.ticket3

import app.backend2.ResponseError
import app.products.ParentProductBlueprint
import app.products.ProductListInfos
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

/**
 * Decoding goes through ProductListResponseSerializer, which checks the list version before it
 * reads the products.
 */
@Serializable(with = ProductListResponseSerializer::class)
data class ProductListResponse(
  val products: List<ParentProductBlueprint>,
  private val infos: ProductListInfos,
  private val error: ResponseError?
) {

  companion object {
    /**
     * Returns the hand-written serializer so that callers and the annotation resolve to the same
     * object.
     */
    fun serializer(): KSerializer<ProductListResponse> = ProductListResponseSerializer
  }

  override fun toString(): String {
    return "Response(products=$products, infos=$infos, error=$error)"
  }
}
