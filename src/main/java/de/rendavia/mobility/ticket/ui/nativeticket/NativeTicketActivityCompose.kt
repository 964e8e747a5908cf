/*
 * Shows one ticket on a Compose screen. The activity injects its dependencies, reads a source key
 * and a ticket id from the intent and asks the view model to load that ticket. It then renders
 * NativeTicketScreen from five view model state flows, under a theme built from the ticket view
 * colors. Ticket actions go back to the view model, back finishes the activity, and errors from
 * the view model's error flow also end it.
 */
package de.rendavia.mobility.ticket.ui.nativeticket

import android.os.Bundle
import android.view.WindowManager
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.lifecycleScope
import de.rendavia.mobility.core.componentGetter
import de.rendavia.mobility.core.ui.ViewModelFactory
import de.rendavia.mobility.core.ui.errorFlowCollector
import de.rendavia.mobility.ticket.ui.TicketRenderingComponent
import de.rendavia.mobility.ticket.ui.getTicketViewOnPrimaryColor
import de.rendavia.mobility.ticket.ui.getTicketViewPrimaryColor
import de.rendavia.mobility.ticket.ui.setUpStatusBar
import javax.inject.Inject
import kotlinx.coroutines.launch

class NativeTicketActivityCompose : AppCompatActivity() {

    @Inject
    lateinit var viewModelFactory: ViewModelFactory.Factory

    private val viewModel: NativeTicketViewModel by viewModels { viewModelFactory.create(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection must come first: the viewModels delegate is lazy and needs viewModelFactory on
        // its first access, at loadTicket below.
        this.componentGetter.getComponent(this, TicketRenderingComponent::class.java).inject(this)

        val primaryColor = getTicketViewPrimaryColor()
        val onPrimaryColor = getTicketViewOnPrimaryColor()

        setUpStatusBar(primaryColor)
        super.onCreate(savedInstanceState)

        // Missing extras become empty strings, so loadTicket is still called with them.
        val sourceKey = intent.getStringExtra("sourceKey") ?: ""
        val ticketId = intent.getStringExtra("ticketId") ?: ""

        viewModel.loadTicket(sourceKey, ticketId)

        setContent {
            // Each collectAsState subscribes to its flow, so an emission from any of the five
            // recomposes the screen.
            val state by viewModel.state.collectAsState()
            val securityState by viewModel.securityState.collectAsState()
            val entitlementBitmap by viewModel.entitlementCodeBitmap.collectAsState()
            val animation by viewModel.animatedLogo.collectAsState()
            val securityBitmap by viewModel.securityBitmap.collectAsState()

            MaterialTheme(
                colorScheme = lightColorScheme(
                    primary = Color(primaryColor),
                    onPrimary = Color(onPrimaryColor),
                ),
            ) {
                NativeTicketScreen(
                    state = state,
                    securityState = securityState,
                    entitlementBitmap = entitlementBitmap,
                    animation = animation,
                    securityBitmap = securityBitmap,
                    onToggleBrightness = { toggleScreenBrightness() },
                    onBack = { finish() },
                    onAction = { actionId -> lifecycleScope.launch { viewModel.onTicketAction(this@NativeTicketActivityCompose, actionId) } },
                )
            }
        }

        // The second lambda throws IllegalStateException via error() if the collector requests a
        // NavController. The last lambda finishes the activity.
        errorFlowCollector(
            viewModel.error,
            { error("NavController not available") },
            NativeTicketActivityCompose::class.java.name + ".ERROR_KEY",
            { finish() },
        )
    }

    /**
     * Toggles between full brightness and the system default, so -1.0 becomes 1.0 and 1.0 becomes
     * -1.0. The attributes are assigned back to the window so the change takes effect.
     */
    private fun toggleScreenBrightness() {
        val attributes: WindowManager.LayoutParams = window.attributes
        // A negative value means the system default brightness is in use
        if (attributes.screenBrightness < 0.0f) {
            attributes.screenBrightness = 1.0f
        } else {
            attributes.screenBrightness = -1.0f
        }
        window.attributes = attributes
    }
}
