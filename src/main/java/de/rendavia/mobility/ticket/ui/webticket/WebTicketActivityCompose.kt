/*
 * Activity that injects its view model factory, themes Compose content with the ticket colors and
 * draws the ticket screen once the view model's ticket value is non-null. Ticket actions run in
 * lifecycleScope on the view model, and errors from the view model's error flow end in finish().
 * Injection has to come first in onCreate, because the lazy view model delegate reads the injected
 * factory the first time it is used. A brightness toggle switches the window between full
 * brightness and the system default.
 */
package de.rendavia.mobility.ticket.ui.webticket

import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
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
import android.os.Bundle

class WebTicketActivityCompose : AppCompatActivity() {
    /**
     * Lazy: the factory is read only on first access, and it gets this activity and the intent
     * extras.
     */
    private val viewModel: WebViewTicketViewModel by viewModels { viewModelFactory.create(this, intent.extras) }

    @Inject
    lateinit var viewModelFactory: ViewModelFactory.Factory

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This must run before setContent or errorFlowCollector touch viewModel, or the lateinit
        // factory throws on read.
        this.componentGetter.getComponent(this, TicketRenderingComponent::class.java).inject(this)
        val ticketViewPrimaryColor = this.getTicketViewPrimaryColor()
        val ticketViewOnPrimaryColor = this.getTicketViewOnPrimaryColor()
        this.setUpStatusBar(ticketViewPrimaryColor)

        setContent {
            MaterialTheme(
                colorScheme = lightColorScheme(
                    primary = Color(ticketViewPrimaryColor),
                    onPrimary = Color(ticketViewOnPrimaryColor),
                ),
            ) {
                // This recomposes on each new ticket value; while it is null, nothing is drawn
                // inside the theme.
                val ui = viewModel.ticket.collectAsState().value
                if (ui != null) {
                    WebViewTicketScreen(
                        ui = ui,
                        modifier = Modifier.fillMaxSize(),
                        onToggleBrightness = { toggleScreenBrightness() },
                        onTicketAction = { lifecycleScope.launch { viewModel.onTicketAction(this@WebTicketActivityCompose, it) } },
                    )
                }
            }
        }

        // Calling the navController lambda throws IllegalStateException. The request key is the
        // class name plus ".ERROR_KEY".
        errorFlowCollector(
            flow = viewModel.error,
            navController = { error("NavController not available") },
            requestKey = WebTicketActivityCompose::class.java.name + ".ERROR_KEY",
        ) {
            finish()
        }
    }

    private fun toggleScreenBrightness() {
        val layoutParams = window.attributes
        // A negative value means no override, so the system brightness applies. For example, -1
        // becomes 1 on the first tap, and 1 goes back to -1 on the second.
        if (layoutParams.screenBrightness < 0f) {
            layoutParams.screenBrightness = 1f
        } else {
            layoutParams.screenBrightness = -1f
        }
        // Assigning the attributes back applies the changed brightness to the window.
        window.attributes = layoutParams
    }
}
