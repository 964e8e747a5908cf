/*
 * Covers a logged-in customer's tickets under Robolectric against the LicensedLibrary rule's local
 * server. Before each test the host is set to the default backend and TicketServer logs in; after
 * each test it logs out. TicketServer serves a day ticket, a week ticket and an expired ticket,
 * and reads back what the library stored by ticket id. Tests sync the tickets, optionally download
 * templates, and then check the stored tickets, the request bodies, the widget rows, the shortcut,
 * the web ticket page and the native screen.
 */
package de.rendavia.mticket.ticket

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ShortcutManager
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.lifecycle.ViewModelProvider
import de.rendavia.mobility.core.EXTRA_COMPONENT_GETTER
import de.rendavia.mobility.ticket.ui.nativeticket.NativeTicketActivityCompose
import de.rendavia.mobility.ticket.ui.nativeticket.NativeTicketViewModel
import de.rendavia.mobility.ticket.ui.webticket.WebTicketActivityCompose
import de.rendavia.mticket.LicensedLibrary
import de.rendavia.mticket.RenteroActivity
import de.rendavia.mticket.di.core.MobileShopComponentGetter
import de.rendavia.mticket.di.product.MainComponentLocator
import de.rendavia.mticket.fragment.ticketlist.TicketListPagerFragment
import de.rendavia.mticket.internal.RenteroLibraryInternal
import de.rendavia.mticket.services.widget.AppWidgetListService
import de.rendavia.mticket.services.widget.ProductsAppWidgetProvider
import de.rendavia.mticket.services.widget.TicketsAppWidgetProvider
import de.rendavia.mticket.shortcut.ApplicationShortcutHandler
import de.rendavia.mticket.ticket.TicketServer.Companion.find
import de.rentero.mobile.android.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode

/** A customer's tickets: the ticket sync and template download, the tickets widget, the ticket shortcut, the web and native ticket screens. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class TicketSyncTest {

    @get:Rule
    val library = LicensedLibrary("mobileShop.NativeLogin", "mobileShop.TicketsAppWidget", "mobileShop.ApplicationShortcuts",
        "mobileShop.SecureTicketing.Melridex")

    private val context get() = RuntimeEnvironment.getApplication()
    /**
     * Set in login() before every test, so each test and logout() share the same logged-in server.
     */
    private lateinit var server: TicketServer

    @Before
    fun login() {
        library.host("setBackend", mapOf("backendKey" to LicensedLibrary.DEFAULT)) // the host starts the library on its backend
        server = TicketServer(library, context)
        server.login()
    }

    @After
    fun logout() = server.logout()

    /**
     * Tickets must be synced before their templates can be downloaded. The download finishes
     * asynchronously, so the helper waits until the stored week ticket has a template.
     */
    private fun downloadTemplates() {
        server.sync()
        RenteroLibraryInternal.downloadTicketTemplates(context)
        library.await { server.stored().getValue(server.week.id).hasTemplate() }
    }

    @Test
    fun syncTicketsStoresTheTicketsTheServiceSends() {
        server.sync()

        val stored = server.stored()
        // Titles are compared in the server's order; getValue throws if any ticket id was not
        // stored at all.
        assertEquals(server.tickets.map { it.title }, server.tickets.map { stored.getValue(it.id).title })
        assertEquals(server.validity(server.day), stored.getValue(server.day.id).validDatetimeString)
        // A sync on its own stores no templates, which is why downloadTemplates runs as a separate
        // step.
        assertFalse(stored.values.any { it.hasTemplate() })
    }

    @Test
    fun downloadTicketTemplatesStoresTheTemplatesOfTheValidTickets() {
        downloadTemplates()

        val stored = server.stored()
        assertTrue(stored.getValue(server.day.id).hasTemplate())
        assertFalse(stored.getValue(server.expired.id).hasTemplate())
        // the details of the valid tickets only (the database may hold other tests' tickets too)
        val details = library.requests.filter { it.body.contains("\"details\":true") }
        // For each server ticket in order, this asks whether any details request named its id: the
        // first two were requested and the third was not.
        assertEquals(listOf(true, true, false), server.tickets.map { t -> details.any { it.body.contains("\"${t.id}\"") } })
    }

    @Test
    fun ticketsWidgetShowsARowForEachValidTicket() {
        server.sync()
        // the manifest declares both widgets with their provider XML, and the list service
        val widgets = context.packageManager.queryBroadcastReceivers(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE), PackageManager.GET_META_DATA)
        // Exactly these two receivers answer the widget update broadcast.
        assertEquals(setOf(TicketsAppWidgetProvider::class.java.name, ProductsAppWidgetProvider::class.java.name), widgets.map { it.activityInfo.name }.toSet())
        // Both providers point at the same provider XML.
        assertTrue(widgets.all { it.activityInfo.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER) == R.xml.eos_ms_rentero_widget_info })
        val service = context.packageManager.resolveService(Intent().setClassName(context, AppWidgetListService::class.java.name), 0)!!
        // The list service requires BIND_REMOTEVIEWS, so only a caller holding that permission can
        // bind it.
        assertEquals("android.permission.BIND_REMOTEVIEWS", service.serviceInfo.permission)

        // the launcher places the widget; its list asks the service for rows
        val widgetId = shadowOf(AppWidgetManager.getInstance(context)).createWidget(TicketsAppWidgetProvider::class.java, R.layout.eos_ms_rentero_widget)
        try {
            val intent = Intent().putExtra(AppWidgetListService.EXTRA_WIDGET_ID, widgetId)
            val rows = Robolectric.buildService(AppWidgetListService::class.java, intent).create().get().onGetViewFactory(intent)
            rows.onDataSetChanged()
            // A lambda, so each call in the wait below re-reads the row count and the rows as they
            // stand at that moment.
            val titles = { (0 until rows.count).map { rows.getViewAt(it).apply(context, FrameLayout(context)).findViewById<TextView>(R.id.tv_title).text.toString() } }
            // The rows may still be filling, so the wait ends only once the week ticket's row
            // appears; then the day row must be present and the expired row absent.
            library.await { server.week.title in titles() }

            assertTrue(server.day.title in titles())
            assertFalse(server.expired.title in titles())
        } finally {
            TicketsAppWidgetProvider().onDeleted(context, intArrayOf(widgetId)) // the widget ids of the next test start at 1 again
        }
    }

    @Test
    fun ticketShortcutOpensTheTicketList() {
        server.sync()
        // The shortcut may be published after the call returns, so the wait below polls until it
        // is there.
        ApplicationShortcutHandler.updateTicketShortcuts(context)
        val shortcuts = context.getSystemService(ShortcutManager::class.java)
        library.await { shortcuts.dynamicShortcuts.any { it.id == "ticketShortcut" } }

        val intent = shortcuts.dynamicShortcuts.single { it.id == "ticketShortcut" }.intent!!
        val screen = Robolectric.buildActivity(RenteroActivity::class.java, intent).setup()
        // The shortcut's action is TICKET_LIST, which the activity answers with the ticket list
        // pager.
        assertEquals(ApplicationShortcutHandler.TICKET_LIST, intent.action)
        library.awaitFragment(screen.get(), TicketListPagerFragment::class.java)
        screen.pause().stop().destroy() // its ticket list stops listening to the library
    }

    @Test
    fun showPurchasedTicketShowsTheWebTicketWithHeaderValidityAndBarcode() {
        downloadTemplates()
        // show opens the day ticket in the given activity class and returns that activity.
        val activity = server.show(server.day, WebTicketActivityCompose::class.java)
        // Finds the WebView under the decor view and returns the HTML most recently passed to
        // loadDataWithBaseURL, as Robolectric's shadow records it. The result is null until the
        // page is loaded.
        val page = { find<WebView>(activity.window.decorView)?.let { shadowOf(it).lastLoadDataWithBaseURL?.data } }
        library.await { page() != null }

        // The title is drawn in Compose rather than in the page, so it is looked up in the
        // unmerged semantics tree.
        val root = find<ViewRootForTest>(activity.window.decorView)!!.semanticsOwner.unmergedRootSemanticsNode
        assertTrue(texts(root).contains(server.day.title))
        assertTrue(page()!!.contains(server.validity(server.day)))
        assertTrue(page()!!.contains(TicketServer.VALID_STYLE))
        // the barcode is drawn from the ticket's Aztec content into the page
        val barcode = Regex("base64,([^\"]+)\"").find(page()!!)!!.groupValues[1]
        // The payload must be longer than 100 characters and must differ from the barcode the
        // template carries, which shows the barcode was drawn for this ticket.
        assertTrue(barcode.length > 100 && barcode != TicketServer.TEMPLATE_BARCODE)
    }

    @Test
    fun nativeTicketScreenOpensFromItsUseCaseIntent() {
        downloadTemplates()
        // the intent as the use case builds it, with the library's components as showTicket hands them to its screens
        val intent = MainComponentLocator.getMainComponent(context).getShowTicketUseCase().showNativeTicket("ticket", server.day.id)
            .putExtra(EXTRA_COMPONENT_GETTER, MobileShopComponentGetter)
        // Resolving the intent checks that the manifest declares the native screen for it.
        assertEquals(NativeTicketActivityCompose::class.java.name, context.packageManager.resolveActivity(intent, 0)!!.activityInfo.name)
        val screen = Robolectric.buildActivity(NativeTicketActivityCompose::class.java, intent).setup()
        // the shop's use cases serve its tickets as web tickets only (MobileShopTicketUseCases): the native screen ends as expired
        val model = ViewModelProvider(screen.get())[NativeTicketViewModel::class.java]
        // The model loads asynchronously, so the wait ends when its state reaches Expired.
        library.await { model.state.value == NativeTicketViewModel.UiState.Expired }
        screen.pause().stop().destroy()
    }

    /**
     * Depth-first and pre-order: each node's own Text values come first, then its children's. A
     * node without Text contributes an empty list.
     */
    private fun texts(node: SemanticsNode): List<String> =
        node.config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { it.text } + node.children.flatMap { texts(it) }
}
