/*
 * Holds the payment screen's state: the payment list, the add result, the latest error and a count
 * of running requests. The list is rebuilt whenever the refresh trigger fires or the loading flag
 * changes. With loading true it reads from the payment service, and with loading false it reads
 * from the stored cart price response. The add and cart-refresh work runs in separate task classes
 * that write back into this view model's flows and counter.
 */
package de.rendavia.mticket.buyticket.payment

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.rendavia.mobileservice.cartPrice.CartPriceRequestHandler
import de.rendavia.mobileservice.payment.PaymentRequestHandler
import de.rendavia.mobileservice.payment.dto.PaymentDto
import de.rendavia.mticket.common.GsonFactory
import de.rendavia.mticket.common.KoinHolder
import de.rendavia.mticket.fragment.context.CartContextStorage
import de.rendavia.mticket.session.MobileShopSession
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.flow.update
import kotlinx.serialization.encodeToString
import de.rendavia.mticket.model.payment.Payment
import de.rendavia.mticket.model.payment.PaymentMethodAddRequestBody
import de.rendavia.mticket.model.payment.PaymentMethodAddResponse
import de.rendavia.mticket.model.payment.PaymentMethodSetDefaultResponse
import kotlinx.coroutines.launch
import resource.DataResult
import java.util.concurrent.CancellationException

internal class PaymentViewModel(
    internal val paymentRequestHandler: PaymentRequestHandler,
    internal val cartContextStorage: CartContextStorage,
    internal val cartPriceRequestHandler: CartPriceRequestHandler,
    internal val session: MobileShopSession
) : ViewModel() {

    /**
     * Internal so the task classes can publish failures; only the most recent error is held.
     */
    internal val mutableErrors: MutableStateFlow<DataResult<Throwable>> = MutableStateFlow(DataResult.empty())
    val errors: StateFlow<DataResult<Throwable>> = mutableErrors

    /**
     * Counts requests in flight across the list fetch and both tasks; decrementing clamps at zero.
     */
    private val mutablePendingCount: MutableStateFlow<Int> = MutableStateFlow(0)
    val pendingCount: StateFlow<Int> = mutablePendingCount

    private val mutableLoading: MutableStateFlow<Boolean> = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = mutableLoading

    /**
     * There is no replay, so late collectors miss earlier triggers, and the onStart below covers
     * the first fetch. Up to two triggers wait in the buffer, and any further ones are discarded.
     */
    internal val refreshTrigger = MutableSharedFlow<Unit>(
        replay = 0,
        extraBufferCapacity = 2,
        onBufferOverflow = BufferOverflow.DROP_LATEST
    )
    private val refreshEvents = refreshTrigger.asSharedFlow()
        .onStart { emit(Unit) } // Launch first fetch when collection starts
        .conflate()

    /**
     * combine reruns on every trigger and every loading change, passing on only the loading value.
     * transformLatest cancels a running fetch when a newer one arrives. stateIn keeps the last
     * list, which starts empty, and stops upstream when no one subscribes. Example:
     * setLoading(true) during a cart-based fetch cancels it and starts a service fetch.
     */
    val paymentList: Flow<List<Payment>> = refreshEvents
        .combine(loading) { _, loading -> loading }
        .transformLatest { loading ->
            incrementPendingCount()
            try {
                emit(fetchPayments(loading))
            } catch (e: CancellationException) {
                // ignore cancellation
            } catch (t: Throwable) {
                // A failed fetch emits nothing, so the list keeps its previous value.
                mutableErrors.value = DataResult(t)
            } finally {
                // Also runs when transformLatest cancels the fetch, keeping the counter balanced.
                decrementPendingCount()
            }
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), listOf())

    internal val mutableAddPaymentResult: MutableStateFlow<DataResult<PaymentAction>> = MutableStateFlow(DataResult.empty())
    val addPaymentResult: Flow<DataResult<PaymentAction>> = mutableAddPaymentResult

    fun refreshPaymentList() {
        refreshTrigger.tryEmit(Unit)
    }

    fun submitPayment(requestBody: PaymentMethodAddRequestBody) {
        viewModelScope.launch { AddPaymentTask(this@PaymentViewModel, requestBody)() }
    }

    fun setDefaultPayment(payment: Payment) {
        viewModelScope.launch { setDefaultPaymentRequest(payment) }
    }

    fun deletePayment(payment: Payment) {
        viewModelScope.launch { removePaymentRequest(payment) }
    }

    /**
     * After a payment was added in the browser: with loading the list is fetched again, without it
     * the cart price (and with it the payment methods) is fetched again.
     */
    fun resetAndloadPayment() {
        if (loading.value) {
            refreshPaymentList()
        } else {
            // This path does not fire the trigger itself; the task does so after storing the new
            // cart price.
            viewModelScope.launch { FetchCartContextTask(this@PaymentViewModel)() }
        }
    }

    fun setLoading(loading: Boolean) {
        mutableLoading.value = loading
    }

    internal fun incrementPendingCount() {
        mutablePendingCount.update { it + 1 }
    }

    internal fun decrementPendingCount() {
        mutablePendingCount.update { (it - 1).coerceAtLeast(0) }
    }

    // Without loading, the payment methods of the stored cart price response are used
    private suspend fun fetchPayments(loading: Boolean): List<Payment> {
        return if (!loading) {
            // A missing cart price response or a missing method list both give an empty list.
            cartContextStorage.cartContext.cartPriceResponse?.paymentMethods.orEmpty()
        } else {
            val response = paymentRequestHandler.getPaymentList()

            response.result.methods.map {
                // Each method is encoded with the kotlinx serialization container and read back by
                // Gson, so the field names must match in both formats.
                GsonFactory.gson.fromJson(KoinHolder.container.encodeToString(it), Payment::class.java)
            }
        }
    }

    /**
     * Actions published through addPaymentResult; Add pairs the request with its response.
     */
    sealed class PaymentAction {
        data class Add(val paymentMethodAddRequestBody: PaymentMethodAddRequestBody, val paymentAddResponse: PaymentMethodAddResponse) : PaymentAction()
        data class Remove(val payment: Payment, val paymentDto: PaymentDto?) : PaymentAction()
        data class SetDefault(val paymentSetDefaultResponse: PaymentMethodSetDefaultResponse) : PaymentAction()
    }
}
