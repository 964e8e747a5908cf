/*
 * Connects a Flutter app to the RenteroLibrary ticketing SDK. Requests come in over a method
 * channel, and an event channel supplies a sink that is handed to the drawer and tab-bar adapters.
 * onMethodCall casts the arguments to maps, calls the library with either the application context
 * or the current activity, and answers through the Result, sometimes later from a library
 * callback. onAttachedToEngine sets the context and listeners, and onAttachedToActivity sets the
 * activity, so calls that use activity need an attached activity first. Screen-opening calls keep
 * their navigation map in tabBarMap, so onPurchaseFinished can rebuild the same drawer and tab bar
 * when it reopens the menu.
 */
package net.belteria.eos_mvv_plugin

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log

import androidx.drawerlayout.widget.DrawerLayout

import de.rendavia.mticket.GetTicketsCallback
import de.rendavia.mticket.LogoutCallback
import de.rendavia.mticket.RenteroActivity
import de.rendavia.mticket.RenteroLibrary
import de.rendavia.mticket.RenteroLibraryLoginEventListener
import de.rendavia.mticket.RenteroLibraryPurchaseEventListener
import de.rendavia.mticket.internal.RenteroLibraryInternal
import de.rendavia.mticket.model.ticket.BaseTicketMeta

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.EventChannel.EventSink
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.common.PluginRegistry

import java.util.Date
import java.util.LinkedList

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

import net.belteria.eos_common_plugin.EosSideBarAdapter
import net.belteria.eos_common_plugin.data.EosDrawerAndTabBarData

/**
 * Request code for starting the menu RenteroActivity. It is also passed to setTabbarAndDrawer as
 * the code the adapters receive for that screen.
 */
private const val MenuActivityRequestCode = 176
/**
 * Used only in onPurchaseFinished, where finishActivity closes an activity this activity started
 * for results with this code.
 */
private const val MenuActivityForResultsRequestCode = 8425

/**
 * One instance is both the channel handler and the library's purchase and login listener, so it
 * receives Dart calls and library callbacks alike.
 */
class EosMvvPlugin : FlutterPlugin,
    MethodCallHandler,
    ActivityAware,
    PluginRegistry.ActivityResultListener,
    RenteroLibraryPurchaseEventListener,
    RenteroLibraryLoginEventListener {

    private lateinit var methodChannel : MethodChannel
    /**
     * Non-null only while a Dart listener is subscribed. setTabbarAndDrawer captures its current
     * value when it builds adapters, so adapters built before onListen keep null.
     */
    private var eventSink: EventSink? = null
    private val methodChannelKey: String = "de.rentero/ticketingMethods"
    private val eventChannelKey: String = "de.rentero/ticketingEvents"

    private lateinit var context: Context
    private lateinit var activity: Activity
    /**
     * Holds the last navigation map from showProductList, showProduct, login or showSettings. Each
     * of those calls overwrites it, including with null, and onPurchaseFinished reuses it.
     */
    private var tabBarMap: Map<String, Any>? = null

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        methodChannel = MethodChannel(flutterPluginBinding.binaryMessenger, methodChannelKey)
        methodChannel.setMethodCallHandler(this)


        // The channel object is not kept; its stream handler does nothing but swap eventSink.
        val eventChannel = EventChannel(flutterPluginBinding.binaryMessenger, eventChannelKey)
        eventChannel.setStreamHandler(object : EventChannel.StreamHandler {
            override fun onListen(arguments: Any?, events: EventSink) {
                eventSink = events
            }

            override fun onCancel(arguments: Any?) {
                eventSink = null
            }
        })

        // Application context, used for calls that need no activity, such as backend setup, ticket
        // queries, purchasability checks and syncs.
        context = flutterPluginBinding.applicationContext
        // If the first updateBackend throws, the second is skipped. init and listener registration
        // still run afterwards.
        runCatching {
            // register backends; failures are ignored
            RenteroLibrary.updateBackend(context, "mvv-qs",
                    "MVV Android",
                    "BACKEND_SECRET_PLACEHOLDER_1")
            RenteroLibrary.updateBackend(context, "sbahn-muc-qs-mvv",
                    "Android",
                    "BACKEND_SECRET_PLACEHOLDER_2")
        }
        RenteroLibrary.init(context)
        // Registering this instance routes purchase results to onPurchaseFinished and logins to
        // onUserLoggedIn.
        RenteroLibrary.addPurchaseEventListener(this)
        RenteroLibrary.addLoginEventListener(this)
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        // A method name not listed here falls into the empty else branch and gets no reply.
        when(call.method) {

            "setBackend" -> {
                // The casts are unchecked. A missing backendKey gives null from the map, and the
                // as String cast then throws.
                val params = call.arguments as Map<String, String>
                val backendKey = params["backendKey"] as String
                RenteroLibrary.setBackend(context, backendKey)
                result.success("")
            }
            "hasValidPurchasedTickets" -> {
                // Validity is judged against the moment the call arrived, not the moment the
                // tickets finish loading.
                val now = Date().time
                RenteroLibrary.getTickets(context, object : GetTicketsCallback {
                    override fun onTicketsLoaded(dbTickets: MutableCollection<out BaseTicketMeta>) {
                        var hasTickets = false
                        // An empty collection answers false. Otherwise the loop stops at the first
                        // ticket valid at now and answers true.
                        if(!dbTickets.isNullOrEmpty()) {
                            for (ticketMeta in dbTickets) {
                                if (ticketMeta.isValid(now)) {
                                    hasTickets = true
                                    break
                                }
                            }
                        }
                        result.success(hasTickets)
                    }
                })
            }
            "showPurchasedTicket" -> {
                val params = call.arguments as Map<String, String>
                val purchaseId = params["purchaseId"] as String
                // Any Throwable from showTicket is answered through success with the string error,
                // so Dart tells the outcomes apart by the returned string, which is empty on
                // success.
                try{
                    RenteroLibrary.showTicket(activity,purchaseId)
                    result.success("")
                }
                catch (t:Throwable){
                    result.success("error")
                }
            }
            "getValidPurchasedTicketIds" -> {
                result.success("")
            }
            "logout" -> {
                logout(result)
            }
            "isPurchasable" -> {
                val map = call.arguments as Map<String, String>
                // The product is built from the flat string map, and the lambda forwards whatever
                // isProductPurchasable reports.
                val product = EOSProductData(map)
                RenteroLibrary.isProductPurchasable(product, context) { result.success(it) }
            }
            "syncManifestSilent" -> {
                // The reply is sent right after both calls return, without reporting any sync
                // outcome.
                RenteroLibrary.syncManifest(context, true)
                RenteroLibrary.syncTickets(context, true, false)
                result.success("")
            }
            "showSeasonTicketSettings" -> {
                showSeasonTicketSettings()
                result.success("")
            }
            "getCurrentUser" -> {
                result.success(getCurrentUser())
            }
            "showProductList" -> {
                // Opens the menu screen with MenuActivityRequestCode. Because onActivityResult
                // returns false, results for this code are left to other listeners.
                val intent = Intent(activity, RenteroActivity::class.java)
                activity.startActivityForResult(intent, MenuActivityRequestCode)
                tabBarMap = call.arguments as Map<String, Any>?
                if (tabBarMap != null) {
                    // Applied after startActivityForResult has been called, so the handlers are
                    // set while the menu activity is starting. They reach RenteroLibrary through
                    // setNavigationDrawerHandler and setTabBarHandler.
                    val eosData = EosDrawerAndTabBarData.fromMap(tabBarMap!!)
                    setTabbarAndDrawer(eosData, MenuActivityRequestCode)
                }
                result.success("")
            }
            "showProduct"-> {
                val productMap = call.arguments as Map<String, Any?>
                // The product sits under product as a string map, and the optional navigation map
                // under tabbarAndDrawer. A missing product key makes this cast throw.
                val cat = productMap["product"] as Map<String, String>
                val product = EOSProductData(cat)
                // The int returned by showProduct becomes the adapters' code, where
                // showProductList uses the fixed MenuActivityRequestCode.
                val resultCode = RenteroLibrary.showProduct(activity, product, true)
                result.success("")
                tabBarMap = productMap["tabbarAndDrawer"] as Map<String, Any>?
                if (tabBarMap != null) {
                    val eosData = EosDrawerAndTabBarData.fromMap(tabBarMap!!)
                    setTabbarAndDrawer(eosData, resultCode)
                }
            }
            "login"-> {
                val resultCode = RenteroLibrary.showLoginScreen(activity, true)
                result.success("")
                // This cast is nullable, like the other screens. A call with null arguments
                // leaves tabBarMap null and installs no handlers.
                tabBarMap = call.arguments as Map<String, Any>?
                if (tabBarMap != null) {
                    val eosData = EosDrawerAndTabBarData.fromMap(tabBarMap!!)
                    setTabbarAndDrawer(eosData, resultCode)
                }
            }
            "isUserLoggedIn" -> {
                result.success(isUserLoggedIn())
            }
            "showSettings" -> {
                // showInfoScreen gets false as its flag, while showProduct and showLoginScreen
                // pass true.
                val resultCode = RenteroLibrary.showInfoScreen(activity, false)
                tabBarMap = call.arguments as Map<String, Any>?
                if (tabBarMap != null) {
                    val eosData = EosDrawerAndTabBarData.fromMap(tabBarMap!!)
                    setTabbarAndDrawer(eosData, resultCode)
                }
                result.success("")
            }
            "getValidPurchasedTickets" -> {
                val now = Date().time
                RenteroLibrary.getTickets(context, object : GetTicketsCallback {
                    override fun onTicketsLoaded(dbTickets: MutableCollection<out BaseTicketMeta>) {
                        val purchasedTickets = LinkedList<BaseTicketMeta>()

                        for (ticketMeta in dbTickets) {
                            // Keeps tickets that are valid now or start later, and drops expired
                            // ones. An empty collection yields the JSON string [].
                            if (ticketMeta.isValid(now) || ticketMeta.isFuture(now)) {
                                purchasedTickets.add(ticketMeta)
                            }
                        }

                        result.success(convertTicketListToJson(purchasedTickets))
                    }
                })
            }
            else -> {}
        }
    }

    /**
     * Maps each ticket, in list order, to one JSON object and serialises the array as a compact
     * string.
     */
    internal fun convertTicketListToJson(ticketList: List<BaseTicketMeta>): String {
        val jsonTicketList = buildJsonArray {
            for (ticket in ticketList) {
                add(convertTicketMetaDataToJson(ticket))
            }
        }
        return jsonTicketList.toString()
    }

    private fun convertTicketMetaDataToJson(ticket: BaseTicketMeta): JsonElement {
        return buildJsonObject {
            put("purchaseId", ticket.purchaseId)
            put("title", ticket.title)
            put("detailedDescription", ticket.description)
            put("price", ticket.price)
            put("vat", ticket.vat)
            // The three timestamps are read as epoch milliseconds and written as ISO-8601 UTC
            // instants; for example, 0 becomes 1970-01-01T00:00:00Z.
            put("purchaseDate", Date(ticket.purchaseDatetime).toInstant().toString())
            put("validityBegin", Date(ticket.validityBegin).toInstant().toString())
            put("validityEnd", Date(ticket.validityEnd).toInstant().toString())
        }
    }

    private fun getCurrentUser(): String {
        // A null username becomes an empty string, so Dart always receives a string.
        return RenteroLibrary.getUsername(activity) ?: ""
    }

    private fun logout(result: Result) {
        RenteroLibrary.logoutCurrentUser(
            activity,
            object : LogoutCallback {
                override fun onLogoutComplete() {
                    result.success("")
                }

                // An error is also answered with an empty string, so the Dart call completes in
                // both cases and the Throwable is not passed on.
                override fun onLogoutError(e: Throwable) {
                    result.success("")
                }

            }
        )
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // The method handler is cleared and the Rentero listeners removed, so a detached plugin
        // no longer reacts to purchases and logins. The event stream handler stays registered.
        methodChannel.setMethodCallHandler(null)
        RenteroLibraryInternal.removePurchaseEventListener(this)
        RenteroLibraryInternal.removeLoginEventListener(this)
    }

    override fun onAttachedToActivity(activityPluginBinding: ActivityPluginBinding) {
        Log.d("Plugin", "onAttachedToActivity")
        // The stored activity is used by every screen call and purchase callback. Adding the
        // result listener is what routes onActivityResult here.
        activity = activityPluginBinding.activity
        activityPluginBinding.addActivityResultListener(this)
    }

    override fun onDetachedFromActivity() {
    }

    override fun onReattachedToActivityForConfigChanges(activityPluginBinding: ActivityPluginBinding) {
        // The activity is replaced after a configuration change. The result listener is not added
        // again here.
        activity = activityPluginBinding.activity
        Log.d("Plugin", "onReattachedToActivityForConfigChanges")
    }

    override fun onDetachedFromActivityForConfigChanges() {
    }

    /**
     * Closes the activity started under MenuActivityForResultsRequestCode, reopens the menu and
     * reinstalls handlers from the last tabBarMap. When tabBarMap is null, the menu opens without
     * new handlers.
     */
    override fun onPurchaseFinished(success: Boolean, restored: Boolean) {
        activity.finishActivity(MenuActivityForResultsRequestCode)
        val intent = Intent(activity, RenteroActivity::class.java)
        activity.startActivityForResult(intent, MenuActivityRequestCode)
        tabBarMap?.let {
            val eosData = EosDrawerAndTabBarData.fromMap(it)
            setTabbarAndDrawer(eosData, MenuActivityRequestCode)
        }
    }

    override fun onPurchaseInterrupted() {
    }

    /**
     * Returning false marks every result as unhandled, so the binding offers it to other
     * listeners.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        return false
    }

    override fun onUserLoggedIn() {
        // After each login, tickets are synced with the same flags that syncManifestSilent uses.
        RenteroLibrary.syncTickets(context, true, false)
    }

    override fun onUserLoggedOut() {
    }

    /**
     * Each part is set only when its list is present: the drawer needs sideBarDataList and the tab
     * bar needs entries. When a list is absent, the matching RenteroLibrary setter is not called.
     */
    private fun setTabbarAndDrawer(eosData: EosDrawerAndTabBarData, resultCode: Int) {
        val drawerData = eosData.eosDrawerData
        if (drawerData?.sideBarDataList != null) {
            // The handler builds an EosSideBarAdapter for each context and drawer layout it
            // receives. The adapter uses the activity, eventSink and resultCode captured now, not
            // values current at that later time.
            val navController = { context: Context, drawerLayout: DrawerLayout? ->  EosSideBarAdapter(context, activity, eventSink, drawerLayout,
                R.layout.menu_list_item, drawerData.sideBarDataList, resultCode) }
            // A missing backgroundSidebarColor is passed as null; otherwise its value is converted
            // with toInt.
            val eosNavigationDrawerHandler = EOSRenteroNavigationDrawerHandler(
                navController,
                drawerData.backgroundSidebarColor?.toInt(),
                drawerData.titleSideBar,
                drawerData.footerIconName
            )
            RenteroLibrary.setNavigationDrawerHandler(eosNavigationDrawerHandler)
        }

        val eosTabBarData = eosData.eosTabBarData
        if (eosTabBarData?.entries != null) {
            // The tab-bar adapter gets the same activity, current eventSink and resultCode as the
            // drawer.
            RenteroLibrary.setTabBarHandler(BottomNavigationBarAdapter(eosTabBarData, activity, eventSink, resultCode))
        }
    }

    private fun showSeasonTicketSettings() {
        RenteroLibrary.showSeasonTicketManagementScreen(
            activity,
            false
        )
    }

    private fun isUserLoggedIn(): Boolean {
        // Depends on the lateinit activity, so a call made before onAttachedToActivity throws
        // instead of answering.
        return RenteroLibrary.isUserLoggedIn(activity)
    }
}
