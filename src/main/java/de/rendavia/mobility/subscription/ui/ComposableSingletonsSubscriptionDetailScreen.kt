/*
 * Holds the composable content of the subscription detail screen as lambda values in one object,
 * so every use reads the same instance instead of building a new lambda. The two values are the
 * detail sheet's button label and a preview that renders the screen with sample data.
 */
package de.rendavia.mobility.subscription.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import de.rendavia.mobility.core.ui.LiteralText
import de.rendavia.mobility.subscription.ui.models.paymentItem
import de.rendavia.mobility.subscription.ui.models.personalizationItem
import de.rendavia.mobility.subscription.ui.models.productItem
import de.rendavia.mobility.subscription.ui.models.subscriptionDetailCardActiveItem
import de.rendavia.mobility.subscription.ui.models.subscriptionDetailItem

@Suppress("ktlint:standard:function-naming")
internal object ComposableSingletonsSubscriptionDetailScreen {
    /**
     * The RowScope receiver lets this fill a row-shaped content slot. Kotlin's uppercase() is
     * locale-invariant, so the resource text is capitalised the same way in every device language.
     */
    val buttonContent: @Composable RowScope.() -> Unit =
        {
            Text(
                stringResource(R.string.eos_mob_subscription__detail_sheet_button).uppercase(),
            )
        }

    /**
     * Everything after the named detailItem argument is passed by position, so reordering
     * parameters of subscriptionDetailItem or SubscriptionDetailScreen could silently rebind these
     * sample values wherever the types still match.
     */
    val previewContent: @Composable () -> Unit =
        {
            SubscriptionDetailScreen(
                detailItem = subscriptionDetailItem(
                    subscriptionDetailCardActiveItem("Deutschlandticket", "90 €/ month"),
                    productItem(headline = "Deutschlandticket"),
                    personalizationItem(),
                    paymentItem(),
                    "40 € / month",
                    LiteralText("test"),
                    true,
                ),
                {},
                false,
            )
        }
}
