/*
 * Exposes the stored category tree as a flow that decodes the JSON string under the
 * CATEGORIES_TREE preference each time that string is emitted. Each string goes through
 * CategoryTreeCollector. A null or empty string yields an empty list, and valid JSON is mapped
 * through toCategory. A serialization failure clears the stored manifest data, requests a new sync
 * and yields an empty list. Decoding runs on the default dispatcher.
 */
package app.sync2

import android.content.SharedPreferences
import de.rendavia.mticket.model.product.category_tree.TreeNode as CatalogNode
import de.rendavia.mticket.common.Logger
import de.rendavia.mticket.services.sync.manifest.ManifestSyncScheduler
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey
import de.rendavia.mticket.sharedprefs.SharedPrefsWrapper
import de.rendavia.mticket.utils.CoDispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flowOn
import kotlinx.serialization.SerializationException
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import product.dto.TreeNodeDto

public class CategoryRepositoryImpl(
    sharedPrefsWrapper: SharedPrefsWrapper,
    coDispatchers: CoDispatchers,
    json: Json,
    sharedPreferences: SharedPreferences,
    manifestSyncScheduler: ManifestSyncScheduler,
) : ManifestSource {
    /**
     * The empty-string default is treated by the collector as having no categories, so a missing
     * preference emits an empty list.
     */
    private val categoriesFlow = sharedPrefsWrapper
        .stringPreferenceAsFlow(MobileShopPrefKey.CATEGORIES_TREE, "")
        .let { CategoryTreeFlow(it, json, sharedPreferences, manifestSyncScheduler) }
        .flowOn(coDispatchers.default)

    override fun loadProducts(): Flow<List<CatalogNode>> {
        return categoriesFlow
    }

    private class CategoryTreeFlow(
        private val upstream: Flow<String?>,
        private val json: Json,
        private val preferences: SharedPreferences,
        private val manifestSyncScheduler: ManifestSyncScheduler,
    ) : Flow<List<CatalogNode>> {
        /**
         * Each collect call builds a new CategoryTreeCollector around the caller's collector, so
         * the upstream preference flow is collected once for each subscriber.
         */
        override suspend fun collect(collector: FlowCollector<List<CatalogNode>>) {
            upstream.collect(
                CategoryTreeCollector(
                    downstream = collector,
                    json = json,
                    preferences = preferences,
                    manifestSyncScheduler = manifestSyncScheduler,
                )
            )
        }

        private class CategoryTreeCollector(
            private val downstream: FlowCollector<List<CatalogNode>>,
            private val json: Json,
            private val preferences: SharedPreferences,
            private val manifestSyncScheduler: ManifestSyncScheduler,
        ) : FlowCollector<String?> {
            override suspend fun emit(value: String?) {
                val categories = if (value.isNullOrEmpty()) {
                    emptyList()
                } else {
                    try {
                        json.decodeFromString<List<TreeNodeDto>>(value)
                            .map { it.toCategory() }
                    } catch (e: SerializationException) {
                        Logger.logErrorWithTrace(
                            CategoryRepositoryImpl::class.java.simpleName,
                            "invalid category tree; clearing category data",
                            e,
                        )
                        // The three keys are removed in one editor and applied asynchronously, so
                        // the tree, its product hash and the last sync time are cleared together
                        // before the sync request.
                        preferences.edit()
                            .remove(MobileShopPrefKey.LAST_MANIFEST_SYNC.key)
                            .remove(MobileShopPrefKey.CATEGORIES_TREE.key)
                            .remove(MobileShopPrefKey.PRODUCT_HASH.key)
                            .apply()
                        manifestSyncScheduler.requestSync()

                        emptyList()
                    }
                }
                // Exactly one list is emitted downstream for each upstream string, including the
                // empty fallbacks.
                downstream.emit(categories)
            }
        }
    }
}
