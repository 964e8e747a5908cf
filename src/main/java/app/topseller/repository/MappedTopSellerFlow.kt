/*
 * Turns the DAO's entity flow into a flow of domain top sellers. It subscribes to the source only
 * inside collect and converts each emitted list through the repository's toProduct. Every call to
 * collect starts its own collection of the source.
 */
package app.topseller.repository

import de.rendavia.mticket.model.product.BaseTopSellerEntity
import de.rendavia.mticket.model.product.PersonalTopSeller
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * A Flow wrapper that lazily maps emissions from [BaseTopSellerEntity] to [PersonalTopSeller].
 */
class MappedTopSellerFlow(
    private val source: Flow<List<BaseTopSellerEntity>>,
    private val repository: TopSellerRepositoryImpl,
) : Flow<List<PersonalTopSeller>> {

    override suspend fun collect(collector: FlowCollector<List<PersonalTopSeller>>) {
        source.collect(object : FlowCollector<List<BaseTopSellerEntity>> {
            override suspend fun emit(value: List<BaseTopSellerEntity>) {
                // An empty list is emitted as an empty list. An exception from toProduct, such as
                // one from a non-numeric stored price, ends the collection.
                collector.emit(value.map { repository.toProduct(it) })
            }
        })
    }
}
