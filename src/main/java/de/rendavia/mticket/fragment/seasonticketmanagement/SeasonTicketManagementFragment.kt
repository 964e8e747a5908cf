/*
 * Shows the user's stored season tickets in a list, with an empty-state card when there are none,
 * and lets the user add, edit or delete them. onCreateView builds the views and the adapter, and
 * onCreate starts collectors on the view model's loading, error and ticket flows that update those
 * views. Ticket taps come back through the adapter's click listener: a tap asks the view model for
 * an edit bundle and then opens StorableProductFragment, and a long tap asks for confirmation
 * before the view model deletes the ticket. The add button opens SeasonTicketListFragment.
 */
package de.rendavia.mticket.fragment.seasonticketmanagement

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView

import de.rendavia.mticket.BaseFragment
import de.rendavia.mticket.di.product.MainComponentLocator
import de.rendavia.mticket.dialog.CustomErrorDialog
import de.rendavia.mticket.dialog.CustomInfoDialog
import de.rendavia.mticket.model.seasonticket.SeasonTicket
import de.rendavia.mticket.tracking.Tracking
import de.rendavia.mticket.viewmodels.MobileShopViewModelFactory
import de.rentero.mobile.android.R

import eos.uptrade.ui_components.EosUiButton
import eos.uptrade.ui_components.EosUiEmptyCard

import javax.inject.Inject

import kotlinx.coroutines.launch

class SeasonTicketManagementFragment :
        BaseFragment(),
        SeasonTicketAdapter.SeasonTicketClickListener {

    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mAdapter: SeasonTicketAdapter
    private lateinit var mEmptyView: EosUiEmptyCard
    private lateinit var mButton: EosUiButton

    override fun isAuthenticationRequired(): Boolean {
        return false
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection has to happen here, before the viewModel delegate is first read, because its
        // factory lambda reads viewModelFactoryProvider, and an unset lateinit would throw.
        MainComponentLocator.getMainComponent(context).inject(this)
    }

    @Inject
    lateinit var viewModelFactoryProvider: MobileShopViewModelFactory

    /**
     * Created lazily on first access through the injected factory, and scoped to this fragment.
     */
    private val viewModel by viewModels<SeasonTicketManagementViewModel> { viewModelFactoryProvider }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleScope.launch {
            // Collectors run only while the fragment is at least STARTED, are cancelled on stop
            // and are relaunched on the next start. STARTED comes after onCreateView, so mButton,
            // mRecyclerView, mEmptyView and mAdapter are already assigned when any collector
            // touches them.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.loading.collect { loading ->
                        mButton.isLoading = loading
                    }
                }
                launch {
                    // A dialog is shown only when getOnce() returns true, and takeValue() must
                    // then be non-null, because the !! throws otherwise.
                    viewModel.error.collect { event ->
                        if (event.getOnce()) {
                            val throwable = event.takeValue()!!
                            CustomErrorDialog.build(requireContext(), throwable).show()
                        }
                    }
                }
                launch {
                    viewModel.seasonTicketsWithDescription.collect { seasonTicketsWithDescriptions ->
                        if (seasonTicketsWithDescriptions.isEmpty()) {
                            mRecyclerView.visibility = View.GONE
                            mEmptyView.visibility = View.VISIBLE
                        } else {
                            mRecyclerView.visibility = View.VISIBLE
                            mAdapter.submitList(seasonTicketsWithDescriptions)
                            mEmptyView.visibility = View.GONE
                        }
                        mAdapter.submitList(seasonTicketsWithDescriptions)
                    }
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.eos_ms_fragment_season_ticket_management, container, false)

        mRecyclerView = view.findViewById(R.id.rentero_season_ticket_recycler)
        // Tells the RecyclerView that its own size does not change with the adapter contents, so
        // item changes do not force a relayout of the whole view.
        mRecyclerView.setHasFixedSize(true)
        mAdapter = SeasonTicketAdapter(this)
        mRecyclerView.setAdapter(mAdapter)

        mEmptyView = view.findViewById<EosUiEmptyCard>(R.id.rentero_season_ticket_empty)

        mButton = view.findViewById<EosUiButton>(R.id.add_season_ticket_button)
        mButton.setOnClickListener(View.OnClickListener {

            val activity = activity
            // The click can arrive while the fragment is detached. Checking activity first keeps
            // requireActivity() from throwing in that case.
            if (activity != null) {

                //clear focus;
                val view = requireActivity().currentFocus
                if (view != null) {
                    view.clearFocus()
                }
            }

            // The click is tracked before navigating, using the label from string resources.
            Tracking.getTracker().trackButtonEvent(getString(R.string.eos_ms_rentero_tracking_season_ticket_management_add))
            val fragment = SeasonTicketListFragment()
            eosFragmentManager.performFragmentTransaction(fragment, "ProductListFragment")
        })

        return view
    }

    override fun setupNavigation() {
        navigationController.setHeadline(R.string.eos_ms_headline_season_ticket_management)
        navigationController.hide()
    }

    override fun onSeasonTicketClicked(seasonTicket: SeasonTicket) {
        // The edit bundle is delivered through the callback, not returned. It becomes the
        // arguments of the StorableProductFragment that is then shown under the tag
        // "ProductFragment".
        viewModel.loadEditSeasonTicketBundle(seasonTicket, object : EditSeasonTicketCallback {

            override fun onEditSeasonTicketBundle(bundle: Bundle) {
                val fragment = StorableProductFragment()
                fragment.setArguments(bundle)
                eosFragmentManager.performFragmentTransaction(fragment, "ProductFragment")
            }
        })
    }

    override fun onSeasonTicketLongClicked(seasonTicket: SeasonTicket) {

        // The confirmation text is a format resource with the ticket's configured name substituted
        // into it.
        val message: String = String.format(getString(
                R.string.eos_ms_rentero_seasonticket_confirm_delete_message), seasonTicket.config.seasonTicketName)

        CustomInfoDialog.build(requireContext(), message)
                .setPositiveButton(
                        R.string.eos_ms_dialog_delete,
                    fun(
                                _dialog: DialogInterface,
                                _id: Int) {
                        // Deletion runs only from the positive button, keyed by the ticket's guid.
                        // The cancel button passes a null listener, so it adds no action of its
                        // own.
                        viewModel.deleteSeasonTicket("season_ticket", seasonTicket.guid)

                    })
                .setNegativeButton(R.string.eos_ms_dialog_cancel, null)
                .show()
    }

    companion object {

        const val TAG = "SeasonTicketManagementFragment"
    }
}
