/*
 * Rebuilds the list of products behind the home-screen widget as a background coroutine job, then
 * tells the widgets and in-app listeners to reload it. doWork runs createItems to collect up to
 * ten entries in widgetItems: favorites first, then the personal top three, and the top sellers of
 * the cached category tree only when neither added anything. findCartPrice then searches the
 * products and favorites lists that createItems filled to drop unpriced entries and attach prices.
 * The surviving items replace the stored list and are inserted one by one.
 */
package de.rendavia.mticket.services.widget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import de.rendavia.mticket.R
import de.rendavia.mticket.backend.BackendRegistry
import de.rendavia.mticket.buyticket.dashboard.topseller.TopSellerRepository
import de.rendavia.mticket.buyticket.favorite.FavoriteRepository
import de.rendavia.mticket.common.GsonFactory
import de.rendavia.mticket.common.Logger
import de.rendavia.mticket.di.product.MainComponentLocator
import de.rendavia.mticket.model.cartprice.CartProduct
import de.rendavia.mticket.model.product.BaseFavorite
import de.rendavia.mticket.model.product.BasePersonalTopSeller
import de.rendavia.mticket.model.product.BaseProduct
import de.rendavia.mticket.model.product.category_tree.CategoryTreeHelper
import de.rendavia.mticket.model.product.category_tree.app_models.CategoryIdentifier
import de.rendavia.mticket.model.widget.AppWidgetItem
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey
import de.rendavia.mticket.sharedprefs.SharedPrefsWrapper
import javax.inject.Inject
import payment.model.ProductSummary

class ProductsWidgetUpdateWorker(context: Context, workerParams: WorkerParameters) :
    CoroutineWorker(context, workerParams) {

    @Inject
    lateinit var mFavoriteRepository: FavoriteRepository

    @Inject
    lateinit var mTopSellerRepository: TopSellerRepository

    @Inject
    lateinit var sharedPrefs: SharedPrefsWrapper

    private lateinit var mItemPeer: AppWidgetItemPeer
    /**
     * Used both as the next item's position and as the running count checked against maxItems;
     * each add passes the current value and then increments it.
     */
    private var itemCount: Int = ITEM_TYPE_NONE
    private val maxItems: Int = 10
    /**
     * Despite its name, this holds the favorites from the repository and is assigned only at the
     * end of createItems, so findCartPrice sees them only after that call.
     */
    private var products: List<BaseFavorite> = ArrayList()
    /**
     * Holds the personal top sellers, which findCartPrice searches for type 3 items.
     */
    private var favorites = ArrayList<BasePersonalTopSeller>()
    private val widgetItems = ArrayList<AppWidgetItem>()

    override suspend fun doWork(): Result {
        // Injection must come first: the lateinit repositories and sharedPrefs below would throw
        // if read before it.
        MainComponentLocator.getMainComponent(applicationContext).inject(this)
        val logLevel = Logger.level
        mItemPeer = AppWidgetItemPeer(applicationContext)
        // Records the uptime at which this run started.
        sharedPrefs.putLongPreference(MobileShopPrefKey.WIDGET_UPDATE_UPTIME, SystemClock.uptimeMillis())

        createItems()
        if (widgetItems.isEmpty()) {
            mItemPeer.replaceList(null)
        } else {
            // drop items without a price, except top-seller products (type 1)
            var i = 0
            while (i < widgetItems.size) {
                // Example: with three items where item 0 is removed, i goes to -1 and back to 0,
                // so the former item 1, now shifted into slot 0, is still checked.
                if (findCartPrice(i) == null && widgetItems[i].type != 1) {
                    widgetItems.removeAt(i)
                    i--
                }
                i++
            }
            // The list is replaced before the loop, which then inserts each item again with its
            // price data filled in.
            mItemPeer.replaceList(widgetItems)

            for (j in widgetItems.indices) {
                val item = widgetItems[j]
                // The index j refers to the filtered widgetItems, which is the list findCartPrice
                // reads, so lookups stay aligned after removals.
                val priceItem = findCartPrice(j)

                item.apply {
                    // Top-seller items (type 1) have no cart price, so for them Gson serializes
                    // null as the text null.
                    dataString = GsonFactory.getGson().toJson(priceItem, CartProduct::class.java)
                    if (priceItem != null && priceItem.price != null) {
                        price = priceItem.price.toString()
                    }
                    mItemPeer.insert(this)
                }
            }
        }

        val context = applicationContext
        val actionAppWidgetUpdate = AppWidgetManager.ACTION_APPWIDGET_UPDATE

        val manager = AppWidgetManager.getInstance(context)
        val componentName = ComponentName(context, ProductsAppWidgetProvider::class.java)
        val appWidgetIds = manager.getAppWidgetIds(componentName)

        if (appWidgetIds.isNotEmpty()) {
            // Views are only told to refresh when at least one widget of this provider is placed.
            manager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.rentero_listview)
        }
        // The overview list reloads the stored items on this broadcast.
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(ACTION_STATE_CHANGE))

        return Result.success()
    }

    /**
     * Scans the whole matching list without stopping, so if several entries share an id the last
     * one wins; type 1 items and ids with no match give null.
     */
    private fun findCartPrice(i: Int): CartProduct? {
        var cartProduct: CartProduct? = null
        val widgetItem = widgetItems[i]
        // type 2: favorite, type 3: personal top seller
        if (widgetItem.type == 2) {
            for (favorite in products) {
                cartProduct = if (favorite.favoriteId.toLong() == widgetItem.favoriteId) {
                    favorite.priceParameters
                } else {
                    cartProduct
                }
            }
        } else if (widgetItem.type == 3) {
            for (personalTopSeller in favorites) {
                // A matching top seller with no ticketAction also gives null, so that item is
                // dropped in doWork.
                cartProduct = if (personalTopSeller.personalTopSellerId == widgetItem.personalTopSellerId) {
                    personalTopSeller.ticketAction?.cartProduct
                } else {
                    cartProduct
                }
            }
        }
        return cartProduct
    }

    private suspend fun createItems() {
        val all = mFavoriteRepository.getAll()
        var isProductsEmpty = true
        // Positions restart at zero for this run.
        itemCount = ITEM_TYPE_NONE

        // Favorites are only listed when the active backend supports them.
        if (BackendRegistry.requireActiveBackend().hasProductFavourites()) {
            for (favorite in all) {

                val summary = ProductSummary.parse(favorite)?.run {
                    toSummaryText()
                }
                widgetItems.add(
                    AppWidgetItem(
                        -1L,
                        itemCount,
                        ITEM_TYPE_NONE,
                        2,
                        favorite.favoriteId.toString(),
                        null,
                        favorite.favoriteName,
                        summary,
                    )
                )
                isProductsEmpty = false

                // Example: with twelve favorites the loop stops after ten, and the check on the
                // next branch then skips the top sellers.
                itemCount++
                if (itemCount >= maxItems) break
            }
        }

        // Top sellers fill only the slots the favorites left open.
        if (itemCount < maxItems && BackendRegistry.requireActiveBackend().hasPersonalTopSeller()) {
            val topThree = mTopSellerRepository.getTopThree()
            for (topSeller in topThree) {
                widgetItems.add(
                    AppWidgetItem(
                        -1L,
                        itemCount,
                        ITEM_TYPE_NONE,
                        3,
                        topSeller.personalTopSellerId.toString(),
                        null,
                        topSeller.personalTopSellerName,
                        topSeller.personalTopSellerTicketDescription,
                    )
                )

                isProductsEmpty = false
                itemCount++
                if (itemCount >= maxItems) break
            }
            // All of topThree is stored even if the loop stopped early, so lookups cover every
            // item that was added.
            favorites.addAll(topThree)
        }

        // nothing found so far: fall back to the top sellers of the cached category tree
        if (isProductsEmpty && itemCount < maxItems) {
            // When there is no stored tree or getTreeNodes returns null, the product list below
            // becomes empty and no fallback items are added.
            val productListJson = sharedPrefs.getStringPreference(MobileShopPrefKey.CATEGORIES_TREE, "").orEmpty()
            val categoryTree = CategoryTreeHelper.getTreeNodes(productListJson)

            val products = categoryTree?.let {
                ArrayList(
                    CategoryTreeHelper.getAllProductIdentifiersFromTree(
                        CategoryTreeHelper.getTreeLevel(
                            it,
                            CategoryIdentifier("topseller", "rentero")
                        )
                    )
                )
            } ?: ArrayList()

            // Identifiers are resolved to full products through the product repository taken from
            // the main component.
            addTopSellerItems(
                MainComponentLocator.getMainComponent(applicationContext).getProductRepository().getProductListByIdentifierList(products)
            )
        }

        // Assigned last, so findCartPrice only sees favorites once all items exist.
        this.products = all
    }

    /**
     * Adds type 1 items whose id field carries the product details as JSON, continuing from the
     * current itemCount and stopping at maxItems.
     */
    private fun addTopSellerItems(products: List<BaseProduct>) {
        for (product in products) {
            widgetItems.add(
                AppWidgetItem(
                    -1L,
                    itemCount,
                    ITEM_TYPE_NONE,
                    1,
                    product.productDetails.toJson(),
                    null,
                    product.ticketName,
                    product.ticketDescription
                )
            )
            itemCount++
            if (itemCount >= maxItems) break
        }
    }

    companion object {
        /**
         * Built from the class name so the key is unique to this worker.
         */
        private val WIDGET_TYPE_KEY: String = ProductsWidgetUpdateWorker::class.java.name + ".WIDGET_TYPE"

        const val ITEM_TYPE_NONE: Int = 0

        /** Local broadcast sent once a run has stored the widget items. */
        @JvmStatic
        val ACTION_STATE_CHANGE: String = ProductsWidgetUpdateWorker::class.java.name + ".STATE_CHANGE"

        @JvmStatic
        fun getWidgetType(): String {
            return WIDGET_TYPE_KEY
        }

        /** Queues one widget update as unique work named after this class; KEEP drops it while one is queued. */
        fun scheduleWork(context: Context) {
            // The request carries no input data; all state is read inside doWork.
            val request = OneTimeWorkRequest.Builder(ProductsWidgetUpdateWorker::class.java).build()
            WorkManager.getInstance(context)
                .enqueueUniqueWork(ProductsWidgetUpdateWorker::class.java.name, ExistingWorkPolicy.KEEP, request)
        }
    }
}
