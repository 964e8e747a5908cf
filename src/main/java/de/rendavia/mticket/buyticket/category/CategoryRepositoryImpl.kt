package de.rendavia.mticket.buyticket.category

import android.content.SharedPreferences
import de.rendavia.mobileservice.product.dto.TreeNodeDto
import de.rendavia.mticket.model.product.category_tree.TreeNode
import de.rendavia.mticket.services.sync.manifest.ManifestSyncScheduler
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey
import de.rendavia.mticket.sharedprefs.SharedPrefsWrapper
import de.rendavia.mticket.utils.CoDispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.serialization.json.Json

/**
 * Reads the category tree that the manifest sync stores as JSON under CATEGORIES_TREE; with no
 * stored tree it asks for a sync and emits an empty list until the sync has stored one.
 */
class CategoryRepositoryImpl(
    private val sharedPrefsWrapper: SharedPrefsWrapper,
    private val coDispatchers: CoDispatchers,
    private val json: Json,
    private val sharedPreferences: SharedPreferences,
    private val manifestSyncScheduler: ManifestSyncScheduler,
) : CategoryRepository {

    /**
     * Every change of the stored preference re-runs the mapping and emits a new list.
     */
    override fun getCategoryList(): Flow<List<TreeNode>> =
        sharedPrefsWrapper.stringPreferenceAsFlow(MobileShopPrefKey.CATEGORIES_TREE, null)
            .map { treeJson ->
                if (treeJson.isNullOrEmpty()) {
                    // Each emission of an absent or empty tree asks for a sync again; the tree it
                    // stores then re-emits.
                    manifestSyncScheduler.requestSync()
                    emptyList()
                } else {
                    // A malformed stored tree throws here and ends the flow with that error.
                    json.decodeFromString<List<TreeNodeDto>>(treeJson).map { it.toModel() }
                }
            }
            .flowOn(coDispatchers.io)
}
