/*
 * Turns the stream of subscription resources into screen state: a loading flag, an error stream, a
 * detail item for the selected subscription, and card lists for current and past subscriptions.
 * ResultListFlow unwraps each resource and records errors and loading as it goes. The result is
 * shared once through stateIn as subscriptions, and the detail, active and expired flows all read
 * from that. selectSubscription picks the subscription that drives the detail item.
 * cancelSubscription calls the fetcher and then either emits on subscriptionId or calls release()
 * again.
 */
package app.info

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.presentation.LoadResult
import app.presentation.ScopedResource
import app.presentation.Subscription
import app.presentation.SubscriptionFetcher
import app.presentation.SubscriptionStatus
import app.ui.error.FormatText
import app.ui.error.FormattedLocalDate
import app.ui.error.LiteralText
import app.ui.error.ResourceException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.stateIn
import resource.DataResult
import resource.Resource
import subscription.items.PaymentItem
import subscription.items.PersonalizationItem
import subscription.items.ProductItem
import subscription.items.SubscriptionDetailCardItem
import subscription.items.SubscriptionDetailItem
import subscription.items.SubscriptionListCardItem
import java.text.NumberFormat
import java.time.format.FormatStyle
import java.util.Currency
import java.util.Locale

class SubscriptionViewModel(
    private val getSubscriptionsUseCase: ScopedResource,
    private val cancelSubscriptionUseCase: SubscriptionFetcher,
): ViewModel() {

  /**
   * Holds only the latest error; DataResult.empty() means there is none. Because this is a
   * StateFlow, a newer error replaces an older one before collectors see it.
   */
  private val errorEvents = MutableStateFlow<DataResult<Throwable>>(DataResult.empty())

  /**
   * Adding the handler sends exceptions that escape coroutines launched here into errorEvents
   * instead of the default uncaught-exception path.
   */
  private val scope = viewModelScope + CoroutineErrorHandler()

  private inner class CoroutineErrorHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
      errorEvents.value = DataResult(exception)
    }
  }

  private val loadingState = MutableStateFlow<Boolean>(false)
  val isLoadingState: StateFlow<Boolean> = loadingState

  /**
   * With no replay, a value emitted while nobody collects subscriptionId is dropped.
   */
  private val refreshTrigger = MutableSharedFlow<String>()
  private val selectedSubscriptionId = refreshTrigger.asSharedFlow()

  /**
   * Starts as null. The detail flow filters out nulls, so it emits nothing until a first id is
   * chosen.
   */
  private val selectedItemId = MutableStateFlow<Long?>(null)

  /**
   * Wraps the resource stream and emits a plain list for every resource. It also writes
   * errorEvents and loadingState as side effects of collection.
   */
  private inner class ResultListFlow(
    val source: Flow<Resource<List<Subscription>>>): Flow<List<Subscription>> {
    override suspend fun collect(collector: FlowCollector<List<Subscription>>) {
      source.collect { value: Resource<List<Subscription>> ->
        value.throwable?.let { error ->
          errorEvents.value = DataResult(ResourceException(cause = error, messageId = R.string.error_subscriptions_load))
        }
        // Any non-Loading resource clears the flag, whether it carries data or not.
        loadingState.value = value is Resource.Loading
        // Anything other than Success emits an empty list, so collectors see an empty list while
        // loading or after a failure.
        return@collect collector.emit(
          when (value) {
            is Resource.Success -> value.data
            else -> emptyList()
          }
        )
      }
    }
  }

  /**
   * Drops empty lists so the detail lookup never runs against them. Otherwise first{} would throw
   * and report a not-found error during every load.
   */
  private class NonEmptySubscriptionsFlow(
    val source: Flow<List<Subscription>>): Flow<List<Subscription>> {
    override suspend fun collect(collector: FlowCollector<List<Subscription>>) {
      source.collect { value: List<Subscription> ->
        if (value.isNotEmpty())
          collector.emit(value)
      }
    }
  }

  init {
    getSubscriptionsUseCase.release()
  }

  /**
   * Collects the upstream once in scope and shares the latest list with every downstream flow. It
   * starts as an empty list.
   */
  private val subscriptions: Flow<List<Subscription>> = ResultListFlow(getSubscriptionsUseCase.getScope())
    .stateIn(
      scope = scope,
      started = SharingStarted.b(2),
      initialValue = emptyList())

  /**
   * Emits only after both inputs have produced a value, then again whenever either one changes.
   */
  val subscriptionDetailItem: Flow<SubscriptionDetailItem?> = combine(
      NonEmptySubscriptionsFlow(subscriptions),
      selectedItemId.filterNotNull()) { subscriptions: List<Subscription>, id: Long ->
    try {
      // If no subscription has the selected id, first throws NoSuchElementException. The catch
      // below turns that into a not-found error and a null item.
      subscriptions.first { subscription -> subscription.subscriptionId == id }.let { subscription ->
        when (val s = subscription.status) {
          is SubscriptionStatus.Past -> throw IllegalStateException("Check failed.")
          else -> {}
        }
        SubscriptionDetailItem(
          id = id,
          card = when (val s = subscription.status) {
            is SubscriptionStatus.Active -> {
              SubscriptionDetailCardItem(
                headline = subscription.name,
                subtitle = LiteralText.of(subscription.priceLong),
                image = subscription.image,
                cancellationDate =
                  s.nextInvoiceDate?.let { FormattedLocalDate(localDate = it.toLocalDate(), formatStyle = FormatStyle.SHORT) },
                invoiceDate = FormattedLocalDate(localDate = s.cancellationUntilDate.toLocalDate(), formatStyle = FormatStyle.SHORT),
                cancelled = false
              )
            }
            is SubscriptionStatus.Cancelled -> {
              SubscriptionDetailCardItem(
                headline = subscription.name,
                subtitle = LiteralText.of(subscription.priceLong),
                image = subscription.image,
                cancellationDate =
                  s.nextInvoiceDate?.let { FormattedLocalDate(localDate = it.toLocalDate(), formatStyle = FormatStyle.SHORT) },
                invoiceDate = FormattedLocalDate(localDate = s.cancelledToDate.toLocalDate(), formatStyle = FormatStyle.SHORT),
                cancelled = true
              )
            }
            else -> throw IllegalArgumentException()
          },
          product = ProductItem(
              id = null,
              headline = subscription.name,
              subtitle = subscription.price.let { price ->
                val numberFormat = NumberFormat.getCurrencyInstance(Locale.getDefault(Locale.Category.FORMAT))
                // Currency.getInstance throws IllegalArgumentException for an unknown code. That
                // ends in the same catch.
                val currency = Currency.getInstance(price.currency)
                numberFormat.currency = currency
                // The digits come from the currency, for example 0 for JPY (1200 formats without
                // decimals) and 2 for EUR.
                numberFormat.minimumFractionDigits = currency.defaultFractionDigits
                numberFormat.maximumFractionDigits = currency.defaultFractionDigits
                numberFormat.format(price.amount.toDouble())
              }),
          personalization = subscription.personalization?.let {
            PersonalizationItem(
              firstName = it.firstName,
              lastName = it.lastName
            )
          },
          paymentItem = subscription.paymentMethod?.let {
            PaymentItem(
              image = it.image,
              headline = it.headline,
              subtitle = null
            )
          },
          pricingPlan = subscription.priceLong,
          cancellationInfo = when (val s = subscription.status) {
            is SubscriptionStatus.Cancelled -> FormatText(R.string.cancellationInfo,
              arrayOf(FormattedLocalDate(localDate = s.cancelledToDate.toLocalDate(), formatStyle = FormatStyle.SHORT)))
            else -> null
          },
          important = when (val s = subscription.status) {
            is SubscriptionStatus.Active -> s.cancellable
            else -> false
          }
        )
      }
    }
    catch (e: Throwable) {
      // Any failure while building the item, including the status checks above, leaves the detail
      // as null and publishes this error.
      errorEvents.value = DataResult(ResourceException(R.string.error_subscription_not_found, cause = e))
      null
    }
  }.stateIn(
    scope = viewModelScope,
    started = SharingStarted.b(2),
    initialValue = null)

  /**
   * Exposes only what cancelSubscription emits after a LoadError, which is that result's
   * errorMessage.
   */
  val subscriptionId: SharedFlow<String> get() = selectedSubscriptionId

  val errors: Flow<DataResult<Throwable>> get() = errorEvents

  /**
   * Keeps only Active and Cancelled subscriptions, in their original order, and turns each into a
   * list card. The card text depends on the status.
   */
  class ActiveSubscriptionsFlow(
    val source: Flow<List<Subscription>>): Flow<List<SubscriptionListCardItem>> {
    override suspend fun collect(collector: FlowCollector<List<SubscriptionListCardItem>>) {
      source.collect { value: List<Subscription> ->
        return@collect collector.emit(value
          .filter { subscription ->
            when (subscription.status) {
              is SubscriptionStatus.Active, is SubscriptionStatus.Cancelled -> true
              else -> false
            }
          }
          .map { subscription ->
            SubscriptionListCardItem(
              headline = subscription.name,
              subtitle = LiteralText.of(subscription.priceLong),
              image = subscription.image,
              id = subscription.subscriptionId,
              text = subscription.status.let { status: SubscriptionStatus ->
                when (status) {
                  is SubscriptionStatus.Past -> null
                  is SubscriptionStatus.Active -> {
                    // An active subscription with no next invoice date gets no text line.
                    status.nextInvoiceDate?.let { localDateTime ->
                      FormatText(
                        resource = R.string.subscriptionRenewalDate,
                        arrayOf(FormattedLocalDate(localDate = localDateTime.toLocalDate(), formatStyle = FormatStyle.SHORT))
                      )
                    }
                  }
                  is SubscriptionStatus.Cancelled -> {
                    // A cancelled subscription shows the date from cancelledToDate.
                    FormatText(
                      resource = R.string.subscriptionCancelledText,
                      arrayOf(FormattedLocalDate(localDate = status.cancelledToDate.toLocalDate(), formatStyle = FormatStyle.SHORT))
                    )
                  }
                }
              },
            )
          })
      }
    }
  }

  /**
   * Each collector of this flow collects the shared subscriptions state on its own. No extra
   * upstream collection is started.
   */
  val activeSubscriptions = ActiveSubscriptionsFlow(subscriptions)

  /**
   * Keeps only Past subscriptions; their cards carry no text.
   */
  class ExpiredSubscriptionsFlow(
    val source: Flow<List<Subscription>>): Flow<List<SubscriptionListCardItem>> {
    override suspend fun collect(collector: FlowCollector<List<SubscriptionListCardItem>>) {
      source.collect { value: List<Subscription> ->
        return@collect collector.emit(value
          .filter { subscription ->
            when (subscription.status) {
              is SubscriptionStatus.Past -> true
              else -> false
            }
          }
          .map { subscription ->
            SubscriptionListCardItem(
              headline = subscription.name,
              subtitle = LiteralText.of(subscription.priceLong),
              image = subscription.image,
              id = subscription.subscriptionId,
              text = null
            )
          })
      }
    }
  }

  val expiredSubscriptions = ExpiredSubscriptionsFlow(subscriptions)

  /**
   * Runs in scope, so it is cancelled with the ViewModel. Errors are reported through errorEvents
   * rather than thrown to the caller.
   */
  fun cancelSubscription(
    subscriptionId: Long) {
    scope.launch {
      // This flag is also written by ResultListFlow, so whichever write comes last decides the
      // value.
      loadingState.value = true
      try {
        // Any other result falls through this when and does nothing.
        when (val result = cancelSubscriptionUseCase.fetchSubscription(subscriptionId)) {
          is LoadResult.LoadError -> refreshTrigger.emit(result.errorMessage)
          // Repeats the call made in init.
          LoadResult.LoadEmpty -> getSubscriptionsUseCase.release()
        }
      }
      catch (e: Throwable) {
        // a cancelled coroutine rethrows here instead of reporting the error
        coroutineContext.ensureActive()
        errorEvents.value = DataResult(e)
      }
      finally {
        // Runs on success, on error and on cancellation, so the flag is reset each time the call
        // finishes.
        loadingState.value = false
      }
    }
  }

  /**
   * Clearing the error stops a not-found error from an earlier selection from lingering. Passing
   * null keeps the last detail item, because nulls are filtered out downstream.
   */
  fun selectSubscription(id: Long?) {
    selectedItemId.value = id
    errorEvents.value = DataResult.empty()
  }

  companion object {
    private val subscriptionIdKey = SubscriptionViewModel::class.java.name + ".SUBSCRIPTION_ID"
    const val defaultCount = 0
  }

}
