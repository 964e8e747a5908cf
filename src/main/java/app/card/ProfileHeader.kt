/*
 * Renders a payment entry as a titled section: a resource heading, then a row with a remote image
 * beside a title and an optional subtitle. The image is loaded through the passed ImageLoader, and
 * the subtitle text is resolved against the current Android Context.
 */
package app.card

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.image.ImageLoader
import app.image.RemoteImage
import app.theme.EosUiColors
import app.theme.EosUiTypography
import subscription.items.PaymentItem

@Composable
internal fun render(item: PaymentItem, imageLoader: ImageLoader, modifier: Modifier = Modifier) {
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text(
            text = stringResource(2132017258),
            color = EosUiColors.current.text,
            style = EosUiTypography.current.title5
        )
        // The row carries a clickable modifier with enabled set to false, so its empty click
        // handler does not run.
        Row(
            modifier = Modifier.fillMaxWidth().clickable(enabled = false) {},
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A null image or a null source falls back to a local person drawable. The image is
            // always drawn in a fixed 40 by 62 dp box, so rows stay aligned whatever the remote
            // image size.
            RemoteImage(
                item.image?.source ?: R.drawable.ic_person_completed_circled,
                imageLoader,
                Modifier.height(40.dp).width(62.dp)
            )
            // The weighted column fills the width left after the image and stacks the title above
            // the subtitle.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = item.title.toPlainText(),
                    color = EosUiColors.current.text,
                    style = EosUiTypography.current.title2
                )
                // resolveText needs a Context, which is why it is read from LocalContext inside
                // composition.
                val resolvedSubtitle = item.subtitle?.resolveText(LocalContext.current)
                // The subtitle Text is left out when the subtitle is missing or resolves to empty
                // text, so the title then stands alone.
                if (!resolvedSubtitle.isNullOrEmpty()) {
                    Text(
                        text = resolvedSubtitle.toString(),
                        color = EosUiColors.current.text,
                        style = EosUiTypography.current.title5
                    )
                }
            }
        }
    }
}
