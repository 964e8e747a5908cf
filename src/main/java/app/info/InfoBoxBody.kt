/*
 * Lays out the banner body as a padded column: an optional row with a label and the title, then a
 * full-width action button. The enabled flag passes straight through to the button.
 */
package app.info

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.R
import app.compose.ActionButton
import app.theme.LocalAppColors
import app.theme.LocalAppTypography

@Composable
internal fun InfoBoxBody(title: String?, onClick: () -> Unit, enabled: Boolean) {
    Column(
        modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 20.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // With a null title the whole row is dropped, and only the button is shown.
        if (title != null) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                // This fixed string sits on the left, and SpaceBetween pushes the title to the
                // right edge.
                Text(
                    text = stringResource(R.string.initial),
                    color = LocalAppColors.current.resolveColor(),
                    style = LocalAppTypography.current.label
                )
                Text(
                    text = title,
                    color = LocalAppColors.current.resolveColor(),
                    style = LocalAppTypography.current.body
                )
            }
        }
        // Remembered per onClick, so ActionButton gets the same lambda instance across
        // recompositions until onClick changes.
        val onButtonClick = remember(onClick) { { onClick() } }
        ActionButton(onButtonClick, Modifier.fillMaxWidth(), enabled, false)
    }
}
