/*
 * Supplies a row-scoped button label that shows the cancel string resource upper-cased with the
 * root locale, so its casing ignores the device language.
 */
package app.info

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.R
import java.util.Locale

object ButtonComposables {

    val primaryButton: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.cancel)
                .uppercase(Locale.ROOT)
        )
    }

}
