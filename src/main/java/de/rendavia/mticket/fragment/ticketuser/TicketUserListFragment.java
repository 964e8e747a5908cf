/*
 * Lists the stored ticket users plus fixed "me" and "add" entries and lets the user pick, edit or
 * delete one. Users come from the view model's LiveData and are submitted to
 * TicketUserListAdapter, which reports taps and popup actions back through the callback methods.
 * Picking delivers the user's id under RES_USER to the target fragment and closes the list;
 * editing or adding opens TicketUserEditFragment with this fragment as target, and
 * onActivityResult checks what comes back. The arguments hold the currently selected id, where -1
 * stands for "me".
 */
package de.rendavia.mticket.fragment.ticketuser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import de.rendavia.mticket.BaseFragment;
import de.rendavia.mticket.di.product.MainComponentLocator;
import de.rendavia.mticket.helper.StringUtils;
import de.rendavia.mticket.model.ticketuser.TicketUser;
import de.rendavia.mticket.session.MobileShopSession;
import de.rendavia.mticket.viewmodels.MobileShopViewModelFactory;
import de.rentero.mobile.android.R;

import eos.uptrade.ui_components.AvatarData;
import eos.uptrade.ui_components.EosUiListItem;

import java.util.List;

import javax.inject.Inject;

public class TicketUserListFragment extends BaseFragment implements
        TicketUserListItemClickCallback {
    private static final String TAG = "TicketUserListFragment";
    private static final String ARG_TICKETUSER_ID =
            TicketUserListFragment.class.getName() + ".TICKETUSER_ID";
    public static final String RES_USER =
            TicketUserListFragment.class.getName() + ".TICKETUSER";
    /**
     * Request code that onActivityResult matches to results coming back from the edit screen.
     */
    private static final int REQUEST_TICKETUSER_EDIT = 24;

    private TicketUserListAdapter mAdapter;

    private TicketUserListViewModel viewModel;

    @Inject
    public MobileShopViewModelFactory viewModelFactoryProvider;

    @Inject
    MobileShopSession mobileShopSession;

    /**
     * Empty constructor is required for Android OS to run
     */
    public TicketUserListFragment() { }

    /**
     * The id marks the current selection: -1 checks the "me" entry, any other value is handed to
     * the adapter as the selected id.
     */
    public TicketUserListFragment(long selectedTicketUserId) {
        Bundle arguments = new Bundle();
        arguments.putLong(ARG_TICKETUSER_ID, selectedTicketUserId);
        setArguments(arguments);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        MainComponentLocator.getMainComponent(context).inject(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this, viewModelFactoryProvider).get(
                TicketUserListViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.eos_ms_rentero_fragment_ticketuserlist, container, false);
        RecyclerView listTicketUser = view.findViewById(R.id.listview_ticket_user);
        EosUiListItem addTicketUser = view.findViewById(R.id.add_ticket_user);
        EosUiListItem ticketUserMe = view.findViewById(R.id.ticket_user_me);

        // The adapter survives view recreation while the fragment instance lives, so the list
        // keeps its data and selection when set on the new RecyclerView.
        if (mAdapter == null) {
            mAdapter = new TicketUserListAdapter(this);
        }
        if (getArguments() != null) {
            // Only the id constructor supplies arguments; with the no-arg constructor nothing is
            // checked or selected.
            if (getArguments().getLong(ARG_TICKETUSER_ID) == -1) {
                ticketUserMe.setChecked(true);
            }
            mAdapter.setMSelectedId(getArguments().getLong(ARG_TICKETUSER_ID));
        }
        listTicketUser.setAdapter(mAdapter);

        registerForContextMenu(listTicketUser);

        getNavigationController().hide();
        getNavigationController().setHeadline(R.string.eos_ms_rentero_title_ticketuser);
        addTicketUser.setOnClickListener(v -> showEditFragment(null));

        if(ticketUserMe.getAvatarView() != null) {
            ticketUserMe.getAvatarView().setAccessoryViewIconDrawable(
                    ContextCompat.getDrawable(requireContext(), R.drawable.eos_ui_ic_person));
        }

        String initials;
        // Initials replace the person icon only for the registered auth type and only when they
        // are not empty.
        if (mobileShopSession.isCurrentAuthTypeRegistered()) {
            initials = StringUtils.getInitials(getContext());

            if (ticketUserMe.getAvatarView() != null && !initials.isEmpty()) {
                ticketUserMe.getAvatarView().setAvatarData(new AvatarData.Initials(initials));
            }
        }

        // Tapping "me" checks that entry and selects TicketUser.me() like any other user,
        // delivering its id and closing the list.
        ticketUserMe.setOnClickListener(v -> {
            ticketUserMe.setChecked(true);
            onClick(TicketUser.me());
        });

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewModel.getAllTicketUser().observe(getViewLifecycleOwner(), this::onTicketUsersLoaded);
    }

    private void onTicketUsersLoaded(List<TicketUser> ticketUsers) {
        mAdapter.submitList(ticketUsers);
    }

    @Override
    public boolean isAuthenticationRequired() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_TICKETUSER_EDIT && resultCode == Activity.RESULT_OK) {
            // The edit screen puts the user id as a long under this key; the chosen user, edited,
            // goes back by id as onClick hands it on.
            long ticketUserId = data.getLongExtra(TicketUserEditFragment.RES_TICKETUSER, -1);
            // Only an edit of the currently selected user is passed on, without closing the list;
            // for example with argument id 7 a returned id 7 delivers RES_USER 7, while a returned
            // 9 delivers nothing.
            if (ticketUserId != -1) {
                if (getArguments() != null
                        && ticketUserId == getArguments().getLong(ARG_TICKETUSER_ID, -1)) {
                    Intent result = new Intent();
                    result.putExtra(RES_USER, ticketUserId);
                    deliverResult(Activity.RESULT_OK, result);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showEditFragment(@Nullable TicketUser ticketUser) {
        TicketUserEditFragment detailsFragment = new TicketUserEditFragment(ticketUser);
        // Registers this fragment with REQUEST_TICKETUSER_EDIT, the code onActivityResult checks;
        // the transaction tag is this fragment's tag plus ".DETAIL".
        detailsFragment.setTargetFragment(this, REQUEST_TICKETUSER_EDIT);
        getEosFragmentManager().performFragmentTransaction(detailsFragment, this.getTag() + ".DETAIL");
    }

    @Override
    public void onClick(TicketUser ticketUser) {
        Intent data = new Intent();
        data.putExtra(RES_USER, ticketUser.getId());
        deliverResult(Activity.RESULT_OK, data);
        popBackStackOrFinishActivity();
    }

    @Override
    public void onPopupEntryEdit(TicketUser ticketUser) {
        showEditFragment(ticketUser);
    }

    @Override
    public void onPopupEntryDelete(TicketUser ticketUser) {
        viewModel.delete(ticketUser);
    }
}
