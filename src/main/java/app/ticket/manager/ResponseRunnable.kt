/*
 * When run, replies to a method call with the response's JSON, or with null when response is null.
 */
package app.ticket.manager

import ticketing.LibResult
import io.flutter.plugin.common.MethodChannel

internal class ResponseRunnable(private val result: MethodChannel.Result, private val response: LibResult<*>?) : Runnable {
    override fun run(): Unit {
        this.result.success(this.response?.toJson())
    }
}
