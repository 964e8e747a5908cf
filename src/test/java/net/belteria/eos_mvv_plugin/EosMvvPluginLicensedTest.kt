/*
 * Calls the library by method name, as its Flutter host does, through library.host with an
 * argument map. Behind it, the LicensedLibrary rule runs a local HTTPS server with made-up data.
 * Calls that return nothing reply with an empty string, and refused calls throw FlutterException.
 * syncShop registers the manifest and product answers, asks for the silent sync and waits for a
 * new successful manifest sync run. The tests that read products, preferences, purchasability or
 * the product list screen depend on that sync having finished.
 */
package net.belteria.eos_mvv_plugin

import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkInfo
import androidx.work.WorkManager
import de.rendavia.mticket.LicensedLibrary
import de.rendavia.mticket.LicensedLibrary.Companion.SERVICE
import de.rendavia.mticket.RenteroActivity
import de.rendavia.mticket.backend.BackendManager
import de.rendavia.mticket.buyticket.productlist.ProductListFragment
import de.rendavia.mticket.di.product.MainComponentLocator
import de.rendavia.mticket.fragment.ticketlist.TicketListPagerFragment
import de.rendavia.mticket.services.sync.manifest.ManifestSyncWorker
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey
import de.rentero.mobile.android.R
import eos.uptrade.ui_components.EosUiButton
import eos.uptrade.ui_components.EosUiListItemProduct
import io.flutter.plugin.common.FlutterException
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.ConscryptMode
import java.util.UUID

/** The host's calls on the library, behind a licence: two backends on a local HTTPS server with made-up data. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class EosMvvPluginLicensedTest {

    @get:Rule
    val library = LicensedLibrary()

    private val context get() = RuntimeEnvironment.getApplication()

    /** A new product list each time: the library keeps its products while the manifest names the same hash. */
    private val productHash = UUID.randomUUID().toString()

    /** The host's manifest and product list: one category with a single ticket and a day ticket. */
    private fun serveShop() {
        library.on("POST ${SERVICE}manifest") {
            """{"product_hash":"$productHash","anonymous_type":"registered","resources":null,"htaccess_storage":[],
                "product_presets_hash":null,"rentero_connect_servers":[],"messages_hash":null,"default_account_deletion":true}"""
        }
        library.on("POST ${SERVICE}product") {
            // Each entry nests as (id to name) to matching name and is destructured into idName
            // and match. "EINZEL" is the matching name that isPurchasable is asked about below,
            // not the id "1".
            val products = listOf("1" to "Single ticket" to "EINZEL", "2" to "Day ticket" to "TAGES").joinToString(",") { (idName, match) ->
                """{"identifier":{"type":"product","service":"mvv","id":"${idName.first}"},"ticket_name":"${idName.second}",
                    "ticket_matching_name":"$match","ticket_description":"${idName.second} in the city","sale_date_from":null,
                    "sale_date_to":null,"starting_price":"3.50","currency":"EUR","layout_blocks":[],"anonymous":true,
                    "next_action":{"action":"cart"},"instantly_validity_hint":null,"divergent_price_hint":null,
                    "purchasable_via_timetable":true,"storable_as_favorite":true}"""
            }
            """{"products":[$products],"categories":[{"type":"category","category_identifier":{"id":"city","type":"category"},
                "category_name":"City tickets","category_description":"Tickets for the city","items":[
                {"product_identifier":{"type":"product","service":"mvv","id":"1"}},
                {"product_identifier":{"type":"product","service":"mvv","id":"2"}}]}]}"""
        }
    }

    /** The host's silent sync, until the manifest sync has finished. */
    private fun syncShop() {
        serveShop()
        val syncs = { WorkManager.getInstance(context).getWorkInfosForUniqueWork(ManifestSyncWorker::class.java.name).get() }
        // Ids of sync runs that already exist are recorded, so only a newer run that reaches
        // SUCCEEDED ends the wait.
        val earlier = syncs().map { it.id }
        // The silent sync replies at once with an empty string; the work itself runs in
        // WorkManager.
        assertEquals("", library.host("syncManifestSilent"))
        library.await { syncs().any { it.id !in earlier && it.state == WorkInfo.State.SUCCEEDED } }
    }

    /**
     * A product as the host passes it; only the identifier varies between calls.
     */
    private fun product(identifier: String) = mapOf("productIdentifier" to identifier, "validityBegin" to 1_767_225_600_000L,
        "quantity" to 1, "price" to 3.5, "currency" to "EUR")

    @Test
    fun setBackendChoosesALicensedBackendAndRefusesAnUnknownKey() {
        assertEquals("", library.host("setBackend", mapOf("backendKey" to LicensedLibrary.OTHER)))
        // assertThrows returns the thrown exception, so its message can be checked below.
        val error = assertThrows(FlutterException::class.java) { library.host("setBackend", mapOf("backendKey" to "nowhere")) }

        // The refused key leaves the backend chosen by the earlier call active.
        assertEquals(LicensedLibrary.OTHER, BackendManager.getActiveBackendKey(context))
        assertEquals("Invalid backendKey nowhere", error.message)
    }

    @Test
    fun withoutALoginTheHostGetsNoUser() {
        // Without a login, getCurrentUser replies with an empty string and isUserLoggedIn with
        // false.
        assertEquals("", library.host("getCurrentUser"))
        assertEquals(false, library.host("isUserLoggedIn"))
    }

    @Test
    fun syncManifestSilentStoresTheManifestProductsAndCategories() {
        syncShop()

        val component = MainComponentLocator.getMainComponent(context)
        val products = runBlocking { component.getProductRepository().getAllProducts() }
        val prefs = component.getSharedPrefsWrapper()
        // The sync posts exactly the manifest and then the product list, in that order, and
        // nothing else.
        assertEquals(listOf("${SERVICE}manifest", "${SERVICE}product"), library.requests.filter { it.method == "POST" }.map { it.path })
        // Sorted so the check does not depend on the order the repository returns.
        assertEquals(listOf("Day ticket", "Single ticket"), products.map { it.ticketName }.sorted())
        // The category tree is stored as one string, which must contain the category's name.
        assertTrue(prefs.getStringPreference(MobileShopPrefKey.CATEGORIES_TREE, "")!!.contains("City tickets"))
        assertEquals(productHash, prefs.getStringPreference(MobileShopPrefKey.PRODUCT_HASH, ""))
        assertEquals("registered", prefs.getStringPreference(MobileShopPrefKey.ANONYMOUS_TYPE, ""))
    }

    @Test
    fun isPurchasableAnswersFromTheSyncedProducts() {
        syncShop()

        assertEquals(true, library.host("isPurchasable", product("EINZEL")))
        assertEquals(false, library.host("isPurchasable", product("UNKNOWN")))
    }

    @Test
    fun logoutSendsTheLogoutAndTheHostGetsItsReply() {
        library.on("POST ${SERVICE}logout") { "{}" }

        assertEquals("", library.host("logout"))
        // The recorded requests hold only the logout, so no other call was posted.
        assertEquals(listOf("POST ${SERVICE}logout"), library.requests.map { "${it.method} ${it.path}" })
    }

    @Test
    fun showProductListOpensTheActivityWithItsNavigationAndTheProductList() {
        syncShop()
        assertEquals("", library.host("showProductList"))

        val activity = library.startedActivity(RenteroActivity::class.java)
        // The activity opens on the ticket list; its navigation button, labelled as the buy start,
        // leads to the product list.
        library.awaitFragment(activity, TicketListPagerFragment::class.java)
        val buy = activity.findViewById<EosUiButton>(R.id.rentero_navigation_button)!!
        assertEquals(activity.getString(R.string.eos_ms_button_buy_start), buy.text.toString())
        buy.performClick()
        val rows = library.awaitFragment(activity, ProductListFragment::class.java).requireView().findViewById<RecyclerView>(R.id.listView)
        // The first row of the product list shows the category "City tickets"; rows are drawn
        // asynchronously, so the check waits for it.
        library.await { (rows.getChildAt(0) as? EosUiListItemProduct)?.headlineText == "City tickets" }
        // The list holds a single item, the one category, while its two products are not listed
        // separately at this level.
        assertEquals(1, rows.adapter!!.itemCount)
    }
}
