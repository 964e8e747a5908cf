/*
 * Serves a logged-in user's subscriptions as a state flow and handles cancelling one. The
 * subscription list is rebuilt when the session's login state changes or a value arrives on
 * sharedEvents. When the user is logged in, each subscription record from the request handler is
 * turned into a display model. That model has a status derived from its dates and a payment method
 * mapped alongside it. Cancelling goes through an inner class that is exposed as the listener, and
 * it reports the outcome as a LoadResult instead of throwing API errors.
 */
package app.subscription2

import app.presentation.LoadResult
import app.presentation.LoadResult.LoadEmpty
import app.presentation.LoadResult.LoadError
import app.presentation.PresenterHolder
import app.presentation.Personalization
import app.presentation.Price
import app.presentation.Subscription
import app.presentation.SubscriptionFetcher
import app.presentation.SubscriptionStatus
import app.subscription3.SubscriptionRequestHandler
import app.ui.error.LiteralText
import app.ui.error.RemoteDisplayableImage
import auth.ApiResult
import de.rendavia.mticket.session.MobileShopSession
import dispatchers.CoDispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.stateIn
import network.ApiException
import resource.Resource
import resource.mapToResourceLatest
import timesync.ClockSource

class MobileShopSubscriptionUseCases(
    private val scope: CoroutineScope,
    private val requestHandler: SubscriptionRequestHandler,
    private val paymentMethodMapper: PaymentMethodAppearanceMapper,
    private val timeProvider: ClockSource,
    coDispatchers: CoDispatchers,
    mobileShopSession: MobileShopSession,
) : PresenterHolder {

    /**
     * A new collector receives the last event at once because of replay 1. Four more emissions can
     * wait in the buffer before an emitter has to suspend.
     */
    private val sharedEvents = MutableSharedFlow<Unit>(
        replay = 1,
        extraBufferCapacity = 4,
    )

    private val cancelSubscriptionUseCase = CancelSubscriptionUseCase()

    /**
     * A new adapter is built on every read, so callers do not share one instance.
     */
    override val presenter: AvailablePaymentListAdapter
        get() = AvailablePaymentListAdapter(this)

    override val listener: SubscriptionFetcher
        get() = cancelSubscriptionUseCase

    /**
     * flatMapLatest drops the inner flow whenever the login state changes. A logout therefore
     * stops any fetch that is still running. stateIn with Eagerly starts collecting in scope
     * straight away and shows loading until the first result.
     */
    private val subscriptionsFlow: StateFlow<Resource<List<Subscription>>> = mobileShopSession
        .isAuthenticatedFlow()
        .flatMapLatest { isAuthenticated ->
            if (isAuthenticated.not()) {
                // When logged out, no request is made and the list is an empty success.
                return@flatMapLatest flowOf(Resource.Success(value = emptyList<Subscription>()))
            }

            sharedEvents.mapToResourceLatest {
                val subscription = (requestHandler.getSubscriptions() as ApiResult.Success).value

                // The records are mapped one after another. Within each record, the payment method
                // lookup runs in async while the status is computed, and it is awaited when the
                // model is built.
                subscription.subscriptions.map { subscriptionDto ->
                    coroutineScope {
                        val deferredPaymentMethod = async {
                            paymentMethodMapper.toPaymentMethodAppearance(subscriptionDto.paymentMethod)
                        }

                        // Status rule: a termination date before now means Past, a termination
                        // date now or later means Cancelled, and no termination date means Active.
                        // For example, a termination date of yesterday gives Past.
                        val status = if (subscriptionDto.terminationDate != null) {
                            if (subscriptionDto.terminationDate.toInstant().isBefore(timeProvider.now())) {
                                // A Past record must carry terminatedAt, and requireNotNull throws
                                // if it is null. In the same way, an Active record must carry
                                // cancelableUntil.
                                SubscriptionStatus.Past(
                                    terminatedAt = requireNotNull(subscriptionDto.terminatedAt),
                                )
                            } else {
                                SubscriptionStatus.Cancelled(
                                    nextRenewalDate = subscriptionDto.nextRenewalDate,
                                    terminationDate = subscriptionDto.terminationDate,
                                )
                            }
                        } else {
                            SubscriptionStatus.Active(
                                nextRenewalDate = subscriptionDto.nextRenewalDate,
                                cancelableUntil = requireNotNull(subscriptionDto.cancelableUntil),
                                canBeKilled = subscriptionDto.status.cancellable,
                            )
                        }

                        return@coroutineScope Subscription(
                            id = subscriptionDto.id,
                            status = status,
                            title = LiteralText(subscriptionDto.name),
                            logo = RemoteDisplayableImage(subscriptionDto.product.imageUrl),
                            description = subscriptionDto.billingDescription,
                            price = Price(
                                amount = subscriptionDto.product.price.amount,
                                currency = subscriptionDto.product.price.currency,
                            ),
                            personalization = Personalization(
                                firstName = subscriptionDto.personalization.firstName,
                                lastName = subscriptionDto.personalization.lastName,
                            ),
                            paymentMethod = deferredPaymentMethod.await(),
                        )
                    }
                }
            }
        }.stateIn(
            scope = scope,
            started = SharingStarted.Eagerly,
            initialValue = Resource.loading(),
        )

    /**
     * Returns LoadEmpty after a successful request and LoadError with the HTTP code from the error
     * response on ApiException. Any other exception is not caught and reaches the caller.
     */
    private inner class CancelSubscriptionUseCase : SubscriptionFetcher {
        override suspend fun cancelSubscription(subscriptionId: Long): LoadResult {
            return try {
                requestHandler.cancelSubscription(subscriptionId)
                LoadEmpty
            } catch (ex: ApiException) {
                LoadError(ex.errorResponse.code())
            }
        }
    }
}
