/*
 * Renders a personalization entry as a titled section whose row shows an avatar with initials next
 * to the person's display name. Both the initials and the name are built from firstName and
 * lastName, and each part is skipped when it is null or empty.
 */
package app.card

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.compose.EosUiAvatar
import app.theme.EosUiColors
import app.theme.EosUiTypography
import subscription.items.PersonalizationItem

@Composable
internal fun render(item: PersonalizationItem, modifier: Modifier = Modifier) {
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text(
            text = stringResource(2132017259),
            color = EosUiColors.current.text,
            style = EosUiTypography.current.title5
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The initials join the first character of each name that is non-null and non-empty.
            // For example, "Ada" and null give "A", and "Ada" and "Lovelace" give "AL".
            EosUiAvatar {
                Text(
                    text = item.firstName.orEmpty().takeIf { it.isNotEmpty() }
                        ?.first()?.toString()
                        .orEmpty() + item.lastName?.takeIf { it.isNotEmpty() }
                        ?.first()?.toString()
                        .orEmpty()
                )
            }

            Text(
                text = when {
                    // With both names present and non-empty they are joined by one space, so "Ada"
                    // and "Lovelace" give "Ada Lovelace".
                    !item.firstName.isNullOrEmpty() &&  !item.lastName.isNullOrEmpty() -> "${item.firstName} ${item.lastName}"
                    // Only the first name is shown when the last name is null or empty.
                    !item.firstName.isNullOrEmpty() -> item.firstName
                    // From here on the first name is null or empty, so a null last name gives
                    // empty text and any other last name is shown as is, even an empty one.
                    item.lastName == null -> ""
                    else -> item.lastName
                },
                color = EosUiColors.current.text,
                style = EosUiTypography.current.title2
            )
        }
    }
}
