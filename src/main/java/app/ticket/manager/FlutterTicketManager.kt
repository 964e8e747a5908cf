/*
 * Holds the backend handle and activity that every method-channel call here shares, and turns each
 * call into a backend call. Most outcomes go back through a runnable posted to the activity's UI
 * thread. While api is null, the session calls do nothing and replies carry null. Replies posted
 * through activity are not sent while activity is null.
 */
package app.ticket.manager

import android.app.Activity
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import kotlinx.serialization.builtins.serializer
import ticketing.BackendService
import ticketing.LibResult
import ticketing.storage.TicketSync

internal class FlutterTicketManager {
    var api: BackendService? = null
    var activity: Activity? = null
    var config: EventChannel.EventSink? = null

    fun endSession(): Unit {
        if (this.api != null) {
            AnalyticsLogger.endSession()
        }
    }

    fun pauseSession(): Unit {
        if (this.api != null) {
            BackendService.clearItems()
        }
    }

    fun resumeSession() {
        if (this.api != null) {
            BackendService.resetItemsSilently()
        }
    }

    /**
     * Removes the cached ticket for ticketId, then replies with a successful Boolean LibResult
     * through ResponseRunnable.
     */
    fun registerUser(result: MethodChannel.Result, ticketId: String?) {
        val response: LibResult<Boolean>? = if (this.api != null) {
            TicketSync.removeCachedTicket(ticketId)
            LibResult<Boolean>(true, null).apply { valueSerializer = Boolean.serializer() }
        } else {
            null
        }
        this.activity?.runOnUiThread(ResponseRunnable(result, response))
    }

    fun getAccountId(result: MethodChannel.Result) {
        // Replies null when api is null, like every other member here.
        val backend: BackendService? = this.api
        // Unlike the other replies, this one is sent on the calling thread, not posted to the
        // activity.
        result.success(backend?.getSessionId())
    }

    fun getCustomerId(result: MethodChannel.Result) {
        val customerId = this.api?.getUserId()
        // Type 0 makes ResultRunnable reply with customerId as a String.
        this.activity?.runOnUiThread(ResultRunnable(0, result, customerId))
    }

    fun getWallet(result: MethodChannel.Result) {
        val wallet = this.api?.getPricing()
        this.activity?.runOnUiThread(WalletRunnable(result, wallet))
    }

    fun getDeviceId(): String? {
        return if (this.api != null) BackendService.createSerializedResult().orderInfoSerializer else null
    }

    fun selectShoppingDate(day: Long, validDays: String?) {
        this.api?.saveUserSession(day, validDays)
    }

    fun clearCart() {
        this.api?.clearUserSession()
    }
}
