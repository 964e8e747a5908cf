package tracking

import android.app.Activity
import de.rendavia.mticket.tracking.ShopTracker
import de.rendavia.mticket.tracking.Tracking

/**
 * Entry point of the app screens to the tracker of the active backend: screens, button and list
 * events, and errors (the first argument of an error names its scope, for example "global").
 */
class Analytics private constructor() {

    /**
     * The tracker is fetched on every call, not kept, so each event goes to whatever Tracking
     * returns at that moment.
     */
    private val tracker: ShopTracker
        get() = Tracking.getTracker()

    /** A screen was shown. */
    fun trackScreen(activity: Activity?, screen: String) = tracker.trackPageEvent(activity, screen)

    /**
     * trackPageView and track(activity, screen) are aliases of trackScreen.
     */
    fun trackPageView(activity: Activity?, screen: String) = trackScreen(activity, screen)

    fun track(activity: Activity?, screen: String) = trackScreen(activity, screen)

    /** A button or action event. */
    fun track(event: String) = tracker.trackButtonEvent(event)

    /**
     * trackEvent(event) and logEvent send the same button event as track(event).
     */
    fun trackEvent(event: String) = tracker.trackButtonEvent(event)

    fun trackEvent(event: String, info: String?) = tracker.trackButtonEvent(event, info)

    fun logEvent(event: String) = tracker.trackButtonEvent(event)

    /** An entry of a list was chosen. */
    fun sendEvent(event: String, info: String?) = tracker.trackListItemEvent(event, info)

    /** An error shown to the user. */
    fun track(scope: String, error: String?) = tracker.trackErrorEvent(scope, error)

    /**
     * Like track(scope, error), these report error events. A two-string call to track is an error,
     * not a button event with info.
     */
    fun trackError(scope: String, error: String?) = tracker.trackErrorEvent(scope, error)

    fun trackMessage(scope: String, message: String?) = tracker.trackErrorEvent(scope, message)

    fun log(scope: String, message: String?) = tracker.trackErrorEvent(scope, message)

    fun report(scope: String, message: String?) = tracker.trackErrorEvent(scope, message)

    companion object {
        // There is one instance, and getInstance, instance and getNotifier all return it.
        private val INSTANCE = Analytics()

        @JvmStatic
        fun getInstance(): Analytics = INSTANCE

        @JvmStatic
        fun instance(): Analytics = INSTANCE

        @JvmStatic
        fun getNotifier(): Analytics = INSTANCE
    }
}
