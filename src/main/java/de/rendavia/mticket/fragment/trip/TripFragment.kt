/*
 * Shows one trip's tickets in a pull-to-refresh list backed by a TripFragmentViewModel. onAttach
 * injects the view-model factory, and onCreateView reads the trip's database id from the arguments
 * and builds the view model and the list. onViewCreated connects the view model's list, loading
 * and error data to the adapter, the refresh spinner and the log. Claiming a ticket toggles
 * loading, shows the result in a dialog and reloads the trip, as a swipe refresh also does.
 */
package de.rendavia.mticket.fragment.trip

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import de.rendavia.mticket.common.LogCat
import de.rendavia.mticket.di.product.MainComponentLocator
import de.rendavia.mticket.dialog.CustomErrorDialog
import de.rendavia.mticket.dialog.CustomInfoDialog
import de.rendavia.mticket.helper.EosViewUtils
import de.rendavia.mticket.ticket.ClaimTicketCallback
import de.rentero.mobile.android.R

import javax.inject.Inject

const val TRIP_FRAGMENT_TAG: String = "TRIP_FRAGMENT_TAG"

const val TRIP_DATABASE_ID_KEY = "TRIP_DATABASE_ID_KEY"

class TripFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener {

    lateinit var viewModel: TripFragmentViewModel

    @Inject
    lateinit var viewModelFactoryProvider: TripViewModelModule.TripFragmentViewModelFactory

    /**
     * Created together with the fragment, before onAttach. The claim callback reads viewModel only
     * when invoked, so a claim must not report before onCreateView has assigned it.
     */
    private val adapter =
        TripAdapter(::showFragment, getClaimTicketCallback())
    private lateinit var refreshLayout: SwipeRefreshLayout

    /**
     * Holds -1 until onCreateView runs, then the argument value, or Long.MIN_VALUE when there are
     * no arguments. Bundle.getLong returns 0 when arguments exist but lack the key.
     */
    var tripDataBaseId: Long = -1L

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.eos_ms_trip_fragment, container, false)
        arguments?.let {
            // The literal has the same value as TRIP_DATABASE_ID_KEY.
            tripDataBaseId = it.getLong("TRIP_DATABASE_ID_KEY")
        } ?: run {
            tripDataBaseId = Long.MIN_VALUE
        }

        // The factory passes the id into the view model. ViewModelProvider returns any existing
        // instance scoped to this fragment, so when the view is recreated the factory and a new id
        // are not applied.
        viewModel = ViewModelProvider(this,
            TripViewModelModule.provideFactory(viewModelFactoryProvider, tripDataBaseId))
            .get(TripFragmentViewModel::class.java)

        val listView = view.findViewById<RecyclerView>(R.id.tripListview)
        listView.adapter = adapter

        refreshLayout = view.findViewById(R.id.tripListRefreshLayout)
        refreshLayout.setColorSchemeColors(EosViewUtils.getThemeColor(context,
            R.attr.eosUiColorPrimary))
        refreshLayout.setOnRefreshListener(this)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observing with viewLifecycleOwner stops these observers when the view is destroyed and
        // avoids duplicates when it is recreated.
        viewModel.tripFlattened.observe(viewLifecycleOwner, {
            adapter.submitList(it)
        })

        viewModel.loading.observe(viewLifecycleOwner, {
            refreshLayout.isRefreshing = it
        })

        viewModel.error.observe(viewLifecycleOwner) {
            // Errors are only logged, under the tag text TRIP_FRAGMENT_TAG; no message reaches the
            // user.
            LogCat.e("TRIP_FRAGMENT_TAG", it.message)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Must run before onCreateView, which reads viewModelFactoryProvider.
        MainComponentLocator.getMainComponent(context).inject(this)
    }

    /**
     * Replaces the content of rentero_fragment_container and records the change on the back stack,
     * so Back returns to this trip. The new fragment's tag serves as both the transaction tag and
     * the back-stack name.
     */
    private fun showFragment(fragment: Fragment) {
        parentFragmentManager.beginTransaction().apply {
            replace(R.id.rentero_fragment_container, fragment, fragment.tag)
            addToBackStack(fragment.tag)
        }.commit()
    }

    private fun getClaimTicketCallback(): ClaimTicketCallback {
        return object : ClaimTicketCallback {
            override fun onClaiming() {
                viewModel.isLoading(true)
            }

            /**
             * Loading is cleared first, and the error dialog takes precedence: the info dialog is
             * considered only when shownError is null, as it is when errorMessage is null. The
             * dialogs are skipped if the fragment has no context, but the reload always runs.
             */
            override fun onClaimed(successMessage: String?, errorMessage: String?) {
                viewModel.isLoading(false)
                val context = context
                if (context != null) {
                    var shownError =
                        if (errorMessage != null) CustomErrorDialog.build(context,
                            errorMessage).show() else null
                    if (shownError == null && successMessage != null) {
                        CustomInfoDialog.build(context, successMessage)
                            .setTitle(R.string.eos_ms_rentero_dialog_transfer_ticket_result_title)
                            .show()
                    }
                }
                viewModel.loadTripByDatabaseId(tripDataBaseId)
            }
        }
    }

    /**
     * Reuses the stored id, so a refresh reloads the same trip that the arguments named.
     */
    override fun onRefresh() {
        viewModel.loadTripByDatabaseId(tripDataBaseId)
    }

    companion object {
        const val TAG = "TripFragment"
    }
}
