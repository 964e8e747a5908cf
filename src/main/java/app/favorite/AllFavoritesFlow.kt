/*
 * Adapts a flow of stored favorite entity lists into a flow of BaseFavorite lists: collecting it
 * collects the upstream with an inner collector that maps every emitted list through the
 * repository's mapToProduct before passing it on.
 */
package app.favorite

import de.rendavia.mticket.model.product.BaseFavorite
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AllFavoritesFlow(
    private val upstream: Flow<List<BaseFavoriteEntity>>,
    private val repository: FavoriteRepositoryImpl,
) : Flow<List<BaseFavorite>> {
    override suspend fun collect(collector: FlowCollector<List<BaseFavorite>>) {
        upstream.collect(AllFavoritesCollector(collector, repository))
    }

    class AllFavoritesCollector(
        private val collector: FlowCollector<List<BaseFavorite>>,
        private val repository: FavoriteRepositoryImpl,
    ) : FlowCollector<List<BaseFavoriteEntity>> {

        override suspend fun emit(value: List<BaseFavoriteEntity>) {
            collector.emit(value.map { repository.mapToProduct(it) })
        }
    }
}
