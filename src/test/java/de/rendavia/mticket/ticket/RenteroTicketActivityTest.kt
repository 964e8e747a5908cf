/*
 * Runs RenteroTicketActivity against a TicketServer, under a rule that loads the library with two
 * licences. Each test picks the default backend. Then showWeekTicket logs in, syncs, downloads
 * templates and waits until the week ticket has its template before opening that ticket's screen.
 * Logout runs in a finally block, so a failing check still ends the session. The tests differ in
 * how the header template is supplied and how the activity is opened.
 */
package de.rendavia.mticket.ticket

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.core.view.drawToBitmap
import de.rendavia.mticket.LicensedLibrary
import de.rendavia.mticket.internal.RenteroLibraryInternal
import de.rendavia.mticket.ticket.TicketServer.Companion.find
import de.rentero.mobile.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode

/** The ticket screen of backends with the TicketSync2 licence. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class RenteroTicketActivityTest {

    /**
     * Rule giving each test the library with both named licences. host and await are called
     * through it.
     */
    @get:Rule
    val library = LicensedLibrary("mobileShop.NativeLogin", "mobileShop.TicketSync2")

    /**
     * A getter, so each use reads the current application.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    @Test
    fun showPurchasedTicketShowsTheStoredTicketWithHeaderValidityAndBarcode() {
        // Each test selects the default backend before it builds its TicketServer.
        library.host("setBackend", mapOf("backendKey" to LicensedLibrary.DEFAULT))
        val server = TicketServer(library, context)
        showWeekTicket(server) { activity ->
            val page = { activity.findViewById<View>(R.id.ticket_detail_pager)?.let { find<WebView>(it) }?.let { shadowOf(it).lastLoadDataWithBaseURL?.data } }
            // Waits until the WebView inside the pager has loaded data, since the checks read that
            // HTML.
            library.await { page() != null }

            // The header text is read from the TextView that find locates inside the header
            // container.
            assertEquals(server.week.title, find<TextView>(activity.findViewById(R.id.ticket_header_container))!!.text.toString())
            // The loaded HTML must contain the server's validity text for the week ticket, its
            // valid style and the template barcode as base64 data.
            assertTrue(page()!!.contains(server.validity(server.week)))
            assertTrue(page()!!.contains(TicketServer.VALID_STYLE))
            assertTrue(page()!!.contains("base64,${TicketServer.TEMPLATE_BARCODE}"))
        }
    }

    /**
     * Native graphics mode, so the drawing below goes through real rendering.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aHeaderWithAOneColourGradientIsDrawn() {
        library.host("setBackend", mapOf("backendKey" to LicensedLibrary.DEFAULT))
        // Each ticket's header template comes from this lambda. It gives a 60-high header whose
        // background gradient lists one colour and whose top text is the ticket title.
        val server = TicketServer(library, context) { t ->
            """{"height":60,"global":{"background":{"type":"gradient_color","direction":"horizontal","colors":["#1565C0"]},
               "top":{"type":"text","text":"${t.title}"}}}"""
        }
        showWeekTicket(server) { activity ->
            library.await { activity.findViewById<View>(R.id.ticket_header_container)?.let { find<TextView>(it) } != null }

            // Drawing the whole window is the step under test. Any exception it throws fails the
            // test.
            activity.window.decorView.drawToBitmap()
            assertEquals(server.week.title, find<TextView>(activity.findViewById(R.id.ticket_header_container))!!.text.toString())
        }
    }

    @Test
    fun aBestPriceTicketExtraShowsTheStoredTicket() {
        library.host("setBackend", mapOf("backendKey" to LicensedLibrary.DEFAULT))
        val server = TicketServer(library, context)
        // Opens the activity directly, with the week ticket's id in the bestpriceTicket extra,
        // instead of through server.show.
        showWeekTicket(server, { Robolectric.buildActivity(RenteroTicketActivity::class.java,
            Intent(context, RenteroTicketActivity::class.java).putExtra("bestpriceTicket", server.week.id)).setup().get() }) { activity ->
            library.await { activity.findViewById<View>(R.id.ticket_header_container)?.let { find<TextView>(it) } != null }

            assertEquals(server.week.title, find<TextView>(activity.findViewById(R.id.ticket_header_container))!!.text.toString())
        }
    }

    /** Logs in, syncs the tickets and their templates, and runs [check] on the week ticket's screen that [open] shows; logs out after. */
    private fun showWeekTicket(server: TicketServer,
                               open: () -> RenteroTicketActivity = { server.show(server.week, RenteroTicketActivity::class.java) },
                               check: (RenteroTicketActivity) -> Unit) {
        // Login comes first. Everything after it sits inside try, so logout always follows.
        server.login()
        try {
            server.sync()
            RenteroLibraryInternal.downloadTicketTemplates(context)
            // getValue expects the week ticket to be stored after the sync. The wait lasts until
            // that ticket also has a template.
            library.await { server.stored().getValue(server.week.id).hasTemplate() }
            // open runs only once the template is present, so the screen starts with it.
            check(open())
        } finally {
            server.logout()
        }
    }
}
