/*
 * Shows a modal alert whose title, body and OK label all come from string resources. It holds no
 * visibility state, so it stays up for as long as the caller composes it.
 */
package app.image.load

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource

@Composable
fun showExpiredDialog(
    close: () -> Unit,
) {
    // Dismissing outside the dialog and tapping OK both call close; the test tags let UI tests
    // find the dialog and its button.
    AlertDialog(
        onDismissRequest = close,
        confirmButton = {
            TextButton(
                onClick = close,
                modifier = Modifier.testTag("expiredDialogOkTag"),
                content = {
                    Text(text = stringResource(android.R.string.ok))
                }
            )
        },
        modifier = Modifier.testTag("expiredDialogTag"),
        title = {
            Text(text = stringResource(R.string.notification))
        },
        text = {
            Text(text = stringResource(R.string.auto_update_ticket_popup))
        }
    )
}
