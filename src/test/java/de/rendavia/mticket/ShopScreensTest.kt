/*
 * Drives the library's shop screens through RenteroActivity under Robolectric. Each test registers
 * JSON replies on the rule's local server, opens the screens (through a host call or an intent
 * from RenteroIntentBuilder), taps through their fragments, and then checks both what the views
 * show and the request bodies the server recorded. The helpers build on one another: syncShop
 * serves the manifest and product list and waits for a fresh manifest sync to succeed,
 * openZoneTickets walks from the ticket list to the zone category's product rows, and
 * configureDayPass fills in the day pass's required field. All waiting goes through await, which
 * moves the main looper's clock on by 20 ms a round inside the rule's thirty-second poll. What the
 * library keeps across tests is either reset in startAfresh or made unique per test through
 * productHash.
 */
package de.rendavia.mticket

import android.content.DialogInterface
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.allViews
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkInfo
import androidx.work.WorkManager
import de.rendavia.mobileservice.login.dto.AuthorizationCredentialsDto
import de.rendavia.mobileservice.login.dto.LoginRequestDto
import de.rendavia.mticket.LicensedLibrary.Companion.SERVICE
import de.rendavia.mticket.backend.BackendManager
import de.rendavia.mticket.buyticket.brilavo.BrilaVoFragment
import de.rendavia.mticket.buyticket.favorite.FavoriteListFragment
import de.rendavia.mticket.buyticket.payment.PaymentListFragment
import de.rendavia.mticket.buyticket.payment.PaymentLogoView
import de.rendavia.mticket.buyticket.payment.PaymentParameterFragment
import de.rendavia.mticket.buyticket.payment.StoredPaymentAdapter
import de.rendavia.mticket.buyticket.product.ProductFragment
import de.rendavia.mticket.buyticket.productlist.ProductListFragment
import de.rendavia.mticket.buyticket.productlist.ProductListPagerFragment
import de.rendavia.mticket.buyticket.summary.SummaryFragment
import de.rendavia.mticket.common.GsonFactory
import de.rendavia.mticket.di.product.MainComponentLocator
import de.rendavia.mticket.fragment.credit.CreditListFragment
import de.rendavia.mticket.fragment.receipt.ReceiptFragment
import de.rendavia.mticket.fragment.ticketlist.TicketListPagerFragment
import de.rendavia.mticket.fragment.web.interaction.BrowserInteractionFragment
import de.rendavia.mticket.model.ticket.BaseTicketMeta
import de.rendavia.mticket.network.MaintenanceCookieStore
import de.rendavia.mticket.network.RenteroCookieManager
import de.rendavia.mticket.peer.ticket.TicketMetaRepositoryWrapperImpl
import de.rendavia.mticket.services.sync.manifest.ManifestSyncWorker
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey
import de.rentero.mobile.android.R
import eos.uptrade.ui_components.EosUiButton
import eos.uptrade.ui_components.EosUiListItem
import eos.uptrade.ui_components.EosUiListItemCartProduct
import eos.uptrade.ui_components.EosUiListItemPayment
import eos.uptrade.ui_components.EosUiListItemProduct
import eos.uptrade.ui_components.EosUiNumberStepper
import eos.uptrade.ui_components.EosUiTextInput
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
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
import org.robolectric.shadows.ShadowDialog
import java.net.URI
import java.time.Duration
import java.util.UUID

/** The library's shop screens in RenteroActivity, behind their licences, on a local server with made-up products. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class ShopScreensTest {

    /**
     * JUnit builds a new instance of this class for each test, so each test gets its own rule. Its
     * before() writes these licences into both backends and clears the routes, and its after()
     * waits for the library's WorkManager jobs to end.
     */
    @get:Rule
    val library = LicensedLibrary("mobileShop.GuestCheckout", "mobileShop.NativeLogin", "mobileShop.ProductFavourites", "mobileShop.BrilaVo", "mobileShop.Credit")

    /**
     * A getter rather than a stored value, so the application is looked up on each use and not
     * once when the test instance is built.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    /** The library keeps its session and cart for the whole run: each test starts logged out with an empty cart. */
    @Before
    fun startAfresh() {
        // Runs after the rule's before(), which has cleared every route, so any request that
        // logout sends gets 404. This first host call also builds the rule's MainActivity, which
        // every later host call in the test reuses.
        library.host("logout")
        // Reached through the same main component that the screens use, so the first product the
        // test opens goes into an empty cart.
        MainComponentLocator.getMainComponent(context).getCartContextStorage().clearCartContext()
    }

    /** A new product hash each test: the library fetches the products again. */
    private val productHash = UUID.randomUUID().toString()

    /** A product of this test's shop: a quantity, a required first name and [fields]. */
    private fun product(id: String, name: String, fields: String = "") = """{"identifier":{"type":"product","service":"s26","id":"$id"},
        "ticket_name":"$name","ticket_matching_name":"S26-$id","ticket_description":"$name for the zone","sale_date_from":null,
        "sale_date_to":null,"starting_price":"2.80","currency":"EUR","anonymous":true,"next_action":{"action":"PRODUCT_RENTERO"},
        "instantly_validity_hint":null,"divergent_price_hint":null,"purchasable_via_timetable":true,"storable_as_favorite":true,
        "layout_blocks":[{"headline":"$name","fields":[
          {"type":"fixed","name":"product","request_block":"fields","content":{"type":"product"}},
          {"type":"fixed","name":"quantity","label":"Quantity","request_block":"fields","content":{"type":"number","default":"1","min":1,"max":5}},
          {"type":"personalization_property","name":"firstname","label":"First name","request_block":"personalization",
           "content":{"type":"text","required":true}}$fields]}]}"""

    /** Two ways to pay that the price reply offers. */
    private val PAYMENTS = listOf("s26_card" to "Card", "s26_debit" to "Direct debit").joinToString(",") { (id, name) ->
        """{"id":"$id","method":"$id","provider":"s26","name":"$name","hint_text":"","stored":false,"storable":true,
            "storable_standalone":${id == "s26_card"},"deletable":false,"type":"$id","default_settable":true,"logo_url":"","layout_blocks":[]}"""
    }

    /** The manifest and the product list: a category with a short trip and a day ticket ([shortTrip] may add products). */
    private fun serveShop(shortTrip: String = product("short", "Short trip")) {
        // Both routes replace any earlier reply for the same "METHOD /path" key, so a test may
        // call this more than once. Requests to paths with no route still get 404.
        library.on("POST ${SERVICE}manifest") {
            """{"product_hash":"$productHash","anonymous_type":"registered","resources":null,"htaccess_storage":[],
                "product_presets_hash":null,"rentero_connect_servers":[],"messages_hash":null,"default_account_deletion":true}"""
        }
        // The category lists its items by product identifier, short first and then day, which is
        // the order the tests expect. Products in the array that the category does not name (such
        // as the extra one a caller passes in shortTrip) are served but not listed.
        library.on("POST ${SERVICE}product") {
            """{"products":[$shortTrip,${product("day", "Day pass")}],
                "categories":[{"type":"category","category_identifier":{"id":"zone","type":"category"},
                "category_name":"Zone tickets","category_description":"Tickets for the zone","items":[
                {"product_identifier":{"type":"product","service":"s26","id":"short"}},
                {"product_identifier":{"type":"product","service":"s26","id":"day"}}]}]}"""
        }
    }

    /** The host's silent sync, until the manifest sync has finished. */
    private fun syncShop(shortTrip: String = product("short", "Short trip")) {
        // Routes go in before the sync starts, so the sync's first request already finds them.
        serveShop(shortTrip)
        // A lambda, so each call asks WorkManager again; get() blocks on the future it returns.
        val syncs = { WorkManager.getInstance(context).getWorkInfosForUniqueWork(ManifestSyncWorker::class.java.name).get() }
        // The library's WorkManager data lasts for the whole run, so syncs from earlier tests may
        // already stand as SUCCEEDED. Their ids are noted here so that only a sync started by this
        // call can end the wait.
        val earlier = syncs().map { it.id }
        library.host("syncManifestSilent")
        // Only SUCCEEDED counts: a failed sync never satisfies the condition, and the rule's check
        // then fails after thirty seconds, listing the requests it saw.
        library.await { syncs().any { it.id !in earlier && it.state == WorkInfo.State.SUCCEEDED } }
    }

    /** Waits for [done] while the main looper's clock runs on, as a device's does (the price request waits 50 ms first). */
    private fun await(done: () -> Boolean) = library.await {
        // idleFor moves the paused looper's clock on by 20 ms and runs whatever has become due.
        // The rule's own idle() does not move the clock, so a delayed post would never run. A 50
        // ms delay, for example, runs in the third round, at 60 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        // Checked after idling, so even the first check sees the effect of one 20 ms step.
        done()
    }

    /** Waits, as [await] does, until [activity] shows a fragment of [type]. */
    private fun <F : Fragment> shown(activity: RenteroActivity, type: Class<F>): F {
        // A depth-first search through each fragment's child fragments; the first fragment of the
        // type in manager order wins.
        fun find(fragments: List<Fragment>): Fragment? =
            fragments.firstNotNullOfOrNull { if (type.isInstance(it)) it else find(it.childFragmentManager.fragments) }
        // Waits for the view as well as the fragment. A fragment that has been added but not yet
        // given a view would make the callers' requireView() throw.
        await { find(activity.supportFragmentManager.fragments)?.view != null }
        return type.cast(find(activity.supportFragmentManager.fragments))
    }

    /** The rows that [list] shows once [count] are bound. */
    private fun rows(list: RecyclerView, count: Int): List<View> {
        // The adapter can know its items before the list has laid them out, so both counts must
        // match. Only then does getChildAt return a bound row for each index. A count of 0 waits
        // for an empty list.
        await { list.adapter?.itemCount == count && list.childCount == count }
        return (0 until count).map { list.getChildAt(it) }
    }

    /** Opens the product list from the host's call and the ticket list's buy button; taps the zone category. */
    private fun openZoneTickets(): Pair<RenteroActivity, List<EosUiListItemProduct>> {
        // The host's call makes MainActivity start RenteroActivity. startedActivity then checks
        // that intent and brings the activity up to resumed.
        library.host("showProductList")
        val activity = library.startedActivity(RenteroActivity::class.java)
        shown(activity, TicketListPagerFragment::class.java)
        // The ticket list comes first; its navigation button is the way into the product list.
        activity.findViewById<EosUiButton>(R.id.rentero_navigation_button)!!.performClick()
        val list = shown(activity, ProductListFragment::class.java).requireView().findViewById<RecyclerView>(R.id.listView)
        // At first the list shows one row, the zone category. Tapping it fills the same
        // RecyclerView with the category's two products, so the wait below is on the same list.
        rows(list, 1)[0].performClick()
        // The cast fails if the rows are not product items, for example if the category has not
        // opened.
        return activity to rows(list, 2).map { it as EosUiListItemProduct }
    }

    /** Answers the price request: each product of the cart at 2.80 times its quantity. */
    private fun servePrices() {
        // Built anew for each request, from the guid of the cart product that the request carries.
        library.on("POST ${SERVICE}cartPrice") { request ->
            val guid = Regex("\"guid\":\"([^\"]+)\"").find(request.body)!!.groupValues[1]
            // With no quantity in the body, the price is for one. A body with "quantity":"2" gives
            // 2.8 × 2 = 5.6.
            val quantity = Regex("\"quantity\":\"(\\d+)\"").find(request.body)?.groupValues?.get(1)?.toInt() ?: 1
            // Locale.ROOT keeps a dot as the decimal separator whatever the JVM's default locale,
            // so 5.6 goes out as "5.60", as the service writes it. The summary below always labels
            // the product as the day pass, whichever product was priced.
            val price = "%.2f".format(java.util.Locale.ROOT, 2.8 * quantity)
            // the summary: the cart's product, the way to pay and the consent to the terms
            val summary = """{"errors":[],"layout_blocks":[{"headline":"Your order","fields":[
                {"type":"product","name":"$guid","label":"Day pass","request_block":"products",
                 "content":{"type":"product","price":"$price","currency":"EUR","identifier":{"type":"product","service":"s26","id":"day"}}},
                {"type":"fixed","name":"payment_choice","label":"Payment","request_block":"payment_method","content":{"type":"choice"}},
                {"type":"customer_consent","name":"terms","label":"I accept the terms","request_block":"customer_consent",
                 "content":{"type":"checkbox","required":true}}]}]}"""
            """{"transaction_key":"tk-s26","errors":[],"account_errors":[],"account_fields":[],"payment_methods":[$PAYMENTS],
                "cart":{"currency":"EUR","total_price":"$price","errors":[],"vouchers":[],"summary":$summary,"products":[
                {"guid":"$guid","identifier":{"type":"product","service":"s26","id":"day"},"price":"$price","currency":"EUR"}]}}"""
        }
    }

    @Test
    fun theProductListOpensAProductThatShowsItsFieldsAndTheServersPriceForTheSteppersQuantity() {
        // The sync must finish first, or the product list has nothing to show.
        syncShop()
        servePrices()
        val (activity, products) = openZoneTickets()
        // The order matches the category's items in serveShop.
        assertEquals(listOf("Short trip", "Day pass"), products.map { it.headlineText.toString() })

        // Index 1 is the day pass.
        products[1].performClick()
        val product = shown(activity, ProductFragment::class.java).requireView()
        val price = product.findViewById<EosUiListItemCartProduct>(R.id.price_list_view)
        // Opening the product sends the first price request with the default quantity of 1, which
        // gives 2.80.
        await { price.getPriceText().contains("€2.80") }
        // the quantity stepper changes the count that the next price request carries
        val stepper = product.findViewById<ViewGroup>(R.id.fragmentProductBlocksCon).allViews.filterIsInstance<EosUiNumberStepper>().single()
        // Takes the stepper from its default of 1 to 2. The price request waits 50 ms first, which
        // the 20 ms steps of await let pass.
        stepper.findViewById<View>(R.id.eos_ui_stepper_increase).performClick()
        await { price.getPriceText().contains("€5.60") }
        // By now the reply for quantity 2 has been shown, and the server records each request
        // before it answers. So the last cartPrice request is the one that carried 2.
        assertTrue(sent("cartPrice").body.contains("\"quantity\":\"2\""))

        // The product's only text input is the required first name, left empty here.
        val name = product.findViewById<ViewGroup>(R.id.fragmentProductBlocksCon).allViews.filterIsInstance<EosUiTextInput>().single()
        product.findViewById<EosUiButton>(R.id.btnRegisteredPurchase).performClick()
        // The purchase is refused on the client: an error appears on the empty required field.
        await { name.error != null }
        assertEquals(activity.getString(R.string.eos_ms_field_required), name.error.toString())
    }

    @Test
    fun aProductWithASingleSubproductShowsItsChoiceTakenAndLocked() {
        // Starts with a comma because it is appended after the first-name field in the short
        // trip's field list. Its one subproduct is zone_a.
        val zone = """,{"type":"subproduct","name":"zone","label":"Zone","request_block":"fields","content":{"type":"subproduct",
            "selection_mode":"single","subproduct_list":[{"identifier":{"type":"product","service":"s26","id":"zone_a"}}]}}"""
        // Zone A is in the products array, so the subproduct can be resolved, but it is not in the
        // category, so the list still shows two rows.
        syncShop("${product("short", "Short trip", zone)},${product("zone_a", "Zone A")}")
        servePrices()
        val (activity, products) = openZoneTickets()
        // Index 0 is the short trip, the product that carries the subproduct field.
        products[0].performClick()
        val product = shown(activity, ProductFragment::class.java).requireView()
        // A lambda, because the choice view may be replaced while the product screen binds.
        val choice = { product.findViewById<EosUiListItem>(R.id.rentero_field_layout_subproduct_choice) }
        // the only subproduct is taken, and there is nothing else to choose
        await { choice()?.headlineText?.toString() == "Zone A" }
        assertTrue(!choice().isEnabled)
    }

    /** Opens the day pass, gives the required name and leaves the field, as a user does by tapping a button. */
    private fun configureDayPass(activity: RenteroActivity, products: List<EosUiListItemProduct>): View {
        // Index 1 is the day pass.
        products[1].performClick()
        val product = shown(activity, ProductFragment::class.java).requireView()
        val name = product.findViewById<ViewGroup>(R.id.fragmentProductBlocksCon).allViews.filterIsInstance<EosUiTextInput>().single()
        // Focus first, then text, as typing does. The field is left when a button takes the focus.
        name.editText.requestFocus()
        name.editText.setText("Ada")
        // Robolectric's activity reports only the focus that a test gives it
        shadowOf(activity).setCurrentFocus(name.editText)
        // Returned so that callers can find the day pass's buttons (guest purchase, favourite) on
        // it.
        return product
    }

    /** The last dialog that the screen showed, and its message. */
    private fun dialogMessage(): String? = (ShadowDialog.getLatestDialog() as? AlertDialog)
        ?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    /** The last request to [path], once it has been sent. */
    private fun sent(path: String): LicensedLibrary.Request {
        // Compares the path only; the rule keeps the query string apart, so query parameters never
        // affect the match.
        await { library.requests.any { it.path == SERVICE + path } }
        // The rule records requests in the order the server handled them, so this is the most
        // recent one to the path.
        return library.requests.last { it.path == SERVICE + path }
    }

    @Test
    fun aGuestPaysTheCartThroughThePaymentRedirect() {
        syncShop()
        servePrices()
        // The buy reply sends the payment to a web view. Its redirect parameters tell the screen
        // to put the session id under the query parameter "session".
        library.on("POST ${SERVICE}buy") {
            """{"errors":[],"credits":[],"browser":{"type":"webview","redirect_url":"https://pay.example/s26",
                "done_url":"https://pay.example/s26/done","cancel_url":"https://pay.example/s26/cancel",
                "redirect_parameters":{"session":"session_id"}}}"""
        }
        // the backend's replies have set another cookie, then the shop's session cookie
        RenteroCookieManager.getInstance(MaintenanceCookieStore.getInstance()).put(URI("https://" + BackendManager.getActiveBackend().host),
            mapOf("Set-Cookie" to listOf("lang=en", "shop=czI2LXNlc3Npb24=")))
        // The cookie is put in place before the screens open, so it is already there when the
        // redirect URL is built.
        val (activity, products) = openZoneTickets()
        val guest = configureDayPass(activity, products).findViewById<EosUiButton>(R.id.btnUnregisteredPurchase)
        // The guest button's visibility is waited for rather than assumed once the screen shows.
        await { guest.visibility == View.VISIBLE }
        guest.performClick()
        val payments = shown(activity, PaymentListFragment::class.java).requireView().findViewById<RecyclerView>(R.id.available_payment_list)
        // Two rows, one for each entry in PAYMENTS, in the reply's order.
        val methods = rows(payments, 2).map { it as EosUiListItemPayment }
        assertEquals(listOf("Card", "Direct debit"), methods.map { it.headlineText.toString() })
        // Index 1 is direct debit, the method whose id the order must carry.
        methods[1].performClick()

        val summary = shown(activity, SummaryFragment::class.java).requireView()
        val area = summary.findViewById<ViewGroup>(R.id.rentero_summary_inflation_area)
        // The cart product row appears only once the price reply has been bound into the summary.
        await { area.allViews.any { it is EosUiListItemCartProduct } }
        val cartProduct = area.allViews.filterIsInstance<EosUiListItemCartProduct>().single()
        // The summary in servePrices always labels its product "Day pass".
        assertEquals("Day pass", cartProduct.getHeadlineText().toString())
        assertTrue(cartProduct.getPriceText().contains("€2.80"))
        // the summary puts a new buy button in place with each price reply
        val buy = { summary.findViewById<ViewGroup>(R.id.navigation_button_container).getChildAt(0) as EosUiButton }
        // The button text is the string resource with the total as the screen formats it: one day
        // pass at 2.80.
        assertEquals(activity.getString(R.string.eos_ms_button_buy, "€2.80"), buy().text.toString())
        // the chosen way to pay shows as a row of its own, without a check box
        val chosen = area.allViews.filterIsInstance<EosUiListItemPayment>().single()
        assertEquals("Direct debit", chosen.headlineText.toString())
        assertTrue(chosen.allViews.none { it is CheckBox && it.isShown })
        // The terms are a required check box, so the buy button stays disabled until this row is
        // tapped.
        area.allViews.filterIsInstance<EosUiListItem>().single { it.headlineText.toString() == "I accept the terms" }.performClick()
        // Checked through the lambda, because a price reply may have put a new button in place
        // since the last tap.
        await { buy().isEnabled && !buy().isLoading }
        buy().performClick()

        // Waits until the buy request has been recorded.
        val order = sent("buy").body
        // The order carries both the chosen way to pay and the first name typed into the product's
        // field.
        assertTrue(order, order.contains("\"s26_debit\"") && order.contains("\"Ada\""))
        val browser = shown(activity, BrowserInteractionFragment::class.java)
        // The arguments are printed as the failure message, so a wrong redirect shows what was
        // passed.
        assertTrue(browser.arguments.toString(), browser.arguments.toString().contains("pay.example/s26"))
        // the payment page gets the whole session id
        assertEquals("czI2LXNlc3Npb24=", Uri.parse(browser.requireArguments().getString("redirect_url")).getQueryParameter("session"))
    }

    @Test
    fun aFailedBuyFreesTheScreenAndTheOrderCarriesTheTotalAsPriced() {
        syncShop()
        servePrices()
        // Registered with status 500. The body is still valid JSON, so the test exercises the
        // screen's handling of the status rather than a parse failure.
        library.on("POST ${SERVICE}buy", 500) { """{"errors":[]}""" }
        val (activity, products) = openZoneTickets()
        val guest = configureDayPass(activity, products).findViewById<EosUiButton>(R.id.btnUnregisteredPurchase)
        await { guest.visibility == View.VISIBLE }
        guest.performClick()
        val payments = shown(activity, PaymentListFragment::class.java).requireView().findViewById<RecyclerView>(R.id.available_payment_list)
        // Index 1 is direct debit.
        rows(payments, 2)[1].performClick()
        val summary = shown(activity, SummaryFragment::class.java).requireView()
        val area = summary.findViewById<ViewGroup>(R.id.rentero_summary_inflation_area)
        await { area.allViews.any { it is EosUiListItemCartProduct } }
        val buy = { summary.findViewById<ViewGroup>(R.id.navigation_button_container).getChildAt(0) as EosUiButton }
        area.allViews.filterIsInstance<EosUiListItem>().single { it.headlineText.toString() == "I accept the terms" }.performClick()
        await { buy().isEnabled && !buy().isLoading }
        // A lambda, so each assertion reads the window's flags at that moment.
        val untouchable = { activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE != 0 }
        buy().performClick()
        // Checked before any looper run, so the click itself is what blocked touches while the buy
        // runs.
        assertTrue(untouchable())

        // the total goes out as the price reply gave it, and the failed buy gives the screen back
        assertTrue(sent("buy").body.contains("\"total_price\":\"2.80\""))
        // Waits for the error dialog; by then the failed reply has been handled.
        await { ShadowDialog.getLatestDialog()?.isShowing == true }
        // After the failure, touches reach the screen again.
        assertTrue(!untouchable())
    }

    /** The customer logs in (payment methods and credits are a customer's). */
    private fun logIn() {
        // The reply gives the session a bearer token for the customer; later requests may carry
        // it.
        library.on("POST ${SERVICE}login") {
            """{"authorization_types":[{"name":"customer","type":"jwt","header":{"name":"Authorization","type":"Bearer","value":"s26-token"}}]}"""
        }
        // loginWithAuthorization suspends; runBlocking holds the test until it returns, so the
        // session is logged in before any screen opens.
        runBlocking {
            MainComponentLocator.getMainComponent(context).getSession().loginWithAuthorization(
                LoginRequestDto(AuthorizationCredentialsDto("secret", "ada@example.org")), true)
        }
    }

    @Test
    fun theStandalonePaymentMethodsShowStoredAndAvailableOnesSetTheDefaultAndAddOne() {
        // The server's pool threads change this list while the test thread reads it, hence the
        // thread-safe list. It starts with two stored methods.
        val paid = java.util.concurrent.CopyOnWriteArrayList(listOf("s26_card", "s26_debit"))
        // Each method is stored, deletable and settable as default only while its id is in paid.
        // With the two ids above, that gives card and direct debit as stored and the wallet as
        // available.
        fun methods(defaultId: String?) = listOf("s26_card" to "Card", "s26_debit" to "Direct debit", "s26_wallet" to "Wallet")
            .joinToString(",", "[", "]") { (id, name) ->
                val stored = id in paid
                """{"id":"$id","method":"$id","provider":"s26","name":"$name","hint_text":"${if (stored) "stored" else ""}","stored":$stored,
                    "storable":true,"storable_standalone":true,"deletable":$stored,"type":"$id","default_settable":$stored,
                    "customer_default":${id == defaultId},"logo_url":"","layout_blocks":[]}"""
            }
        // The list always reports the card as the default.
        library.on("POST ${SERVICE}payment_method/list") { """{"methods":${methods("s26_card")}}""" }
        // Echoes as the new default the first "id" found in the request body; the test checks that
        // it is direct debit.
        library.on("POST ${SERVICE}payment_method/set_default") { request ->
            """{"methods":${methods(Regex("\"id\":\"([^\"]+)\"").find(request.body)!!.groupValues[1])}}"""
        }
        // Stores the requested id, so this reply and any later list show it as stored.
        library.on("POST ${SERVICE}payment_method/add") { request ->
            paid += Regex("\"id\":\"([^\"]+)\"").find(request.body)!!.groupValues[1]
            """{"errors":[],"methods":${methods("s26_card")}}"""
        }
        // Payment methods belong to a customer, so the login comes before the screen opens.
        logIn()
        serveShop()
        // The intent opens the payment methods directly, without the host or the product list.
        val activity = Robolectric.buildActivity(RenteroActivity::class.java, RenteroIntentBuilder().showPaymentMethods().create(context)).setup().get()
        val view = shown(activity, PaymentListFragment::class.java).requireView()
        val storedList = view.findViewById<RecyclerView>(R.id.stored_payment_list)
        val stored = rows(storedList, 2).map { it as EosUiListItemPayment }
        val available = rows(view.findViewById(R.id.available_payment_list), 1).map { it as EosUiListItemPayment }
        // Two stored rows followed by one available row give the three methods in the order the
        // server listed them.
        assertEquals(listOf("Card", "Direct debit", "Wallet"), (stored + available).map { it.headlineText.toString() })

        // Taps the check box of direct debit, the second stored method.
        stored[1].findViewById<CompoundButton>(R.id.eos_ui_list_item_payment_checkbox).performClick()
        assertTrue(sent("payment_method/set_default").body.contains("\"s26_debit\""))
        // the new default is shown before the next tap, so the two replies don't race
        await { (storedList.adapter as StoredPaymentAdapter).currentList.any { it.id == "s26_debit" && it.isCustomerDefault } }

        // The wallet is the only available method.
        available[0].performClick()
        assertTrue(sent("payment_method/add").body.contains("\"s26_wallet\""))
        // The add reply lists the wallet as stored, so the stored list grows to three rows.
        assertEquals(listOf("Card", "Direct debit", "Wallet"), rows(storedList, 3).map { (it as EosUiListItemPayment).headlineText.toString() })
        // the added method is no longer offered as an available one
        await { view.findViewById<RecyclerView>(R.id.available_payment_list).adapter?.itemCount == 0 }
    }

    @Test
    fun aPaymentMethodWhoseFieldsAreAllHiddenIsAddedWithoutAskingForThem() {
        // Starts empty, so the redirect method is offered only as an available method.
        val paid = java.util.concurrent.CopyOnWriteArrayList<String>()
        // the redirect method's only field is the hidden address the provider returns to
        fun methods() = """[{"id":"s26_redirect","method":"s26_redirect","provider":"s26","name":"Redirect","hint_text":"",
            "stored":${"s26_redirect" in paid},"storable":true,"storable_standalone":true,"deletable":false,"type":"s26_redirect",
            "default_settable":false,"logo_url":"","layout_blocks":[{"headline":"Redirect","fields":[{"type":"fixed","name":"done_url",
            "request_block":"payment","content":{"type":"text","visibleif":{"type":"never"}}}]}]}]"""
        // Reports the redirect method as stored once the add route has recorded it.
        library.on("POST ${SERVICE}payment_method/list") { """{"methods":${methods()}}""" }
        library.on("POST ${SERVICE}payment_method/add") { request ->
            paid += Regex("\"id\":\"([^\"]+)\"").find(request.body)!!.groupValues[1]
            """{"errors":[],"methods":${methods()}}"""
        }
        logIn()
        serveShop()
        val activity = Robolectric.buildActivity(RenteroActivity::class.java, RenteroIntentBuilder().showPaymentMethods().create(context)).setup().get()
        val view = shown(activity, PaymentListFragment::class.java).requireView()
        // Its only field never shows, so the tap sends the add request straight away, without a
        // parameter screen.
        rows(view.findViewById(R.id.available_payment_list), 1)[0].performClick()
        // The hidden field still goes out in the add request.
        assertTrue(sent("payment_method/add").body.contains("done_url"))
        // The add reply marks the method as stored, so the stored list shows one row.
        assertEquals(listOf("Redirect"), rows(view.findViewById(R.id.stored_payment_list), 1).map { (it as EosUiListItemPayment).headlineText.toString() })
    }

    @Test
    fun aPaymentMethodWithAFieldToFillOpensItsParameterScreenWithItsLogo() {
        // The IBAN field is always visible, so adding this method needs input from the user.
        library.on("POST ${SERVICE}payment_method/list") {
            """{"methods":[{"id":"s26_iban","method":"s26_iban","provider":"s26","name":"Direct debit","hint_text":"","stored":false,
            "storable":true,"storable_standalone":true,"deletable":false,"type":"s26_iban","default_settable":false,"logo_url":"",
            "layout_blocks":[{"headline":"Account","fields":[{"type":"text","name":"iban","request_block":"payment",
            "content":{"type":"text","visibleif":{"type":"always"}}}]}]}]}"""
        }
        logIn()
        serveShop()
        val activity = Robolectric.buildActivity(RenteroActivity::class.java, RenteroIntentBuilder().showPaymentMethods().create(context)).setup().get()
        // Tapping the only available method opens its parameter screen rather than sending an add
        // request.
        rows(shown(activity, PaymentListFragment::class.java).requireView().findViewById(R.id.available_payment_list), 1)[0].performClick()
        val logo = shown(activity, PaymentParameterFragment::class.java).requireView().findViewById<PaymentLogoView>(R.id.payment_logo_view)
        // The logo shows a drawable even though the reply's logo_url is empty.
        assertTrue(logo.logoImage.drawable != null)
    }

    @Test
    fun aVoucherCodeOpensItsProductAndAnUnknownCodeIsRefused() {
        syncShop()
        // Tells the two codes apart by whether the body holds "S26-GOOD". The good code is
        // answered with a voucher for the short trip. Anything else is answered with an error on
        // the field named "voucher".
        library.on("POST ${SERVICE}cartPrice") { request ->
            val good = request.body.contains("\"S26-GOOD\"")
            val vouchers = if (good) """[{"code":"S26-GOOD","type":"product","products":[{"identifier":{"type":"product","service":"s26","id":"short"}}]}]""" else "[]"
            val errors = if (good) "[]" else """[{"identifier":null,"field_name":"voucher","field_request_block":"fields","error_message":"Unknown voucher","error_code":"voucher_unknown"}]"""
            """{"transaction_key":"tk-s26v","errors":[],"account_errors":[],"account_fields":[],"payment_methods":[],
                "cart":{"currency":"EUR","total_price":"0.00","errors":[],"products":[],"vouchers":$vouchers,
                "summary":{"layout_blocks":[],"errors":$errors}}}"""
        }
        val (activity, _) = openZoneTickets()
        // The voucher button sits on the product list.
        shown(activity, ProductListFragment::class.java).requireView().findViewById<EosUiButton>(R.id.rentero_product_voucher_button).performClick()
        val voucher = shown(activity, BrilaVoFragment::class.java).requireView()
        val code = voucher.findViewById<EosUiTextInput>(R.id.rentero_product_voucher_input)
        code.editText.setText("S26-BAD")
        voucher.findViewById<EosUiButton>(R.id.continue_button).performClick()
        // The message is the reply's error_message, shown on the code's input field.
        await { code.error != null }
        assertEquals("Unknown voucher", code.error.toString())

        code.editText.setText("S26-GOOD")
        // The same screen sends the code again after its input has been changed.
        voucher.findViewById<EosUiButton>(R.id.continue_button).performClick()
        val product = shown(activity, ProductFragment::class.java)
        // The product opened is the one that the voucher's products name: the short trip.
        assertEquals("Short trip", product.viewModel.product.value?.ticketName)
    }

    @Test
    fun aVoucherLinkWithoutACodeShowsAnError() {
        syncShop()
        val (activity, _) = openZoneTickets()
        // a link to the shop's own host whose path holds no code
        val prefs = MainComponentLocator.getMainComponent(context).getSharedPrefsWrapper()
        // The link's path is just "/", so there is no code after the host.
        prefs.putStringPreference(MobileShopPrefKey.VOUCHER_LINK_URI, "https://${BackendManager.getActiveBackend().host}/")
        // The preference lasts for the whole run, so the finally block removes it even when an
        // assertion fails.
        try {
            shown(activity, ProductListFragment::class.java).requireView().findViewById<EosUiButton>(R.id.rentero_product_voucher_button).performClick()
            shown(activity, BrilaVoFragment::class.java)
            // The dialog appears once the screen has read the link.
            await { dialogMessage() != null }
            assertEquals(activity.getString(R.string.eos_ms_rentero_barcode_contains_no_voucher), dialogMessage())
        } finally {
            // the screen drops the link when it stops, which it doesn't here; the library keeps its settings
            prefs.removePreference(MobileShopPrefKey.VOUCHER_LINK_URI)
        }
    }

    @Test
    fun aConfiguredProductIsSavedAsAFavouriteListedAndOpenedAgain() {
        syncShop()
        servePrices()
        val (activity, products) = openZoneTickets()
        // The favourite button belongs to the configured product, so the required name is filled
        // in first.
        val add = configureDayPass(activity, products).findViewById<EosUiButton>(R.id.btnFavoriteAdd)
        // The favourite button's visibility is waited for rather than assumed once the screen
        // shows.
        await { add.visibility == View.VISIBLE }
        add.performClick()
        val nameDialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Favourites last for the whole run. The productHash in the name keeps it unique to this
        // test.
        nameDialog.findViewById<ViewGroup>(android.R.id.content)!!.allViews.filterIsInstance<EditText>().first().setText("My day $productHash")
        nameDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The name dialog gives way to a confirmation that names the saved product.
        await { ShadowDialog.getLatestDialog() != nameDialog }
        assertTrue(dialogMessage().orEmpty().contains("Day pass"))
        // the same name again: the clash is reported, and Set asks for another name
        add.performClick()
        val again = ShadowDialog.getLatestDialog() as AlertDialog
        again.findViewById<ViewGroup>(android.R.id.content)!!.allViews.filterIsInstance<EditText>().first().setText("My day $productHash")
        // Saving the same name again leads, in turn, to a dialog about the clash (exists) and then
        // to a dialog asking for a new name (rename).
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        await { ShadowDialog.getLatestDialog() != again }
        val exists = ShadowDialog.getLatestDialog() as AlertDialog
        exists.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        await { ShadowDialog.getLatestDialog() != exists }
        val rename = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(rename.isShowing && rename.findViewById<ViewGroup>(android.R.id.content)!!.allViews.any { it is EditText })
        // The negative button closes the rename dialog without saving a second favourite.
        rename.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()

        // Back from the product screen to the product list.
        activity.onBackPressedDispatcher.onBackPressed()
        // Page 1 of the product list pager shows the favourites.
        shown(activity, ProductListPagerFragment::class.java).requireView()
            .findViewById<androidx.viewpager.widget.ViewPager>(R.id.rentero_productlist_pager).currentItem = 1
        val favourites = shown(activity, FavoriteListFragment::class.java).requireView().findViewById<RecyclerView>(R.id.rentero_favorite_listview)
        // Favourites from earlier tests may also be listed, so the row is found by its name.
        await { favourites.children.any { (it as EosUiListItem).headlineText.toString() == "My day $productHash" } }
        favourites.children.first { (it as EosUiListItem).headlineText.toString() == "My day $productHash" }.performClick()
        val product = shown(activity, ProductFragment::class.java)
        // The favourite reopens the product it was saved from.
        assertEquals("Day pass", product.viewModel.product.value?.ticketName)
    }

    @Test
    fun aReceiptIsRequestedForAnOrderByEmail() {
        // Unique per test, because stored tickets last for the whole run.
        val ticket = "s26-ticket-${productHash.take(8)}"
        val metas = TicketMetaRepositoryWrapperImpl(context)
        // the ticket as the server describes it
        metas.insertTicket(GsonFactory.getGson().fromJson("""{"purchase_id":"$ticket","customer_code":"C-S26","title":"Day pass",
            "validity_begin":"2026-12-13 08:00:00","validity_end":"2026-12-14 03:00:00","display_valid_end":"2026-12-14 03:00:00",
            "display_ticket_template_end":"2026-12-14 03:00:00","purchase_datetime":"2026-12-13 07:55:00","distribution_method":"download",
            "next_actions":[]}""", BaseTicketMeta::class.java))
        var stored = false
        // Each round asks again, and the callback runs only when the ticket is found. So the wait
        // ends once the insert has been stored.
        await { metas.getTicketByPurchaseId(ticket) { stored = true }; stored }
        serveShop()
        library.on("POST ${SERVICE}requestReceipt") { """{"receipt":[{"message":"The receipt is on its way to you."}]}""" }
        // the ticket screen's receipt menu opens the library with this intent
        val activity = Robolectric.buildActivity(RenteroActivity::class.java, RenteroIntentBuilder().requestReceipt(ticket).create(context)).setup().get()
        // The intent opens the receipt screen directly for the ticket.
        val receipt = shown(activity, ReceiptFragment::class.java).requireView()
        receipt.findViewById<EosUiTextInput>(R.id.email_text_input).editText.setText("ada@example.org")
        receipt.findViewById<EosUiButton>(R.id.btn_continue).performClick()

        val request = sent("requestReceipt").body
        // The purchase id and customer code come from the stored ticket; only the e-mail address
        // is typed in.
        assertTrue(request, request.contains("\"purchase_id\":\"$ticket\"") && request.contains("\"customer_code\":\"C-S26\"")
            && request.contains("\"email\":\"ada@example.org\""))
        // The dialog shows the reply's message word for word.
        await { dialogMessage() == "The receipt is on its way to you." }
    }

    @Test
    fun theCustomersCreditsFromTheTicketSyncAreListedInTheirTab() {
        logIn()
        serveShop()
        // The ticket sync's reply carries no tickets and two credits for the customer.
        library.on("POST ${SERVICE}sync") {
            """{"tickets":[],"credits":[
                {"identifier":{"type":"credit","id":2601,"service":"s26"},"name":"Zone credit","description":"Rides in the zone","credit":"3 rides"},
                {"identifier":{"type":"credit","id":2602,"service":"s26"},"name":"Day credit","description":"Days in the zone","credit":"1 day"}]}"""
        }
        // The host call opens the ticket list pager.
        library.host("showProductList")
        val activity = library.startedActivity(RenteroActivity::class.java)
        // Page 1 of the ticket list pager shows the credits.
        shown(activity, TicketListPagerFragment::class.java).requireView()
            .findViewById<androidx.viewpager.widget.ViewPager>(R.id.rentero_ticketlist_pager).currentItem = 1
        val list = shown(activity, CreditListFragment::class.java).requireView().findViewById<RecyclerView>(R.id.rentero_ticketlist_listview)
        val credits = rows(list, 2).map { it as EosUiListItem }
        // Each row shows the credit's name as its headline and its amount as its label, in the
        // reply's order.
        assertEquals(listOf("Zone credit" to "3 rides", "Day credit" to "1 day"), credits.map { it.headlineText.toString() to it.label.toString() })
    }
}
