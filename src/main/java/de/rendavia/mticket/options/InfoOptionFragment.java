package de.rendavia.mticket.options;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import de.rendavia.mobility.subscription.ui.SubscriptionListFragment;
import de.rendavia.mticket.BaseCartFragment;
import de.rendavia.mticket.di.product.MainComponentLocator;
import de.rendavia.mticket.fragment.deleteaccount.AccountDeletionFragment;
import de.rendavia.mticket.session.MobileShopSession;
import de.rendavia.mticket.viewmodels.MobileShopViewModelFactory;
import de.rentero.mobile.android.R;

import javax.inject.Inject;

/**
 * Settings screen: lists the option groups read from the info option file; each row acts through
 * its option item, which gets this fragment.
 */
public class InfoOptionFragment extends BaseCartFragment {

    private static final String OPTION_FILE = "eos_ms_info_options";

    @Inject
    public MobileShopViewModelFactory viewModelFactoryProvider;

    @Inject
    public MobileShopSession mobileShopSession;

    private OptionGroupAdapter mOptionGroupAdapter;

    @Override
    public void onAttach(@NonNull Context context) {
        // Injection runs before super.onAttach, like the other screens of the library.
        MainComponentLocator.getMainComponent(context).inject(this);
        super.onAttach(context);
    }

    @Override
    public boolean isAuthenticationRequired() {
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.eos_ms_fragment_info_option, container, false);
        RecyclerView optionsContainer = view.findViewById(R.id.optionsContainer);
        mOptionGroupAdapter = new OptionGroupAdapter(this);
        optionsContainer.setAdapter(mOptionGroupAdapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshOptions();
    }

    /**
     * Reads the option file again, so the rows follow the current session and backend state.
     */
    public void refreshOptions() {
        OptionStructure structure = new OptionFileReader(getContext(), OPTION_FILE, OPTION_FILE, this).getOptionStructure();
        mOptionGroupAdapter.submitList(structure.getOptionGroups());
    }

    public void startSubscriptionFragment() {
        getEosFragmentManager().performFragmentTransaction(new SubscriptionListFragment(), "SubscriptionListFragment");
    }

    public void openAccountDeletionFragment() {
        getEosFragmentManager().performFragmentTransaction(new AccountDeletionFragment(), "AccountDeletionFragment");
    }
}
