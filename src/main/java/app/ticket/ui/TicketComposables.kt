/*
 * Lays out a ticket panel screen in Compose through three layers. TicketPanel fills the options
 * the caller leaves out from composition locals and remembered state, then forwards everything to
 * ticketPanelBody with zero window insets. ticketPanelBody wraps those insets in a remembered
 * TicketMutableInsets, paints the background and provides the content color. TicketPanelLayout
 * then remembers a TicketPanelMeasurePolicy built from the slots and hands it to SubcomposeLayout,
 * which does the measuring. The file also declares a static composition local that defaults to
 * null and a float constant.
 */
package app.ticket.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.unit.Dp

/**
 * Later defaults read earlier parameters: both content colors come from contentColorFor of the
 * background actually passed, so overriding only a background also changes its matching content
 * color default.
 */
@Composable
fun TicketPanel(
    modifier: Modifier = Modifier,
    state: TicketPanelState = run {
        // Each piece is remembered, so the same drawer, snackbar and panel state objects survive
        // recomposition; the panel state has no keys and keeps the pair captured on first
        // composition.
        val drawerState = rememberTicketDrawerState()
        val snackbarState = remember { TicketSnackbarState() }
        remember { TicketPanelState(drawerState, snackbarState) }
    },
    topBar: @Composable () -> Unit = {},
    bottomBar: @Composable () -> Unit = {},
    snackbarHost: @Composable (TicketSnackbarState) -> Unit = {},
    floatingActionButton: @Composable () -> Unit,
    floatingActionButtonPosition: Int = 2,
    gesturesEnabled: Boolean = true,
    drawerShape: Shape = LocalTicketShapes.current.large,
    drawerElevation: Dp = TicketPanelDefaults.elevation,
    drawerBackgroundColor: Color = LocalTicketColors.current.surface,
    drawerContentColor: Color = contentColorFor(drawerBackgroundColor),
    drawerScrimColor: Color = LocalTicketColors.current.onSurface.copy(alpha = 0.32f),
    backgroundColor: Color = LocalTicketColors.current.background,
    contentColor: Color = contentColorFor(backgroundColor),
    content: @Composable (PaddingValues) -> Unit
) {
    // the content gets no extra window insets
    ticketPanelBody(
        WindowInsets(0, 0, 0, 0), modifier, state, topBar, bottomBar, snackbarHost,
        floatingActionButton, floatingActionButtonPosition, gesturesEnabled, drawerShape, drawerElevation,
        drawerBackgroundColor, drawerContentColor, drawerScrimColor, backgroundColor, contentColor,
        content
    )
}

@Composable
fun ticketPanelBody(
    contentWindowInsets: WindowInsets,
    modifier: Modifier,
    state: TicketPanelState,
    topBar: @Composable () -> Unit,
    bottomBar: @Composable () -> Unit,
    snackbarHost: @Composable (TicketSnackbarState) -> Unit,
    floatingActionButton: @Composable () -> Unit,
    floatingActionButtonPosition: Int,
    gesturesEnabled: Boolean,
    drawerShape: Shape,
    drawerElevation: Dp,
    drawerBackgroundColor: Color,
    drawerContentColor: Color,
    drawerScrimColor: Color,
    backgroundColor: Color,
    contentColor: Color,
    content: @Composable (PaddingValues) -> Unit
) {
    // A new TicketMutableInsets is made only when the insets compare unequal to the last ones;
    // otherwise the same instance is reused, which keeps the measure policy key below unchanged.
    val safeInsets = remember(contentWindowInsets) { TicketMutableInsets(contentWindowInsets) }
    // The background is appended after the caller's modifier, so it draws inside whatever size or
    // padding that modifier sets.
    val child = @Composable { childModifier: Modifier ->
        Box(childModifier.background(backgroundColor)) {
            // Everything inside the layout, including the bars and the floating action button,
            // sees this content color.
            CompositionLocalProvider(LocalTicketContentColor provides contentColor) {
                // The snackbar slot is turned into a no-argument lambda bound to
                // state.snackbarState.
                TicketPanelLayout(
                    floatingActionButtonPosition,
                    topBar,
                    content,
                    { snackbarHost(state.snackbarState) },
                    floatingActionButton,
                    safeInsets,
                    bottomBar
                )
            }
        }
    }
    // The child is invoked once, with the caller's modifier.
    child(modifier)
}

@Composable
fun TicketPanelLayout(
    floatingActionButtonPosition: Int,
    topBar: @Composable () -> Unit,
    content: @Composable (PaddingValues) -> Unit,
    snackbar: @Composable () -> Unit,
    floatingActionButton: @Composable () -> Unit,
    contentWindowInsets: WindowInsets,
    bottomBar: @Composable () -> Unit
) {
    // The policy is rebuilt whenever any of these seven inputs changes by equality, and is reused
    // otherwise.
    val measurePolicy = remember(
        topBar, floatingActionButtonPosition, content, snackbar,
        floatingActionButton, contentWindowInsets, bottomBar
    ) {
        TicketPanelMeasurePolicy(
            topBar, snackbar, floatingActionButton, floatingActionButtonPosition,
            contentWindowInsets, bottomBar, content
        )
    }
    // All slots reach the layout only through the measure policy; no content lambda is passed
    // here.
    SubcomposeLayout(measurePolicy = measurePolicy)
}

/**
 * Reading this local without a provider yields null from NullProvider; being static, a new
 * provided value recomposes the whole provided subtree.
 */
val defaultLocal = staticCompositionLocalOf(NullProvider)


/**
 * A plain Float rather than Dp or sp, so callers choose the unit.
 */
val defaultSize = 16f
