/*
 * Wraps ticket content in an optional Material 3 top app bar. When a config is given, a bar
 * showing its title and action icons sits above the content in a column. A null config shows the
 * content alone. Tapping an action icon passes that action's id to the caller's callback, so the
 * caller decides what each action does.
 */
package de.rendavia.mobility.ticket.ui.elements

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import de.rendavia.mobility.ticket.api.TicketAction
import de.rendavia.mobility.ticket.api.TopBarConfig

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OptionalTicketTopBar(
    config: TopBarConfig?,
    ticketAction: (String) -> Unit,
    content: @Composable () -> Unit,
) {
    // A null config means no bar, and the content is not placed inside a Column.
    if (config != null) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The bar, its title and its icons take the theme's primary and onPrimary colors, so
            // they follow any theme that wraps this call.
            TopAppBar(
                title = {
                    Text(config.title)
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.primary,
                    titleContentColor = MaterialTheme.colorScheme.onPrimary,
                    actionIconContentColor = MaterialTheme.colorScheme.onPrimary,
                ),
                actions = {
                    TopBarActions(config.actions, ticketAction)
                },
            )
            // Content is placed after the bar, so it appears directly below it.
            content()
        }
    } else {
        content()
    }
}

@Composable
@Suppress("UnusedPrivateMember")
private fun TopBarActions(
    actions: List<TicketAction>,
    ticketAction: (String) -> Unit,
) {
    // Adds one icon button per action in list order, and an empty list leaves the bar without
    // actions.
    actions.forEach {
        // Only the actionId string goes to the callback, so the caller tells actions apart by that
        // id.
        IconButton(onClick = { ticketAction.invoke(it.actionId) }) {
            Icon(
                painter = painterResource(id = it.iconRes),
                contentDescription = stringResource(id = it.labelRes),
            )
        }
    }
}
