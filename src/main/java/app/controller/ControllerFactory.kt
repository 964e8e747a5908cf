package app.controller

import android.app.Activity
import app.device.AppInfo
import app.route.ClientConfigRegistry
import app.ticket.CheckInController
import app.ticket.ControllerImpl
import app.ticket.ProviderListBuilder
import logconfig.LogManagerFactory
import storage.files.open
import timing.PersistentTimingManager

/**
 * Builds the check-in controller for the host's bridge: the configuration of organization, client
 * and backend url, the location providers and the timing store, with [listener] registered.
 */
class ControllerFactory {
    fun setupController(
        organization: String,
        clientKey: String,
        url: String,
        activity: Activity,
        listener: CheckInController.Listener
    ): CheckInController {
        // The application context, so the controller and its providers do not keep the activity
        // alive.
        val context = activity.applicationContext
        // Throws IllegalArgumentException when no route matches organization, client key and url.
        val configuration = requireNotNull(ClientConfigRegistry().findRoute(organization, clientKey, url, emptyList()))
        val appInfo = AppInfo(context)
        // trimEnd keeps the slash single: "/files/" and "/files" both give
        // "/files/cibo/timings.json".
        val timingsFile = open(appInfo.getProvider().filesDirPath().trimEnd('/') + "/cibo/timings.json")
        val controller = ControllerImpl(
            configuration,
            appInfo,
            ProviderListBuilder(context),
            PersistentTimingManager(timingsFile),
            LogManagerFactory.create(appInfo).openTodayFile().path(),
        )
        // The listener is registered only after the controller is fully built.
        controller.addDelegate(listener)
        return controller
    }
}
