/*
 * Fragment that shows TConnect clients as product blocks and sends revokeAccess on item events.
 * onCreate collects the view model's clients, errors and loading flows. showClients rebuilds the
 * block views and the ListFieldHandler on each emission. onEventReceived gathers the edited fields
 * from that handler, and the server's reply comes back through clients.
 */
package tconnect2

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import app.content.model.ProductBlockDto
import app.dialog.CustomErrorDialog
import app.field.ListFieldHandler
import app.field.ProductBlockManager
import app.manifest.dialog.BaseFragment2
import app.product.ui.ProductListItem
import app.viewmodel.ViewModelPresenter
import com.google.gson.JsonObject
import db.RequestHeaders
import de.rendavia.mticket.R
import kotlinx.coroutines.launch

class TConnectClientListFragment : BaseFragment2() {

    /**
     * Set by showClients; stays null until the first client list arrives, and onEventReceived does
     * nothing until then.
     */
    private var adapterHolder: ListFieldHandler? = null

    private lateinit var mBlockContainer: ViewGroup
    private lateinit var mEmptyView: LinearLayout
    private lateinit var mSpinner: ProgressBar

    override fun requiresAuth(): Boolean {
        return true
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        RequestHeaders.getComponent(context).inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        lifecycleScope.launch {
            // Collection starts at STARTED, after onCreateView has set the lateinit views, and is
            // cancelled on stop and restarted on the next start.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { viewModel.clients.collect { clients -> showClients(clients) } }
                // Only events whose isPending is true open a dialog.
                launch { viewModel.errors.collect { event -> if (event.isPending()) showError(event.getContent()) } }
                launch { viewModel.loading.collect { loading -> mSpinner.visibility = if (loading) View.VISIBLE else View.GONE } }
            }
        }
    }

    override fun onEventReceived(event: ProductListItem) {
        val handler = adapterHolder
        // No handler yet means no blocks are shown, so there is nothing to send.
        if (handler === null) return

        // apply the changes made to the items
        val list = JsonObject()
        handler.applyChanges(list, false, false)

        val viewModel: TConnectClientListViewModel = this.viewModel
        // Launched in viewModelScope so the request keeps running if the fragment stops.
        viewModel.viewModelScope.launch {
            viewModel.revokeAccess(list)
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the title is restored when returning to this fragment.
        sessionState.reset()
        sessionState.setTitle(R.string.product_connect_server_title)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_tconnect_client_list, container, false).apply {
            mBlockContainer = findViewById(R.id.block_container)
            mEmptyView = findViewById(R.id.empty_view)
            mSpinner = findViewById(R.id.spinner)
        }

    private fun showClients(clients: List<ProductBlockDto>) {
        if (clients.isEmpty()) {
            mEmptyView.visibility = View.VISIBLE
            mBlockContainer.visibility = View.GONE
        } else {
            mEmptyView.visibility = View.GONE
            mBlockContainer.visibility = View.VISIBLE
        }
        // Old block views are removed before rebuilding, and a new handler is built even for an
        // empty list.
        mBlockContainer.removeAllViews()
        val fieldManager = ProductBlockManager(this, mBlockContainer, false)
        fieldManager.items = clients
        adapterHolder = ListFieldHandler(context, fieldManager.createBlockFields(), null)
    }

    private fun showError(throwable: Throwable) {
        val errorDialog: CustomErrorDialog = CustomErrorDialog.createErrorDialog(requireContext(), throwable)
        errorDialog.show()
    }

    /**
     * The factory lambda runs only when viewModel is first read, so presenter must already be set
     * by then; the earliest read is inside the collectors started in onCreate.
     */
    private val viewModelLazy: Lazy<TConnectClientListViewModel> = viewModels { presenter }
    val viewModel: TConnectClientListViewModel get() = viewModelLazy.value

    lateinit var presenter: ViewModelPresenter
}
