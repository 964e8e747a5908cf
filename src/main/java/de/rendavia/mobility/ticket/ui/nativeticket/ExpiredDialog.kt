/*
 * Shows an alert dialog whose title, text and confirm button have empty content. Dismissing the
 * dialog and pressing its button both call the same finish callback.
 */
package de.rendavia.mobility.ticket.ui.nativeticket

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag

/**
 * Stub Dialog, which calls [finish] on dismiss or confirm
 */
@Composable
internal fun ExpiredDialog(finish: () -> Unit) {
    // The test tags on the dialog and on its button let UI tests locate and click them.
    AlertDialog(
        onDismissRequest = { finish() },
        confirmButton = {
            TextButton(
                onClick = { finish() },
                modifier = Modifier.testTag("expiredDialogOkTag"),
            ) {
            }
        },
        modifier = Modifier.testTag("expiredDialogTag"),
        title = {},
        text = {},
    )
}
