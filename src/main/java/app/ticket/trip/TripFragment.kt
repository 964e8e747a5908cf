/*
 * Shows a trip as a pull-to-refresh list. onAttach injects the factory provider, onCreateView
 * reads the trip id and builds the view model, adapter and refresh layout, and onViewCreated binds
 * the trips, loading and error streams to them; pulling to refresh reloads the same id.
 */
package app.ticket.trip

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.di.Injector
import app.util3.ColorResolver

internal class TripFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener {
    lateinit var viewModelFactoryProvider: TaskFactory
    lateinit var viewModel: TripFragmentViewModel

    /**
     * Built once with the fragment, so the same adapter is reattached whenever the view is
     * recreated.
     */
    private val adapter = TripAdapter(
        // Opens the given fragment in the trip container
        showFragment = { fragment ->
            parentFragmentManager.p().apply {
                l(R.id.ticket_trip_container, fragment, fragment.tag)
                e(fragment.tag)
                f()
            }
        },
        claimTicketCallback = TicketCallbackHandler(this)
    )

    private lateinit var refreshLayout: SwipeRefreshLayout

    var tripDatabaseId: Long = -1L
        private set

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Must run before onCreateView, which reads the lateinit viewModelFactoryProvider;
        // otherwise that access throws.
        Injector.component(context)
            .inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_trip, container, false)

        // Without arguments the id becomes Long.MIN_VALUE, not the field's initial -1.
        tripDatabaseId = arguments?.getLong("TRIP_DATABASE_ID_KEY") ?: Long.MIN_VALUE

        // Scoped to this fragment, so a recreated view gets the existing view model and its
        // initial load is not repeated.
        viewModel = ViewModelProvider(this, DelayedViewModelFactory(viewModelFactoryProvider, tripDatabaseId))
            .get(TripFragmentViewModel::class)

        view.findViewById<RecyclerView>(R.id.trip_rv).adapter = adapter

        refreshLayout = view.findViewById(R.id.trip_refresh_layout)

        refreshLayout.h(ColorResolver.resolveColor(R.attr.colorPrimary, context))
        refreshLayout.setOnRefreshListener(this)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observing with viewLifecycleOwner drops these observers when the view is destroyed, so
        // they never touch a stale refreshLayout.
        viewModel.trips.observe(viewLifecycleOwner) { trips ->
            adapter.submitList(trips)
        }

        viewModel.loading.observe(viewLifecycleOwner) { loading ->
            refreshLayout.isRefreshing = loading
        }

        viewModel.error.observe(viewLifecycleOwner) {
            TripErrorLogger().invoke(it)
        }
    }

    override fun onRefresh() {
        viewModel.loadTripByDatabaseId(tripDatabaseId)
    }
}
