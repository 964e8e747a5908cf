/*
 * Answers a channel call by passing a key string and SharedPreferencesPigeonOptions to
 * TextStateStyle.fetchValue, then replies with the wrapped value or, on any throwable, an error
 * list.
 */
package app.pigeon

import app.signet.CollectionUtils
import io.flutter.plugin.common.BasicMessageChannel

class ApiHandler(@JvmField val api: Any) : BasicMessageChannel.MessageHandler<Any?> {
    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        val handler = api as TextStateStyle
        val args = message as List<Any?>
        val result = try {
            CollectionUtils.toResultList(handler.fetchValue(args[0] as kotlin.String, args[1] as SharedPreferencesPigeonOptions))
        } catch (it: kotlin.Throwable) {
            PigeonUtils.wrapError(it)
        }

        reply.reply(result)
    }
}
