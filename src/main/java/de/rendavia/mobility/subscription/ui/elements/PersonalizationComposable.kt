/*
 * Renders a personalization section with a headline above a row that holds an avatar and a full
 * name. Both the avatar and the name come from the same PersonalizationItem's first and last
 * names. A preview feeds sample names through the same composable inside EosUiCompatTheme. The
 * caller's modifier styles only the outer column.
 */
package de.rendavia.mobility.subscription.ui.elements

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import de.rendavia.mobility.core.utils.getCombinedPersonName
import de.rendavia.mobility.core.utils.getInitials
import de.rendavia.mobility.subscription.ui.R
import de.rendavia.mobility.subscription.ui.models.PersonalizationItem
import de.rendavia.ui.compose.elements.EosUiAvatar
import de.rendavia.ui.compose.theme.EosUiCompatTheme
import de.rendavia.ui.compose.theme.EosUiTheme

/**
 * The preview passes sample names through the same path as real data, wrapped in EosUiCompatTheme
 * so it draws inside a theme.
 */
@Preview
@Composable
private fun PersonalizationComposablePreview() {
    EosUiCompatTheme {
        PersonalizationComposable(
            personalizationItem = PersonalizationItem(
                firstName = "Max",
                lastName = "Mustermann",
            )
        )
    }
}

/**
 * The modifier goes only to the outer Column, so callers can size or pad the whole section but
 * cannot change the inner Row, which always fills the available width.
 */
@Composable
fun PersonalizationComposable(
    personalizationItem: PersonalizationItem,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = stringResource(id = R.string.eos_mob_subscription__detail_item_personalization_headline),
            color = EosUiTheme.colors.eosUiColorFontPrimary,
            style = EosUiTheme.typography.title5,
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // The avatar's content slot shows the initials built from the same two name fields as
            // the text beside it, so the avatar and the name always match.
            EosUiAvatar(
                content = {
                    Text(
                        text = getInitials(
                            firstName = personalizationItem.firstName,
                            lastName = personalizationItem.lastName,
                        ),
                    )
                },
            )
            // The row's spacedBy keeps 16dp between the avatar and this name, which are vertically
            // centred on each other.
            Text(
                text = getCombinedPersonName(
                    firstName = personalizationItem.firstName,
                    lastName = personalizationItem.lastName,
                ),
                color = EosUiTheme.colors.eosUiColorFontPrimary,
                style = EosUiTheme.typography.title2,
            )
        }
    }
}
