/*
 * Shows a list of layout blocks from TConnectClientListViewModel and sends a revocation request
 * when a field fires the revoke action. onAttach injects the factory before the viewModels
 * delegate is first read. onCreate starts collectors for the list, error and loading state that
 * run only while the fragment is started. onCreateView binds the views those collectors write to.
 * setBlocks rebuilds the views and the field handler that requestRevocation later reads values
 * from.
 */
package de.rendavia.mticket.fragment.tconnect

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
import com.google.gson.JsonObject
import de.rendavia.mticket.BaseFragment
import de.rendavia.mticket.dialog.CustomErrorDialog
import de.rendavia.mticket.di.product.MainComponentLocator
import de.rendavia.mticket.model.product.BaseLayoutBlock
import de.rendavia.mticket.view.FieldHandler
import de.rendavia.mticket.view.GeneralFieldHandler
import de.rendavia.mticket.view.LayoutBlockManager
import de.rendavia.mticket.view.viewtypes.ViewType
import de.rendavia.mticket.viewmodels.MobileShopViewModelFactory
import de.rentero.mobile.android.R
import javax.inject.Inject
import kotlinx.coroutines.launch

class TConnectClientListFragment : BaseFragment() {

	@Inject
	lateinit var viewModelFactoryProvider: MobileShopViewModelFactory

	/**
	 * Created lazily on first access through the injected factory, so it must not be read before
	 * onAttach has run inject.
	 */
	val viewModel: TConnectClientListViewModel by viewModels { viewModelFactoryProvider }

	private var mFieldHandler: FieldHandler? = null
	private lateinit var mBlockContainer: ViewGroup
	private lateinit var mEmptyView: LinearLayout
	private lateinit var mSpinner: ProgressBar

	override fun onAttach(context: Context) {
		super.onAttach(context)
		val mainComponent = MainComponentLocator.getMainComponent(context)
		mainComponent.inject(this)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		lifecycleScope.launch {
			// Collectors are cancelled on stop and relaunched on start, so they only run after
			// onCreateView has set the lateinit views.
			repeatOnLifecycle(Lifecycle.State.STARTED) {
				launch {
					viewModel.tConnectList.collect {
						setBlocks(it)
					}
				}
				launch {
					viewModel.error.collect {
						// The dialog is shown only when getOnce returns true.
						if (it.getOnce()) {
							CustomErrorDialog.build(requireContext(), it.takeValue()!!).show()
						}
					}
				}
				launch {
					viewModel.loading.collect {
						if (it) {
							mSpinner.visibility = View.VISIBLE
						} else {
							mSpinner.visibility = View.GONE
						}
					}
				}
			}
		}
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		val view =
			inflater.inflate(R.layout.eos_ms_rentero_fragment_tconnectlist, container, false)

		mBlockContainer = view.findViewById(R.id.blocks)
		mEmptyView = view.findViewById(R.id.empty)
		mSpinner = view.findViewById(R.id.spinner_loading)

		return view
	}

	override fun onStart() {
		super.onStart()
		navigationController.hide()
		navigationController.setHeadline(R.string.eos_ms_rentero_headline_tconnect_permissions)
	}

	/********************************************************************************************/
	/******************************* FIELD INTERACTION ******************************************/
	/********************************************************************************************/
	override fun isAuthenticationRequired(): Boolean {
		return true
	}

	override fun performFieldAction(action: String, viewType: ViewType) {
		// Only this action string is handled here; every other action falls through to the base
		// fragment.
		if (action == FIELD_ACTION_REVOKE) {
			requestRevocation()
		} else {
			super.performFieldAction(action, viewType)
		}
	}

	/* ************************************************************************************** */
	/* ******************************* HELPER METHODS ************************************** */
	/* ************************************************************************************** */
	internal fun setBlocks(layoutBlocks: List<BaseLayoutBlock>) {
		// An empty list shows the placeholder, but the old views are still cleared and a handler
		// is built over zero blocks.
		if (layoutBlocks.isEmpty()) {
			mEmptyView.visibility = View.VISIBLE
			mBlockContainer.visibility = View.GONE
		} else {
			mEmptyView.visibility = View.GONE
			mBlockContainer.visibility = View.VISIBLE
		}
		mBlockContainer.removeAllViews()
		val manager = LayoutBlockManager(this, mBlockContainer, false)
		manager.addBlocks(layoutBlocks)
		// The handler is replaced on each emission, so a revocation reads field values from the
		// most recently shown blocks.
		mFieldHandler = GeneralFieldHandler(context, manager.blocks, null)
	}

	private fun requestRevocation() {
		// Until the first list has been set, mFieldHandler is null and a revoke action does
		// nothing.
		mFieldHandler?.let {
			val postBody = JsonObject()
			// Field values are written into a fresh JSON body, which is then passed to the view
			// model's revokeAccess.
			it.putFieldValues(postBody, false, false)
			viewModel.revokeAccess(postBody)
		}
	}

	companion object {

		private const val TAG = "TConnectClientListFragment"
		private const val FIELD_ACTION_REVOKE = "tconnect_revoke"
	}
}
