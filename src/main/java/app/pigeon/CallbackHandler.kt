/*
 * One wrapped object serves three roles, chosen by which interface method is called. It is a
 * channel handler that reads a value through TextStateStyle.getValue, a Scheduler callback that
 * runs SyncWorker.sync, and a Q_2 hook that forwards the key and bundle to a NearbyStopsCallback.
 */
package app.pigeon

import android.os.Bundle
import androidx.fragment.app.Q_2
import app.scheduling.Scheduler
import app.signet.CollectionUtils
import app.snapshot.SyncWorker
import login.NearbyStopsCallback
import io.flutter.plugin.common.BasicMessageChannel

class CallbackHandler(@JvmField val callbackTarget: Any) : BasicMessageChannel.MessageHandler<Any?>, Q_2, Scheduler.Callback {
    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        val handler = callbackTarget as TextStateStyle
        val args = message as List<Any?>
        val result = try {
            CollectionUtils.toResultList(handler.getValue(args[0] as kotlin.String, args[1] as SharedPreferencesPigeonOptions))
        } catch (it: kotlin.Throwable) {
            PigeonUtils.wrapError(it)
        }

        reply.reply(result)
    }

    override fun run(): Any? {
        SyncWorker.sync(callbackTarget as SyncWorker)
        // The sync produces no value, so the callback reports null.
        return null
    }

    override fun a(bundle: Bundle, key: kotlin.String) {
        (callbackTarget as NearbyStopsCallback)(key, bundle)
    }
}
