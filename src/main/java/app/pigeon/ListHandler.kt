/*
 * A single target is cast to a different type for each role. It is a TextStateStyle for a channel
 * call that returns a size for a key list, CurveParams for an inverse gamma curve, a
 * MethodChannel.Result completed from a Task, a WidgetUpdater fed ticket lists, and a Function2
 * appended to SnapshotStore's shared list.
 */
package app.pigeon

import app.curve.CurveFunction
import app.curve.CurveParams
import app.function.Function2
import app.signet.CollectionUtils
import app.snapshot.SnapshotStore
import app.widget.WidgetUpdater
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import de.rendavia.mticket.peer.ticket.TicketListCallback
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.MethodChannel

class ListHandler(@JvmField val target: Any) : BasicMessageChannel.MessageHandler<Any?>, TicketListCallback, CurveFunction, OnCompleteListener<Any?> {

    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        val handler = target as TextStateStyle
        val args = message as List<Any?>
        val result = try {
            CollectionUtils.toResultList(handler.getSize(args[0] as List<kotlin.String>?, args[1] as SharedPreferencesPigeonOptions))
        } catch (it: kotlin.Throwable) {
            PigeonUtils.wrapError(it)
        }

        reply.reply(result)
    }

    override fun evaluate(x: kotlin.Double): kotlin.Double {
        val params = target as CurveParams
        val a = params.a
        val b = params.b
        val c = params.c
        val d = params.d
        val gamma = params.gamma
        // Inverts (a·x+b)^gamma for x ≥ d and c·x below d; the threshold d·c is the linear piece's
        // output at d. With a=1, b=0, c=0.5, d=0.1 and gamma=2, input 4 clears 0.05 and gives 2,
        // while 0.02 gives 0.04.
        return if (x >= d * c) (Math.pow(x, 1.0 / gamma) - b) / a else x / c
    }

    override fun onComplete(task: Task<Any?>) {
        val channelResult = target as MethodChannel.Result
        if (task.isSuccessful) {
            val result = task.result
            channelResult.success(result)
        } else {
            val exception = task.exception
            channelResult.error("firebase_crashlytics", exception?.message ?: "An unknown error occurred", null)
        }
    }

    override fun onTicketList(list: List<de.rendavia.mticket.model.ticket.Ticket?>?) {
        WidgetUpdater.update(target as WidgetUpdater, list)
    }

    constructor(callback: Function2<*, *, *>) : this(callback as Any)

    fun removeFromSharedList() {
        val callback = target as Function2<*, *, *>
        // Reading the items and storing the extended list both happen under SnapshotStore.lock, so
        // concurrent callers don't overwrite each other's additions.
        synchronized(SnapshotStore.lock) {
            val current = SnapshotStore.items
            SnapshotStore.setItems(CollectionUtils.appendItem(current, callback))
        }
    }
}
