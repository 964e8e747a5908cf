/*
 * evaluate applies CurveMath.applyInverseTransfer to the wrapped CurveMath. onMessage passes a key
 * and options to TextStateStyle.loadValue and replies with its wrapped result, or with an error
 * list if anything throws.
 */
package app.pigeon

import app.curve.CurveFunction
import app.curve.CurveMath
import app.signet.CollectionUtils
import io.flutter.plugin.common.BasicMessageChannel

class CurveHandler2(@JvmField val api: Any) : BasicMessageChannel.MessageHandler<Any?>, CurveFunction {
    override fun evaluate(x: kotlin.Double): kotlin.Double = CurveMath.applyInverseTransfer(api as CurveMath, x)

    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        val handler = api as TextStateStyle
        val args = message as List<Any?>
        val result = try {
            CollectionUtils.toResultList(handler.loadValue(args[0] as kotlin.String, args[1] as SharedPreferencesPigeonOptions))
        } catch (it: kotlin.Throwable) {
            PigeonUtils.wrapError(it)
        }

        reply.reply(result)
    }
}
