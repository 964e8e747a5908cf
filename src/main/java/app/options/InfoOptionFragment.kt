/*
 * Shows the info screen: a footer built from manifest metadata and the active backend, above a
 * list of option groups read from options files. Once the view exists, a menu provider hides the
 * settings entry. While the view is resumed, two collectors run: settings changes rebuild the list
 * through refreshOptions, and logout results open a success or error dialog. refreshOptions merges
 * the shared options file with the backend's own file, filters the items and submits the non-empty
 * groups to the adapter created in onCreateView.
 */
package app.options

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import app.dialog.CustomErrorDialog
import app.dialog.SimpleDialogs
import app.manifest.dialog.BaseFragment
import common.getAppComponent
import common.getMetaData
import de.rendavia.mticket.backend.BackendRegistry
import de.rendavia.mticket.helper.ManifestMetaDataKey
import de.rendavia.mticket.options.items.CustomerOptionItemHelper
import de.rendavia.mticket.session.MobileShopAuthType
import kotlinx.coroutines.launch
import tracking.Analytics

class InfoOptionFragment : BaseFragment() {
    val viewModel: InfoOptionViewModel by viewModels { viewModelFactory }

    private lateinit var mOptionGroupAdapter: OptionsAdapter
    private lateinit var optionsContainer: RecyclerView
    private lateinit var footer: TextView


    override fun onInitView() {
        super.onInitView()
        toolbar.reset()
        toolbar.setTitle(getString(R.string.mts_settings))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request codes 1 and 2 go to CustomerOptionItemHelper; every other code falls through to
        // the base handling.
        if (requestCode == 1 || requestCode == 2) {
            CustomerOptionItemHelper(requireContext()).handleActivityResult(requestCode, resultCode, data)
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun showsBackButton() = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection runs here, so injected members are in place before onCreateView and
        // onViewCreated use them.
        getAppComponent(context).inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        val view: View = inflater.inflate(R.layout.eos_ms_fragment_info_option, container, false)

        optionsContainer = view.findViewById(R.id.optionsContainer)
        footer = view.findViewById(R.id.infoText)

        val version = requireContext().getMetaData(ManifestMetaDataKey.VERSION)
        val commitHash = requireContext().getMetaData(ManifestMetaDataKey.COMMIT_HASH)
        val myMobileShop = getString(R.string.eos_access_myMobileshop)
        val backend = BackendRegistry.getActiveBackend()
        val backendName = backend.displayName
        val mobileServiceApiVersion = backend.mobileServiceApiVersion

        // For a backend named A with version 3, this gives a bold line "A 3 ", then the
        // myMobileShop label with the API version, then the commit hash on its own line.
        val sb = StringBuilder()
        sb.append("<b>")
        sb.append(backendName).append(" ").append(version).append(" ")
        sb.append("<br></b>")
        sb.append(myMobileShop).append(": ").append(mobileServiceApiVersion).append("<br>")
        sb.append(commitHash)

        footer.text = Html.fromHtml(sb.toString(), Html.FROM_HTML_MODE_LEGACY)
        // The long-click handler is given this fragment, so it can reach fragment state later.
        footer.setOnLongClickListener(DebugLongClickListener(this))

        // mOptionGroupAdapter is lateinit, so refreshOptions must not run before this assignment,
        // or it throws.
        mOptionGroupAdapter = OptionsAdapter(this)
        optionsContainer.adapter = mOptionGroupAdapter

        return view
    }

    override fun onResume() {
        super.onResume()
        Analytics.getInstance().track(requireActivity(), getString(R.string.eos_ms_track_info))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The provider is tied to the view lifecycle: it takes effect from STARTED and is removed
        // when the view is destroyed.
        requireActivity().addMenuProvider(InfoMenuProvider(), viewLifecycleOwner, Lifecycle.State.STARTED)

        viewLifecycleOwner.lifecycleScope.launch {
            // Both collectors are cancelled on pause and started again on resume, so each resume
            // collects settings again and reruns refreshOptions.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {

                launch {
                    viewModel.settings.collect { settings ->
                        refreshOptions(this@InfoOptionFragment, settings)
                    }
                }

                launch {
                    viewModel.state.collect { authStateResult ->
                        if (authStateResult.hasData()) {
                            when (authStateResult.data) {
                                is InfoOptionViewModel.LogoutState.Success -> {
                                    SimpleDialogs.createWithTitleAndMessage(
                                        requireContext(),
                                        R.string.eos_ms_auth_dialog_deregister_success_title,
                                        R.string.eos_ms_auth_dialog_deregister_success_text
                                    ).show()
                                }

                                is InfoOptionViewModel.LogoutState.Failure -> {
                                    CustomErrorDialog.createErrorDialog(requireContext(), null)
                                        .show()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    companion object {
        const val DEFAULT_INDEX: Int = 0

        /**
         * Builds the list anew from the option files on each call; the mobileAuthType argument
         * only affects item visibility.
         */
        fun refreshOptions(fragment: InfoOptionFragment, mobileAuthType: MobileShopAuthType?) {
            var groups: List<OptionGroup>? = OptionFileReader(
                fragment.activity,
                "eos_ms_info_options", "eos_ms_info_options", fragment
            ).read().optionGroups
            val filename = BackendRegistry.getActiveBackend().infoOptionsFilename
            if (filename != null) {
                val backendOptions = OptionFileReader(fragment.activity, filename, filename, fragment).read()
                // Backend-specific groups are appended after the shared groups, so they appear
                // below them in the list.
                groups = groups!! + backendOptions.optionGroups
            }
            val filteredGroups: MutableList<OptionGroup?> = mutableListOf()

            val backend = BackendRegistry.getActiveBackend()
            for (group in groups!!) {
                // An item stays only if its licence is active, its requiredBackend is null or
                // equal to the active backend's identifier, and it is visible for the auth type.
                // For example, an item with requiredBackend "x" is dropped when the active
                // identifier is "y".
                val filteredItems =
                    group.items.filter { item ->
                        item.isRequiredLicenceActive(backend) &&
                                (item.requiredBackend == null || backend.identifier == item.requiredBackend) &&
                                item.isVisible(mobileAuthType)
                    }
                // The group's items are overwritten with the filtered list, so the adapter only
                // sees items that passed.
                group.items = filteredItems
                // Groups left empty after filtering are left out entirely.
                if (group.items.isNotEmpty()) {
                    filteredGroups.add(group)
                }
            }


            fragment.mOptionGroupAdapter.submitList(filteredGroups)
        }
    }
}
