/*
 * Converts a flow of product entity lists into product lists. Collecting it collects the source
 * flow through a collector that maps each emission before forwarding it.
 */
package de.rendavia.mticket.buyticket.product

import de.rendavia.mticket.model.product.BaseProduct
import de.rendavia.mticket.model.product.BaseProductEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ProductListByIdentifierListFlow(
  private val _flow: Flow<List<BaseProductEntity>>,
  private val repository: ProductRepositoryImpl,
) : Flow<List<BaseProduct>> {
  override suspend fun collect(collector: FlowCollector<List<BaseProduct>>) =
    _flow.collect(ProductListByIdentifierListCollector(collector, repository))
  
  class ProductListByIdentifierListCollector(
    private val collector: FlowCollector<List<BaseProduct>>,
    private val repository: ProductRepositoryImpl,
  ) : FlowCollector<List<BaseProductEntity>> {
    // Conversion runs once per upstream emission via repository.toProduct, so result order and
    // count match the entity list.
    override suspend fun emit(value: List<BaseProductEntity>) =
      collector.emit(value.map(repository::toProduct))
  }
}
