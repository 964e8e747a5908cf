/*
 * Inverts a piecewise curve taken from the wrapped CurveParams. As a channel handler, it reads
 * values for a nullable key list through TextStateStyle.getValues.
 */
package app.pigeon

import app.curve.CurveFunction
import app.curve.CurveParams
import app.signet.CollectionUtils
import io.flutter.plugin.common.BasicMessageChannel

class CurveHandler3(@JvmField val api: Any) : BasicMessageChannel.MessageHandler<Any?>, CurveFunction {
    override fun evaluate(x: kotlin.Double): kotlin.Double {
        val params = api as CurveParams
        val a = params.a
        val b = params.b
        val c = params.c
        val d = params.d
        val e = params.e
        val f = params.f
        val gamma = params.gamma
        // Undoes (a·x+b)^gamma + e from d upward and c·x + f below d; the threshold d·c + f is the
        // linear piece's output at d. With a=c=1, b=d=e=f=0 and gamma=2, input 9 gives 3.
        return if (x >= d * c + f) (Math.pow(x - e, 1.0 / gamma) - b) / a else (x - f) / c
    }

    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        val handler = api as TextStateStyle
        val args = message as List<Any?>
        val result = try {
            CollectionUtils.toResultList(handler.getValues(args[0] as List<kotlin.String>?, args[1] as SharedPreferencesPigeonOptions))
        } catch (it: kotlin.Throwable) {
            PigeonUtils.wrapError(it)
        }

        reply.reply(result)
    }
}
