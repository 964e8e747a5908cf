/*
 * Lists the saved ticket users plus two fixed rows, one for adding a user and one for the
 * logged-in account, and returns the chosen user's id to its target fragment. The optional
 * constructor argument marks a selected id, which onCreateView passes into the retained adapter;
 * an id of -1 checks the account row instead. The view model's user list is observed with the view
 * lifecycle and submitted to the adapter. The adapter calls back into onUserSelected, editUser and
 * deleteUser. Editing opens TicketUserEditFragment with this fragment as its target, and the
 * editor's result is checked in onActivityResult.
 */
package de.rendavia.mticket.fragment.ticketuser

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.manifest.dialog.BaseFragment2
import de.rendavia.mticket.R
import de.rendavia.mticket.model.ticketuser.TicketUser
import de.rendavia.mticket.session.MobileShopSession
import Db.K_2
import Db.g_2
import eos.uptrade.ui_components.AvatarData
import eos.uptrade.ui_components.EosUiListItem
import viewmodel.ViewModelFactory

open class TicketUserListFragment : BaseFragment2 {
    /**
     * These lateinit fields are read from onCreate and onCreateView, so they must be set before
     * then. onAttach, where inject(this) is called, runs first.
     */
    lateinit var viewModelFactory: ViewModelFactory
    lateinit var sessionManager: MobileShopSession
    private lateinit var viewModel: TicketUserListViewModel
    /**
     * Kept across view recreation, so the same adapter and its selectedId are reused by each new
     * onCreateView.
     */
    private var adapter: TicketUserAdapter? = null

    constructor()

    /**
     * @param ticketUserId Selection can be indicated (in list) by passing the ID of the ticketuser that
     * should be marked as currently selected.
     */
    constructor(ticketUserId: Long) {
        val bundle = Bundle()
        bundle.putLong(ARG_TICKETUSER_ID, ticketUserId)
        // The id is stored in the arguments bundle rather than a field, so it is kept when the
        // framework recreates the fragment.
        arguments = bundle
    }

    override fun requiresAuth(): Boolean = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        g_2.g(context).inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this, viewModelFactory)[TicketUserListViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.fragment_ticketuserlist, container, false)
        val usersList: RecyclerView = view.findViewById(R.id.list)
        val introItem: EosUiListItem = view.findViewById(R.id.new_user)
        val introAccount: EosUiListItem = view.findViewById(R.id.intro_account)
        if (adapter == null) {
            adapter = TicketUserAdapter(this)
        }
        val args = arguments
        if (args != null) {
            // getLong without a default returns 0 when the key is absent, so only an explicit -1
            // checks the account row.
            if (args.getLong(ARG_TICKETUSER_ID) == -1L) {
                introAccount.setChecked(true)
            }
            // Copied on every onCreateView. The adapter checks the row whose id matches this
            // value.
            adapter!!.selectedId = args.getLong(ARG_TICKETUSER_ID)
        }
        usersList.adapter = adapter
        registerForContextMenu(usersList)
        sessionState.reset()
        sessionState.setTitle(R.string.ticketuser_list_title)
        introItem.setOnClickListener(NewUserClickListener(this))
        val avatar = introAccount.avatarView
        avatar?.setAccessoryViewIconDrawable(
            ContextCompat.getDrawable(requireContext(), R.drawable.ic_chevron_primary_24)
        )
        // The account row gets initials data only for an account login with a non-empty name;
        // otherwise its avatar keeps its layout default.
        if (sessionManager.isAccountLogin) {
            val accountUserFullName = K_2.d(context)
            if (introAccount.avatarView != null && !accountUserFullName.isEmpty()) {
                introAccount.avatarView?.avatarData = AvatarData.Initials(accountUserFullName)
            }
        }
        introAccount.setOnClickListener(CurrentUserClickListener(this, introAccount))
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observed with viewLifecycleOwner, so updates stop when the view is destroyed, while the
        // fragment and adapter live on.
        viewModel.users.observe(viewLifecycleOwner) { users: List<TicketUser> ->
            updateList(
                this, users
            )
        }
    }

    fun onUserSelected(ticketUser: TicketUser) {
        val resultIntent = Intent()
        // Sends the id as a Long under EXTRA_TICKETUSER, then leaves this screen.
        resultIntent.putExtra(EXTRA_TICKETUSER, ticketUser.id)
        forwardResultToTarget(Activity.RESULT_OK, resultIntent)
        popOrFinish()
    }

    private fun updateList(fragment: TicketUserListFragment, ticketUsers: List<TicketUser>) {
        fragment.adapter!!.submitList(ticketUsers)
    }

    private fun showDetail(ticketUser: TicketUser?) {
        // A null user opens the editor for a new user, as openNewUserDetail does.
        val targetFragment = TicketUserEditFragment(ticketUser)
        // onActivityResult matches this request code to recognise the editor's result.
        targetFragment.setTargetFragment(this, TICKETUSER_EDIT_REQUEST_CODE)
        activityFragments.showFragment(targetFragment, null, true, "$tag.DETAIL")
    }

    fun deleteUser(ticketUser: TicketUser) {
        viewModel.delete(ticketUser)
    }

    fun editUser(ticketUser: TicketUser) {
        showDetail(ticketUser)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == TICKETUSER_EDIT_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // Assumes a RESULT_OK reply always carries data.
                val ticketUser = data!!.getParcelableExtra<TicketUser>(TicketUserEditFragment.TICKET_USER_EXTRA)
                if (ticketUser != null) {
                    // Only an edit of the currently selected user is forwarded, here as the whole
                    // parcelable user, and this screen stays open. The -1 default applies when no
                    // id was given.
                    if (arguments != null && ticketUser.id == arguments?.getLong(
                            ARG_TICKETUSER_ID,
                            -1
                        )
                    ) {
                        val resultData = Intent()
                        resultData.putExtra(EXTRA_TICKETUSER, ticketUser)
                        forwardResultToTarget(Activity.RESULT_OK, resultData)
                    }
                }
            }
        }
        // Called for every request code, after any edit result is handled.
        super.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        /**
         * Keys are prefixed with the class name, so they stay distinct from other entries in the
         * same bundle or intent.
         */
        private val ARG_TICKETUSER_ID =
            TicketUserListFragment::class.java.name + ".TICKETUSER_ID"
        @JvmField
        val EXTRA_TICKETUSER =
            TicketUserListFragment::class.java.name + ".TICKETUSER"
        private const val TICKETUSER_EDIT_REQUEST_CODE = 24

        @JvmStatic
        fun openNewUserDetail(fragment: TicketUserListFragment) {
            fragment.showDetail(null)
        }
    }
}
