/*
 * Base for fragments whose host must be a RenteroActivity, which onAttach checks and stores for
 * navigation and session access. Activities started through startProductActivity get request codes
 * of 8192 plus an index into fieldRequests. onActivityResult maps those codes back to the field
 * and the original code, then calls onProductResult. The contact flow runs checkContactPermission,
 * the permission callback, the picker, then ContactDataLoader and onContactDataLoaded, with a
 * detour to app settings after a denial. Field requests, the pending contact intent and queued
 * activity results are written in onSaveInstanceState and read back in onCreate. onResume sends
 * the navigator back to root when a fragment that requires auth finds its login gone or changed.
 */
package app.manifest.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.dialog.CustomErrorDialog;
import app.dialog.SimpleDialogs;
import app.field.FieldIdentifier;
import app.field.FieldValue;
import app.http.RequestHeaders;
import app.http2.HttpResponseStatus;
import app.product.ui.ProductListItem;
import de.rendavia.mticket.R;
import de.rendavia.mticket.RenteroActivity;
import de.rendavia.mticket.buyticket.product.ExternalProductFragment;
import de.rendavia.mticket.buyticket.product.ProductFragment;
import de.rendavia.mticket.common.Logger;
import de.rendavia.mticket.session.MobileShopSession;
import tracking.Analytics;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

/**
 * Base fragment that requires a RenteroActivity host, keeps field requests and queued activity
 * results across state saves, and runs the contact picker flow.
 */
public abstract class BaseFragment2 extends Fragment {
    /**
     * Bundle keys built in the static block from the class name, so FIELD_KEY is
     * "app.manifest.dialog.BaseFragment2.FIELD" and the others differ only in their suffix.
     */
    private static final String ACTIVITY_RESULTS_KEY;
    private static final String CONTACTS_RESULT_KEY;
    private static final String FIELD_REQUESTS_KEY;
    public static final String EXTRAS_KEY;
    public static final String FIELD_KEY;

    /**
     * Fixed request codes for the contact flow; codes from 8192 upward belong to
     * startProductActivity, so these small values never fall into that range.
     */
    private static final int REQUEST_CONTACT_DATA = 20;
    private static final int REQUEST_PERMISSION_CONTACTS = 21;
    private static final int REQUEST_PENDING_PERMISSIONS = 22;
    private static final int REQUEST_APP_SETTINGS = 23;

    public RenteroActivity activity;

    /**
     * Wall-clock time of the last onPause, -1 until the first pause; onResume compares login times
     * only once it is set.
     */
    private long lastPauseTime = -1;
    /**
     * Last non-null user name seen in onPause; onResume compares it with the current one to detect
     * a different user.
     */
    private String lastUserName = null;

    /**
     * Created on first use; an entry's list position is its offset from 8192 in the request code,
     * so entries must not be removed or reordered while results can still arrive.
     */
    private ArrayList<FieldRequest> fieldRequests = null;
    /**
     * Results waiting for deliverQueuedResults, in arrival order; null until the first result is
     * queued and again after clearActivityResults.
     */
    private ArrayDeque<ActivityResult> activityResults = null;
    /**
     * Permissions collected by addPermissionRequest, without duplicates, until
     * requestPendingPermissions sends and clears them.
     */
    private ArrayList<String> pendingPermissions = null;
    /**
     * Last result of the contact picker; it is saved with the instance state and consumed on
     * return from app settings.
     */
    private Intent pendingContactIntent;
    /**
     * Last status dialog opened by showError, kept so that a second error opens no new dialog
     * while this one is still showing.
     */
    private AlertDialog progressDialog;

    static {
        String name = BaseFragment2.class.getName();
        FIELD_KEY = name + ".FIELD";
        FIELD_REQUESTS_KEY = name + ".FIELD_REQUESTS";
        ACTIVITY_RESULTS_KEY = name + ".ACTIVITY_RESULTS";
        CONTACTS_RESULT_KEY = name + ".CONTACTS_RESULT";
        EXTRAS_KEY = name + ".EXTRAS";
    }

    /**
     * Both clear helpers reset the stored contact result; the denial dialog calls one on cancel
     * and the other from its negative button.
     */
    public static void clearContactIntent(BaseFragment2 f) {
        f.pendingContactIntent = null;
    }

    public static void clearPendingContactIntent(BaseFragment2 f) {
        f.pendingContactIntent = null;
    }

    /**
     * Reads the picked contact's rows through ContactDataLoader on the calling thread. A map with
     * entries goes to onContactDataLoaded; an empty one shows the no-contact error and records it
     * with Analytics under "global".
     */
    private void handleContactIntent(Intent contactPickIntent) {
        ContactDataLoader cdl = new ContactDataLoader(contactPickIntent.getData(), getActivity());

        HashMap<String, String> contactData = cdl.loadContactData();
        if (contactData.isEmpty()) {
            CustomErrorDialog error = CustomErrorDialog.createFromResource(R.string.e_api507_noContact, getActivity());
            error.show();
            Analytics.getInstance().track(
                    "global",
                    getString(R.string.e_api507_noContact));
        } else {
            onContactDataLoaded(contactData);
        }
    }

    /**
     * Trigger an ACTION_PICK intent to retrieve contact data from
     * the user's address book.
     */
    private void launchContactPicker() {
        // The request code brings the pick back to the REQUEST_CONTACT_DATA branch of
        // onActivityResult; when no app handles ACTION_PICK, a toast is shown instead.
        Uri contactUri = ContactsContract.Contacts.CONTENT_URI;
        Intent intent = new Intent(Intent.ACTION_PICK, contactUri);
        try {
            startActivityForResult(intent, REQUEST_CONTACT_DATA);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), R.string.error_app_not_installed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Queues an activity result so that it can be delivered later by deliverQueuedResults().
     *
     * @param requestCode the integer request code originally supplied to
     *                    startActivityForResult(), allowing you to identify who this
     *                    result came from.
     * @param resultCode The integer result code returned by the child activity
     *                   through its setResult().
     * @param data An Intent, which can return result data to the caller
     *               (various data can be attached to Intent "extras").
     */
    public final void queueActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.activityResults == null) {
            this.activityResults = new ArrayDeque<>();
        }
        // Added at the tail, while deliverQueuedResults takes from the head, so results are
        // replayed in the order they were queued.
        this.activityResults.add(new ActivityResult(requestCode, resultCode, data));
    }

    /**
     * Calls the target fragment's onActivityResult with the target request code. The FIELD_KEY and
     * EXTRAS_KEY parcelables from this fragment's arguments are copied into the intent, and a new
     * intent is created when one of them is present and none was passed. A target set by
     * navigateToFragment gets code 0, which in BaseFragment2.onActivityResult is outside the field
     * range and goes to super.
     */
    public final void forwardResultToTarget(int resultCode, Intent resultIntent) {
        if (this.getTargetFragment() != null) {
            Parcelable fieldIdentifier = null;
            if(getArguments() != null) {
                fieldIdentifier = getArguments().getParcelable(FIELD_KEY);
            }
            if (fieldIdentifier != null) {
                if (resultIntent == null) {
                    resultIntent = new Intent();
                }
                resultIntent.putExtra(FIELD_KEY, fieldIdentifier);
            }
            Parcelable extrasIdentifier = null;
            if(getArguments() != null) {
                extrasIdentifier = getArguments().getParcelable(EXTRAS_KEY);
            }
            if (extrasIdentifier != null) {
                if (resultIntent == null) {
                    resultIntent = new Intent();
                }
                resultIntent.putExtra(EXTRAS_KEY, extrasIdentifier);
            }
            this.getTargetFragment().onActivityResult(
                    this.getTargetRequestCode(),
                    resultCode,
                    resultIntent);
        } else {
            int logLevel = Logger.logLevel;
        }
    }

    public final FragmentManagerHolder getActivityFragments() {
        return this.activity.getNavigator();
    }

    /**
     * Returns the host's sessionHelper, or null before onAttach has stored the host.
     */
    public final FieldValue getSessionState() {
        RenteroBaseActivity host = this.activity;
        return host == null ? null : host.sessionHelper;
    }

    protected final boolean hasArguments() {
        return this.getArguments() != null;
    }

    /**
     * Creates and attaches an empty Bundle when none is set, so callers can put values into the
     * returned bundle; Fragment.setArguments is not allowed once the fragment's state has been
     * saved.
     */
    public final Bundle ensureArguments() {
        Bundle extras = this.getArguments();
        if (extras == null) {
            this.setArguments(extras = new Bundle());
        }
        return extras;
    }

    /**
     * Checked in onResume: returning true makes the fragment reset the navigator when the session
     * lacks valid credentials or another user logged in while it was paused.
     */
    public abstract boolean requiresAuth();


    /**
     * Repeated permissions are ignored, so each is requested at most once per
     * requestPendingPermissions call.
     */
    public void addPermissionRequest(String permission) {
        if (this.pendingPermissions == null) {
            this.pendingPermissions = new ArrayList<>();
        }
        if (!this.pendingPermissions.contains(permission)) {
            this.pendingPermissions.add(permission);
        }
    }

    public void onBack() {
        this.popOrFinish();
    }

    protected void onContactDataLoaded(HashMap<String, String> data) {
    }

    /**
     * Clears the loading flag on the session state and on a visible fragment tagged
     * "ProductFragment" of either product fragment type. It then shows a status dialog for the
     * error, unless the previous dialog is still showing or the fragment has no context.
     */
    public final void showError(HttpResponseStatus error)
    {
        this.getSessionState().setLoading(false);
        if (this.activity.getNavigator() != null) {
            Fragment fragment = this.activity.getNavigator().findFragmentByTag("ProductFragment");
            if (fragment != null && fragment.isVisible()) {
                if (fragment instanceof ProductFragment) {
                    ((ProductFragment) fragment).setLoadingState(false);
                } else if (fragment instanceof ExternalProductFragment) {
                    ((ExternalProductFragment) fragment).setLoading(false);
                }
            }
        }
        if ((this.progressDialog == null || !this.progressDialog.isShowing()) && this.getContext() != null) {
            this.progressDialog = CustomErrorDialog.createStatusDialog(this.getContext(), error).show();
        }
    }

    public void onProductResult(FieldIdentifier pFieldId, int pRequestCode, int pResultCode, Intent pData) {
        Objects.toString(pFieldId);
        int logLevel = Logger.logLevel;
    }

    public void handleClick(ProductListItem item) {
    }

    /**
     * Does nothing when detached or after state save, where fragment transactions are not allowed.
     * Otherwise it calls L0() on the parent manager if that has back stack entries, and finishes
     * the host activity if not.
     */
    public final void popOrFinish() {
        if (!this.isAdded()) {
            return;
        }
        if (this.isStateSaved()) {
            return;
        }

        FragmentManager tm = this.getParentFragmentManager();
        if (tm.getBackStackEntryCount() > 0) {
            tm.L0();
        } else {
            FragmentActivity activity = this.requireActivity();
            activity.finish();
        }
    }

    public final void clearActivityResults() {
        if (this.activityResults != null) {
            this.activityResults = null;
        }
    }

    /**
     * The count is taken before the loop, so results queued by onActivityResult during delivery
     * stay in the deque for the next call instead of being handled in this pass.
     */
    public final void deliverQueuedResults() {
        if (this.activityResults != null) {
            for (int i = this.activityResults.size(); i > 0; --i) {
                ActivityResult r = this.activityResults.remove();
                this.onActivityResult(
                        r.getRequestCode(),
                        r.getResultCode(),
                        r.getData());
            }
            if (this.activityResults.size() > 0) {
                int logLevel = Logger.logLevel;
            }
        }
    }

    /**
     * The list is cleared before the request so later additions start a new batch; the answer
     * returns under REQUEST_PENDING_PERMISSIONS, which onRequestPermissionsResult only passes to
     * super.
     */
    public final void requestPendingPermissions() {
        if (this.pendingPermissions != null && this.pendingPermissions.size() > 0) {
            String[] pp = new String[this.pendingPermissions.size()];
            pp = this.pendingPermissions.toArray(pp);
            this.pendingPermissions.clear();
            this.requestPermissions(pp, REQUEST_PENDING_PERMISSIONS);
        }
    }

    /**
     * Runs from onStart, so the session state is reset and refreshed each time the fragment
     * starts; it needs an attached host, because getSessionState returns null without one.
     */
    protected void refreshData() {
        this.getSessionState().reset();
        this.getSessionState().refresh();
    }

    public void handleBack() {
        this.popOrFinish();
    }

    /**
     * Reuses the index of an equal FieldRequest, one with the same field and code, so repeating a
     * request does not grow the list. Example: a first request gets 8192, a different second one
     * gets 8193, and repeating the first gets 8192 again.
     */
    public final void startProductActivity(Intent intent, FieldIdentifier field, int requestCode)
    {
        if (this.fieldRequests == null) {
            this.fieldRequests = new ArrayList<>();
        }

        FieldRequest request = new FieldRequest(field, requestCode);
        int index = this.fieldRequests.indexOf(request);
        if (index < 0) {
            index = this.fieldRequests.size();
            this.fieldRequests.add(request);
        }
        // field requests are encoded as request codes starting at 8192
        index += 8192;
        startActivityForResult(intent, index);
    }

    /**
     * Any result other than PERMISSION_GRANTED (0) starts a permission request, which
     * onRequestPermissionsResult answers; when the permission is already granted, the picker opens
     * directly.
     */
    public final void checkContactPermission() {
        if (androidx.core.content.ContextCompat.checkSelfPermission(this.requireActivity(), "android.permission.READ_CONTACTS") != 0) {
            this.requestPermissions(
                    new String[]{android.Manifest.permission.READ_CONTACTS},
                    REQUEST_PERMISSION_CONTACTS);
        } else {
            this.launchContactPicker();
        }
    }

    /**
     * Navigates to the specified fragment
     *
     * @param fragment The fragment to navigate to
     * @param transitionName The name passed on to the navigator
     */
    public final void navigateToFragment(BaseFragment2 fragment, String transitionName) {
        // An existing target is kept; otherwise this fragment becomes the target with request code
        // 0, so the new fragment's forwardResultToTarget reports back here.
        if (fragment.getTargetFragment() == null) {
            fragment.setTargetFragment(this, 0);
        }

        this.activity.getNavigator().navigateTo(
                fragment,
                null,
                true,
                transitionName);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        switch (requestCode) {
            case REQUEST_CONTACT_DATA: {
                // Cancelled picks are ignored; an accepted pick is stored before it is handled, so
                // it is also kept in the saved state.
                if (resultCode == Activity.RESULT_OK) {
                    this.pendingContactIntent = data;
                    this.handleContactIntent(pendingContactIntent);
                }
                return;
            }
            // On return from app settings, a stored contact result is taken and cleared first,
            // then handled only if the contacts permission is now granted; otherwise it is
            // dropped.
            case REQUEST_APP_SETTINGS: {
                if(pendingContactIntent != null) {
                    Intent tmpIntent = this.pendingContactIntent;
                    this.pendingContactIntent = null;
                    if (androidx.core.content.ContextCompat.checkSelfPermission(
                            this.requireActivity(),
                            android.Manifest.permission.READ_CONTACTS) == 0) {
                        this.handleContactIntent(tmpIntent);
                    }
                }
                return;
            }
            default: {
                FieldRequest fieldRequest;
                // Decodes field requests: code 8193 gives n = 1, the second entry, whose field and
                // original code go to onProductResult. A negative n, or one past the end of the
                // list, goes to super.
                int n = requestCode - 8192;
                FieldIdentifier fi;
                int code;
                int n2 = this.fieldRequests == null ? 0 : this.fieldRequests.size();
                if (n >= 0 && n < n2) {
                    fieldRequest = this.fieldRequests.get(n);
                    fi = fieldRequest.getField();
                    code = fieldRequest.getCode();
                } else {
                    super.onActivityResult(requestCode, resultCode, data);
                    return;
                }
                this.onProductResult(fi, code, resultCode, data);
            }
        }
    }


    @Override
    public void onAttach(Context pContext)
    {
        super.onAttach(pContext);
        // Every other fragment method relies on the host being a RenteroActivity, so any other
        // host is rejected here.
        if (!(pContext instanceof RenteroActivity)) {
            throw new RuntimeException("Activity must be of Type RenteroActivity");
        }
        activity = (RenteroActivity) pContext;
    }

    @Override
    public void onCreate(Bundle b)
    {
        super.onCreate(b);
        // Restores what onSaveInstanceState wrote; the deque is rebuilt only from a non-empty
        // saved array and otherwise stays null.
        if (b != null) {
            this.pendingContactIntent = b.getParcelable(CONTACTS_RESULT_KEY);
            this.fieldRequests = b.getParcelableArrayList(FIELD_REQUESTS_KEY);
            Parcelable[] queued = b.getParcelableArray(ACTIVITY_RESULTS_KEY);
            if (queued != null && queued.length > 0) {
                this.activityResults = new ArrayDeque<>();
                for (Parcelable p : queued) {
                    this.activityResults.add((ActivityResult) p);
                }
            }
        }
    }

    @Override
    public void onPause()
    {
        // The pause time and user name recorded here are the baseline onResume compares against to
        // detect a relogin while in the background.
        this.lastPauseTime = System.currentTimeMillis();

        String username = RequestHeaders.getInstance(requireContext()).getSession().getUsername();
        if (username != null) {
            this.lastUserName = username;
        }

        // get the current auth type
        RequestHeaders.getInstance(requireContext()).getSession().getAuthType();

        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults)
    {
        // Only the contacts request is handled here. A grant opens the picker; a denial shows a
        // dialog whose positive button opens this app's details screen in system settings, with
        // the result returning under REQUEST_APP_SETTINGS.
        if (requestCode == REQUEST_PERMISSION_CONTACTS) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                this.launchContactPicker();
            } else {
                AlertDialog.Builder alert = SimpleDialogs.createWithTitleAndMessage(requireContext(), R.string.e_titel, R.string.error_launching_contact_picker);
                alert.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        clearContactIntent(BaseFragment2.this);
                    }
                });
                alert.setNegativeButton(R.string.action_cancel, (dialog, which) -> clearPendingContactIntent(BaseFragment2.this));

                alert.setPositiveButton(R.string.err_000012_language, (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package",
                            requireActivity().getPackageName(), null);
                    intent.setData(uri);
                    startActivityForResult(intent, REQUEST_APP_SETTINGS);
                });

                alert.show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        MobileShopSession session = RequestHeaders.getInstance(requireContext()).getSession();

        boolean userChanged = false;
        if (this.requiresAuth()) {
            if (!session.hasValidCredentials()) {
                Logger.logError("BaseFragment",
                        "checkAuthChanged: not authenticated, but Fragment requires auth (this == " + this + ")");
                userChanged = true;
            } else {
                session.getAuthType();
                String userName = session.getUsername() != null ? session.getUsername() : "";
                // A reset needs a recorded pause, a customer login later than it and a user name
                // different from the stored one. Example: paused at 1000 as "a", a login at 2000
                // as "b" resets, while a login as "a" again does not. With no stored name, any
                // later login counts as a change, because "" never equals null.
                if (this.lastPauseTime > -1L
                        && session.getCustomerLoginTimestamp() > this.lastPauseTime
                        && !userName.equals(this.lastUserName)) {
                    Logger.logError("BaseFragment",
                            "checkAuthChanged: user changed / relogin performed while Fragment was in background (this == " + this + ")");
                    userChanged = true;
                }
            }
        }
        if (userChanged) {
            this.activity.getNavigator().resetToRoot();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(FIELD_REQUESTS_KEY, this.fieldRequests);
        outState.putParcelable(CONTACTS_RESULT_KEY, this.pendingContactIntent);
        // Queued results are written as an ActivityResult array only when there are some, matching
        // the check in onCreate.
        if (this.activityResults != null && this.activityResults.size() > 0) {
            Parcelable[] vals = new ActivityResult[this.activityResults.size()];
            vals = this.activityResults.toArray(vals);
            outState.putParcelableArray(ACTIVITY_RESULTS_KEY, vals);
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        this.refreshData();
    }
}
