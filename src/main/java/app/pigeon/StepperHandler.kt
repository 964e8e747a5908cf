/*
 * The wrapped object is cast per role. It is CurveParams for a piecewise gamma curve,
 * TextStateStyle for a channel call passing two strings to match, NumberStepperField for stepper
 * changes, BrowserInteractionFragment whose web view client is reloaded, and Dispatcher for a
 * scheduled notify.
 */
package app.pigeon

import app.curve.CurveFunction
import app.curve.CurveParams
import app.product.ui.NumberStepperField
import app.scheduling.Scheduler
import app.signet.CollectionUtils
import app.sync3.Dispatcher
import registration.browser.BrowserInteractionFragment
import app.web.WebEventListener
import eos.uptrade.ui_components.EosUiNumberStepper
import io.flutter.plugin.common.BasicMessageChannel

class StepperHandler(@JvmField val api: Any) : BasicMessageChannel.MessageHandler<Any?>, CurveFunction, EosUiNumberStepper.NumberStepperListener, WebEventListener, Scheduler.Callback {
    override fun evaluate(x: kotlin.Double): kotlin.Double {
        val params = api as CurveParams
        val a = params.a
        val b = params.b
        val c = params.c
        val d = params.d
        val gamma = params.gamma
        // Linear c·x below d, and (a·x+b)^gamma from d upward. With a=1, b=0, c=0.25, d=0.5 and
        // gamma=2, input 1 gives 1 and input 0.2 gives 0.05.
        return if (x >= d) Math.pow(a * x + b, gamma) else c * x
    }

    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        val handler = api as TextStateStyle
        val args = message as List<Any?>
        val result = try {
            handler.match(args[0] as kotlin.String, args[1] as kotlin.String, args[2] as SharedPreferencesPigeonOptions)
            // match returns nothing, so success is reported as a null result.
            CollectionUtils.toResultList(null)
        } catch (it: kotlin.Throwable) {
            PigeonUtils.wrapError(it)
        }

        reply.reply(result)
    }

    override fun onNumberStepperValueChange(value: kotlin.Int) {
        val field = api as NumberStepperField
        field.setValueWithValidation(value.toString(), false)
    }

    override fun onWebEvent() {
        (api as BrowserInteractionFragment).getWebViewClient().reload()
    }

    override fun run(): Any? {
        Dispatcher.notifyItems(api as Dispatcher)
        return null
    }
}
