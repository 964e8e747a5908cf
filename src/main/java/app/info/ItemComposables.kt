/*
 * Holds the section headers that the subscription list places above its active and past cards, as
 * reusable lazy item lambdas.
 */
package app.info

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.ui.components.SectionTitle

object ItemComposables {

    val itemTitle: @Composable LazyItemScope.() -> Unit = {
        SectionTitle(
            text = stringResource(id = R.string.active_subscriptions),
        )
    }

    /**
     * The extra top padding sets this header further from the active cards, on top of the column's
     * own item spacing.
     */
    val itemSubtitle: @Composable LazyItemScope.() -> Unit = {
        SectionTitle(
            text = stringResource(id = R.string.past_subscriptions),
            modifier = Modifier.padding(top = 20.dp)
        )
    }

}
