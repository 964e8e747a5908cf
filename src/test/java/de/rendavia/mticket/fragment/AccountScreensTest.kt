/*
 * Drives the library's account screens end to end under Robolectric. Each test stubs service
 * replies with library.on, opens a screen through a host call, an intent or a settings row, and
 * then acts on views found by walking the window's view tree. Each wait goes through library.await
 * until the UI or the session reflects the result, and the requests the screen sent are checked
 * with body. The session is state shared across tests, so logOut runs after each one. Tests that
 * need a logged-in user build the session directly with loggedIn instead of going through the
 * login screen.
 */
package de.rendavia.mticket.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import android.webkit.WebView
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import de.rendavia.mobileservice.login.dto.AuthorizationDto
import de.rendavia.mobileservice.login.dto.AuthorizationHeaderDto
import de.rendavia.mticket.LicensedLibrary
import de.rendavia.mticket.LicensedLibrary.Companion.SERVICE
import de.rendavia.mticket.RenteroActivity
import de.rendavia.mticket.RenteroIntentBuilder
import de.rendavia.mticket.di.product.MainComponentLocator
import de.rendavia.mticket.fragment.customerdata.CustomerDataFragment
import de.rendavia.mticket.fragment.login.LoginFragment
import de.rendavia.mticket.buyticket.product.ProductFragment
import de.rendavia.mticket.fragment.deleteaccount.AccountDeletionFragment
import de.rendavia.mticket.fragment.linkexternal.LinkExternalEntitlementFragment
import de.rendavia.mticket.fragment.password.CustomerLoginCredentialsFragment
import de.rendavia.mticket.fragment.tconnect.TConnectClientListFragment
import de.rendavia.mticket.fragment.web.tconnect.TConnectBrowserFragment
import de.rendavia.mticket.fragment.ticketuser.TicketUserEditFragment
import de.rendavia.mticket.fragment.ticketuser.TicketUserListFragment
import de.rendavia.mticket.options.InfoOptionFragment
import de.rendavia.mticket.services.sync.manifest.ManifestSyncWorker
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkManager
import java.util.UUID
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import eos.uptrade.ui_components.EosUiListItem
import de.rentero.mobile.android.R
import eos.uptrade.ui_components.EosUiButton
import eos.uptrade.ui_components.EosUiTextInput
import auth2.Authorization
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.ConscryptMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu

/** The library's account screens, each opened as its user opens it, on a local server with made-up data. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class AccountScreensTest {

    /**
     * Applied as a JUnit rule, so the same LicensedLibrary wraps every test; it is built from
     * these eight names, and its on, host, await, requests, startedActivity and awaitFragment
     * members are what every test drives the screens through.
     */
    @get:Rule
    val library = LicensedLibrary("mobileShop.NativeLogin", "mobileShop.Registration", "mobileShop.RestorePassword",
        "mobileShop.CustomerData", "mobileShop.LoginData", "mobileShop.Connect", "mobileShop.LinkExternalEntitlement",
        "mobileShop.ProductUserProfiles")

    /**
     * A getter, so each use asks Robolectric for the current application afresh instead of
     * capturing one when the test object is built.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    /**
     * Body of the most recent recorded request whose path is SERVICE followed by path; last throws
     * NoSuchElementException when no such request was sent, so a test fails here if the screen
     * never made it. Example: after two login attempts, body("login") gives the second attempt's
     * body.
     */
    private fun body(path: String) = library.requests.last { it.path == SERVICE + path }.body

    /**
     * Robolectric's latest dialog, but only while it is still showing, so a dismissed dialog from
     * an earlier step reads as null and its stale message cannot satisfy a wait.
     */
    private fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf(Dialog::isShowing)

    /**
     * Text of the android.R.id.message view, where an AlertDialog puts its message; null when no
     * dialog is showing or the dialog has no such view.
     */
    private fun dialogMessage(): String? = dialog()?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    /**
     * Depth-first walk collecting every view of type: a matching view is returned alone without
     * looking into its children, a non-matching ViewGroup contributes its children's matches in
     * child order, and any other view gives an empty list. A match nested inside another match is
     * therefore not found.
     */
    private fun <V : View> View.all(type: Class<V>): List<V> = if (type.isInstance(this)) listOf(type.cast(this)) else
        (this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all(type) } }.orEmpty()

    /**
     * Every EosUiTextInput under the activity window's decor view, in layout order; views in a
     * dialog's own window are not included.
     */
    private fun inputs(activity: RenteroActivity) = activity.window.decorView.all(EosUiTextInput::class.java)

    /**
     * The single input whose hint, with one trailing asterisk removed, equals label, so a hint
     * "First name*" matches "First name". single throws when no input or several inputs match,
     * which is why tests first wait for enough inputs to exist.
     */
    private fun field(activity: RenteroActivity, label: String) =
        inputs(activity).single { it.hint?.toString()?.removeSuffix("*") == label }

    /** Types [text] into the field labelled [label] as a user does: the field has the focus while it is edited. */
    private fun type(activity: RenteroActivity, label: String, text: String) = field(activity, label).editText.run {
        // Focus is taken before the text changes, so code that looks at the focused view while the
        // text changes finds this field.
        requestFocus()
        shadowOf(activity).setCurrentFocus(this) // what Activity.getCurrentFocus answers on a device
        setText(text)
    }

    /**
     * The activity's navigation button, which the form screens in these tests use to submit what
     * was typed.
     */
    private fun navigationButton(activity: RenteroActivity) = activity.findViewById<EosUiButton>(R.id.rentero_navigation_button)

    /** A field of the customer's account as the mobile service describes it. */
    private fun accountField(name: String, label: String, value: String?, type: String = "text") =
        """{"type":"account_field","label":"$label","name":"$name","request_block":"customer",
            "content":{"type":"$type","required":true${value?.let { ""","default":"$it"""" } ?: ""}}}"""

    /** Opens the library's activity with [launch] as the host's launch bundle. */
    private fun open(launch: RenteroIntentBuilder) = Robolectric.buildActivity(RenteroActivity::class.java, launch.create(context)).setup().get()

    /** The host's login screen, with [password] typed in and sent. */
    private fun logIn(activity: RenteroActivity, password: String) {
        // Waits for the login fragment first; requireView throws if the fragment has no view yet.
        val view = library.awaitFragment(activity, LoginFragment::class.java).requireView()
        view.findViewById<EosUiTextInput>(R.id.rentero_login_email_input).text = "anna@example.org"
        view.findViewById<EosUiTextInput>(R.id.rentero_login_password_input).text = password
        view.findViewById<EosUiButton>(R.id.rentero_login_login_button).performClick()
    }

    /** A session as a login leaves it (the host has started the library). */
    private fun loggedIn(username: String) = library.host("isUserLoggedIn").let { MainComponentLocator.getMainComponent(context).getSession().loginAsAuthorizedUser(username,
        listOf(Authorization.fromResponse(AuthorizationDto("customer", "header", AuthorizationHeaderDto("Authorization", "Bearer", "token-$username"))))) }

    /** The host's silent sync of a manifest with [entries] (and products of [productHash]), until the library has stored it. */
    private fun syncManifest(entries: String, productHash: String? = null) {
        // Stubs the manifest reply: product_hash becomes a JSON string when given and the literal
        // null otherwise, and entries is spliced in as the last members of the object, so it must
        // be comma-separated JSON members without a trailing comma. Example: productHash "abc"
        // gives "product_hash":"abc".
        library.on("POST ${SERVICE}manifest") {
            """{"product_hash":${productHash?.let { "\"$it\"" }},"anonymous_type":"registered","resources":null,"htaccess_storage":[],
                "product_presets_hash":null,"messages_hash":null,$entries}"""
        }
        // Reads the WorkManager entries for the unique work named after ManifestSyncWorker; get()
        // blocks on the returned future.
        val syncs = { WorkManager.getInstance(context).getWorkInfosForUniqueWork(ManifestSyncWorker::class.java.name).get() }
        // Ids of runs that existed before this call, so a run left by an earlier sync cannot
        // satisfy the wait below.
        val earlier = syncs().map { it.id }
        library.host("syncManifestSilent")
        // Returns once a new run exists and has reached a finished state; isFinished is also true
        // for failed or cancelled runs, so this waits for completion, not for success.
        library.await { syncs().any { it.id !in earlier && it.state.isFinished } }
    }

    /** The host's settings screen, with the row labelled [text] tapped. */
    private fun openSettingsRow(text: String): RenteroActivity {
        // Opens settings from the host side; the activity it starts is then taken from the
        // library.
        library.host("showSettings")
        val activity = library.startedActivity(RenteroActivity::class.java)
        // The settings list; rows outside the visible area have no bound views, which is why the
        // loop below scrolls.
        val rows = library.awaitFragment(activity, InfoOptionFragment::class.java).requireView().findViewById<RecyclerView>(R.id.optionsContainer)
        // Searches again on each call, since scrolling recycles and rebinds item views;
        // singleOrNull gives null while the row is off screen.
        val row = { activity.window.decorView.all(EosUiListItem::class.java).singleOrNull { it.headlineText == text } }
        // Without items the loop below would run zero times and fail at once.
        library.await { rows.adapter!!.itemCount > 0 }
        // the user scrolls down to the row
        for (group in 0 until rows.adapter!!.itemCount) {
            // Moves position by position through every item so that each row in turn gets bound to
            // a view.
            rows.scrollToPosition(group)
            // isLayoutRequested stays true until the pending layout pass has run, so the search
            // below only starts once the scrolled rows are bound.
            library.await { !rows.isLayoutRequested }
            // Clicks the first time the row is found and returns at once, so later positions are
            // not visited.
            row()?.let { it.performClick(); return activity }
        }
        // Reached only when no position brought a row with that headline into view; error throws
        // IllegalStateException.
        error("no row $text")
    }

    /**
     * Runs after every test so one test's session does not carry into the next; the logout reply
     * is stubbed first so the call is answered even in tests that never stubbed it.
     */
    @After
    fun logOut() {
        library.on("POST ${SERVICE}logout") { "{}" }
        library.host("logout")
    }

    @Test
    fun loginShowsTheServersErrorForAWrongPasswordAndLogsInWithTheRightOne() {
        // The first attempt is refused with status 401 and this message, which the screen shows in
        // a dialog.
        library.on("POST ${SERVICE}login", 401) { """{"message":"Wrong e-mail or password"}""" }
        // Starts the login flow with an empty map of options.
        library.host("login", mapOf<String, Any>())
        val activity = library.startedActivity(RenteroActivity::class.java)

        logIn(activity, "wrong")
        library.await { dialogMessage() == "Wrong e-mail or password" }
        // The refused attempt must leave the user logged out.
        assertEquals(false, library.host("isUserLoggedIn"))

        // A second stub for the same route, now with status 200 and a customer header
        // authorization, so the next attempt succeeds.
        library.on("POST ${SERVICE}login", 200) {
            """{"authorization_types":[{"name":"customer","type":"header","header":{"name":"Authorization","type":"Bearer","value":"token-anna"}}]}"""
        }
        logIn(activity, "secret")
        // A successful login closes the activity, so isFinishing marks the end of the login.
        library.await { activity.isFinishing }

        // body reads the latest login request, so this checks the second attempt's password.
        assertTrue(body("login").contains(""""password":"secret""""))
        assertEquals(true, library.host("isUserLoggedIn"))
        // The current user is the e-mail typed on the login screen.
        assertEquals("anna@example.org", library.host("getCurrentUser"))
    }

    @Test
    fun loginScreenRegistersACustomerAndLogsThemIn() {
        // The registration form as four required account fields without defaults; the last one has
        // type password.
        library.on("POST ${SERVICE}customer/fields") {
            """{"layout_blocks":[{"headline":"Your account","fields":[${accountField("first_name", "First name", null)},
                ${accountField("last_name", "Last name", null)},${accountField("email", "E-mail", null)},
                ${accountField("password", "Password", null, "password")}]}]}"""
        }
        // The save reply returns a username and password, and the login body checked at the end
        // must carry that username.
        library.on("POST ${SERVICE}customer/save") {
            """{"errors":[],"username":"ben@example.org","password":"new-secret","message":"Welcome, Ben!"}"""
        }
        library.on("POST ${SERVICE}login") {
            """{"authorization_types":[{"name":"customer","type":"header","header":{"name":"Authorization","type":"Bearer","value":"token-ben"}}]}"""
        }
        library.host("login", mapOf<String, Any>())
        val activity = library.startedActivity(RenteroActivity::class.java)
        // The register button on the login screen opens the customer data form.
        library.awaitFragment(activity, LoginFragment::class.java).requireView()
            .findViewById<EosUiButton>(R.id.rentero_login_register_button).performClick()
        library.awaitFragment(activity, CustomerDataFragment::class.java)
        // The inputs appear only after the fields reply, so the test waits for all four before
        // typing.
        library.await { inputs(activity).size >= 4 }

        type(activity, "First name", "Ben")
        type(activity, "Last name", "Brook")
        type(activity, "E-mail", "ben@example.org")
        type(activity, "Password", "new-secret")
        navigationButton(activity).performClick()
        // The save reply's message is shown in a dialog; the test presses its positive button and
        // then waits for the login.
        library.await { dialogMessage() == "Welcome, Ben!" }
        (dialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        library.await { library.host("isUserLoggedIn") == true }

        // The first argument is the failure message, so a failing check prints the whole body that
        // was sent.
        assertTrue(body("customer/save"), body("customer/save").contains("Brook"))
        assertTrue(body("login").contains(""""username":"ben@example.org""""))
        assertEquals("ben@example.org", library.host("getCurrentUser"))
    }

    @Test
    fun loginScreenRequestsAPasswordReset() {
        // The reply's message is what the screen must show after the reset request.
        library.on("POST ${SERVICE}customer/password/reset") { """{"message":"We have sent you a link to reset your password."}""" }
        library.host("login", mapOf<String, Any>())
        val activity = library.startedActivity(RenteroActivity::class.java)
        val view = library.awaitFragment(activity, LoginFragment::class.java).requireView()
        view.findViewById<EosUiTextInput>(R.id.rentero_login_email_input).text = "hanna@example.org"
        // The forgot-password button opens a dialog first; pressing its positive button sends the
        // reset request.
        view.findViewById<EosUiButton>(R.id.rentero_login_forgot_password_button).performClick()
        (dialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        library.await { dialogMessage() == "We have sent you a link to reset your password." }
        // The reset request carries the address typed into the login e-mail field.
        assertTrue(body("customer/password/reset"), body("customer/password/reset").contains("hanna@example.org"))
    }

    @Test
    fun personalDataShowsTheCustomersDataAndSavesAnEdit() {
        // The session is set up directly, without the login screen.
        loggedIn("carla@example.org")
        // Both fields carry defaults, which the form must show as the customer's current values.
        library.on("POST ${SERVICE}customer/fields") {
            """{"layout_blocks":[{"headline":"Personal data","fields":[${accountField("first_name", "First name", "Carla")},
                ${accountField("last_name", "Last name", "Conti")}]}]}"""
        }
        library.on("POST ${SERVICE}customer/save") { """{"errors":[],"message":"Your data has been saved."}""" }
        val activity = open(RenteroIntentBuilder().showPersonalData())
        library.awaitFragment(activity, CustomerDataFragment::class.java)
        library.await { inputs(activity).size >= 2 }
        assertEquals("Carla", field(activity, "First name").text.toString())
        assertEquals("Conti", field(activity, "Last name").text.toString())

        // Clearing a required field must stop the save: the field shows an error and no
        // customer/save request is sent at all.
        type(activity, "Last name", "")
        navigationButton(activity).performClick()
        library.await { field(activity, "Last name").error != null }
        assertTrue(library.requests.none { it.path == "${SERVICE}customer/save" })

        // With a valid value the same button now sends the save.
        type(activity, "Last name", "Conti-Rossi")
        navigationButton(activity).performClick()
        library.await { dialogMessage() == "Your data has been saved." }
        assertTrue(body("customer/save"), body("customer/save").contains("Conti-Rossi"))
    }

    @Test
    fun loginCredentialsChangeTheEmailAndTheSessionsUser() {
        loggedIn("dora@example.org")
        // on a device the screen is on display before any reply can arrive
        val shown = CountDownLatch(1)
        // The fields reply waits on the latch, up to ten seconds, so it cannot arrive before the
        // activity is set up; the await result is ignored, so after the timeout the reply goes out
        // anyway.
        library.on("POST ${SERVICE}customer/login/credentials/fields") {
            shown.await(10, TimeUnit.SECONDS)
            """{"layout_blocks":[{"fields":[${accountField("email", "E-mail", "dora@example.org")},
                ${accountField("password", "Current password", null, "password")}]}]}"""
        }
        library.on("POST ${SERVICE}customer/login/credentials/save") {
            """{"username":"dora.new@example.org","message":"Your e-mail has been changed."}"""
        }
        val activity = open(RenteroIntentBuilder().showChangeLoginCredentials())
        // Releases the fields reply once open has returned.
        shown.countDown()
        library.awaitFragment(activity, CustomerLoginCredentialsFragment::class.java)
        library.await { inputs(activity).size >= 2 }
        // The e-mail field shows the default from the fields reply.
        assertEquals("dora@example.org", field(activity, "E-mail").text.toString())

        type(activity, "E-mail", "dora.new@example.org")
        type(activity, "Current password", "secret")
        navigationButton(activity).performClick()
        library.await { dialogMessage() == "Your e-mail has been changed." }

        assertTrue(body("customer/login/credentials/save"), body("customer/login/credentials/save").contains("dora.new@example.org"))
        // The session's user becomes the username from the save reply, not only the value shown in
        // the form.
        assertEquals("dora.new@example.org", library.host("getCurrentUser"))
    }

    @Test
    fun accountDeletionDeletesTheAccountAndEndsTheSession() {
        loggedIn("erik@example.org")
        // The manifest turns account deletion on and lists no connect servers; the test then
        // expects a Delete account button in settings.
        syncManifest(""""rentero_connect_servers":[],"default_account_deletion":true""")
        library.on("POST ${SERVICE}customer/account_deletion/request") { "{}" }
        // Logout is stubbed so a logout request would be answered and recorded; the assertion
        // below expects none.
        library.on("POST ${SERVICE}logout") { "{}" }
        library.host("showSettings")
        val activity = library.startedActivity(RenteroActivity::class.java)
        library.awaitFragment(activity, InfoOptionFragment::class.java)
        // The button appears only once the settings screen is filled, so the test waits before the
        // single lookup.
        library.await { activity.window.decorView.all(EosUiButton::class.java).any { it.text == "Delete account" } }
        activity.window.decorView.all(EosUiButton::class.java).single { it.text == "Delete account" }.performClick()
        val request = library.awaitFragment(activity, AccountDeletionFragment::class.java).requireView()
            .findViewById<EosUiButton>(R.id.btn_request_account_deletion)
        // The request button's label comes from the app resources.
        assertEquals(activity.getString(R.string.eos_ms_account_deletion_button), request.text.toString())
        request.performClick()
        // Success is shown as a dialog with the resource's success text.
        library.await { dialogMessage() == activity.getString(R.string.eos_ms_account_deletion_success_text) }

        // the server has deleted the account: the session ends on the device only
        assertEquals(listOf("${SERVICE}customer/account_deletion/request"), library.requests.map { it.path }.filter { "deletion" in it || "logout" in it })
        // The session has ended even though no logout request was sent.
        assertEquals(false, library.host("isUserLoggedIn"))
    }

    @Test
    fun connectClientsListsTheCustomersClientsAndRevokesOne() {
        loggedIn("fiona@example.org")
        // A connected client as a field of the list layout: name identifies it in the revoke
        // request, label is its row headline.
        fun client(name: String, label: String) =
            """{"type":"rentero_connect_client_authorized","label":"$label","name":"$name","request_block":"clients",
                "content":{"type":"display_text","text":"Connected since 2025"}}"""
        library.on("POST ${SERVICE}connect/list") {
            """{"layout_blocks":[{"headline":"Connected services","fields":[${client("bike", "City bikes")},${client("park", "Park and ride")}]}]}"""
        }
        // After a revoke the reply lists only the remaining client, and the screen must show
        // exactly that.
        library.on("POST ${SERVICE}connect/revoke") { """{"layout_blocks":[{"headline":"Connected services","fields":[${client("park", "Park and ride")}]}]}""" }
        // The settings row with this headline opens the client list.
        val activity = openSettingsRow("Connected services")
        library.awaitFragment(activity, TConnectClientListFragment::class.java)
        val rows = { activity.window.decorView.all(EosUiListItem::class.java).map { it.headlineText.toString() } }
        library.await { rows().containsAll(listOf("City bikes", "Park and ride")) }

        // Tapping a client's row sends the revoke for that client.
        activity.window.decorView.all(EosUiListItem::class.java).single { it.headlineText == "City bikes" }.performClick()
        library.await { rows().contains("Park and ride") && !rows().contains("City bikes") }
        // The revoke request names the tapped client and, as the next line checks, not the other
        // one.
        assertTrue(body("connect/revoke"), body("connect/revoke").contains(""""name":"bike""""))
        assertTrue(!body("connect/revoke").contains(""""name":"park""""))
    }

    @Test
    fun connectBrowserLogsInThroughTheFirstServersPage() {
        // A connect server whose id is also its label: auth_uri is the page the browser opens,
        // done_uri the address that ends the flow, and the parameter entries name the query keys
        // for code and errors.
        fun server(id: String, host: String) = """{"id":"$id","label":"$id","auth_uri":"https://$host/auth","done_uri":"https://app.example.org/$id/done",
            "registration_done_uri":null,"request_code_parameter":"code","request_error_parameter":"error","request_error_description_parameter":"error_description"}"""
        // Two servers are offered; the test expects the first one's page to be loaded.
        syncManifest(""""rentero_connect_servers":[${server("city", "login.example.org")},${server("region", "login.example.net")}]""")
        // The authorize reply gives the account that becomes the current user.
        library.on("POST ${SERVICE}connect/authorize") { """{"access_token":"tc-ida","email":"ida@example.org","first_name":"Ida","last_name":"Ivers"}""" }
        val activity = open(RenteroIntentBuilder().showWebViewLogin())
        val web = library.awaitFragment(activity, TConnectBrowserFragment::class.java).requireView().findViewById<WebView>(R.id.rentero_webview)
        // lastLoadedUrl is the URL most recently passed to loadUrl, here the first server's
        // auth_uri.
        assertEquals("https://login.example.org/auth", shadowOf(web).lastLoadedUrl)

        // the server's page sends the browser to the done address with a code
        shadowOf(web).webViewClient.onPageStarted(web, "https://app.example.org/city/done?code=c-42", null)
        // Reaching the done address with a code leads to an authorize request and then a login.
        library.await { library.host("isUserLoggedIn") == true }
        // The body pairs the server's id with the value of the code parameter; it is compared
        // exactly, so key order and spacing matter.
        assertEquals("""{"id":"city","code":"c-42"}""", body("connect/authorize"))
        assertEquals("ida@example.org", library.host("getCurrentUser"))
    }

    @Test
    fun externalEntitlementIsLinked() {
        loggedIn("gina@example.org")
        // Two required fields in the external_entitlement block; only Issuer has a default.
        library.on("POST ${SERVICE}customer/external_entitlement/fields") {
            """{"layout_blocks":[{"headline":"Your entitlement","fields":[{"type":"customer","label":"Entitlement number","name":"number",
                "request_block":"external_entitlement","content":{"type":"text","required":true}},{"type":"customer","label":"Issuer",
                "name":"issuer","request_block":"external_entitlement","content":{"type":"text","default":"University","required":true}}]}]}"""
                .lines().joinToString("") { it.trim() } // the service's replies are single lines (these requests read lines)
        }
        library.on("POST ${SERVICE}customer/external_entitlement/link") { """{"errors":[]}""" }
        // The settings row with this headline opens the linking form.
        val activity = openSettingsRow("Link an entitlement")
        library.awaitFragment(activity, LinkExternalEntitlementFragment::class.java)
        library.await { inputs(activity).size >= 2 }
        // The issuer field shows its default before anything is typed.
        assertEquals("University", field(activity, "Issuer").text.toString())

        type(activity, "Entitlement number", "SEM-2025-0042")
        navigationButton(activity).performClick()
        library.await { dialogMessage() == activity.getString(R.string.eos_ms_external_entitlement_successful_msg) }
        // The link body groups both values under the fields' request_block, each keyed by its
        // field name, with the untouched issuer keeping its default.
        assertEquals("""{"external_entitlement":{"number":"SEM-2025-0042","issuer":"University"}}""", body("customer/external_entitlement/link"))
    }

    @Test
    fun ticketUsersAreListedAddedAndEditedFromTheProductsTraveller() {
        // A fresh hash per run makes the product identifier, its matching name and the surnames
        // unique, so ticket users stored by other runs cannot match the rows looked for.
        val hash = UUID.randomUUID().toString()
        // A required traveller field whose ticket_role is customer_ followed by its name, for
        // example customer_first_name.
        fun traveller(name: String, label: String) = """{"type":"customer","label":"$label","name":"$name","request_block":"personalization",
            "content":{"type":"text","required":true,"ticket_role":"customer_$name"}}"""
        // One product whose layout has a personalization checkbox and the two traveller fields,
        // listed in one category.
        library.on("POST ${SERVICE}product") {
            """{"products":[{"identifier":{"type":"product","service":"mvv","id":"tu-$hash"},"ticket_name":"Personal day ticket",
                "ticket_matching_name":"PERSONAL-$hash","ticket_description":"For one traveller","sale_date_from":null,"sale_date_to":null,
                "starting_price":"8.90","currency":"EUR","anonymous":true,"next_action":{"action":"cart"},"instantly_validity_hint":null,
                "divergent_price_hint":null,"purchasable_via_timetable":true,"storable_as_favorite":true,
                "layout_blocks":[{"headline":"Traveller","fields":[{"type":"fixed","label":"Traveller","name":"personalization_switch",
                "request_block":"personalization","content":{"type":"checkbox"}},${traveller("first_name", "First name")},
                ${traveller("last_name", "Last name")}]}]}],
                "categories":[{"type":"category","category_identifier":{"id":"day","type":"category"},"category_name":"Day tickets",
                "category_description":"","items":[{"product_identifier":{"type":"product","service":"mvv","id":"tu-$hash"}}]}]}"""
        }
        // The same hash is passed as the manifest's product_hash.
        syncManifest(""""rentero_connect_servers":[]""", hash)
        // Opens the product by its ticket_matching_name, with quantity, price and currency as in
        // the product reply.
        library.host("showProduct", mapOf("product" to mapOf("productIdentifier" to "PERSONAL-$hash", "validityBegin" to 1_767_225_600_000L,
            "quantity" to 1, "price" to 8.9, "currency" to "EUR")))
        val activity = library.startedActivity(RenteroActivity::class.java)
        library.awaitFragment(activity, ProductFragment::class.java)
        // Both lambdas search the view tree afresh on each call, since the screen changes between
        // steps; row throws unless exactly one row has the headline.
        val rows = { activity.window.decorView.all(EosUiListItem::class.java) }
        val row = { text: String -> rows().single { it.headlineText == text } }
        // The traveller row labelled with the resource's "me" text appears once the product screen
        // is filled; tapping it opens the ticket user list.
        library.await { rows().any { it.headlineText == activity.getString(R.string.eos_ms_rentero_ticketuser_me) } }
        row(activity.getString(R.string.eos_ms_rentero_ticketuser_me)).performClick()
        library.awaitFragment(activity, TicketUserListFragment::class.java)
        // The first six characters of the hash keep the surnames unique for this run.
        val surname = hash.take(6)
        // Each user is added the same way: the add row opens the edit screen, the apply button
        // stores the entry, and the list then shows a row with first and last name joined by a
        // space.
        for ((first, last) in listOf("Ida" to "Ivers-$surname", "Jon" to "Jansen-$surname")) {
            library.await { rows().any { it.headlineText == activity.getString(R.string.eos_ms_rentero_ticketuser_add) } }
            row(activity.getString(R.string.eos_ms_rentero_ticketuser_add)).performClick()
            library.awaitFragment(activity, TicketUserEditFragment::class.java)
            type(activity, "First name", first)
            type(activity, "Last name", last)
            activity.findViewById<EosUiButton>(R.id.btn_apply).performClick()
            library.await { rows().any { it.headlineText == "$first $last" } }
        }
        // A long click opens a popup menu; the test then calls the menu's click listener itself
        // with the edit item, since Robolectric only records the menu.
        row("Jon Jansen-$surname").performLongClick()
        shadowOf(ShadowPopupMenu.getLatestPopupMenu()).onMenuItemClickListener.onMenuItemClick(
            ShadowPopupMenu.getLatestPopupMenu().menu.findItem(R.id.rentero_action_edit))
        // The edit screen is ready once an input shows the stored surname.
        library.await { inputs(activity).any { it.text.toString() == "Jansen-$surname" } }
        type(activity, "Last name", "Jansen-Berg-$surname")
        activity.findViewById<EosUiButton>(R.id.btn_apply).performClick()
        library.await { rows().any { it.headlineText == "Jon Jansen-Berg-$surname" } }
        // Editing one user leaves the other unchanged.
        assertTrue(rows().any { it.headlineText == "Ida Ivers-$surname" })

        // the chosen traveller goes to the product
        row("Ida Ivers-$surname").performClick()
        // Choosing a traveller returns to the product screen, whose row then shows that
        // traveller's full name; headlineText may be null, hence the safe call.
        library.awaitFragment(activity, ProductFragment::class.java)
        library.await { rows().any { it.headlineText?.toString() == "Ida Ivers-$surname" } }
    }
}
