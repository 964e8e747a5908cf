/*
 * Renders the string resource as a heading, styled from the app theme.
 */
package de.rendavia.mobility.subscription.ui

import androidx.annotation.StringRes
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import de.rendavia.ui.compose.theme.EosUiTheme

/**
 * Heading above a group of the subscription list (active or past).
 */
@Composable
fun SubscriptionListTitleComposable(
    @StringRes titleRes: Int,
    modifier: Modifier = Modifier,
) {
    // Colour and typography come from EosUiTheme, not MaterialTheme, so the heading follows that
    // theme's title3 style and primary font colour.
    Text(
        text = stringResource(titleRes),
        modifier = modifier,
        color = EosUiTheme.colors.eosUiColorFontPrimary,
        style = EosUiTheme.typography.title3,
    )
}
