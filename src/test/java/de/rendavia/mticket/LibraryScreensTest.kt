/*
 * Robolectric tests that open the library's own screens through its host calls and check what a
 * customer sees and taps, while a local server answers every backend endpoint that a test stubs
 * with library.on. Customer logs in through the session, serves ticket sync and ticket detail
 * replies, and logs out after each test, since the library's state lives on across tests in the
 * run. The views and shown helpers idle the main looper and then walk the view tree. Tests poll
 * with library.await until the asserted state appears, then read it again to assert on it.
 */
package de.rendavia.mticket

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.gson.Gson
import de.rendavia.mobileservice.login.dto.AuthorizationCredentialsDto
import de.rendavia.mobileservice.login.dto.LoginRequestDto
import de.rendavia.mobility.subscription.ui.SubscriptionDetailFragment
import de.rendavia.mobility.subscription.ui.SubscriptionListFragment
import de.rendavia.mticket.LicensedLibrary.Companion.SERVICE
import de.rendavia.mticket.backend.BackendManager
import de.rendavia.mticket.buyticket.productlist.ProductListFragment
import de.rendavia.mticket.di.product.MainComponentLocator
import de.rendavia.mticket.fragment.backend.BrineRelFragment
import de.rendavia.mticket.fragment.dashboard.DashboardFragment
import de.rendavia.mticket.fragment.debug.AppInfoFragment
import de.rendavia.mticket.fragment.debug.DebugPagerFragment
import de.rendavia.mticket.fragment.debug.invocation.InvocationFragment
import de.rendavia.mticket.fragment.debug.invocation.InvocationListFragment
import de.rendavia.mticket.fragment.seasonticketmanagement.SeasonTicketManagementFragment
import de.rendavia.mticket.fragment.ticketlist.TicketListFragment
import de.rendavia.mticket.fragment.ticketlist.TicketListPagerFragment
import de.rendavia.mticket.fragment.ticketlist.TicketListTabId
import de.rendavia.mticket.fragment.trip.TripFragment
import de.rendavia.mticket.options.InfoOptionFragment
import de.rendavia.mticket.options.items.BackendOptionItem
import de.rentero.mobile.android.R
import eos.uptrade.ui_components.EosUiListItem
import eos.uptrade.ui_components.EosUiListItemProduct
import eos.uptrade.ui_components.EosUiTicket
import eos.uptrade.ui_components.EosUiUserCard
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.UUID
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * A customer of the host app on the library's own screens (RenteroActivity), reached as the host reaches them; their data comes
 * from a local server. Tickets, trips and storages get fresh ids: the library keeps its database for the whole run.
 */
private class Customer(private val library: LicensedLibrary) {

    /**
     * A getter, so the application is read on each access rather than captured once when the
     * Customer is built.
     */
    private val context get() = RuntimeEnvironment.getApplication()
    /**
     * Also a getter: each use resolves the session again through the main component of the current
     * application.
     */
    val session get() = MainComponentLocator.getMainComponent(context).getSession()
    /**
     * Set only after a login returns without throwing, so logout() does nothing for tests that
     * never logged in or whose login failed.
     */
    private var loggedIn = false

    /** The host app starts, and the customer logs in as the login screen does; the service's reply carries [headers]. */
    fun login(headers: Map<String, String> = emptyMap()) {
        // Precondition: the host must report nobody logged in, so a second login in one test fails
        // here.
        assertEquals(false, library.host("isUserLoggedIn"))
        // The stubbed reply grants a Bearer header authorization; [headers] go on this reply,
        // which is how the dynamic-content test passes its flag.
        library.on("POST ${SERVICE}login", headers) {
            """{"authorization_types":[{"name":"customer","type":"header","header":{"name":"Authorization","type":"Bearer","value":"token-1"}}]}"""
        }
        // runBlocking waits for the suspend login, so the session is logged in before the test
        // stubs or opens anything else.
        runBlocking { session.loginWithAuthorization(LoginRequestDto(AuthorizationCredentialsDto("secret", "anna")), true) }
        loggedIn = true
    }

    fun logout() {
        // Without a login nothing is stubbed and the host's logout is never called.
        if (loggedIn) {
            // The logout endpoint is stubbed before the host call so the library's request gets an
            // empty JSON object back.
            library.on("POST ${SERVICE}logout") { "{}" }
            // The host call is expected to answer with an empty string.
            assertEquals("", library.host("logout"))
        }
    }

    /**
     * The customer's tickets on the server, by purchase id: title, validity begin (the purchase too) and end. The templates
     * come with a request for details, once [templates] is open.
     */
    fun serveTickets(tickets: Map<String, Triple<String, LocalDateTime, LocalDateTime>>, trips: String = "[]",
                     templates: CountDownLatch = CountDownLatch(0)) {
        // The sync reply carries only the purchase ids, serialized by Gson from the map's keys,
        // with no credits and the trips JSON inserted verbatim; titles and validity come from the
        // ticket endpoint below.
        library.on("POST ${SERVICE}sync2") { """{"tickets":${Gson().toJson(tickets.keys)},"credits":[],"trips":$trips}""" }
        // Details are sent only when the request body asks for them and the latch opens within ten
        // seconds. The default latch has a count of zero, so await returns true at once; a latch
        // that is never counted down delays this reply by ten seconds and then sends it without
        // templates.
        library.on("POST ${SERVICE}ticket") { request ->
            val details = request.body.contains("\"details\":true") && templates.await(10, TimeUnit.SECONDS)
            // joinToString wraps the entries in {"tickets":{ and }}, so two tickets give
            // {"tickets":{"a":{...},"b":{...}}}, one object per purchase id in the map's order.
            tickets.entries.joinToString(",", """{"tickets":{""", "}}") { (id, ticket) -> ticket(id, ticket.first, ticket.second, ticket.third, details) }
        }
    }

    /**
     * Builds one "id":{...} member of that object; meta and template are themselves JSON text, and
     * Gson.toJson turns each into an escaped JSON string value.
     */
    private fun ticket(purchaseId: String, title: String, begin: LocalDateTime, end: LocalDateTime, details: Boolean): String {
        // The purchase time repeats the validity begin, so a later begin also means a newer
        // purchase, which the dashboard test relies on. Title and id are interpolated unescaped.
        val meta = """{"purchase_id":"$purchaseId","title":"$title","description":null,"anonymous":false,"customer_code":"C-1",
            "validity_begin":"${at(begin)}","validity_end":"${at(end)}","display_valid_end":null,"display_ticket_template_end":null,
            "valid_datetime_string":null,"purchase_datetime":"${at(begin)}","distribution_method":"app","price":"3.50","vat":"0.23",
            "currency":"EUR"}"""
        // Included below only when details were requested and the latch opened.
        val template = """{"purchase_id":"$purchaseId","template_id":"tpl-1","content":{}}"""
        // Every ticket belongs to the DEFAULT backend. The template member ends with its own
        // comma, so aztec_content follows correctly whether or not it is present.
        return """"$purchaseId":{"ticket_id":"t-$purchaseId","purchase_id":"$purchaseId","backend_key":"${LicensedLibrary.DEFAULT}",
            "meta":${Gson().toJson(meta)},${if (details) """"template":${Gson().toJson(template)},""" else ""}"aztec_content":null}"""
    }

    /**
     * Local time with no zone or offset, zero-padded; for example 9:05:03 on a given day becomes
     * "<date> 09:05:03".
     */
    fun at(time: LocalDateTime): String = time.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
}

/** The views of type [T] under [root], laid out first (the main looper runs a frame). */
private inline fun <reified T : View> views(root: View?): List<T> {
    // The paused main looper is advanced 20 ms so pending layout and frame callbacks run before
    // the tree is read; because every call advances it, polling inside await also moves the UI
    // forward.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    // Only what shown() returns is filtered, so a T nested inside a UI kit item or a compose root
    // is never found.
    return shown(root).filterIsInstance<T>()
}

/** The shown views under [root], in order: leaves, the UI kit's items and compose roots. */
private fun shown(view: View?): List<View> = when {
    // A missing or hidden root gives an empty list, which lets awaits keep polling until a
    // fragment's view appears.
    view == null || !view.isShown -> emptyList()
    // UI kit groups and compose roots are returned whole and not descended into, so an EosUiTicket
    // matches as one row rather than as its inner text views.
    view is ViewGroup && (view.javaClass.name.startsWith("eos.") || view is ViewRootForTest) -> listOf(view)
    // Children are visited depth first in child order, which keeps rows in screen order; the trip
    // test depends on this.
    view is ViewGroup -> (0 until view.childCount).flatMap { shown(view.getChildAt(it)) }
    else -> listOf(view)
}

/** Now, days away from any validity bound: the backend reads the times in its own time zone. */
private val now: LocalDateTime = LocalDateTime.now()

/**
 * Conscrypt is turned off for this runner. The rule below licenses the modules whose screens these
 * tests open.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class LibraryScreensTest {

    // The rule lists its licences in this order; the app info screen shows them sorted, as the
    // footer test asserts.
    @get:Rule
    val library = LicensedLibrary("mobileShop.NativeLogin", "mobileShop.TicketSync2", "mobileShop.SeasonTicketManagement",
        "mobileShop.SubscriptionManagement")

    // Shares the rule's library, so its stubs and host calls reach the same server and library
    // instance.
    private val customer = Customer(library)

    // Logging out after each test lets the next test's login pass its check that nobody is logged
    // in.
    @After
    fun logout() = customer.logout()

    /** The storable product of the season tickets (the library keeps the storable products for ten minutes). */
    private fun serveSeasonTicketProduct() = library.on("POST ${SERVICE}product") {
        """{"products":[{"identifier":{"type":"product","service":"mvv","id":"ABO"},"ticket_name":"Season ticket",
            "ticket_matching_name":"ABO","ticket_description":"For every day","sale_date_from":null,"sale_date_to":null,
            "starting_price":"30.00","currency":"EUR","layout_blocks":[],"anonymous":false,"next_action":{"action":"cart"},
            "instantly_validity_hint":null,"divergent_price_hint":null,"purchasable_via_timetable":false,
            "storable_as_favorite":false}],"categories":[]}"""
    }

    // Without the Dashboard licence, showProductList lands on the ticket list pager; it must
    // return an empty string and start RenteroActivity.
    private fun ticketList(): Pair<RenteroActivity, TicketListPagerFragment> {
        assertEquals("", library.host("showProductList"))
        val activity = library.startedActivity(RenteroActivity::class.java)
        return activity to library.awaitFragment(activity, TicketListPagerFragment::class.java)
    }

    // Returns no rows while the pager has not yet created the page for [tab], since page is then
    // null and views() gives an empty list.
    private fun tab(pager: TicketListPagerFragment, tab: TicketListTabId): List<EosUiTicket> {
        // Matches the page by tabId rather than by position.
        val page = pager.childFragmentManager.fragments.filterIsInstance<TicketListFragment>().firstOrNull { it.tabId == tab }
        return views(page?.view?.findViewById<RecyclerView>(R.id.rentero_ticketlist_listview))
    }

    @Test
    fun ticketListShowsTheValidAndExpiredTicketsAndATapShowsTheTicket() {
        // Fresh purchase ids, because tickets stored by earlier tests stay in the library's
        // database.
        val valid = UUID.randomUUID().toString()
        val expired = UUID.randomUUID().toString()
        // With a count of one, the detail reply holds back its templates until the test counts the
        // latch down.
        val templates = CountDownLatch(1)
        customer.login()
        // Valid: from one day ago to two days ahead. Expired: ended three days ago. Both lie days
        // away from now, so neither falls near a bound.
        customer.serveTickets(mapOf(valid to Triple("Single ticket", now.minusDays(1), now.plusDays(2)),
            expired to Triple("Day ticket", now.minusDays(5), now.minusDays(3))), templates = templates)

        val (activity, pager) = ticketList()
        // Waits until both tabs have rows; each tab() call idles the looper again.
        library.await { tab(pager, TicketListTabId.VALID).isNotEmpty() && tab(pager, TicketListTabId.EXPIRED).isNotEmpty() }
        val validRows = tab(pager, TicketListTabId.VALID)
        assertEquals(listOf("Single ticket"), validRows.map { it.headlineText.toString() })
        assertEquals(listOf("Day ticket"), tab(pager, TicketListTabId.EXPIRED).map { it.headlineText.toString() })

        // the template download ends while the list is shown: the row turns active and the first tap shows the ticket
        assertEquals(EosUiTicket.TicketState.UPCOMING, validRows.single().ticketState)
        // Opening the latch lets the pending detail reply carry templates, which moves the row
        // from UPCOMING to ACTIVE.
        templates.countDown()
        // The list is re-read on each poll because the adapter rebinds its rows.
        library.await { tab(pager, TicketListTabId.VALID).single().ticketState == EosUiTicket.TicketState.ACTIVE }
        tab(pager, TicketListTabId.VALID).single().performClick()
        // Polls until the click has started an activity, then reads the purchase id from its
        // "ticket" extra.
        library.await { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(valid, shadowOf(activity).nextStartedActivity.getStringExtra("ticket"))

        // the host's own calls answer from the same tickets
        assertEquals(true, library.host("hasValidPurchasedTickets"))
        // The host call returns a JSON array as a string, which Gson parses.
        val hostTickets = com.google.gson.JsonParser.parseString(library.host("getValidPurchasedTickets") as String).asJsonArray
            .map { it.asJsonObject }
        // Only the valid ticket is returned; the expired one is left out.
        assertEquals(listOf(valid to "Single ticket"), hostTickets.map { it["purchaseId"].asString to it["title"].asString })
        // Starts the ticket from the host's activity, not from RenteroActivity, so the started
        // intent is read from library.activity.
        assertEquals("", library.host("showPurchasedTicket", mapOf("purchaseId" to valid)))
        library.await { shadowOf(library.activity).peekNextStartedActivity() != null }
        assertEquals(valid, shadowOf(library.activity).nextStartedActivity.getStringExtra("ticket"))
    }

    @Test
    fun aLoginWhoseReplyRequiresDynamicContentIsRemembered() {
        // This header rides on the stubbed login reply, and the session must keep it after login.
        customer.login(mapOf("X-Eos-Dynamic-Content-Required" to "1"))

        // the shop's manifest sync then asks for the customer's own content
        assertTrue(customer.session.isDynamicContentRequired())
    }

    @Test
    fun aTripInTheTicketListShowsItsTickets() {
        val outward = UUID.randomUUID().toString()
        val back = UUID.randomUUID().toString()
        customer.login()
        // The return ticket begins two days ahead, yet both tickets sit in one trip row under the
        // valid tab; the trip JSON lists both purchase ids.
        customer.serveTickets(mapOf(outward to Triple("Outward ticket", now.minusDays(1), now.plusDays(1)),
            back to Triple("Return ticket", now.plusDays(2), now.plusDays(3))),
            """[{"name":"Trip to the lake","description":"Two tickets","validFrom":"${customer.at(now.minusDays(1))}",
                "validTo":"${customer.at(now.plusDays(3))}","validityText":"today","tickets":["$outward","$back"]}]""")

        val (activity, pager) = ticketList()
        // each ticket sync stores the trips anew, under new ids, and the list follows: the trip is tapped once the syncs have ended
        library.awaitWork()
        library.await { tab(pager, TicketListTabId.VALID).isNotEmpty() }
        // single() asserts that the two tickets are grouped into one trip row.
        val trip = tab(pager, TicketListTabId.VALID).single()
        assertEquals("Trip to the lake", trip.headlineText.toString())

        trip.performClick()
        // A lambda, so each poll looks up TripFragment and its list view again instead of holding
        // a stale view.
        val rows = { views<View>(library.awaitFragment(activity, TripFragment::class.java).view?.findViewById(R.id.tripListview)) }
        // At least the trip header and the two ticket rows.
        library.await { rows().size >= 3 }
        // Every row that is not a ticket is read as a TextView, and a cast of any other view type
        // would throw.
        assertEquals(listOf("Trip to the lake", "Outward ticket", "Return ticket"),
            rows().map { (it as? EosUiTicket)?.headlineText?.toString() ?: (it as android.widget.TextView).text.toString() })
    }

    @Test
    fun seasonTicketsFromTheCustomerStorageAndDeletingOne() {
        val weekly = UUID.randomUUID().toString()
        val monthly = UUID.randomUUID().toString()
        // Mutable, so the GET stub always answers from the current entries and the DELETE stub's
        // removal shows up in later GETs.
        val storage = mutableMapOf(weekly to "Weekly pass", monthly to "Monthly pass")
        customer.login()
        library.on("GET ${SERVICE}customer/storages") {
            // Each stored value's config is nested as a JSON string through Gson, keyed by the
            // season ticket's id.
            storage.entries.joinToString(",", """{"storages":[{"name":"season_ticket","values":[""", "]}]}") { (guid, name) ->
                val config = """{"identifier":{"type":"product","service":"mvv","id":"ABO"},"season_ticket":{"season_ticket_name":"$name"}}"""
                """{"key":"$guid","value":${Gson().toJson(config)},"updatedAt":"2025-01-01T10:00:00+01:00"}"""
            }
        }
        // Only the weekly entry's delete path is stubbed, and it removes that entry before
        // replying.
        library.on("DELETE ${SERVICE}customer/storages/season_ticket/values/$weekly") { storage.remove(weekly); "{}" }
        // The stored season tickets name product ABO, which this reply supplies.
        serveSeasonTicketProduct()

        assertEquals("", library.host("showSeasonTicketSettings"))
        val activity = library.startedActivity(RenteroActivity::class.java)
        val screen = library.awaitFragment(activity, SeasonTicketManagementFragment::class.java)
        val rows = { views<EosUiListItem>(screen.view?.findViewById(R.id.rentero_season_ticket_recycler)) }
        // Compared as a set because the screen's row order is not asserted.
        library.await { rows().size == 2 }
        assertEquals(setOf("Weekly pass", "Monthly pass"), rows().map { it.headlineText.toString() }.toSet())

        // A long click asks for confirmation, and the dialog's positive button confirms the
        // delete.
        rows().first { it.headlineText.toString() == "Weekly pass" }.performLongClick()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // the row goes at once; the server's entry with the delete request
        library.await { rows().map { it.headlineText.toString() } == listOf("Monthly pass") && storage.size == 1 }
        // The server side keeps exactly the monthly pass.
        assertEquals(listOf("Monthly pass"), storage.values.toList())
    }

    /** The settings row showing [text], scrolled to as the user scrolls. */
    private fun settingsRow(settings: View, text: String): EosUiListItem {
        // The recycler shows only some rows, so each position is scrolled to and the visible rows
        // are searched; views() idles the looper so the scrolled rows are laid out.
        val groups = settings.findViewById<RecyclerView>(R.id.optionsContainer)
        for (position in 0 until groups.adapter!!.itemCount) {
            groups.scrollToPosition(position)
            // A non-local return ends the search at the first visible row with that headline.
            views<EosUiListItem>(groups).firstOrNull { it.headlineText.toString() == text }?.let { return it }
        }
        // Reached only when no position ever showed the text.
        throw AssertionError("no row $text")
    }

    /** The compose nodes under [root] (merged, as a user reads them) that show [text]. */
    private fun nodes(root: View?, text: String): List<SemanticsNode> =
        views<View>(root).filterIsInstance<ViewRootForTest>().flatMap { it.semanticsOwner.getAllSemanticsNodes(true) }
            .filter { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } }

    // Callers pick nodes that have OnClick, because reading the action of a node without it
    // throws.
    private fun click(node: SemanticsNode) = node.config[SemanticsActions.OnClick].action!!.invoke()

    @Test
    fun subscriptionsFromTheServerAndCancellingOne() {
        // Drives the JSON: once an id is here, its subscription stops being terminable and gets
        // the far termination date.
        val cancelled = mutableSetOf<Long>()
        // Builds one subscription. An ended one has terminatedAt and its own termination date; a
        // cancelled one shares the far date used for renewal and the terminable-until date; an
        // active one has null for both.
        fun subscription(id: Long, name: String, ended: Boolean) = """{"id":$id,"status":{"identifier":"active",
            "isTerminable":${id !in cancelled && !ended},"displayText":"Active"},"name":"$name","billingDescription":"29.00 EUR a month",
            "terminatedAt":${if (ended) "\"2025-01-31T00:00+01:00\"" else "null"},
            "terminationDate":${if (ended) "\"2025-02-01T00:00+01:00\"" else if (id in cancelled) "\"2099-01-01T00:00+01:00\"" else "null"},
            "terminableForCurrentPeriodUntilDate":"2099-01-01T00:00+01:00","nextRenewalDate":"2099-01-01T00:00+01:00",
            "product":{"imageUrl":"https://localhost/none.png","name":"$name","price":{"amount":"29.00","currency":"EUR"}},
            "paymentMethod":{"id":"p1","name":"Direct debit","detailText":"DE12 ...","logoResourceIdentifier":null,"logoUrl":"https://localhost/none.png"},
            "personalization":{"firstName":"Anna","lastName":"Meier"},"notes":[]}"""
        customer.login()
        // Answers with subscription 71, active, and 72, ended.
        library.on("GET ${SERVICE}subscriptions") {
            """{"subscriptions":[${subscription(71, "Monthly pass", false)},${subscription(72, "Weekly pass", true)}]}"""
        }
        // Records the terminated id, which later GETs then reflect.
        library.on("POST ${SERVICE}subscriptions/71/terminate") { cancelled += 71L; "{}" }

        assertEquals("", library.host("showSettings"))
        val activity = library.startedActivity(RenteroActivity::class.java)
        val settings = library.awaitFragment(activity, InfoOptionFragment::class.java).requireView()
        // The Subscriptions row may lie below the fold, hence the scrolling lookup.
        settingsRow(settings, "Subscriptions").performClick()
        // Re-read on each poll, since the fragment's view can be null at first.
        val list = { library.awaitFragment(activity, SubscriptionListFragment::class.java).view }
        library.await { nodes(list(), "Monthly pass").isNotEmpty() && nodes(list(), "Weekly pass").isNotEmpty() }
        // the dates in the card's and the details' texts, as the device's locale writes them
        val date = DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT).format(LocalDate.of(2099, 1, 1))
        // Exactly one card shows the invoice-date text with that formatted date.
        assertEquals(1, nodes(list(), activity.getString(R.string.eos_mob_subscription__card_invoice_date_format, date)).size)

        // The merged tree can hold the name in more than one node, so the first clickable one is
        // tapped.
        click(nodes(list(), "Monthly pass").first { SemanticsActions.OnClick in it.config })
        val details = { library.awaitFragment(activity, SubscriptionDetailFragment::class.java).view }
        val cancel = activity.getString(R.string.eos_mob_subscription__detail_sheet_cancel_button)
        library.await { nodes(details(), cancel).isNotEmpty() }
        click(nodes(details(), cancel).first { SemanticsActions.OnClick in it.config })
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The cancel button disappears once the details reload and the subscription is no longer
        // terminable.
        library.await { nodes(details(), cancel).isEmpty() }
        // Only subscription 71 received a terminate request.
        assertEquals(setOf(71L), cancelled)
        // The termination date of a cancelled subscription is the same far date, formatted the
        // same way.
        assertEquals(1, nodes(details(), activity.getString(R.string.eos_mob_subscription__detail_cancelled_info_format, date)).size)
    }

    @Test
    fun settingsShowTheLicensedRowsAndTheBackendAndOpenTheirScreens() {
        // An empty storage list, so the season ticket screen opens without rows.
        library.on("GET ${SERVICE}customer/storages") { """{"storages":[]}""" }
        serveSeasonTicketProduct()

        assertEquals("", library.host("showSettings"))
        val activity = library.startedActivity(RenteroActivity::class.java)
        val settings = library.awaitFragment(activity, InfoOptionFragment::class.java).requireView()
        library.await { views<EosUiListItem>(settings).isNotEmpty() }
        // With no login in this test, the user card shows the login prompt string.
        assertEquals(listOf(activity.getString(R.string.eos_ms_login_user)), views<EosUiUserCard>(settings).map { it.headlineText.toString() })
        val rows = views<EosUiListItem>(settings)
        // Of the rows shown on the first screen, only the season tickets row is present.
        assertEquals(listOf("Season tickets"), rows.map { it.headlineText.toString() })
        val backend = de.rendavia.mticket.backend.BackendManager.getActiveBackend().displayName
        // The info text starts with the active backend's display name, followed by a space.
        assertEquals(backend, settings.findViewById<android.widget.TextView>(R.id.infoText).text.split(" ").first())

        rows.single().performClick()
        library.awaitFragment(activity, SeasonTicketManagementFragment::class.java)
    }

    @Test
    fun theBackendRowListsTheBackendsAndATapSwitchesToTheChosenOne() {
        // the type that the licence data gives each backend (the list marks live ones)
        BackendManager.getBackends().forEach {
            // backendType is written through reflection with setAccessible, on every backend the
            // manager holds.
            de.rendavia.mticket.backend.structure.Backend::class.java.getDeclaredField("backendType").apply { isAccessible = true }.set(it, "test")
        }
        assertEquals("", library.host("showSettings"))
        val activity = library.startedActivity(RenteroActivity::class.java)
        val settings = library.awaitFragment(activity, InfoOptionFragment::class.java)
        // what a tap on the backend row runs (the item keeps its row hidden on every backend)
        BackendOptionItem().onAction(settings)
        val list = library.awaitFragment(activity, BrineRelFragment::class.java).requireView().findViewById<RecyclerView>(R.id.backendListview)
        val rows = { views<EosUiListItem>(list) }
        // Two rows, DEFAULT then OTHER, as the next line asserts.
        library.await { rows().size == 2 }
        assertEquals(listOf(LicensedLibrary.DEFAULT, LicensedLibrary.OTHER), rows().map { it.headlineText.toString() })

        // to the other backend and back: the library keeps the chosen one (and its network settings) for the process
        val active = BackendManager.getActiveBackend().key
        // sortedBy puts false before true and keeps order otherwise: with DEFAULT active the loop
        // runs OTHER then DEFAULT, switching away and back.
        for (chosen in listOf(LicensedLibrary.DEFAULT, LicensedLibrary.OTHER).sortedBy { it == active }) {
            // The dialog seen before the tap, so that an old dialog is never confirmed a second
            // time.
            val shownDialog = ShadowDialog.getLatestDialog()
            rows().first { it.headlineText.toString() == chosen }.performClick()
            // the question comes once a backend was chosen before
            (ShadowDialog.getLatestDialog() as? androidx.appcompat.app.AlertDialog)?.takeIf { it !== shownDialog && it.isShowing }
                ?.getButton(DialogInterface.BUTTON_POSITIVE)?.performClick()
            // getActiveBackendOrNull tolerates the moment during a switch when no backend is
            // active.
            library.await { BackendManager.getActiveBackendOrNull()?.key == chosen }
        }
    }

    @Test
    fun theSettingsFooterOpensAppInfoAndTheInvocationLog() {
        // Makes one host call whose result is ignored, so the invocation log has an entry to show.
        library.host("isPurchasable", mapOf("productIdentifier" to "EINZEL", "validityBegin" to 1_767_225_600_000L,
            "quantity" to 1, "price" to 3.5, "currency" to "EUR"))
        assertEquals("", library.host("showSettings"))
        val activity = library.startedActivity(RenteroActivity::class.java)
        val settings = library.awaitFragment(activity, InfoOptionFragment::class.java).requireView()

        // performLongClick returns true only when a listener handled it, which opens the debug
        // pager.
        assertTrue(settings.findViewById<View>(R.id.infoText).performLongClick())
        val debug = library.awaitFragment(activity, DebugPagerFragment::class.java)
        val info = library.awaitFragment(activity, AppInfoFragment::class.java).requireView()
        // Sorted on this screen, unlike the rule's order.
        val licences = views<EosUiListItem>(info.findViewById(R.id.licenses_panel)).map { it.headlineText.toString() }
        assertEquals(listOf("mobileShop.NativeLogin", "mobileShop.SeasonTicketManagement",
            "mobileShop.SubscriptionManagement", "mobileShop.TicketSync2"), licences)
        // The customer panel's first row names the active backend.
        assertEquals(de.rendavia.mticket.backend.BackendManager.getActiveBackend().displayName,
            views<EosUiListItem>(info.findViewById(R.id.customer_panel)).first().headlineText.toString())

        // Page 1 of the debug pager holds the invocation list.
        debug.requireView().findViewById<ViewPager2>(R.id.rentero_debug_pager).currentItem = 1
        val log = library.awaitFragment(activity, InvocationListFragment::class.java).requireView()
        val calls = { views<EosUiListItem>(log) }
        // The isPurchasable host call is logged under the name "purchaseableProduct".
        library.await { calls().any { it.headlineText.toString() == "purchaseableProduct" } }
        calls().first { it.headlineText.toString() == "purchaseableProduct" }.performClick()
        val details = library.awaitFragment(activity, InvocationFragment::class.java).requireView()
        // The logged content includes the product identifier that was passed in.
        assertTrue(details.findViewById<android.widget.TextView>(R.id.tv_content).text.contains("EINZEL"))
    }
}

/**
 * A separate class because its rule adds the Dashboard licence, which makes showProductList open
 * the dashboard instead of the ticket list.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class DashboardScreenTest {

    @get:Rule
    val library = LicensedLibrary("mobileShop.Dashboard", "mobileShop.NativeLogin", "mobileShop.TicketSync2")

    private val customer = Customer(library)

    @After
    fun logout() = customer.logout()

    @Test
    fun theTabEntryShowsTheDashboardWithTheNewestTicketAndTheCategoriesAndACategoryOpensItsProducts() {
        // Fresh ids, so nothing stored by an earlier test matches them.
        val ticket = UUID.randomUUID().toString()
        val productHash = UUID.randomUUID().toString()
        customer.login()
        // the card shows the newest purchase among the valid tickets, not the one that began first
        customer.serveTickets(mapOf(ticket to Triple("Single ticket", now.minusDays(1), now.plusDays(2)),
            UUID.randomUUID().toString() to Triple("Week ticket", now.minusDays(3), now.plusDays(4))))
        // The manifest carries this run's product hash; the other fields are empty or null.
        library.on("POST ${SERVICE}manifest") {
            """{"product_hash":"$productHash","anonymous_type":"registered","resources":null,"htaccess_storage":[],
                "product_presets_hash":null,"rentero_connect_servers":[],"messages_hash":null,"default_account_deletion":true}"""
        }
        // City lists product 1 and Region lists nothing; the test opens City, the first category.
        library.on("POST ${SERVICE}product") {
            """{"products":[{"identifier":{"type":"product","service":"mvv","id":"1"},"ticket_name":"Single ticket",
                "ticket_matching_name":"EINZEL","ticket_description":"In the city","sale_date_from":null,"sale_date_to":null,
                "starting_price":"3.50","currency":"EUR","layout_blocks":[],"anonymous":true,"next_action":{"action":"cart"},
                "instantly_validity_hint":null,"divergent_price_hint":null,"purchasable_via_timetable":true,"storable_as_favorite":true}],
                "categories":[{"type":"category","category_identifier":{"id":"city","type":"category"},"category_name":"City tickets",
                "category_description":"Tickets for the city","items":[{"product_identifier":{"type":"product","service":"mvv","id":"1"}}]},
                {"type":"category","category_identifier":{"id":"region","type":"category"},"category_name":"Region tickets",
                "category_description":"Tickets for the region","items":[]}]}"""
        }

        assertEquals("", library.host("showProductList"))
        val activity = library.startedActivity(RenteroActivity::class.java)
        val dashboard = library.awaitFragment(activity, DashboardFragment::class.java).requireView()
        val categories = { views<EosUiListItem>(dashboard.findViewById(R.id.all_products_panel)) }
        // Week ticket began, and so was purchased, two days before Single ticket, so the card must
        // show Single ticket.
        library.await { categories().size == 2 && dashboard.findViewById<EosUiTicket>(R.id.ticket).headlineText == "Single ticket" }
        assertEquals(listOf("City tickets", "Region tickets"), categories().map { it.headlineText.toString() })

        // Opens the City category's product list, which holds one product.
        categories().first().performClick()
        val products = library.awaitFragment(activity, ProductListFragment::class.java).requireView().findViewById<RecyclerView>(R.id.listView)
        library.await { views<EosUiListItemProduct>(products).isNotEmpty() }
        assertEquals(listOf("Single ticket"), views<EosUiListItemProduct>(products).map { it.headlineText })
    }
}
