/*
 * As a CurveFunction, evaluate delegates to CurveMath.applyTransfer on the wrapped object. As a
 * channel handler, it reads a value through TextStateStyle.readValue and replies with the result
 * or a wrapped error.
 */
package app.pigeon

import app.curve.CurveFunction
import app.curve.CurveMath
import app.signet.CollectionUtils
import io.flutter.plugin.common.BasicMessageChannel

class CurveHandler(@JvmField val api: Any) : BasicMessageChannel.MessageHandler<Any?>, CurveFunction {
    override fun evaluate(x: kotlin.Double): kotlin.Double = CurveMath.applyTransfer(api as CurveMath, x)

    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        val handler = api as TextStateStyle
        val args = message as List<Any?>
        val result = try {
            CollectionUtils.toResultList(handler.readValue(args[0] as kotlin.String, args[1] as SharedPreferencesPigeonOptions))
        } catch (it: kotlin.Throwable) {
            PigeonUtils.wrapError(it)
        }

        reply.reply(result)
    }
}
