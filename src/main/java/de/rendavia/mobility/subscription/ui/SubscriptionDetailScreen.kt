/*
 * Renders the subscription detail screen from one SubscriptionDetailItem as a scrollable column of
 * sections over a sticky bottom bar that offers cancellation. SubscriptionDetailScreen reads the
 * item's fields and hands the bar a price text and a click handler. The handler feeds the item's
 * subscriptionId into the caller's cancelSubscription callback. The caller's isLoading flag passes
 * straight down to the cancel button. Optional sections appear only when their item is non-null,
 * and a preview composes the screen with sample data inside the compat theme.
 */
package de.rendavia.mobility.subscription.ui

import de.rendavia.mobility.subscription.ui.models.paymentItem
import de.rendavia.mobility.subscription.ui.models.productItem
import de.rendavia.mobility.subscription.ui.models.personalizationItem
import de.rendavia.mobility.subscription.ui.models.subscriptionDetailCardActiveItem
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import de.rendavia.mobility.subscription.ui.R
import de.rendavia.mobility.subscription.ui.elements.PaymentComposable
import de.rendavia.mobility.subscription.ui.elements.PersonalizationComposable
import de.rendavia.mobility.subscription.ui.elements.ProductComposable
import de.rendavia.mobility.subscription.ui.elements.SubscriptionDetailCardComposable
import de.rendavia.mobility.subscription.ui.models.SubscriptionDetailItem
import de.rendavia.ui.compose.elements.EosUiMessageBoxInfo
import de.rendavia.ui.compose.elements.EosUiPrimaryButton
import de.rendavia.ui.compose.theme.EosUiCompatTheme
import de.rendavia.ui.compose.theme.EosUiTheme

/**
 * Holds no state of its own apart from the scroll position, so cancelling only reaches the caller
 * through cancelSubscription. The caller must supply a new detailItem or isLoading for the screen
 * to change.
 */
@Composable
fun SubscriptionDetailScreen(
    detailItem: SubscriptionDetailItem,
    cancelSubscription: (Long) -> Unit,
    isLoading: Boolean,
    modifier: Modifier = Modifier,
) {
    // The scaffold's content padding is applied outside the vertical scroll, so the scrolling area
    // stops above the bottom bar. The fixed 16/24 dp padding sits inside the scroll and moves with
    // the content.
    Scaffold(
        modifier = modifier.fillMaxSize(),
        bottomBar = {
            AnimatedVisibility(
                visible = detailItem.isCancellable,
                exit = fadeOut() + slideOutVertically(
                    targetOffsetY = { it / 2 }
                ),
                label = "Sticky button panel"
            ) {
                // Wrapping the id in a no-argument lambda keeps the bottom bar unaware of which
                // subscription it cancels. When isCancellable turns false, the bar fades out and
                // slides down by half its own height. No enter transition is given, so the library
                // default applies.
                BottomSheetContentComposable(
                    priceText = detailItem.priceText,
                    isLoading = isLoading,
                    cancelButtonClick = { cancelSubscription(detailItem.subscriptionId) },
                )
            }
        },
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .padding(paddingValues)
                .verticalScroll(rememberScrollState())
                .padding(
                    start = 16.dp,
                    top = 24.dp + waveTopInset(),
                    end = 16.dp,
                    bottom = 0.dp,
                ),
            verticalArrangement = Arrangement.spacedBy(32.dp),
            horizontalAlignment = Alignment.Start
        ) {

            // The info box fades and scales in when cancellationInfo appears. Its exit uses the
            // library default.
            AnimatedVisibility(
                visible = detailItem.cancellationInfo != null,
                enter = fadeIn() + scaleIn(),
                label = "Info box"
            ) {
                // AnimatedVisibility keeps its content composed while the exit animation runs, and
                // by then cancellationInfo is already null. This second check stops the box from
                // reading a null value during that time.
                if (detailItem.cancellationInfo != null) {
                    EosUiMessageBoxInfo(
                        modifier = Modifier.fillMaxWidth(),
                        text = detailItem.cancellationInfo.displayableText(),
                    )
                }
            }

            // The card is the only section that is always shown. The product, personalization and
            // payment sections below follow in that fixed order and are each skipped when null.
            SubscriptionDetailCardComposable(detailItem.cardItem)

            if (detailItem.productItem != null) {
                ProductComposable(detailItem.productItem)
            }

            if (detailItem.personalizationItem != null) {
                PersonalizationComposable(detailItem.personalizationItem)
            }

            if (detailItem.paymentItem != null) {
                PaymentComposable(detailItem.paymentItem)
            }
        }
    }
}

/**
 * Shows a price row only when priceText is non-null. The cancel button is always shown. The click
 * handler and loading flag are forwarded unchanged to EosUiPrimaryButton, which decides how
 * loading affects clicks.
 */
@Composable
private fun BottomSheetContentComposable(
    priceText: String? = null,
    isLoading: Boolean,
    cancelButtonClick: () -> Unit
) {
    Surface(
        shape = RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp),
        shadowElevation = 32.dp,
    ) {
        Column(
            modifier = Modifier.padding(
                start = 16.dp,
                top = 16.dp,
                end = 16.dp,
                bottom = 20.dp
            ),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start,
        ) {

            // run makes the non-null price the receiver, so this@run below is that string, not the
            // composable scope.
            priceText?.run {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    Text(
                        text = stringResource(R.string.eos_mob_subscription__detail_sheet_price_headline),
                        color = EosUiTheme.colors.eosUiColorFontPrimary,
                        style = EosUiTheme.typography.title3,
                    )

                    Text(
                        text = this@run,
                        color = EosUiTheme.colors.eosUiColorFontPrimary,
                        style = EosUiTheme.typography.title2,
                    )
                }
            }

            EosUiPrimaryButton(
                modifier = Modifier.fillMaxWidth(),
                onClick = cancelButtonClick,
                loading = isLoading,
            ) {
                Text(text = stringResource(R.string.eos_mob_subscription__detail_sheet_cancel_button))
            }
        }
    }
}

/**
 * With isCancellable true and cancellationInfo null, the preview shows the bottom bar but no info
 * box. Clicking cancel does nothing because the callback is empty.
 */
@Preview(showBackground = true)
@Composable
private fun SubscriptionDetailScreenPreview() {
    EosUiCompatTheme {
        SubscriptionDetailScreen(
            detailItem = SubscriptionDetailItem(
                cardItem = subscriptionDetailCardActiveItem("Abo-Berechtigung"),
                personalizationItem = personalizationItem(),
                productItem = productItem(headline = "Monatskarte"),
                paymentItem = paymentItem(),
                isCancellable = true,
                cancellationInfo = null,
                subscriptionId = 0L,
                priceText = "2,99 EUR/month",
            ),
            cancelSubscription = {},
            isLoading = false
        )
    }
}
