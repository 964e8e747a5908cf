/*
 * Runs a foreground service that builds one ControllerImpl on its first valid start from the url,
 * organization and client extras. It then registers a low-importance notification channel and
 * promotes itself to foreground with either a checked-in or a default notification. A static
 * instance, set in onCreate and onRebind and cleared in stopForegroundService, lets other
 * components reach the controller without binding. updateNotification later replaces the same
 * notification, and START_REDELIVER_INTENT asks the system to restart the service with its last
 * intent.
 */
package net.belteria.cibo.service

import app.ticket.ControllerImpl
import app.ticket.ProviderListBuilder
import app.route.ClientConfigRegistry
import app.device.AppInfo
import extras.extrasProvider
import app.logging.TaggedLogger
import suppliers.PersonalizationNetworkProvider
import timing.PersistentTimingManager
import android.Manifest
import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.os.Binder
import android.os.IBinder

internal class ForegroundService : Service() {

    private val CHANNEL_ID = "net.belteria.cibo.service.ForegroundService"
    private val NOTIFICATION_ID = 61997
    private val logger = TaggedLogger("ForegroundService")

    @SuppressLint("ForegroundServiceType")
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        logger.trace("onStartCommand") { "enter" }
        // A start after the controller exists returns at once. Its extras are ignored and no
        // notification is rebuilt.
        if (this.controller != null) {
            logger.trace("onStartCommand") { "service already running" }
            return START_REDELIVER_INTENT
        }

        val url = intent?.getStringExtra("url")
        val organization = intent?.getStringExtra("organization")
        val client = intent?.getStringExtra("client")
        // Missing extras throw out of onStartCommand, so the start fails instead of running
        // without a configuration.
        if (url == null || organization == null || client == null) {
            logger.error { "missing extras" }
            throw IllegalArgumentException("Expected extras 'url', 'organization' and 'client'")
        }

        val configuration = ClientConfigRegistry().getConfiguration(
            organization,
            client,
            url,
            emptyList(),
        )

        val appInfo = AppInfo(this)
        val sessionUUID =
            appInfo.extrasProvider.sessionUUID().first()
        val providerList = ProviderListBuilder(this)
        val timingsFile = appInfo.storage.file("cibo/timings.json")

        controller = ControllerImpl(
            configuration,
            appInfo,
            providerList,
            PersistentTimingManager(timingsFile),
            sessionUUID,
        )

        logger.trace("createNotificationChannel()") { "enter" }

        val applicationInfo =
            packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
        // The fallback name covers two cases: the manifest has no metadata bundle at all, or the
        // bundle lacks this key.
        val channelName = applicationInfo.metaData
            ?.getString("net.belteria.cibo.foregroundservice.name", "CiBo ForegroundService")
            ?: "CiBo ForegroundService"

        // Creating a channel whose id already exists does not duplicate it. Android keeps the
        // existing channel and only refreshes its name.
        val channel = NotificationChannel(
            CHANNEL_ID,
            channelName,
            NotificationManager.IMPORTANCE_LOW,
        )

        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        notificationManager.createNotificationChannel(channel)

        val coarsePermission = checkSelfPermission( Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
        val finePermission = checkSelfPermission( Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
        // Both location permissions must be granted to use every manifest-declared type. For
        // example, coarse granted but fine denied falls back to dataSync only.
        val serviceType = if (coarsePermission && finePermission) {
            ServiceInfo.FOREGROUND_SERVICE_TYPE_MANIFEST
        } else {
            ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
        }
        // Any failure while building the notification or going foreground is only logged. The
        // controller stays assigned, so later starts still take the early return.
        try {
            val current = controller
            // The !! calls rely on isCheckedIn implying that checkIn and checkInState are
            // non-null.
            val notification = if (current != null && current.isCheckedIn) {
                PersonalizationNetworkProvider.instance.buildCheckedInNotification(
                    this,
                    current.checkIn!!,
                    current.checkInState!!,
                    createNotificationBuilder(),
                )
            } else {
                PersonalizationNetworkProvider.instance.buildDefaultNotification(
                    this,
                    createNotificationBuilder(),
                )
            }
            startForeground(
                NOTIFICATION_ID,
                notification,
                serviceType
            )
        } catch (ex: Exception) {
            logger.warn("onStartCommand") { ex.toString() }
        }

        // This is an exact equality test, so a start whose flags also carry other bits, such as a
        // retry flag, does not attach the listener.
        if (flags == START_FLAG_REDELIVERY) {
            controller!!.setOnConnectionChanged(
                onConnectionChanged = { isConnected ->
                    if (isConnected) {
                        logger.trace("ConnectionChangedListener") { "WIFI connected" }
                    } else {
                        logger.trace("ConnectionChangedListener") { "WIFI disconnected" }
                    }
                }
            )
        }
        return START_REDELIVER_INTENT
    }

    /**
     * Stays null until a start with all three extras, and it is the field checked to detect an
     * already running service.
     */
    private var controller: ControllerImpl? = null

    fun getController() = controller

    override fun onBind(intent: Intent): IBinder {
        logger.trace("onBind") { "intent=$intent" }
        return binder
    }

    /**
     * Only the static reference is cleared here. The controller field is kept, so the receiver
     * stops finding a controller through getInstance.
     */
    fun stopForegroundService() {
        logger.trace("stop") { "enter" }
        stopForeground(STOP_FOREGROUND_REMOVE)
        stopSelf()
        instance = null
    }

    /**
     * Posting under NOTIFICATION_ID replaces the foreground notification instead of adding
     * another. The provider receives a fresh builder on the service channel.
     */
    fun updateNotification(provider: (ForegroundService, Notification.Builder) -> Notification) {
        logger.trace("updateServiceNotification()") { "enter" }

        val notification = provider(this, createNotificationBuilder())

        val notificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        notificationManager.notify(
            NOTIFICATION_ID,
            notification,
        )
    }

    /**
     * Marking the notification ongoing keeps the user from swiping it away while the service runs.
     */
    private fun createNotificationBuilder(): Notification.Builder {
        logger.trace("createNotificationBuilder()") { "enter" }
        return Notification.Builder(this, CHANNEL_ID).apply {
            setCategory(Notification.CATEGORY_SERVICE)
            setOngoing(true)
        }
    }

    /**
     * The instance is published before onStartCommand, so callers can briefly see a service whose
     * controller is still null.
     */
    override fun onCreate() {
        logger.trace("onCreate") { "enter" }
        instance = this
    }

    override fun onRebind(intent: Intent) {
        logger.trace("onRebind") { "enter" }
        super.onRebind(intent)
        instance = this
    }

    /**
     * The binder exposes no methods, so a bound client gets only a handle and reaches the service
     * through getInstance.
     */
    private val binder: IBinder = LocalBinder()
    inner class LocalBinder : Binder()

    companion object {
        // Holds one reference, which is overwritten by whichever service was most recently created
        // or rebound.
        private var instance: ForegroundService? = null
        fun getInstance() = instance
    }}
