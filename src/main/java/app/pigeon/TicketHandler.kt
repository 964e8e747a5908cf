/*
 * The wrapped object is cast per role. It is TextStateStyle to store a key list sent over the
 * channel, ProductSummary to show a selected product's ticket name, ItemRepository for a scheduled
 * loadAll, and SummaryFragment to receive a login result bundle.
 */
package app.pigeon

import android.os.Bundle
import androidx.fragment.app.Q_2
import app.scheduling.Scheduler
import app.signet.CollectionUtils
import app.summary.SummaryFragment
import payment.model.ProductSummary
import app.store.ItemRepository
import de.rendavia.mticket.buyticket.product.ProductSelectionListener
import de.rendavia.mticket.model.product.BaseProduct
import io.flutter.plugin.common.BasicMessageChannel

class TicketHandler(@JvmField val api: Any) : BasicMessageChannel.MessageHandler<Any?>, ProductSelectionListener, Q_2, Scheduler.Callback {
    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        val handler = api as TextStateStyle
        val args = message as List<Any?>
        val result = try {
            handler.setConfig(args[0] as List<kotlin.String>?, args[1] as SharedPreferencesPigeonOptions)
            CollectionUtils.toResultList(null)
        } catch (it: kotlin.Throwable) {
            PigeonUtils.wrapError(it)
        }

        reply.reply(result)
    }

    override fun onProductSelected(product: BaseProduct?) {
        // A null selection is ignored, leaving the shown name unchanged.
        if (product == null) {
            return
        }

        val name = product.ticketName
        (api as ProductSummary).setProductName(name)
    }

    override fun run(): Any? = (api as ItemRepository).loadAll()

    /**
     * The key is unused; only the bundle reaches SummaryFragment.onLoginResult.
     */
    override fun a(bundle: Bundle, key: kotlin.String) {
        SummaryFragment.onLoginResult(api as SummaryFragment, bundle)
    }
}
