/*
 * Builds the display form of a subscription payment method: the name as literal text and a logo
 * image.
 */
package app.subscription2

import app.presentation.SubscriptionPaymentMethod
import app.ui.error.LiteralText
import app.ui.error.LocalFileImage
import app.ui.error.RemoteDisplayableImage
import de.rendavia.mticket.services.resources.ResourceRepositoryWrapper
import subscription.dto.SubscriptionPaymentMethodDto

class PaymentMethodAppearanceMapper(
    private val resourceWrapper: ResourceRepositoryWrapper,
) {
    suspend fun toPaymentMethodAppearance(paymentMethod: SubscriptionPaymentMethodDto): SubscriptionPaymentMethod {
        // The remote logo URL is used both when no resource identifier is given and when
        // getResourceFile finds no local file for it. Only a resolved file becomes a
        // LocalFileImage.
        val iconUrl = if (paymentMethod.logoResourceIdentifier != null) {
            resourceWrapper.getResourceFile(paymentMethod.logoResourceIdentifier)?.let(::LocalFileImage)
                ?: RemoteDisplayableImage(paymentMethod.logoUrl)
        } else {
            RemoteDisplayableImage(paymentMethod.logoUrl)
        }

        return SubscriptionPaymentMethod(
            logo = iconUrl,
            name = LiteralText(paymentMethod.name),
        )
    }
}
