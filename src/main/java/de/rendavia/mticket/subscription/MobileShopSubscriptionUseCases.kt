/*
 * Exposes the mobile shop's subscriptions as one shared, cached stream and turns cancellation into
 * a success-or-error result. Authentication state drives the stream: each change restarts it.
 * While the user is signed in, each refresh signal loads the list from the server and converts
 * every DTO into a display model. That conversion fetches the product image and the payment method
 * appearance concurrently, then picks a status by comparing the termination date with network
 * time. In this class, only refreshSubscriptions emits into the refresh signal.
 */
package de.rendavia.mticket.subscription

import de.rendavia.mobileservice.core.error.RenteRoException
import de.rendavia.mobileservice.subsciptions.SubscriptionRequestHandler
import de.rendavia.mobileservice.subsciptions.dto.SubscriptionDto
import de.rendavia.mobility.core.ui.DrawableImage
import de.rendavia.mobility.core.ui.LiteralText
import de.rendavia.mobility.core.utils.Resource
import de.rendavia.mobility.core.utils.mapToResourceLatest
import de.rendavia.mobility.subscription.api.CancelSubscriptionResult
import de.rendavia.mobility.subscription.api.CancelSubscriptionUseCase
import de.rendavia.mobility.subscription.api.GetSubscriptionsUseCase
import de.rendavia.mobility.subscription.api.Personalization
import de.rendavia.mobility.subscription.api.Price
import de.rendavia.mobility.subscription.api.Subscription
import de.rendavia.mobility.subscription.api.SubscriptionStatus
import de.rendavia.mobility.subscription.api.SubscriptionUseCases
import de.rendavia.mticket.helper.CoilDrawableWrapper
import de.rendavia.mticket.session.MobileShopSession
import de.rendavia.networktime.TimeProvider
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest

@Singleton
class MobileShopSubscriptionUseCases @Inject constructor(
    scope: CoroutineScope,

    private val requestHandler: SubscriptionRequestHandler,
    private val imageRequester: CoilDrawableWrapper,
    private val paymentMethodMapper: PaymentMethodAppearanceMapper,
    private val timeProvider: TimeProvider,
    mobileShopSession: MobileShopSession,
) : SubscriptionUseCases {
    /**
     * replay = 1 keeps the last signal, so when the user authenticates again the new subscription
     * to the signal reloads at once without another refresh call. The extra buffer gives tryEmit
     * room to succeed without suspending.
     */
    private val refreshSignal = MutableSharedFlow<Unit>(replay = 1, extraBufferCapacity = 1)

    // Empty list while not authenticated; otherwise reloads on every refresh signal.
    private val flow = mobileShopSession.isAuthenticatedFlow()
        .transformLatest {
            emitAll(
                if (!it) {
                    // Signed-out users get a successful empty list rather than an error or a
                    // loading state.
                    flowOf(Resource.success(emptyList()))
                } else {
                    // An exception from the request or from toModel is assumed to be turned into
                    // an error Resource by mapToResourceLatest. A new refresh signal cancels a
                    // load still in flight.
                    refreshSignal.mapToResourceLatest {
                        // DTOs are converted one after another, though each conversion runs its
                        // own image and payment lookups in parallel.
                        requestHandler.getSubscriptions().result.subscriptions
                            .map { it.toModel() }
                    }
                },
            )
        }
        .stateIn(
            scope,
            SharingStarted.Eagerly,
            Resource.loading(),
        )

    /**
     * A new wrapper object is built on each access, but every instance returns the same state flow
     * and emits into the same refresh signal.
     */
    override val getSubscriptionsUseCase: GetSubscriptionsUseCase
        get() = object : GetSubscriptionsUseCase {
            override fun getSubscriptions(): Flow<Resource<List<Subscription>>> {
                return flow
            }

            override fun refreshSubscriptions() {
                refreshSignal.tryEmit(Unit)
            }
        }

    /**
     * Only RenteRoException becomes an Error result; any other exception from the request reaches
     * the caller.
     */
    override val cancelSubscriptionUseCase: CancelSubscriptionUseCase = object : CancelSubscriptionUseCase {
        override suspend fun cancelSubscription(subscriptionId: Long): CancelSubscriptionResult =
            try {
                requestHandler.cancelSubscription(subscriptionId)
                CancelSubscriptionResult.Success
            } catch (e: RenteRoException) {
                CancelSubscriptionResult.Error(errorMessage = e.getExceptionMessage().message)
            }
    }

    /**
     * coroutineScope ties both lookups to this one conversion, so if either fails the other is
     * cancelled and the exception ends the whole load.
     */
    private suspend fun SubscriptionDto.toModel(): Subscription = coroutineScope {
        val imageDeferred = async {
            imageRequester.getDrawableFromUrl(product.imageUrl)
        }

        val paymentDeferred = async {
            paymentMethodMapper.toPaymentMethodAppearance(paymentMethod)
        }

        Subscription(
            id = id,
            name = LiteralText(name),
            image = DrawableImage(imageDeferred.await()),
            price = Price(
                amount = this@toModel.product.price.amount,
                currency = this@toModel.product.price.currency,
            ),
            priceLong = billingDescription,
            personalization = Personalization(
                firstName = this@toModel.personalization.firstName,
                lastName = this@toModel.personalization.lastName,
            ),
            paymentMethod = paymentDeferred.await(),
            status = when {
                // With no termination date the subscription is active, and cancelableUntil must
                // then be set; if it is null, requireNotNull throws and the whole list fails to
                // load.
                terminationDate == null -> SubscriptionStatus.Active(
                    nextInvoiceDate = nextRenewalDate,
                    cancellationUntilDate = requireNotNull(cancelableUntil),
                    isCancellable = status.isTerminable,
                )

                // A termination date earlier than the current network time means the subscription
                // has ended. A later date means it is cancelled but still runs until that date.
                terminationDate.toInstant().isBefore(timeProvider.instant) ->
                    SubscriptionStatus.Past(
                        cancelledAtDate = requireNotNull(terminatedAt),
                    )

                else -> SubscriptionStatus.Cancelled(
                    nextInvoiceDate = nextRenewalDate,
                    cancelledToDate = terminationDate,
                )
            },
        )
    }
}
