/*
 * Renders a native ticket from state prepared by NativeTicketViewModel. The UiState picks the
 * layout: a centred spinner, the expired dialog, or a scrolling column of ticket parts. The
 * bitmaps, security state and logo animation state are passed in already computed, so these
 * composables only draw them. User input goes back out only through the onToggleBrightness, onBack
 * and onAction callbacks.
 */
package de.rendavia.mobility.ticket.ui.nativeticket

import android.graphics.Bitmap
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import de.rendavia.mobility.core.utils.Resource
import de.rendavia.mobility.ticket.api.Ticket
import de.rendavia.mobility.ticket.ui.elements.OptionalTicketTopBar
import de.rendavia.mobility.ticket.ui.header.TicketHeaderNativeComposable

/**
 * Screen of a native ticket: the header with the security timer or walking dot, the entitlement
 * code (a tap toggles full brightness for scanning), the security image and the ticket's texts.
 * An expired ticket shows the expired dialog, which closes the screen.
 */
@Composable
internal fun NativeTicketScreen(
    state: NativeTicketViewModel.UiState,
    securityState: NativeTicketViewModel.SecurityState,
    entitlementBitmap: Resource<Bitmap?>,
    animation: NativeTicketViewModel.AnimatedLogoState,
    securityBitmap: Bitmap?,
    onToggleBrightness: () -> Unit,
    onBack: () -> Unit,
    onAction: (String) -> Unit,
) {
    // The ticket content is built only for ValidTicket, so every child below can read state.ticket
    // without a null check.
    when (state) {
        NativeTicketViewModel.UiState.Initial -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator()
        }

        // The Expired state draws only the dialog, with no ticket data behind it, and the dialog's
        // finish leads to onBack.
        NativeTicketViewModel.UiState.Expired -> ExpiredDialog(finish = onBack)

        is NativeTicketViewModel.UiState.ValidTicket -> OptionalTicketTopBar(
            config = state.ticket.topBar,
            ticketAction = onAction,
        ) {
            Surface(modifier = Modifier.fillMaxSize()) {
                // verticalScroll lets the code, the images and the long text list scroll together
                // instead of being clipped on short screens.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState()),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // The header gets the separate securityState rather than the ticket, and it
                    // can also close the screen through onBack.
                    TicketHeaderNativeComposable(securityState = securityState, finish = onBack)
                    TicketLogos(state.ticket)
                    AnimatedLogo(animation)
                    EntitlementCode(entitlementBitmap, onToggleBrightness)
                    // Without a security bitmap, nothing is drawn and no space is reserved.
                    securityBitmap?.let {
                        Image(
                            bitmap = it.asImageBitmap(),
                            contentDescription = null,
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 16.dp, vertical = 8.dp),
                            contentScale = ContentScale.FillWidth,
                        )
                    }
                    TicketTexts(state.ticket)
                }
            }
        }
    }
}

/**
 * The ticket's left and right logos.
 */
@Composable
private fun TicketLogos(ticket: Ticket) {
    val left = ticket.logoLeft
    // Returning early avoids an empty 48 dp row when the ticket has neither logo.
    if (left == null && ticket.logoRight == null) return
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp)
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // SpaceBetween pushes two logos to opposite edges; a single logo ends up at the start
        // side.
        left?.let { Image(painter = painterResource(it), contentDescription = null) }
        ticket.logoRight?.let { Image(painter = painterResource(it), contentDescription = null) }
    }
}

/**
 * The ticket's animated logo: shown still until the hold-off after purchase has passed, then
 * pulsing.
 */
@Composable
private fun AnimatedLogo(animation: NativeTicketViewModel.AnimatedLogoState) {
    if (animation !is NativeTicketViewModel.AnimatedLogoState.Logo) return
    // When runAnimation is false, no transition is created and the logo stays fully opaque.
    val alpha = if (animation.runAnimation) {
        val transition = rememberInfiniteTransition(label = "animated logo")
        // Alpha fades from 1 to 0.3 over 800 ms, then reverses, so one full pulse takes 1.6 s and
        // repeats forever.
        transition.animateFloat(
            initialValue = 1f,
            targetValue = 0.3f,
            animationSpec = infiniteRepeatable(tween(durationMillis = 800), RepeatMode.Reverse),
            label = "animated logo alpha",
        ).value
    } else {
        1f
    }
    Image(
        painter = painterResource(animation.logo),
        contentDescription = null,
        modifier = Modifier
            .fillMaxWidth()
            .height(30.dp)
            .padding(horizontal = 24.dp)
            .alpha(alpha),
        alignment = Alignment.CenterStart,
        contentScale = ContentScale.FillHeight,
    )
}

/**
 * The entitlement code as a square bitmap; a spinner while it is generated.
 */
@Composable
private fun EntitlementCode(entitlementBitmap: Resource<Bitmap?>, onToggleBrightness: () -> Unit) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(32.dp)
            .aspectRatio(1f)
            .clickable(onClick = onToggleBrightness),
        contentAlignment = Alignment.Center,
    ) {
        // Only a Success that carries a non-null bitmap yields an image; every other case leaves
        // bitmap null.
        val bitmap = (entitlementBitmap as? Resource.Success)?.value
        when {
            bitmap != null -> Image(
                bitmap = bitmap.asImageBitmap(),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
            )
            // Any other state, such as Success with a null value, leaves the square empty but
            // still tappable for brightness.
            entitlementBitmap is Resource.Loading -> CircularProgressIndicator()
        }
    }
}

/**
 * Title, provider, validity, holder and the further texts of the ticket, each shown only when set.
 */
@Composable
private fun TicketTexts(ticket: Ticket) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // The value is shown through toString() on a strip in the primary colour, above the title.
        ticket.bandedRowText?.let {
            Text(
                text = it.toString(),
                modifier = Modifier
                    .fillMaxWidth()
                    .background(MaterialTheme.colorScheme.primary)
                    .padding(8.dp),
                color = MaterialTheme.colorScheme.onPrimary,
            )
        }
        // The title is the only text that is always shown; the others each depend on their own
        // nullable field.
        Text(text = ticket.title, style = MaterialTheme.typography.titleLarge)
        ticket.providerName?.let { Text(text = it, style = MaterialTheme.typography.titleSmall) }
        ticket.validityShortInfo?.let { Text(text = it, fontWeight = FontWeight.Bold) }
        ticket.ticketHolder?.let { Text(text = it) }
        // The inspection number sits on a badge whose background takes the inspection's packed
        // ARGB colour value.
        ticket.inspection?.let {
            Text(
                text = it.number.toString(),
                modifier = Modifier
                    .background(Color(it.color))
                    .padding(horizontal = 12.dp, vertical = 4.dp),
                style = MaterialTheme.typography.titleLarge,
            )
        }
        ticket.priceText?.let { Text(text = it.toString()) }
        ticket.details?.let { Text(text = it.toString()) }
        ticket.conditionInfo?.let { Text(text = it, style = MaterialTheme.typography.bodySmall) }
    }
}
