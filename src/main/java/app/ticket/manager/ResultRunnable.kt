/*
 * With type 0, x is replied to as a method result carrying y as a String; any other type
 * dispatches y to x as an event.
 */
package app.ticket.manager

import io.flutter.plugin.common.MethodChannel

internal class ResultRunnable(private val type: Int, private val x: Any, private val y: Any?) : Runnable {
    override fun run(): Unit {
        when(this.type) {
            0 -> (this.x as MethodChannel.Result).success(this.y as String?)
            else -> EventHandler.dispatch(this.x as EventHandler, this.y as EventMessage)
        }
    }
}
