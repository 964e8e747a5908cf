package de.rendavia.mobility.ticket.ui.webticket

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

/**
 * Content of the OK text button: the system "OK" label.
 */
internal val lambda1: @Composable RowScope.() -> Unit = {
    Text(stringResource(android.R.string.ok))
}
