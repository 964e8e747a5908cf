/*
 * Drives the shop side of the library under Robolectric against the LicensedLibrary rule, which
 * answers the HTTP requests registered with on(...) and records the ones it receives. Each test
 * first registers the manifest and product answers through serveShop, then starts the host on the
 * default backend, then triggers library work and waits for its outcome. The test then checks the
 * stored resources, the widget rows, the shortcut's screen or the browser's return. A short random
 * run id goes into product ids, names, hashes and contents, so data left in shared storage by
 * earlier tests cannot satisfy a later check.
 */
package de.rendavia.mticket.services

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.content.pm.ShortcutManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import de.rendavia.mticket.LicensedLibrary
import de.rendavia.mticket.LicensedLibrary.Companion.SERVICE
import de.rendavia.mticket.RenteroActivity
import de.rendavia.mticket.backend.BackendManager
import de.rendavia.mticket.buyticket.productlist.ProductListFragment
import de.rendavia.mticket.internal.RenteroLibraryInternal
import de.rendavia.mticket.services.resources.ResourceWorker
import de.rendavia.mticket.services.sync.manifest.ManifestSyncWorker
import de.rendavia.mticket.services.widget.AppWidgetListService
import de.rendavia.mticket.services.widget.ProductsAppWidgetProvider
import de.rendavia.mticket.services.widget.ProductsWidgetUpdateWorker
import de.rendavia.mticket.shortcut.ApplicationShortcutHandler
import de.rentero.mobile.android.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import java.security.MessageDigest
import java.util.UUID

/** The shop's manifest sync with its resources, the products widget, the product shortcut and the browser's return. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class ShopSyncTest {

    /**
     * The rule is built with the licensed features these tests touch, the products widget and the
     * application shortcuts.
     */
    @get:Rule
    val library = LicensedLibrary("mobileShop.ProductsAppWidget", "mobileShop.ApplicationShortcuts")

    /**
     * A getter rather than a stored value, so each access reads the application Robolectric
     * created for the current test.
     */
    private val context get() = RuntimeEnvironment.getApplication()
    /**
     * Eight characters of a random UUID, for example "3f2a9c1b", giving ids like
     * "Single-3f2a9c1b".
     */
    private val run = UUID.randomUUID().toString().take(8)

    /** A manifest naming a product list and a resource list of this run, no product presets, and two top sellers. */
    private fun serveShop(resources: String? = null) {
        // The resources name is quoted into a JSON string when given, so "resources-3f2a9c1b"
        // becomes "\"resources-3f2a9c1b\""; when it is null, string interpolation writes the bare
        // JSON null.
        library.on("POST ${SERVICE}manifest") {
            """{"product_hash":"$run","anonymous_type":"registered","resources":${resources?.let { "\"$it\"" }},"htaccess_storage":[],
                "product_presets_hash":null,"rentero_connect_servers":[],"messages_hash":null,"default_account_deletion":true}"""
        }
        library.on("POST ${SERVICE}cyviLin") { "{}" }
        library.on("POST ${SERVICE}product") {
            // Two products, Single then Day, and one category "topseller" listing them in that
            // same order, which is the row order the widget check expects.
            val products = listOf("Single", "Day").joinToString(",") { name ->
                """{"identifier":{"type":"product","service":"mvv","id":"$name-$run"},"ticket_name":"$name ticket $run",
                    "ticket_matching_name":"$name","ticket_description":"$name ticket in the city","sale_date_from":null,
                    "sale_date_to":null,"starting_price":"3.50","currency":"EUR","layout_blocks":[],"anonymous":true,
                    "next_action":{"action":"cart"},"instantly_validity_hint":null,"divergent_price_hint":null,
                    "purchasable_via_timetable":true,"storable_as_favorite":true}"""
            }
            """{"products":[$products],"categories":[{"type":"category","category_identifier":{"id":"topseller","type":"rentero"},
                "category_name":"Top sellers","category_description":"","items":[
                {"type":"product","product_identifier":{"type":"product","service":"mvv","id":"Single-$run"}},
                {"type":"product","product_identifier":{"type":"product","service":"mvv","id":"Day-$run"}}]}]}"""
        }
    }

    /** The host starts the library on its backend (an earlier test may have chosen the other one). */
    private fun startHost() = library.host("setBackend", mapOf("backendKey" to LicensedLibrary.DEFAULT))

    /**
     * The unique work is named after the worker class. Ids of runs that exist before start() are
     * recorded, so only a newer run that reaches SUCCEEDED ends the wait; a run left by an earlier
     * sync or test does not count.
     */
    private fun awaitWork(name: String, start: () -> Unit) {
        val work = { WorkManager.getInstance(context).getWorkInfosForUniqueWork(name).get() }
        val earlier = work().map { it.id }
        start()
        library.await { work().any { it.id !in earlier && it.state == WorkInfo.State.SUCCEEDED } }
    }

    @Test
    fun syncManifestStoresTheResourcesTheManifestNames() {
        val content = "zone map $run"
        // SHA-256 of the content written as lowercase hex, two digits per byte and 64 characters
        // in all, so the hash in the resource list matches the bytes served at /files/zone_map.
        val hash = MessageDigest.getInstance("SHA-256").digest(content.toByteArray()).joinToString("") { "%02x".format(it) }
        serveShop(resources = "resources-$run")
        library.on("POST ${SERVICE}resource_list") {
            """{"hash":"resources-$run","resources":[{"identifier":"zone_map","hash":"$hash","mime_type":"text/plain",
                "size":${content.length},"url":"https://localhost:${BackendManager.getActiveBackend().port.get()}/files/zone_map"}]}"""
        }
        library.on("GET /files/zone_map") { content }
        startHost()

        awaitWork(ResourceWorker::class.java.name) { RenteroLibraryInternal.syncManifest(context, true, true) }

        // opened as the library's screens open it, in the app that its workers run in (WorkManager outlives a test's app)
        var opened: String? = null
        RenteroLibraryInternal.asyncOpenResourceByKey(WorkManagerImpl.getInstance(context).applicationContext, this, "zone_map") { _, stream ->
            opened = stream.reader().readText()
        }
        // The open is asynchronous, and only its callback sets opened, so the wait ends once the
        // stream has been read.
        library.await { opened != null }
        assertEquals(content, opened)
    }

    @Test
    fun updateOverviewListFillsTheProductsWidgetWithTheTopSellers() {
        serveShop()
        startHost()
        awaitWork(ManifestSyncWorker::class.java.name) { RenteroLibraryInternal.syncManifest(context, true, true) }

        awaitWork(ProductsWidgetUpdateWorker::class.java.name) { RenteroLibraryInternal.updateOverviewList(context) }

        // Robolectric's AppWidgetManager shadow places a widget of the products provider. Its id
        // is passed to the list service as the extra, so the service builds the rows for that
        // widget.
        val widgetId = shadowOf(AppWidgetManager.getInstance(context)).createWidget(ProductsAppWidgetProvider::class.java, R.layout.eos_ms_rentero_widget)
        try {
            val intent = Intent().putExtra(AppWidgetListService.EXTRA_WIDGET_ID, widgetId)
            val rows = Robolectric.buildService(AppWidgetListService::class.java, intent).create().get().onGetViewFactory(intent)
            // onDataSetChanged loads the rows before count and getViewAt are read.
            rows.onDataSetChanged()
            // Each row's RemoteViews is inflated into a throwaway FrameLayout parent, so the text
            // of its title view can be read.
            val titles = (0 until rows.count).map { rows.getViewAt(it).apply(context, FrameLayout(context)).findViewById<TextView>(R.id.tv_title).text.toString() }
            assertEquals(listOf("Single ticket $run", "Day ticket $run"), titles)
        } finally {
            ProductsAppWidgetProvider().onDeleted(context, intArrayOf(widgetId)) // the widget ids of the next test start at 1 again
        }
    }

    @Test
    fun productShortcutOpensTheProductList() {
        serveShop() // the product list syncs the manifest
        startHost()
        ApplicationShortcutHandler.updateProductListShortcut(context)

        // single throws unless exactly one dynamic shortcut carries the id "productShortcut".
        val shortcut = context.getSystemService(ShortcutManager::class.java).dynamicShortcuts.single { it.id == "productShortcut" }
        // setup() creates, starts and resumes the activity with the shortcut's intent, which is
        // what a launcher tap delivers.
        val screen = Robolectric.buildActivity(RenteroActivity::class.java, shortcut.intent).setup()
        library.awaitFragment(screen.get(), ProductListFragment::class.java)
        screen.pause().stop().destroy()
    }

    @Test
    fun browserReturnReachesTheScreenThatOpenedTheBrowser() {
        serveShop() // the first screen syncs the manifest
        startHost()
        val screen = Robolectric.buildActivity(RenteroActivity::class.java).setup()
        val payment = PaymentPage()
        // commitNow attaches the fragment synchronously, so it is already in the activity when
        // putBrowserData names it.
        screen.get().supportFragmentManager.beginTransaction().add(payment, "payment").commitNow()
        // the payment page sends the customer to the browser with this address for the way back
        val done = screen.get().redirectUrls.doneUri
        // 30 is the request code that comes back in the fragment's onActivityResult, as the
        // assertion on results below shows.
        screen.get().putBrowserData(done, payment, 30, null)

        // The done URI is parsed as an intent URI and marked BROWSABLE, as a browser does when it
        // follows a link, so resolving it checks that the manifest routes it to RenteroActivity.
        val back = Intent.parseUri(done.toString(), Intent.URI_INTENT_SCHEME).addCategory(Intent.CATEGORY_BROWSABLE)
        assertEquals(RenteroActivity::class.java.name, context.packageManager.resolveActivity(back, 0)!!.activityInfo.name)
        // newIntent delivers the return to the running activity instead of starting a new one.
        screen.newIntent(back)
        assertEquals(listOf(30 to Activity.RESULT_OK), payment.results)
        screen.pause().stop().destroy()
    }
}

/** A screen that opened the browser and waits for its result. */
class PaymentPage : Fragment() {
    /**
     * Each delivered result is appended as (requestCode, resultCode), in arrival order.
     */
    val results = mutableListOf<Pair<Int, Int>>()

    @Deprecated("the library delivers browser results here")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        results += requestCode to resultCode
    }
}
