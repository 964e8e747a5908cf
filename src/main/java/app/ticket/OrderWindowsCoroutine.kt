/*
 * Requests order windows with maxAmount 3 and maxDays 30, maps them to OrderWindow and calls the
 * handler with them sorted by start, or with null and the failure.
 */
package app.ticket

import app.bridge.ResultHandler
import app.delegate.ErrorException
import app.http.models.OrderWindowsPayload

internal suspend fun ControllerImpl.fetchOrderWindows(name: String, handler: ResultHandler) {
    val result =
        apiClient.requestOrderWindow(OrderWindowsPayload(maxAmount = 3, maxDays = 30), name)

    handler(
        result.getOrNull()
            ?.orderWindows
            ?.map { OrderWindow(id = it.id, start = it.start, days = it.days, active = it.active) }
            ?.sortedWith(compareBy { it.start }),
        result.exceptionOrNull()?.let { (it as ErrorException).failure }
    )
}
