/*
 * Turns a stream of subscription resources into list cards, split into current (active or
 * cancelled) and past, and into one detail item for a chosen id, with all failures reported
 * through one error event flow. Loading and error state are written as side effects inside the
 * subscription mapping, so they change only while some derived flow is being collected. Cancelling
 * runs in a scope whose exception handler also writes the error flow, and a successful cancel asks
 * the use case to refresh. The Fragment extension ties one instance to the subscription navigation
 * graph's back stack entry, so every screen in that graph shares it.
 */
package de.rendavia.mobility.subscription.ui

import de.rendavia.mobility.core.ui.ViewModelFactory
import androidx.navigation.fragment.findNavController
import androidx.fragment.app.createViewModelLazy
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.rendavia.mobility.core.ui.FormatText
import de.rendavia.mobility.core.ui.FormattedLocalDate
import de.rendavia.mobility.core.ui.InformativeException
import de.rendavia.mobility.core.ui.LiteralText
import de.rendavia.mobility.core.utils.Event
import de.rendavia.mobility.core.utils.Resource
import de.rendavia.mobility.core.utils.formatPrice
import de.rendavia.mobility.subscription.api.CancelSubscriptionResult
import de.rendavia.mobility.subscription.api.CancelSubscriptionUseCase
import de.rendavia.mobility.subscription.api.GetSubscriptionsUseCase
import de.rendavia.mobility.subscription.api.Subscription
import de.rendavia.mobility.subscription.api.SubscriptionStatus
import de.rendavia.mobility.subscription.ui.models.PaymentItem
import de.rendavia.mobility.subscription.ui.models.PersonalizationItem
import de.rendavia.mobility.subscription.ui.models.ProductItem
import de.rendavia.mobility.subscription.ui.models.SubscriptionDetailCardItem
import de.rendavia.mobility.subscription.ui.models.SubscriptionDetailItem
import de.rendavia.mobility.subscription.ui.models.SubscriptionListCardItem
import java.time.format.FormatStyle
import javax.inject.Inject
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

class SubscriptionViewModel @Inject constructor(
    private val getSubscriptionsUseCase: GetSubscriptionsUseCase,
    private val cancelSubscriptionUseCase: CancelSubscriptionUseCase
) : ViewModel() {

    /**
     * Starts as an already handled event so nothing is shown at first; each new error replaces the
     * previous one rather than queueing.
     */
    private val _currentError = MutableStateFlow<Event<Throwable>>(Event.handled())
    /**
     * Exceptions that escape coroutines launched in this scope reach the handler below and become
     * an error event instead of crashing the app.
     */
    private val scope = viewModelScope + SubscriptionExceptionHandler(this)
    private val _isLoading = MutableStateFlow(false)

    val isLoading: StateFlow<Boolean> = _isLoading
    /**
     * With no replay or buffer, a message reaches only collectors active at emission time; with
     * none, it is dropped.
     */
    private val _cancellationFailedMessage = MutableSharedFlow<String>()
    val cancellationFailedMessage: SharedFlow<String> = _cancellationFailedMessage.asSharedFlow()

    /**
     * A refresh is requested once on creation; afterwards only a successful cancellation triggers
     * another.
     */
    init {
        getSubscriptionsUseCase.refreshSubscriptions()
    }

    /**
     * Error and Loading both map to an empty list, so the list empties during every reload.
     * Success with a null value also gives an empty list. The result is shared through the
     * handler-equipped scope and kept for 5000 ms after the last collector leaves.
     */
    private val subscriptionList: Flow<List<Subscription>> =
        getSubscriptionsUseCase.getSubscriptions().map { resource ->
            resource.throwable?.let { throwable ->
                _currentError.value = Event(
                    InformativeException(
                        errorMessage = R.string.eos_mob_subscription__list_error_message,
                        cause = throwable
                    )
                )
            }
            // Shares the flag with cancelSubscription, so whichever writes last decides what the
            // UI sees.
            _isLoading.value = resource.isLoading
            when (resource) {
                is Resource.Success -> resource.value.orEmpty()
                is Resource.Error -> emptyList()
                is Resource.Loading -> emptyList()
            }
        }.stateIn(scope, SharingStarted.WhileSubscribed(5000), emptyList())


    /**
     * Cancelled subscriptions count as current here, because they stay usable until their
     * cancelled-to date.
     */
    val activeSubscriptions: Flow<List<SubscriptionListCardItem>> =
        subscriptionList.map { list ->
            list.filter { isActive(it) }.map(::toSubscriptionListCardItem)
        }

    val pastSubscriptions: Flow<List<SubscriptionListCardItem>> =
        subscriptionList.map { list ->
            list.filter { isPast(it) }.map(::toSubscriptionListCardItem)
        }


    /**
     * Null until a screen sets an id; nulls are filtered out below, so resetting to null keeps the
     * last detail instead of clearing it.
     */
    private val subscriptionDetailId = MutableStateFlow<Long?>(null)

    /**
     * Emits only once both a non-empty list and a non-null id exist, then again whenever either
     * changes. Empty lists during loading are skipped, so the previous detail survives a refresh.
     */
    val subscriptionDetailItem: Flow<SubscriptionDetailItem?> =
        subscriptionList.filter { it.isNotEmpty() }.combine(subscriptionDetailId.filterNotNull()) { list, id ->
            // a missing or unsupported subscription is reported as error and yields null
            try {
                // first throws when no subscription has this id; the conversion throws for a past
                // subscription. Both land in the catch below.
                list.first { it.id == id }.toSubscriptionDetailItem()
            } catch (e: Throwable) {
                // Shows a generic error message while keeping the original exception as its cause.
                _currentError.value = Event(InformativeException(R.string.eos_mob_core__error_message_default, cause = e))
                null
            }
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    val currentError: Flow<Event<Throwable>>
        get() = _currentError

    /**
     * Sets the id of the subscription whose details are emitted by [subscriptionDetailItem]
     * and clears the current error.
     */
    fun setSubscriptionDetailId(subscriptionId: Long?) {
        // Setting the id first and then clearing errors means a failure from the previous id is
        // not shown for the new one.
        subscriptionDetailId.value = subscriptionId
        clearErrors()
    }

    /**
     * Executes the cancel use case for cancelling the given subscription by id.
     *
     * @param subscriptionId Id of the subscription to cancel.
     */
    fun cancelSubscription(subscriptionId: Long) {
        // Runs in the scope with the exception handler, so failures outside the try block still
        // become error events.
        scope.launch {
            _isLoading.value = true
            try {
                when (val result = cancelSubscriptionUseCase.cancelSubscription(subscriptionId)) {
                    is CancelSubscriptionResult.Error -> {
                        // Use-case failures with a message go to the message flow, not the error
                        // flow.
                        _cancellationFailedMessage.emit(result.errorMessage)
                    }
                    // Refreshing pushes the new state through subscriptionList, so both lists and
                    // the detail item update without any other step.
                    CancelSubscriptionResult.Success -> getSubscriptionsUseCase.refreshSubscriptions()
                }
            } catch (e: Throwable) {
                // Rethrows if the coroutine itself was cancelled, so closing the view model is not
                // reported as an error.
                ensureActive()
                _currentError.value = Event(e)
            } finally {
                // Runs on every path, but a refresh started above may set loading to true again
                // through the resource flow.
                _isLoading.value = false
            }
        }
    }

    private fun clearErrors() {
        _currentError.value = Event.handled()
    }

    /**
     * The status line shows the next invoice date for active subscriptions (null when unknown),
     * the cancelled-to date for cancelled ones, and nothing for past ones.
     */
    private fun toSubscriptionListCardItem(subscription: Subscription) = SubscriptionListCardItem(
        subscription.name,
        LiteralText(subscription.priceLong),
        subscription.image,
        subscription.id,
        when (val status = subscription.status) {
            is SubscriptionStatus.Active -> status.nextInvoiceDate?.toLocalDate()?.let {
                FormatText(
                    R.string.eos_mob_subscription__card_invoice_date_format,
                    FormattedLocalDate(it, FormatStyle.SHORT)
                )
            }
            is SubscriptionStatus.Cancelled -> status.cancelledToDate.toLocalDate().let {
                FormatText(
                    R.string.eos_mob_subscription__card_cancelled_to_format,
                    FormattedLocalDate(it, FormatStyle.SHORT)
                )
            }
            is SubscriptionStatus.Past -> null
        }
    )

    /**
     * Builds the detail screen model; only active and cancelled subscriptions are accepted.
     */
    private fun Subscription.toSubscriptionDetailItem(): SubscriptionDetailItem {
        val status = this.status
        // Throws IllegalStateException for a past subscription, so the later else branches never
        // run once this check has passed.
        check(status !is SubscriptionStatus.Past)
        return SubscriptionDetailItem(
            subscriptionId = id,
            cardItem = when (status) {
                is SubscriptionStatus.Active -> SubscriptionDetailCardItem(
                    headline = name,
                    subtitle = LiteralText(priceLong),
                    image = image,
                    invoiceDate = status.nextInvoiceDate?.toLocalDate()?.let {
                        FormattedLocalDate(it, FormatStyle.SHORT)
                    },
                    cancellationDate = status.cancellationUntilDate.toLocalDate().let {
                        FormattedLocalDate(it, FormatStyle.SHORT)
                    },
                    isCancelled = false,
                )
                is SubscriptionStatus.Cancelled -> SubscriptionDetailCardItem(
                    headline = name,
                    subtitle = LiteralText(priceLong),
                    image = image,
                    invoiceDate = status.nextInvoiceDate?.toLocalDate()?.let {
                        FormattedLocalDate(it, FormatStyle.SHORT)
                    },
                    cancellationDate = status.cancelledToDate.toLocalDate().let {
                        FormattedLocalDate(it, FormatStyle.SHORT)
                    },
                    isCancelled = true,
                )
                else -> throw IllegalArgumentException()
            },
            productItem = ProductItem(
                title = this.name,
                endText = formatPrice(price.amount, price.currency)
            ),
            personalizationItem = personalization?.let {
                PersonalizationItem(
                    firstName = it.firstName,
                    lastName = it.lastName
                )
            },
            paymentItem = paymentMethod?.let {
                PaymentItem(
                    image = it.image,
                    title = it.headline,
                    subtitle = it.subtitle,
                )
            },
            priceText = priceLong,
            cancellationInfo = when (status) {
                is SubscriptionStatus.Active -> null
                is SubscriptionStatus.Cancelled -> status.cancelledToDate.toLocalDate().let {
                    FormatText(
                        R.string.eos_mob_subscription__detail_cancelled_info_format,
                        FormattedLocalDate(it, FormatStyle.SHORT)
                    )
                }
                else -> throw IllegalArgumentException()
            },
            isCancellable = if (status is SubscriptionStatus.Active) {
                status.isCancellable
            } else {
                false
            }
        )
    }

    /**
     * Together with isPast this splits every status into exactly one of the two lists.
     */
    private fun isActive(s: Subscription) =
        s.status is SubscriptionStatus.Active || s.status is SubscriptionStatus.Cancelled

    private fun isPast(s: Subscription) = s.status is SubscriptionStatus.Past

    /**
     * Registers under the CoroutineExceptionHandler key, so adding it to a context replaces any
     * handler already there.
     */
    private class SubscriptionExceptionHandler(private val viewModel: SubscriptionViewModel) :
        AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            viewModel._currentError.value = Event(exception)
        }
    }

    companion object {
        /**
         * Built from the fully qualified class name followed by ".SUBSCRIPTION_ID".
         */
        val EXTRA_SUBSCRIPTION_ID =
            "${SubscriptionViewModel::class.java.getName()}.SUBSCRIPTION_ID"
    }
}


/**
 * Returns a lazy view model stored on the subscription nav graph's back stack entry, so it lives
 * as long as that graph is on the back stack.
 */
fun Fragment.subscriptionViewModel(
    factoryProvider: () -> ViewModelFactory.Factory
): Lazy<SubscriptionViewModel> {
    val navGraphId = R.id.eos_mob_subscription__nav_subscription_graph
    // The view model is scoped to the subscription nav graph's back stack entry
    val backStackEntry by lazy { findNavController().getBackStackEntry(navGraphId) }

    // The store and extras read the lazy entry only on first access, and lookup fails if the graph
    // is not on the back stack at that time.
    return createViewModelLazy(
        SubscriptionViewModel::class,
        { backStackEntry.viewModelStore },
        { backStackEntry.defaultViewModelCreationExtras },
        {
            val backStackEntry = findNavController().getBackStackEntry(navGraphId)
            // The factory gets the graph's back stack entry, so it can create the view model with
            // the arguments stored there.
            factoryProvider().create(backStackEntry)
        }
    )
}
