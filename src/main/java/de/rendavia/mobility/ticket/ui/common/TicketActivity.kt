/*
 * Shows a single ticket in an activity, drawn either natively or in a web view depending on which
 * UI model the view model currently emits. onCreate injects dependencies, resolves the status bar
 * and theme colors from the launching intent or the theme, and hosts the Compose content. Errors
 * from the view model's state raise a dialog that closes the activity when dismissed. The ticket
 * screens call back into the activity to toggle brightness, finish, or run a ticket action through
 * the view model.
 */
package de.rendavia.mobility.ticket.ui.common

import android.graphics.Color
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import com.google.android.material.color.MaterialColors
import di.ComponentHost
import image.ImageLoader
import app.ticket.injection.TicketActivityInjector
import javax.inject.Inject
import kotlinx.coroutines.launch
import nativeticket.ticketScreen
import palette.ticketColorScheme
import app.ui.error.ProviderViewModelFactory
import shared.showTicketErrorDialog
import theme.renderThemedSurface
import ticket.ui.NativeTicketUi
import ticket.ui.TicketViewModel
import ticket.ui.WebViewTicketUi
import timesync.ClockSource
import webticket.webTicketScreen

class TicketActivity : AppCompatActivity() {
    /**
     * Created lazily with ticketSource as its factory, so it must not be read before injection in
     * onCreate has run.
     */
    private val viewModel: TicketViewModel by viewModels { ticketSource }

    @Inject
    lateinit var timeProvider: ClockSource

    @Inject
    lateinit var imageLoader: ImageLoader

    @Inject
    lateinit var ticketSource: ProviderViewModelFactory.Factory

    override fun onCreate(savedInstanceBundle: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceBundle)
        // Must stay before the first viewModel access (the error dialog below), because the
        // factory is a lateinit field filled here.
        ComponentHost.from(this).get(this, TicketActivityInjector::class.java).inject(this)

        // Colors passed by the caller win over the theme attributes.
        val primaryColor = intent.takeIf { it.hasExtra("primaryColor") }
            ?.getIntExtra("primaryColor", Color.BLACK)
            ?: MaterialColors.getColor(this, 2130968884, Color.BLACK)

        // Uses white as the fallback when no caller color is given and the theme lookup yields
        // nothing.
        val onPrimaryColor = intent.takeIf { it.hasExtra("primaryColor") }
            ?.getIntExtra("onPrimaryColor", Color.WHITE)
            ?: MaterialColors.getColor(this, 2130968866, Color.WHITE)

        // On a light primary color the status bar gets the light appearance, meaning dark icons,
        // so they stay readable.
        val lightIcons = MaterialColors.isColorLight(primaryColor)

        val controller = WindowInsetsControllerCompat(window, window.decorView)
        controller.isAppearanceLightStatusBars = lightIcons
        window.statusBarColor = primaryColor

        setContent {
            val theme = ticketColorScheme(
                primary = ComposeColor(primaryColor),
                onPrimary = ComposeColor(onPrimaryColor)
            )
            renderThemedSurface(
                theme = theme
            ) {
                TicketScreenContent()
            }
        }

        // The tag is derived from the class name; the callback closes the screen once the dialog
        // is handled.
        showTicketErrorDialog(
            context = this,
            errorDialogState = viewModel.state,
            messageProvider = { error -> error.message },
            dialogTag = "${TicketActivity::class.java.name}.ERROR_KEY",
            callback = { finish() }
        )
    }

    @Composable
    private fun TicketScreenContent() {
        // Recomposes whenever the view model emits a new ticket model; null means nothing is
        // loaded yet, so the screen stays empty.
        when (val ticket = viewModel.ticket.collectAsState().value) {
            is NativeTicketUi -> ticketScreen(
                ticket = ticket.ticket,
                ticketState = ticket.ticketState,
                baseHeaderState = ticket.nativeHeaderState,
                entitlementCodeBitmap = ticket.entitlementCodeBitmap,
                timeProvider = timeProvider,
                animatedLogo = ticket.animatedLogo,
                securityImage = ticket.securityImage,
                imageLoader = imageLoader,
                onToggleBrightness = ::toggleScreenBrightness,
                onFinish = ::finish,
                onClickAction = ::startTicketAction
            )

            is WebViewTicketUi -> webTicketScreen(
                ticket = ticket,
                modifier = Modifier.fillMaxSize(),
                onToggleBrightness = { toggleScreenBrightness() },
                onFinish = ::finish,
                onClickAction = ::startTicketAction
            )

            null -> {}
        }
    }

    // Switches between full brightness and the system default.
    private fun toggleScreenBrightness() {
        val attributes = window.attributes
        // A negative value means no override, so -1 becomes 1 (full brightness) and 1 becomes
        // BRIGHTNESS_OVERRIDE_NONE again.
        attributes.screenBrightness =
            if (attributes.screenBrightness < 0f) 1f else WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
        // Reassigning the attributes is what makes the window apply the changed brightness.
        window.attributes = attributes
    }

    private fun startTicketAction(actionId: String) {
        // Runs in lifecycleScope, so the action is cancelled if the activity is destroyed before
        // it finishes.
        lifecycleScope.launch { viewModel.performAction(this@TicketActivity, actionId) }
    }
}
