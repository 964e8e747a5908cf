/*
 * Bridges Flutter calls to the ticketing library on Android. Calls on the method channel open
 * screens, read the session or query stored tickets, and answer through the Result. The event
 * channel's sink is kept and handed to the side bar and tab bar handlers. Calls that open screens
 * store their tab bar and drawer map and install handlers from it, and a session change reopens
 * the ticket list and replays the stored map. Most branches use the activity field, so they need
 * the plugin to be attached to an activity first; ticket queries answer from callbacks rather than
 * from the branch itself.
 */
package app.rentero.plugin

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log

import androidx.drawerlayout.widget.DrawerLayout

import app.manifest.dialog.ListCallback
import app.manifest.dialog.SecondaryCallback
import app.manifest.dialog.StateChangeListener

import app.prefs.SharedPrefs

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.common.PluginRegistry.ActivityResultListener

import de.rendavia.mticket.RenteroIntentBuilder
import de.rendavia.mticket.RenteroActivity
import de.rendavia.mticket.RenteroLibrary
import de.rendavia.mticket.backend.BackendRegistry
import de.rendavia.mticket.model.ticket.Ticket2
import de.rendavia.mticket.peer.ticket.TicketMetaRepositoryWrapperImpl
import de.rendavia.mticket.session.MobileShopSession
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey

import de.rendavia.mticket.di.product.MainComponentLocator

import app.messages2.ErrorMessageStore

import eos.navigation.EosDrawerAndTabBarData
import eos.navigation.EosDrawerData

import sidebar.EosSideBarAdapter

import callback.ListCallbackAdapter

import purchase.PurchaseCheckCallback

import jsonarray.JsonArray

import core.AppComponentFactory
import rentero.internal.Initializer
import rentero.internal.RenteroLibraryInternal

import jsonvalue.Json2

import java.util.Date

public class RenteroPlugin: FlutterPlugin, MethodCallHandler, ActivityAware,
  ActivityResultListener, StateChangeListener, SecondaryCallback {

  /**
   * Holds a sink only while Flutter listens on the event channel and is null after cancel.
   * Handlers capture the value present when they are built, so they do not see later changes.
   */
  private var eventSink: EventChannel.EventSink? = null

  /**
   * Assigned in onAttachedToActivity; reading it before then throws.
   */
  private lateinit var activity: Activity

  /**
   * Holds the last tab bar and drawer arguments, so onStateChanged can rebuild the handlers after
   * a session change.
   */
  private var tabbarAndDrawerData :  Map<String, Any>? = null




  private fun setEventSink(eventSink: EventChannel.EventSink?) {
    this.eventSink = eventSink
  }

  private lateinit var context: Context


  private lateinit var methodChannel: MethodChannel
  /**
   * register plugin as method call handler. Create event channel whose sink is handed to the side bar and tab bar.
   */
  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    context = flutterPluginBinding.applicationContext
    // Both channel names must match the Dart side exactly, or calls and events never arrive.
    methodChannel = MethodChannel(flutterPluginBinding.binaryMessenger, "de.rentero/ticketingMethods")

    methodChannel.setMethodCallHandler(this)

    val eventChannel =
      EventChannel(flutterPluginBinding.binaryMessenger, "de.rentero/ticketingEvents")

    eventChannel.setStreamHandler(object: EventChannel.StreamHandler {
      override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        setEventSink(events)
      }
      override fun onCancel(arguments: Any?) {
        setEventSink(null)
      }
    })

    // Listeners added here are removed in onDetachedFromEngine, so the library holds no reference
    // to a detached plugin.
    RenteroLibraryInternal.addConfigListener(this)
    RenteroLibraryInternal.addSessionListener(this)
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    methodChannel.setMethodCallHandler(null)
    RenteroLibraryInternal.removeConfigListener(this)
    RenteroLibraryInternal.removeSessionListener(this)
  }

  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    Log.d("Plugin","onAttachedToActivity")
    activity = binding.activity
    // Registers for activity results; onActivityResult is part of this object.
    binding.addActivityResultListener(this)
  }

  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    // Only the activity is replaced; the result listener is not registered again.
    activity = binding.activity
    Log.d("Plugin","onReattachedToActivityForConfigChanges")
  }

  override fun onDetachedFromActivity() {


  }
  override fun onDetachedFromActivityForConfigChanges() {}


  private fun createSideBarAdapter(drawerData: EosDrawerData,
                                   resultCode: Int,
                                   context: Context,
                                   drawerLayout: DrawerLayout?): EosSideBarAdapter {

    // sidebarCategories is forced non-null; setTabbarAndDrawer checks it before building the
    // factory that calls this.
    return EosSideBarAdapter(context, activity, eventSink,drawerLayout, drawerData.sidebarCategories!! ,
      resultCode)

  }


  private fun setTabbarAndDrawer( drawerData: EosDrawerAndTabBarData , resultCode :Int ){
    // Each handler is installed only when its data is present, so a map with tab bar entries but
    // no side bar categories leaves the earlier auth handler in place.
    if( drawerData.drawerData?.sidebarCategories != null ){
      val sideBarData = drawerData.drawerData!!
      // The factory defers adapter creation until the library supplies a context and drawer
      // layout, and it captures the drawer data and code.
      val adapterFactory: (Context, DrawerLayout?) -> EosSideBarAdapter =
        { context: Context, drawerLayout: DrawerLayout? ->
          createSideBarAdapter(sideBarData, resultCode, context, drawerLayout)
        }
      // The background colour is converted to Int, or passed as null when absent.
      RenteroLibraryInternal.setAuthHandler(ErrorResponses(adapterFactory, sideBarData.sidebarBackgroundColor?.toInt(),sideBarData.titleSideBar,sideBarData.footerIconName))
    }
    if( drawerData.tabBarData?.entries != null ) {
      RenteroLibraryInternal.setLoginHandler(
        TabbarAndDrawerHandler(drawerData.tabBarData!!, activity, eventSink, resultCode)
      )
    }
  }

  override fun onMethodCall(call: MethodCall, result: Result) {

    when (call.method) {
      /**
       * show the given product and set up tab bar and drawer.
       */
      "showProduct"->{
        // Arguments must be a map holding a product map under "product". The call is answered
        // before the tab bar data is read.
        val rawCallArgs = call.arguments as Map<String, Any>
        val rawData = rawCallArgs["product"] as Map<String, String>
        val product = ProductData(rawData)
        RenteroLibrary.showProduct(activity, product, true)
        result.success("")
        // A missing key stores null here, which clears any map kept from an earlier call.
        tabbarAndDrawerData = rawCallArgs["tabbarAndDrawer"]  as Map<String, Any>?
        tabbarAndDrawerData?.let {
          // 8425 is the request code that showSettings starts its screen with and that
          // onStateChanged finishes.
          setTabbarAndDrawer(EosDrawerAndTabBarData.parse(it),8425)
        }
      }

      /**
       * no longer supported, always answers with an empty string.
       */
      "getValidPurchasedTicketIds"->{
        result.success("");
      }

      "syncManifestSilent"-> {
        // Syncs the manifest and then the tickets, and answers once both calls have returned.
        RenteroLibraryInternal.syncManifest(context, true, false)
        RenteroLibraryInternal.syncTickets(context,true,true,false)
        result.success("")

      }

      /**
       * return the tickets that are valid now or become valid later as JSON.
       */
      "getValidPurchasedTickets"->{
        // Takes the current time once, so every ticket is judged against the same instant. The
        // callback, not this branch, answers the call.
        val ticketMetasCallback = ValidTicketsCallback(result,this, Date().time)
        // Initialization is ensured before the repository is created.
        Initializer.ensureInitialized()
        TicketMetaRepositoryWrapperImpl(context).getAll(ListCallbackAdapter(ticketMetasCallback))
      }

      "hasValidPurchasedTickets"->{
        // Follows the same order as the branch above; the answer comes from
        // HasValidTicketsCallback.
        val hasValidTicketsCallback = HasValidTicketsCallback(Date().time,result)
        Initializer.ensureInitialized()
        TicketMetaRepositoryWrapperImpl(context).getAll(ListCallbackAdapter(hasValidTicketsCallback))
      }

      /**
       * show a purchased ticket by its purchase id.
       */
      "showPurchasedTicket"->{
        val rawCallArgs = call.arguments as Map<String, String>
        val purchaseId = rawCallArgs["purchaseId"] as String

        try {
          // Any Throwable is answered as the string "error" through success, never as a Flutter
          // error.
          RenteroLibrary.showConnectBrowser(activity, purchaseId)
          result.success("")
        } catch (e: Throwable) {
          result.success("error")
        }
      }

      /**
       * season ticket settings are no longer available.
       */
      "showSeasonTicketSettings"->{
        activity
        throw IllegalStateException("functionality no longer exists")
      }

      /**
       * check whether the given product can be purchased.
       */
      "isPurchasable"->{
        val rawCallArgs = call.arguments as Map<String, String>
        // The whole argument map is the product here, unlike showProduct, which reads it from the
        // "product" key. PurchaseCheckCallback answers.
        val product = ProductData(rawCallArgs)
        RenteroLibrary.checkPurchaseableProduct(product,context,PurchaseCheckCallback(result))
      }

      /**
       * open the info screen and set up tab bar and drawer.
       */
      "showSettings"->{
        // The whole argument map, possibly null, is the tab bar and drawer data. Null clears the
        // stored map and installs no handler.
        val rawCallArgs = call.arguments as Map<String, Any>?

        Initializer.ensureInitialized()
        val intentBuilder = RenteroIntentBuilder()
        intentBuilder.action(RenteroLibrary.LibraryAction.SHOW_INFO_SCREEN)
        activity.startActivityForResult(intentBuilder.create(activity), 8425)
        tabbarAndDrawerData = rawCallArgs

        tabbarAndDrawerData?.let {

          setTabbarAndDrawer(EosDrawerAndTabBarData.parse(it),8425)
        }
        result.success("")
      }

      /**
       * start login.
       */
      "login"->{
        // Answers before reading its arguments, which must be a non-null map; the stored map is
        // then set and handlers are installed unconditionally.
        RenteroLibraryInternal.startLogin(activity,true)
        result.success("")
        val rawCallArgs = call.arguments as Map<String,Any>
        tabbarAndDrawerData = rawCallArgs

        setTabbarAndDrawer(EosDrawerAndTabBarData.parse(tabbarAndDrawerData!!),8425)
      }

      /**
       * answer whether the session has a logged in user.
       */
      "isUserLoggedIn"->{
        Initializer.ensureInitialized()
        // Reads the login flag from the session of the main component located through the current
        // activity.
        val result_arg = (
                MainComponentLocator.getMainComponent(
                  activity
                ).session
                ).isLoggedIn
        result.success(result_arg)
      }

      /**
       * log out the current session.
       */
       "logout"->{
        Initializer.ensureInitialized()
        // CartSummary receives the result, so any answer comes from it and not from this branch.
        MobileShopSession.handleError(MainComponentLocator.getMainComponent(activity).session,CartSummary(result))
      }

      /**
       * return the name of the current user, or an empty string.
       */
      "getCurrentUser"->{
        Initializer.ensureInitialized()
        // A null username is answered as an empty string.
        result.success((
                MainComponentLocator.getMainComponent(
                  activity
                ).session
                ).username ?: "")
      }

      "showProductList"->{
        val productListActivity = Intent(activity, RenteroActivity::class.java)
        // Uses request code 176, the same code onStateChanged uses, and passes 176 to the
        // handlers.
        activity.startActivityForResult(productListActivity, 176)
        tabbarAndDrawerData = call.arguments as Map<String, Any>?
        tabbarAndDrawerData?.let {
          setTabbarAndDrawer(EosDrawerAndTabBarData.parse(it),176)
        }
        result.success("")
      }


      /**
       * Set new active Backend by key. If no backend exists, an exception will be thrown.
       * @throws IllegalArgumentException Exception will be thrown if no backend exist.
       */
      "setBackend" -> {
        val rawCallArgs = call.arguments as Map<String,String>
        val backendKey = rawCallArgs["backendKey"] as String
        // Creates the app component only if none exists yet, before the key is checked.
        if (RenteroLibraryInternal.appComponent == null) {
          RenteroLibraryInternal.appComponent = AppComponentFactory.create(context)
        }
        // An invalid key throws before anything is stored.
        if (!BackendRegistry.isValidKey(context, backendKey)) {
          throw IllegalArgumentException("Invalid backendKey $backendKey")
        }
        Log.w("RenteroLibraryInternal", "setBackend $backendKey")
        val applicationContext = context.applicationContext
        val backend = BackendRegistry.getBackend(context, backendKey)
        // Stores the backend's own key under the active-backend preference in the application
        // context.
        SharedPrefs.put(applicationContext, MobileShopPrefKey.ACTIVE_BACKEND, backend.key)
        result.success("")
      }


      else -> {
        /**
         * do nothing.
         */
      }


    }
  }





  /**
   * collects the tickets that are valid now or become valid later and answers with them as JSON.
   */
  class ValidTicketsCallback(private val result: Result, private val plugin: RenteroPlugin, private val time: Long) : ListCallback<Ticket2> {

    override fun onItemsLoaded(items: MutableList<Ticket2>) {
      var validTickets = mutableListOf<Ticket2>()
      for ( d in items){
        // Keeps tickets valid at the captured time or starting after it. For example, at time 1000
        // a ticket beginning at 2000 is kept, and one that began at 500 but is not valid at 1000
        // is dropped.
        if(d.isValidAt(time) || d.validityBeginMillis > time)
          validTickets.add(d)

      }

      // Each ticket becomes one object with eight keys, and the three times are written as
      // ISO-8601 UTC strings through Instant.toString.
      val arr = JsonArray()

      for ( d in validTickets) {
        val obj =
          ErrorMessageStore(1)
        obj.putMessage("purchaseId", Json2.ofString(d.purchaseId))
        obj.putMessage("title", Json2.ofString(d.title))
        obj.putMessage("detailedDescription", Json2.ofString(d.description))
        obj.putMessage("price", Json2.ofNumber(d.price))
        obj.putMessage("vat", Json2.ofNumber(d.vat))
        obj.putMessage("purchaseDate", Json2.ofString(Date(d.purchaseDatetimeMillis).toInstant().toString()))
        obj.putMessage("validityBegin", Json2.ofString(Date(d.validityBeginMillis).toInstant().toString()))
        obj.putMessage("validityEnd", Json2.ofString(Date(d.validityEndMillis).toInstant().toString()))
        arr.add(obj.toMessageBundle())
      }
      // The answer is the string form of the array's items, so the Dart side receives a string
      // rather than a list.
      val results_json =  arr.items.toString()
      result.success(results_json)
    }
  }

  /**
   * Answers true once any ticket is valid at the captured time. Unlike ValidTicketsCallback, a
   * ticket that only starts later counts as false, and an empty list answers false at once.
   */
  class HasValidTicketsCallback(private val time: Long, private val result: Result) : ListCallback<Ticket2> {

    override fun onItemsLoaded(items: MutableList<Ticket2>) {
        if(items.isEmpty()){
          var b = false;
          result.success(b)
          return;
        }
        var ret = false
        for (p in items)
        if(p.isValidAt(time)){
          ret = true
          break
        }
      result.success(ret)
    }
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
    // Returns false for every request, so no result is claimed and other listeners still receive
    // it.
    return false
  }

  /**
   * reopens the ticket activity and restores tab bar and drawer when the session changes.
   */
  override fun onStateChanged(isLoggedIn: Boolean,perviousSessionUser: Boolean) {
    // Finishes the screen started with 8425, the info screen from showSettings. It then opens the
    // ticket list with 176 and, if a map is stored, reinstalls the handlers with that code. Both
    // parameter values take this same path.
    this.activity.finishActivity(8425)

    var productListActivity = Intent(activity, RenteroActivity::class.java)
      this.activity.startActivityForResult(productListActivity, 176)
    val rawCallArgs = tabbarAndDrawerData
    if(rawCallArgs != null)
    this.setTabbarAndDrawer(EosDrawerAndTabBarData.parse(rawCallArgs),176)
  }

  override fun notifyPrimary() {
    // Resyncs tickets with the same arguments as syncManifestSilent.
    RenteroLibraryInternal.syncTickets(context,true,true,false)
  }

  override fun notifySecondary() {
  }
}
