/*
 * Draws a clickable ticket card: a header row with the title, an optional subtitle and an avatar,
 * then a full-width validity progress bar, then any content the caller supplies. All colours come
 * from one EosUiTicketColors value, so the card's look depends only on which colour set the caller
 * passes. The data goes one way, from the parameters down into the layout, and nothing is kept
 * between recompositions. The private previews below render the same layout with each colour set
 * from EosUiTicketDefaults and with different progress values and bottom rows.
 */
package de.rendavia.ui.compose.elements

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.ProvideTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.sp
import de.rendavia.ui.compose.R
import de.rendavia.ui.compose.theme.EosUiPreviewTheme
import de.rendavia.ui.compose.theme.EosUiTheme

/**
 * Component displaying a ticket with title, optional subtitle, an avatar and a validity progress bar.
 * A composable can be added as bottom content.
 */
@Suppress("UnusedPrivateMember", "ModifierNotUsedAtRoot", "MagicNumber")
@Composable
fun EosUiTicket(
    title: String,
    subtitle: String?,
    avatarContent: @Composable BoxScope.() -> Unit,
    validityProgress: Float,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    colors: EosUiTicketColors = EosUiTicketDefaults.activeColors(),
    bottomContent: @Composable () -> Unit = {},
) {
    // The card uses a TicketShape instance as its outline, so the shape sets both the clip and the
    // shadow of the elevated card.
    val shape = TicketShape()
    // The caller's modifier comes first, then width(IntrinsicSize.Max). This sizes the card to the
    // widest intrinsic width of its content rather than to the full parent width, so a long title
    // or bottom row makes the whole card wider.
    ElevatedCard(
        colors = CardDefaults.elevatedCardColors(
            containerColor = colors.containerColor,
            contentColor = colors.contentColor,
        ),
        onClick = onClick,
        shape = shape,
        modifier = modifier
            .width(IntrinsicSize.Max),
    ) {
        // The padding is 20dp at the sides, 16dp at the top and 12dp at the bottom. spacedBy(8.dp)
        // puts 8dp between the header row, the progress bar and the bottom content. The bar adds
        // its own 8dp top padding, so the gap above the bar is 8 + 8 = 16dp.
        Column(
            modifier = Modifier
                .padding(start = 20.dp, end = 20.dp, top = 16.dp, bottom = 12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // weight(1f) gives this column all the row width left after the avatar and the
                // 16dp spacing. This pushes the avatar to the end edge, and the title keeps any
                // extra width.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(
                        text = title,
                        style = EosUiTheme.typography.title1,
                    )
                    // A null subtitle leaves out the second Text completely rather than showing an
                    // empty line, so the header holds only the title, as in EosUiTicketPreview2.
                    if (subtitle != null) {
                        Text(
                            text = subtitle,
                            style = EosUiTheme.typography.subtitle1,
                        )
                    }
                }
                // Only the two avatar colours from the colour set are passed here, and the
                // caller's avatar lambda runs inside the avatar's BoxScope.
                EosUiAvatar(
                    containerColor = colors.avatarContainerColor,
                    contentColor = colors.avatarContentColor,
                    content = avatarContent,
                )
            }

            // validityProgress is the filled fraction of the track. For example, 0.4f fills 40% of
            // the bar's width and 0.9f fills 90%. The value is passed through unchanged, so
            // callers should give a value from 0 to 1.
            LinearProgressIndicator(
                progress = validityProgress,
                color = colors.progressIndicatorColor,
                trackColor = colors.progressTrackColor,
                strokeCap = StrokeCap.Round,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp),
            )

            // body4 becomes the default text style for everything in bottomContent. A Text there
            // uses it unless it sets its own style or colour, as the orange and green texts in the
            // previews do. With the default empty lambda, nothing is drawn below the bar.
            ProvideTextStyle(value = EosUiTheme.typography.body4) {
                bottomContent()
            }
        }
    }
}

/**
 * This preview shows the active colours with 40% progress and a bottom row of two texts at
 * opposite ends.
 */
@Preview
@Composable
private fun EosUiTicketPreview() {
    EosUiPreviewTheme {
        EosUiTicket(
            title = "Basistarif",
            subtitle = "School Starterticket",
            avatarContent = { Text("AB") },
            validityProgress = 0.4f,
            onClick = {},
            colors = EosUiTicketDefaults.activeColors(),
            modifier = Modifier,
            bottomContent = {
                Row(
                    modifier = Modifier,
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = "noch nicht gültig",
                    )
                    Text(
                        text = "Wird bald ungültig",
                        color = Color(0xFFFF9933),
                    )
                }
            },
        )
    }
}

/**
 * This preview shows the expiring colour set with 90% progress, and puts a badge in the bottom row
 * in place of a coloured text.
 */
@Preview
@Composable
private fun EosUiTicketPreviewExpiring() {
    EosUiPreviewTheme {
        EosUiTicket(
            title = "Basistarif",
            subtitle = "School Starterticket",
            avatarContent = { Text("AB") },
            validityProgress = 0.9f,
            onClick = {},
            colors = EosUiTicketDefaults.expiringColors(),
            modifier = Modifier,
            bottomContent = {
                Row(
                    modifier = Modifier,
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = "noch 2 Tage gültig",
                    )
                    EosUiBadge(
                        text = "Läuft bald ab",
                    )
                }
            },
        )
    }
}

/**
 * This preview shows the upcoming colour set, with an emoji avatar whose font size is 20sp rather
 * than the inherited size.
 */
@Preview
@Composable
private fun EosUiTicketPreviewUpcoming() {
    EosUiPreviewTheme {
        EosUiTicket(
            title = "Basistarif",
            subtitle = "School Starterticket",
            avatarContent = {
                Text(
                    text = Emoji.RocketEmoji.toString(),
                    fontSize = 20.sp,
                )
            },
            validityProgress = 0.9f,
            onClick = {},
            colors = EosUiTicketDefaults.upcomingColors(),
            modifier = Modifier,
            bottomContent = {
                Row(
                    modifier = Modifier,
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(text = "bald gültig")
                    Text(
                        text = "in 3 Tagen",
                        color = Color(0xFF7EBFAB),
                    )
                }
            },
        )
    }
}

/**
 * No bottomContent is passed here, so the default empty lambda applies and the card ends at the
 * progress bar.
 */
@Preview
@Composable
private fun EosUiTicketPreviewFailed() {
    EosUiPreviewTheme {
        EosUiTicket(
            title = "Basistarif",
            subtitle = "School Starterticket",
            avatarContent = {
                Text(
                    text = Emoji.RocketEmoji.toString(),
                    fontSize = 20.sp,
                )
            },
            validityProgress = 0.9f,
            onClick = {},
            colors = EosUiTicketDefaults.failedColors(),
            modifier = Modifier,
        )
    }
}

/**
 * This preview shows the other-device colour set with 10% progress and a single Text as the bottom
 * content, without a Row.
 */
@Preview
@Composable
private fun EosUiTicketPreviewOtherDevice() {
    EosUiPreviewTheme {
        EosUiTicket(
            title = "Basistarif",
            subtitle = "School Starterticket",
            avatarContent = {
                Text(
                    text = Emoji.RocketEmoji.toString(),
                    fontSize = 20.sp,
                )
            },
            validityProgress = 0.1f,
            onClick = {},
            colors = EosUiTicketDefaults.otherDeviceColors(),
            modifier = Modifier,
            bottomContent = {
                Text(
                    text = "Icon, Pfeeeil, hier kommt noch wasssss",
                )
            },
        )
    }
}

/**
 * This preview passes a null subtitle and a drawable icon as the avatar. The null
 * contentDescription marks the icon as decorative, so accessibility services skip it.
 */
@Preview
@Composable
private fun EosUiTicketPreview2() {
    EosUiPreviewTheme {
        EosUiTicket(
            title = "Busticket",
            subtitle = null,
            avatarContent = {
                Icon(
                    painter = painterResource(R.drawable.eos_ui_ic_transport_bus),
                    contentDescription = null,
                )
            },
            validityProgress = 0.8f,
            onClick = {},
            colors = EosUiTicketDefaults.activeColors(),
            modifier = Modifier,
            bottomContent = {
                Row(
                    modifier = Modifier,
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(text = "gültig bis 22 Uhr")
                    Text(
                        text = "ifa connect (nicht vollst. digital)",
                        color = Color(0xFF7EBFAB),
                    )
                }
            },
        )
    }
}
