/*
 * Adapts a flow of product entity lists into a flow of product lists. It converts lazily on
 * collection by wrapping the downstream collector.
 */
package de.rendavia.mticket.buyticket.product

import de.rendavia.mticket.model.product.BaseProduct
import de.rendavia.mticket.model.product.BaseProductEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class AllProductsFlow(
  private val _flow: Flow<List<BaseProductEntity>>,
  private val repository: ProductRepositoryImpl,
) : Flow<List<BaseProduct>> {
  override suspend fun collect(collector: FlowCollector<List<BaseProduct>>) =
    _flow.collect(AllProductsMapCollector(collector, repository))
  
  class AllProductsMapCollector(
    private val collector: FlowCollector<List<BaseProduct>>,
    private val repository: ProductRepositoryImpl,
  ) : FlowCollector<List<BaseProductEntity>> {
    // Maps each entity with repository.toProduct, keeping list order and size; an empty list is
    // emitted as an empty list.
    override suspend fun emit(value: List<BaseProductEntity>) =
      collector.emit(value.map(repository::toProduct))
  }
}
