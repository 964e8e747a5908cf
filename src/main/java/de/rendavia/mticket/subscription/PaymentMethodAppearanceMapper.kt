package de.rendavia.mticket.subscription

import de.rendavia.mobileservice.subsciptions.dto.SubscriptionPaymentMethodDto
import de.rendavia.mobility.core.ui.DisplayableImage
import de.rendavia.mobility.core.ui.DrawableImage
import de.rendavia.mobility.core.ui.LiteralText
import de.rendavia.mobility.subscription.api.SubscriptionPaymentMethod
import de.rendavia.mticket.helper.CoilDrawableWrapper
import de.rendavia.mticket.services.resources.ResourceRepositoryWrapper
import javax.inject.Inject

/**
 * Maps a subscription's payment method to how it is shown: its logo, its name as headline and
 * its detail text below.
 */
class PaymentMethodAppearanceMapper @Inject constructor(
    private val resourceRepository: ResourceRepositoryWrapper,
    private val imageRequester: CoilDrawableWrapper,
) {

    /**
     * Name and detail text are shown as literal text, not looked up as resources.
     */
    suspend fun toPaymentMethodAppearance(paymentMethod: SubscriptionPaymentMethodDto): SubscriptionPaymentMethod {
        return SubscriptionPaymentMethod(
            image = loadLogo(paymentMethod),
            headline = LiteralText(paymentMethod.name),
            subtitle = LiteralText(paymentMethod.detailText),
        )
    }

    /**
     * A logo stored as a local resource is preferred; the remote logo URL is used when there is no
     * identifier or the repository holds nothing for it.
     */
    private suspend fun loadLogo(paymentMethod: SubscriptionPaymentMethodDto): DisplayableImage {
        // Both loads suspend. The URL load runs only when there is no identifier or the local
        // lookup returns null.
        val drawable = paymentMethod.logoResourceIdentifier?.let { resourceRepository.loadDrawable(it) }
            ?: imageRequester.getDrawableFromUrl(paymentMethod.logoUrl)
        return DrawableImage(drawable)
    }
}
