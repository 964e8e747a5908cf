/*
 * Composes the web ticket screen: a scaffold holds a header block and the ticket's HTML pages,
 * each shown in a WebView that WebViewSetup configures on creation so taps reach the ticket
 * action. One page is shown directly; several get a horizontal pager with a bottom indicator, all
 * over an optional cropped background image.
 */
package app.ticket.web

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.google.accompanist.pager.HorizontalPagerIndicator
import com.google.accompanist.web.WebView
import com.google.accompanist.web.rememberWebViewStateWithHTMLData
import ticket.ui.WebViewTicketUi
import ticket.ui.common.TicketScaffold
import ticket.ui.header.Block
import ticket.ui.header.TicketHeaderNativeComposable
import ticket.ui.header.TicketRows
import ticket.ui.header.TicketScreen
import ticket.ui.header.rememberImagePainter

/**
 * Chooses the header composable by block subtype; only the indicator variant gets the tap
 * callback, while rows and quad blocks get the modifier.
 */
@Composable
private fun ticketVariantContent(
    onTap: () -> Unit,
    modifier: Modifier,
    block: Block,
) {
    when (block) {
        is Block.RowsBlock -> TicketRows(block, modifier)
        is Block.QuadBlock -> TicketScreen(block, modifier)
        is Block.Indicator -> TicketHeaderNativeComposable(block, onTap)
    }
}

@Composable
private fun ticketPagerContent(
    onTap: () -> Unit,
    modifier: Modifier,
    ui: WebViewTicketUi,
) {
    Box(modifier) {
        // Drawn first so it lies beneath the pages, which are made transparent whenever this image
        // exists.
        ui.backgroundImage?.let {
            Image(
                painter = rememberImagePainter(it),
                contentDescription = null,
                modifier = modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
        }
        val count = ui.pageContent.size
        // Exactly one page skips the pager and indicator; zero pages takes the pager branch with
        // an empty pager.
        if (count == 1) {
            webPage(
                onTap = onTap,
                modifier = modifier.fillMaxSize().navigationBarsPadding(),
                data = ui.pageContent.first(),
                transparentBackground = ui.backgroundImage != null,
                javaScriptEnabled = false
            )
        } else {
            // The indicator shares this state, so it follows the visible page.
            val pagerState = rememberPagerState { count }
            HorizontalPager(
                state = pagerState,
                modifier = modifier.fillMaxSize().navigationBarsPadding()
            ) {
                TicketPagerContent(ui, onTap)(this, it)
            }
            // Aligned to the Box's bottom and padded above the navigation bar, the indicator
            // overlays the pager.
            HorizontalPagerIndicator(
                pagerState = pagerState,
                pageCount = ui.pageContent.size,
                modifier = modifier
                    .align(Alignment.BottomCenter)
                    .padding(16.dp)
                    .navigationBarsPadding()
            )
        }
    }
}

@Composable
private fun webPage(
    onTap: () -> Unit,
    modifier: Modifier,
    data: String,
    transparentBackground: Boolean,
    javaScriptEnabled: Boolean,
) {
    val webViewState = rememberWebViewStateWithHTMLData(data)
    // Keyed on all three inputs, so a new setup object is made only when one of them changes; the
    // WebView applies it through onCreated.
    val webViewSetup = remember(
        transparentBackground,
        javaScriptEnabled,
        onTap
    ) {
        WebViewSetup(
            transparentBackground = transparentBackground,
            javaScriptEnabled = javaScriptEnabled,
            onTap = onTap,
        )
    }
    // Back presses are not used to navigate the WebView's history.
    WebView(
        state = webViewState,
        modifier = modifier,
        captureBackPresses = false,
        onCreated = webViewSetup
    )
}

/**
 * ticketAction receives the scaffold's top bar events, onTicketClick is wired to page taps and
 * close to the header block's action.
 */
@Composable
fun webTicketScreen(
    ui: WebViewTicketUi,
    modifier: Modifier,
    onTicketClick: () -> Unit,
    close: () -> Unit,
    ticketAction: (Any?) -> Unit,
) {
    TicketScaffold(
        topBarUi = ui.topBar,
        onEvent = ticketAction,
        true,
    ) {
        TicketScaffoldContent(
            state = ui,
            modifier = modifier,
            onTicketClick = onTicketClick,
            onClose = close
        )(it)
    }
}

@Composable
fun ticketVariant(
    block: Block,
    onAction: () -> Unit,
) {
    val modifier = Modifier
    ticketVariantContent(onAction, modifier, block)
}

@Composable
fun ticketPager(
    state: WebViewTicketUi,
    onAction: () -> Unit,
) {
    val modifier = Modifier
    ticketPagerContent(onAction, modifier, state)
}

/**
 * Public pass-through to the private webPage, called for each pager page by TicketPagerContent.
 */
@Composable
fun webPageWithState(
    data: String,
    transparentBackground: Boolean,
    javaScriptEnabled: Boolean,
    onTap: () -> Unit,
    modifier: Modifier,
) {
    webPage(onTap, modifier, data, transparentBackground, javaScriptEnabled)
}
