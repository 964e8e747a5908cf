package de.rendavia.mticket.options;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.text.HtmlCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import de.rendavia.mticket.BaseCartFragment;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.backend.structure.Backend;
import de.rendavia.mticket.di.product.MainComponentLocator;
import de.rendavia.mticket.fragment.debug.DebugPagerFragment;
import de.rendavia.mticket.fragment.deleteaccount.AccountDeletionFragment;
import de.rendavia.mticket.fragment.login.LoginFragment;
import de.rendavia.mticket.fragment.login.LoginType;
import de.rendavia.mticket.fragment.subscription.MobilitySubscriptionFragment;
import de.rendavia.mticket.helper.ManifestMetaDataKey;
import de.rendavia.mticket.options.items.BaseOptionItem;
import de.rendavia.mticket.session.LoggingLogoutCallback;
import de.rendavia.mticket.session.MobileShopSession;
import de.rendavia.mticket.viewmodels.MobileShopViewModelFactory;
import de.rentero.mobile.android.R;

import java.util.ArrayList;
import java.util.List;

import static de.rendavia.mticket.helper.ManifestMetaDataSourceKt.getMetaData;

import javax.inject.Inject;

/**
 * Settings screen: lists the option groups read from the info option file; each row acts through
 * its option item, which gets this fragment. The build info footer opens the debug screens on a
 * long press.
 */
public class InfoOptionFragment extends BaseCartFragment {

    private static final String OPTION_FILE = "eos_ms_info_options";

    @Inject
    public MobileShopViewModelFactory viewModelFactoryProvider;

    @Inject
    public MobileShopSession mobileShopSession;

    private InfoOptionViewModel mInfoOptionViewModel;

    private OptionGroupAdapter mOptionGroupAdapter;

    @Override
    public void onAttach(@NonNull Context context) {
        // Injection runs before super.onAttach, like the other screens of the library.
        MainComponentLocator.getMainComponent(context).inject(this);
        super.onAttach(context);
    }

    @Override
    public boolean isAuthenticationRequired() {
        // Returning false lets the screen open while logged out, so its login row can be reached.
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this fragment, so the view model survives configuration changes but not the
        // fragment.
        mInfoOptionViewModel = new ViewModelProvider(this, viewModelFactoryProvider).get(InfoOptionViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.eos_ms_fragment_info_option, container, false);
        RecyclerView optionsContainer = view.findViewById(R.id.optionsContainer);
        // refreshOptions submits to this adapter, so it must not run before onCreateView has set
        // it.
        mOptionGroupAdapter = new OptionGroupAdapter(this);
        optionsContainer.setAdapter(mOptionGroupAdapter);

        // Footer: "<backend> <version>" in bold, then "<my mobile shop>: <API version>" and the
        // commit hash.
        final Backend backend = BackendManager.getActiveBackend();
        final TextView footer = view.findViewById(R.id.infoText);
        footer.setText(HtmlCompat.fromHtml("<b>" + backend.getDisplayName() + " " + getMetaData(requireContext(), ManifestMetaDataKey.VERSION)
                + " <br></b>" + getString(R.string.eos_access_myMobileshop) + ": " + backend.getMobileServiceAPIVersion() + "<br>"
                + getMetaData(requireContext(), ManifestMetaDataKey.COMMIT_HASH), HtmlCompat.FROM_HTML_MODE_LEGACY));
        footer.setOnLongClickListener(v -> {
            getEosFragmentManager().performFragmentTransaction(new DebugPagerFragment(), DebugPagerFragment.TAG);
            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The rows are rebuilt on every resume, so they follow logins and logouts done on other
        // screens.
        refreshOptions();
    }

    @Override
    protected void setupNavigation() {
        super.setupNavigation();
        // This call comes after the base setup, so that setup cannot show the navigation again.
        getNavigationController().hide();
    }

    /**
     * Reads the option file again, so the rows follow the current session and backend state. An
     * item stays only if the active backend holds its licence and it names no other backend; the
     * adapter then shows the items visible for the session's auth type.
     */
    public void refreshOptions() {
        // The file is read fresh on each call, so the filtering below never builds on an earlier
        // refresh.
        OptionStructure structure = new OptionFileReader(getContext(), OPTION_FILE, OPTION_FILE, this).getOptionStructure();
        Backend backend = BackendManager.getActiveBackend();
        for (OptionGroup group : structure.getOptionGroups()) {
            List<BaseOptionItem> items = new ArrayList<>();
            for (BaseOptionItem item : group.getItems()) {
                // An item without a required backend is kept for every backend, as long as its
                // licence check passes.
                if (item.isRequiredLicenceActive(backend)
                        && (item.getRequiredBackend() == null || item.getRequiredBackend().equals(backend.getKey()))) {
                    items.add(item);
                }
            }
            group.setItems(items);
        }
        mOptionGroupAdapter.submitList(structure.getOptionGroups());
    }

    /**
     * Opens the login screen, or the t:connect login when the backend has no native login.
     */
    public void loginUser() {
        final Backend activeBackend = BackendManager.getActiveBackend();
        if (!activeBackend.hasFeatureNativeLogin() && activeBackend.hasFeatureRenteroConnect()) {
            mInfoOptionViewModel.loadTConnectServer(this);
        } else {
            // The login type is sent as a fragment result before the login screen opens. The
            // result is held until LoginFragment listens under the same request key.
            final Bundle result = new Bundle();
            result.putString("LOGIN_TYPE_BUNDLE_KEY", LoginType.LOGIN.name());
            getParentFragmentManager().setFragmentResult("LOGIN_TYPE_REQUEST_KEY", result);

            getEosFragmentManager().performFragmentTransaction(new LoginFragment(), "LoginFragment");
        }
    }

    /**
     * Logs the user out (server and local session) and shows the rows of the logged-out state.
     */
    public void logoutUser() {
        mobileShopSession.logout(false, new LoggingLogoutCallback() {
            @Override
            public void onLogoutComplete() {
                super.onLogoutComplete();
                // The logout can finish after the fragment has been detached; refreshOptions needs
                // the fragment's context, which is gone by then.
                if (isAdded()) {
                    refreshOptions();
                }
            }
        });
    }

    /**
     * Opens the subscription screens: the list and its details live in their own navigation graph.
     */
    public void startSubscriptionFragment() {
        getEosFragmentManager().performFragmentTransaction(new MobilitySubscriptionFragment(), "MobilitySubscriptionFragment");
    }

    public void openAccountDeletionFragment() {
        getEosFragmentManager().performFragmentTransaction(new AccountDeletionFragment(), "AccountDeletionFragment");
    }
}
