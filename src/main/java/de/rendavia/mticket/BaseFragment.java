package de.rendavia.mticket;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import de.rendavia.mticket.buyticket.product.ExternalProductFragment;
import de.rendavia.mticket.buyticket.product.ProductUtilsKt;
import de.rendavia.mticket.buyticket.product.ProductFragment;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.di.product.MainComponentLocator;
import de.rendavia.mticket.dialog.CustomErrorDialog;
import de.rendavia.mticket.dialog.CustomInfoDialog;
import de.rendavia.mticket.model.tconnect.TConnectServer;
import de.rendavia.mticket.request.HttpResponseStatus;
import de.rendavia.mticket.session.MobileShopAuthType;
import de.rendavia.mticket.session.MobileShopSession;
import de.rendavia.mticket.tracking.Tracking;
import de.rendavia.mticket.view.FieldIdentifier;
import de.rendavia.mticket.view.NavigationViewController;
import de.rendavia.mticket.view.viewtypes.ViewType;
import de.rentero.mobile.android.R;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class BaseFragment extends Fragment implements TConnectServerLoadedCallback {

    private static final String TAG = "BaseFragment";

    private static final int REQUEST_FIRST_FIELD = 0x2000;
    private static final int REQUEST_CONTACT_PICKER = 20;
    private static final int REQUEST_PERM_READ_CONTACTS = 21;
    private static final int REQUEST_PERMISSION_SETTINGS = 23;
    private static final int REQUEST_BUNDLED_PERMISSIONS = 22;
    public static final int DEFAULT_REQUEST_CODE = 0;
    public static final int REQUEST_FIRST_SUB = 24;

    public static final String ARG_FIELD = BaseFragment.class.getName() + ".FIELD";
    private static final String KEY_FIELD_REQUESTS = BaseFragment.class.getName() + ".FIELD_REQUESTS";
    private static final String KEY_ACTIVITY_RESULTS = BaseFragment.class.getName() + ".ACTIVITY_RESULTS";
    private static final String KEY_CONTACTS_RESULT = BaseFragment.class.getName() + ".CONTACTS_RESULT";
    public static final String EXTRA_EXTRAS = BaseFragment.class.getName() + ".EXTRAS";


    private long mLastLoginTime = -1;
    private String mLastUserName = null;
    private MobileShopAuthType mLastAuthType;
    protected RenteroActivity mActivity;
    private Intent mContactsResult;
    private ArrayList<FieldRequest> mFieldRequests = null;
    private ArrayDeque<ActivityResult> mDeferredActivityResults = null;
    private ArrayList<String> mRequiredPermissions = null;
    private AlertDialog mDialog;

    protected void setupNavigation() {
        getNavigationController().showDivider();
        getNavigationController().resetActionBarElevation();
    }


    public abstract boolean isAuthenticationRequired();

    public Bundle initArguments() {
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
            setArguments(args);
        }
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // restore state
        if (savedInstanceState != null) {
            mContactsResult = savedInstanceState.getParcelable(KEY_CONTACTS_RESULT);
            mFieldRequests = savedInstanceState.getParcelableArrayList(KEY_FIELD_REQUESTS);
            final Parcelable[] parcels = savedInstanceState.getParcelableArray(KEY_ACTIVITY_RESULTS);
            // An empty saved array leaves the queue null, the same as a fresh fragment.
            if (parcels != null && parcels.length > 0) {
                mDeferredActivityResults = new ArrayDeque<>();
                for (Parcelable parcel : parcels) {
                    mDeferredActivityResults.add((ActivityResult) parcel);
                }
            }
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Every subclass depends on mActivity being a RenteroActivity for navigation and fragment
        // management, so any other host fails at attach time.
        if(context instanceof RenteroActivity){
            mActivity = (RenteroActivity) context;
        } else {
            throw new RuntimeException("Activity must be of Type RenteroActivity");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        setupNavigation();
    }

    @Override
    public void onResume() {
        super.onResume();
        checkAuthChanged();
    }

    /**
     * Remembers the pause time and the current user, so that checkAuthChanged can detect a relogin
     */
    @Override
    public void onPause() {
        // This pause time is compared with the session login timestamp in checkAuthChanged. A
        // login after this moment means a relogin happened while in background.
        mLastLoginTime = System.currentTimeMillis();

        String username = MainComponentLocator.getMainComponent(requireContext()).getSession().getUsername();
        // The last known user is kept when the session has no name at pause time, so a later
        // comparison still refers to the previous user.
        if (username != null) {
            mLastUserName = username;
        }

        mLastAuthType = MainComponentLocator.getMainComponent(requireContext()).getSession().getAuthType();

        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // save fields for result delivering
        outState.putParcelableArrayList(KEY_FIELD_REQUESTS, mFieldRequests);

        // save contacts result and deferred results
        outState.putParcelable(KEY_CONTACTS_RESULT, mContactsResult);
        // Nothing is written when there are no deferred results, and onCreate then leaves
        // mDeferredActivityResults null.
        if (mDeferredActivityResults != null && mDeferredActivityResults.size() > 0) {
            outState.putParcelableArray(KEY_ACTIVITY_RESULTS, (mDeferredActivityResults.toArray(new ActivityResult[mDeferredActivityResults.size()])));
        }
    }

    protected void instantiateArguments() {
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
    }

    //region deliver and handle start activityresult

    /**
     * Deliver results from extended Fragments to extended Fragments
     */
    public void deliverResult(int resultCode, Intent data) {
        if (getTargetFragment() != null) {
            // The field and extras from this fragment's arguments are added to the result, so the
            // target can tell which field the result belongs to. An Intent is created only when
            // something has to be attached.
            Parcelable field = getArguments() != null ? getArguments().getParcelable(ARG_FIELD) : null;
            if (field != null) {
                if (data == null) data = new Intent();
                data.putExtra(ARG_FIELD, field);
            }

            Parcelable extras = getArguments() != null ? getArguments().getParcelable(EXTRA_EXTRAS) : null;
            if (extras != null) {
                if (data == null) data = new Intent();
                data.putExtra(EXTRA_EXTRAS, extras);
            }
            getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, data);
        } else {
            LogCat.w(TAG, "deliverResult: target fragment is not set");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CONTACT_PICKER:
                if (resultCode == Activity.RESULT_OK) {
                    // keep the Intent so we can re-perform on permission granting
                    mContactsResult = data;
                    handleContactsResult(data);
                }
                break;
            case REQUEST_PERMISSION_SETTINGS:
                // resume reading contacts
                if (mContactsResult != null) {
                    final Intent data2 = mContactsResult;
                    mContactsResult = null;
                    // only check for READ_CONTACTS permission (only required permission)
                    if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                        handleContactsResult(data2);
                    }
                }
                break;
            default:
                // Field requests are mapped to codes from REQUEST_FIRST_FIELD upward, so
                // subtracting it gives the index into mFieldRequests; for example code 0x2003
                // resolves to the fourth stored request. Codes outside the stored range fall
                // through to the default handling.
                int detectedIndex = requestCode - REQUEST_FIRST_FIELD;
                final int requestCountSize = mFieldRequests == null ? 0 : mFieldRequests.size();
                if (detectedIndex >= 0 && detectedIndex < requestCountSize) {
                    final FieldRequest request = mFieldRequests.get(detectedIndex);
                    onFieldActivityResult(request.getIdent(), request.getCode(), resultCode, data);
                } else {
                    super.onActivityResult(requestCode, resultCode, data);
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERM_READ_CONTACTS:
                // An empty grant array, which happens when the request is interrupted, counts as
                // denied.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showContactPicker();
                } else {
                    // permission denied
                    CustomInfoDialog.build(requireContext(),
                            R.string.eos_ms_rentero_title_need_permission_contacts,
                            R.string.eos_ms_rentero_msg_permission_required_fillwithcontactdata)
                            .setOnCancelListener(dialog1 -> {
                                // Cancelling or refusing the dialog drops the pending contact
                                // Intent, so a later settings result does not replay it.
                                mContactsResult = null;
                            })
                            .setNegativeButton(R.string.eos_ms_dialog_cancel, (dialog12, which) -> {
                                mContactsResult = null;
                            })
                            .setPositiveButton(R.string.eos_ms_dialog_settings, (dialog12, which) -> {
                                final Intent intent = ProductUtilsKt.createAppSettingsIntent(requireContext());
                                startActivityForResult(intent, REQUEST_PERMISSION_SETTINGS);
                            })
                            .show();
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void handleContactsResult(Intent data) {
        ContactDataLoader loader = new ContactDataLoader(data.getData(), getActivity());
        HashMap<String, String> contactData = loader.getContactData();
        // An empty map is treated as the contact data being unreadable and is reported as missing
        // authorization.
        if (contactData.isEmpty()) {
            CustomErrorDialog.build(getActivity(),
                    R.string.eos_ms_error_read_contacts_no_authorization).show();
            Tracking.getTracker().trackErrorEvent("global",
                    getString(R.string.eos_ms_error_read_contacts_no_authorization));
        } else {
            onContactDataReceived(contactData);
        }
    }

    private boolean checkContactsPermission() {
        if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            // Returns false while the request is pending; the picker opens only from
            // onRequestPermissionsResult once permission is granted.
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS},
                    REQUEST_PERM_READ_CONTACTS);
            // handled by onRequestPermissionResult
            return false;
        }
        return true;
    }

    /**
     * Overwrite for handle section onActivityResult calls.
     * Default implementation will log as warning
     */
    public void onFieldActivityResult(FieldIdentifier ident, int requestCode, int resultCode, Intent data) {
        LogCat.w(TAG, "onFieldActivityResult: unhandled result: ident=" + ident + " code=" + requestCode);
    }

    //endregion

    /**
     * Opens android contacts to select one entry by user.
     * The path should be mapped to onActivityResult in {@link #onActivityResult(int, int, Intent)}
     * <p/>
     * The result is: {@link #onContactDataReceived(HashMap)}
     * <p/>
     * Required permissions: <code>&lt;uses-permission android:name="android.permission.READ_CONTACTS" /&gt;</code>
     */
    public void startContactPicker() {
        if (checkContactsPermission()) {
            showContactPicker();
        }
    }

    private void showContactPicker() {
        // Calls Android's contact picker
        Intent intent = new Intent(Intent.ACTION_PICK,
                ContactsContract.Contacts.CONTENT_URI);
        try {
            startActivityForResult(intent, REQUEST_CONTACT_PICKER);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), R.string.eos_ms_rentero_no_such_activity, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Overwrite this method for handle result
     *
     * @param result contactdata as hashmap
     */
    protected void onContactDataReceived(HashMap<String, String> result) {
    }


    /*
     * if we have authentication, it is likely that the user changed.
     * Therefore, rebuild all the screens if such a case occurs.
     */
    protected boolean checkAuthChanged() {
        MobileShopSession session = MainComponentLocator.getMainComponent(requireContext()).getSession();

        // Fragments that do not need authentication never trigger a rebuild, whatever the session
        // state.
        if (!isAuthenticationRequired()) {
            return false;
        }

        // A fragment that needs authentication must not stay visible without a session, so every
        // fragment is removed and true tells the caller a rebuild has started.
        if (!session.isAuthenticated()) {
            // this is now not allowed anymore
            LogCat.e(TAG, "checkAuthChanged: not authenticated, but Fragment requires auth (this == " + this + ")");
            mActivity.getEosFragmentManager().removeFragments();
            return true;
        }

        session.getAuthType();

        String username = session.getUsername();
        // A missing user name is compared as an empty string, so equals never runs on null.
        if (username == null) {
            username = "";
        }

        // mLastLoginTime stays -1 until the first onPause, so a fragment that was never paused
        // skips the relogin check. A rebuild happens only when a login newer than the pause
        // belongs to a different user name.
        if (mLastLoginTime > -1) {
            if (session.getCustomerLoginTimestamp() > mLastLoginTime) {
                if (!username.equals(mLastUserName)) {
                    // rebuild is required!
                    LogCat.e(TAG, "checkAuthChanged: user changed / relogin performed while Fragment was in background (this == " + this + ")");
                    mActivity.getEosFragmentManager().removeFragments();
                    return true;
                }
            }
        }

        return false;
    }

    public void performFieldAction(String fieldIdent, ViewType item) {

    }

    /**
     * Start Fragment and adds it to backstack after using "{@link Fragment#setTargetFragment(Fragment, int)}"
     * if Target is null
     *
     * @param target Fragment to be added to backstack and set FragmentManager on
     * @param tag    Tag to use on adding Fragment to backstack
     */
    public void startFragment(Fragment target, String tag) {
        // An existing target is kept, so a caller may set its own target and request code before
        // starting.
        if (target.getTargetFragment() == null) {
            target.setTargetFragment(this, 0);
        }
        mActivity.getEosFragmentManager().performFragmentTransaction(target, tag);
    }

    /**
     * Returns, if arguments are given.
     */
    protected boolean hasArguments() {
        return getArguments() != null;
    }

    /**
     * This returns null before attach. Callers such as setupNavigation run only while attached.
     */
    public NavigationViewController getNavigationController() {
        return mActivity == null ? null : mActivity.getNavigationController();
    }

    public EosFragmentManager getEosFragmentManager() {
        return mActivity.getEosFragmentManager();
    }

    //region activityresult methods

    /**
     * Deferred activity results will be saved and replayed by {@link #replayDeferredActivityResults()}
     */
    public void deferActivityResult(int requestCode, int resultCode, Intent data) {
        if (mDeferredActivityResults == null) {
            mDeferredActivityResults = new ArrayDeque<>();
        }
        mDeferredActivityResults.add(new ActivityResult(requestCode, resultCode, data));
    }

    public void purgeDeferredActivityResults() {
        if (mDeferredActivityResults != null) {
            mDeferredActivityResults = null;
        }
    }

    public void replayDeferredActivityResults() {
        if (mDeferredActivityResults != null) {
            // The loop runs only over the results present when replay starts. Results deferred
            // again from inside onActivityResult are kept for a later replay instead of being
            // replayed forever, and the warning below reports them.
            for (int i = mDeferredActivityResults.size(); i > 0; i--) {
                final ActivityResult res = mDeferredActivityResults.remove();
                onActivityResult(res.getRequestCode(), res.getResultCode(), res.getData());
            }

            if (mDeferredActivityResults.size() > 0) {
                LogCat.w(TAG, "replayDeferredActivityResults: results were deferred while replay");
            }
        }
    }

    /**
     * This method uses a trick: when we were beginning an Activity for Result and the
     * result must go directly to onFieldActivityResult, then you have to pass this
     * method a field identifier (for the field state) and a request code, for which
     * we will then start the given Intent.
     */
    public void startActivityForResult(Intent intent, FieldIdentifier ident, int code) {
        final int mappedCode = mapRequest(ident, code);
        startActivityForResult(intent, mappedCode);
    }

    /**
     * Map the request to crushable request with a new identifier for use for deliver result
     *
     * @param ident that field identifier
     * @param code  field's request code
     * @return the new code to be passed to Fragment's result method
     */
    public int mapRequest(FieldIdentifier ident, int code) {
        // Each distinct ident and code pair keeps one stable slot, so asking again for the same
        // pair returns the same code. With two stored requests, a new pair gets index 2 and code
        // 0x2002. The list is never shrunk, so earlier codes stay valid for later results.
        if (mFieldRequests == null) {
            mFieldRequests = new ArrayList<FieldRequest>();
        }
        final FieldRequest request = new FieldRequest(ident, code);
        int index = mFieldRequests.indexOf(request);
        if (index < 0) {
            index = mFieldRequests.size();
            mFieldRequests.add(request);
        }
        return REQUEST_FIRST_FIELD + index;
    }

    //endregion

    /**
     * Registers permission for init and insert into one permission bind request
     *
     * @param permission permission to bundle
     */
    public void notifyFieldPermissionRequired(String permission) {
        if (mRequiredPermissions == null) {
            mRequiredPermissions = new ArrayList<>();
        }

        if (!mRequiredPermissions.contains(permission)) {
            mRequiredPermissions.add(permission);
        }
    }

    /**
     * Request at once all permissions collected
     */
    public void requestRequiredPermissionsNow() {
        final int permissionsSize = mRequiredPermissions == null ? 0 : mRequiredPermissions.size();
        if (permissionsSize > 0) {
            // The list is cleared before requesting, so permissions collected later form a new
            // batch.
            final String[] permissions = mRequiredPermissions.toArray(new String[mRequiredPermissions.size()]);
            mRequiredPermissions.clear();
            requestPermissions(permissions, REQUEST_BUNDLED_PERMISSIONS);
        }
    }


    public void onError(HttpResponseStatus status) {
        getNavigationController().setButtonEnabled(true);
        if (getEosFragmentManager() != null) {
            Fragment productFragment = getEosFragmentManager().getFragment("ProductFragment");
            if(productFragment != null && productFragment.isVisible()){
                if(productFragment instanceof ProductFragment){
                    ((ProductFragment)productFragment).setViewsDisabledTemporary(false);
                } else if ( productFragment instanceof ExternalProductFragment){
                    ((ExternalProductFragment)productFragment).setViewsDisabledTemporary(false);
                }

            }
        }
        // At most one error dialog is shown at a time; further errors while it is showing are not
        // displayed.
        if (mDialog == null || !mDialog.isShowing()) {
            if (getContext() != null) {
                mDialog = CustomErrorDialog.build(getContext(), status).show();
            }
        }
    }

    /**
     * Override this method for TConnect functionality.
     */
    @Override
    public void onTConnectServerLoaded(List<TConnectServer> server) {
        getEosFragmentManager().showWebViewLogin(mActivity, this, server);
    }

    /**
     * Sends the fragment back to its parent, if it has one. If not, finish its parent activity.
     */
    public void popBackStackOrFinishActivity() {
        // Popping the back stack after state has been saved would throw, so the call is ignored
        // then.
        if (!isAdded() || isStateSaved()) {
            // Fragment is currently being processed (removed, added, etc.) - do nothing
            return;
        }
        final FragmentManager childFragmentManager = getParentFragmentManager();
        if (childFragmentManager.getBackStackEntryCount() > 0) {
            childFragmentManager.popBackStack();
        } else {
            requireActivity().finish();
        }
    }

}
