/*
 * Shows a form for linking an external entitlement, with fields defined by the server, and sends
 * the entered values back. A fields request supplies the definitions. recomputeBlockViews turns
 * them into layout blocks and a FieldHandler, refills values from a JSON snapshot or saved state,
 * replays deferred activity results and enables the send button. On send, the form is checked
 * locally, its values are snapshotted into mLinkRequestJson and posted, and touches stay blocked
 * until the link listener answers. The fields response is kept in the arguments or saved state,
 * and the value snapshot is taken in onPause, so a restart rebuilds the form without a new fetch.
 */
package de.rendavia.mticket.fragment.linkexternal;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;

import com.google.gson.JsonObject;

import de.rendavia.mticket.BaseFragment;
import de.rendavia.mticket.common.GsonUtils;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.dialog.CustomErrorDialog;
import de.rendavia.mticket.dialog.CustomInfoDialog;
import de.rendavia.mticket.helper.WindowFlagManagerUtil;
import de.rendavia.mticket.internal.RenteroLibraryInternal;
import de.rendavia.mticket.model.linkexternal.ExternalEntitlementFieldsResponse;
import de.rendavia.mticket.model.linkexternal.ExternalEntitlementResponse;
import de.rendavia.mticket.model.price.ValidationError;
import de.rendavia.mticket.request.BaseHttpRequest;
import de.rendavia.mticket.request.HttpResponseStatus;
import de.rendavia.mticket.request.linkexternal.ExternalEntitlementFieldsRequest;
import de.rendavia.mticket.request.linkexternal.LinkExternalEntitlmentRequest;
import de.rendavia.mticket.view.FieldHandler;
import de.rendavia.mticket.view.FieldIdentifier;
import de.rendavia.mticket.view.GeneralFieldHandler;
import de.rendavia.mticket.view.LayoutBlockManager;
import de.rendavia.ticketkauf.service.HttpRequestTask;
import de.rendavia.ticketkauf.service.HttpTaskResult;
import de.rentero.mobile.android.R;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LinkExternalEntitlementFragment extends BaseFragment implements View.OnClickListener {

    public static final String KEY_VALIDATION_ERRORS = "errors";
    /**
     * One key serves both the arguments and the saved state for the parcelled fields response. The
     * fields listener writes it into the arguments, and onCreate reads saved state first, then the
     * arguments.
     */
    public static final String KEY_EXTERNAL_ENTITLEMENT = LinkExternalEntitlementFragment.class.getName() + ".EXTERNAL_ENTITLEMENT";

    public static final String TAG = "LinkExternalEntitlementFragment";
    /**
     * This flag is written only when a field handler existed at save time, so onCreate keeps the
     * bundle only when there is handler state to restore.
     */
    private static final String KEY_HAVE_FIELDHANDLER = LinkExternalEntitlementFragment.class.getName() + ".HAVE_FIELDHANDLER";
    private HashMap<String, String> mExternalEntitlement = null;
    /**
     * Holds only the send task, which onDestroy cancels while it is running. Fields requests are
     * never stored here.
     */
    private HttpRequestTask<?> mRequestTask;
    private FieldHandler mFieldHandler;
    private ExternalEntitlementFieldsResponse mFieldsResponse;
    /**
     * Snapshot of the form values, taken in onPause and on send, and filled back into a rebuilt
     * handler.
     */
    private JsonObject mLinkRequestJson;
    private LinearLayout mInflationArea;
    /**
     * The saved bundle is held until a handler exists to restore it, then cleared.
     */
    private Bundle mSavedInstanceState;

    /**
     * True between onStart and onStop. While it is false, activity results are deferred instead of
     * being forwarded.
     */
    private boolean mStarted;


    private final HttpRequestTask.OnRequestResultListener<ExternalEntitlementFieldsResponse> mGetFieldsListener = new HttpRequestTask.OnRequestResultListener<ExternalEntitlementFieldsResponse>() {
        @Override
        public void onRequestResult(HttpTaskResult<ExternalEntitlementFieldsResponse> result) {
            // Results that arrive while the fragment is not visible are dropped.
            if (isVisible()) {
                if (result.getResponse() != null) {
                    final HttpResponseStatus status = result.getResponse()
                                                            .getHttpResponseStatus();
                    if (status.getStatusCode() == 200) {
                        mFieldsResponse = result.getResponseObject();
                        final Bundle arguments = getArguments();
                        if (arguments != null) {
                            // The response is stored in the arguments so onCreate can rebuild the
                            // form after recreation without a new request. onSaveInstanceState
                            // then skips writing it to the bundle.
                            arguments.putParcelable(KEY_EXTERNAL_ENTITLEMENT, mFieldsResponse);
                        }
                        recomputeBlockViews();
                    } else {
                        // Any status other than 200 shows the status error, and confirming the
                        // dialog leaves the screen.
                        CustomErrorDialog.build(mActivity, status)
                                         .setPositiveButton(R.string.eos_ms_dialog_set, (dialog, which) -> popBackStackOrFinishActivity())
                                         .show();
                    }
                } else {
                    // When there is no response at all, a dialog offers a retry or leaving.
                    showReceiveExternalEntitlementDialog();
                }
            }
        }

        @Override
        public void onAuthRequired() {
        }
    };

    private final HttpRequestTask.OnRequestResultListener<ExternalEntitlementResponse> LinkExternalEntitlementListener = new HttpRequestTask.OnRequestResultListener<ExternalEntitlementResponse>() {

        @Override
        public void onRequestResult(HttpTaskResult<ExternalEntitlementResponse> result) {


            if (isVisible()) {


                // Lifts the touch block and re-enables the button set by executeSendRequest,
                // before any outcome is handled.
                WindowFlagManagerUtil.clearWindowFlagsNotTouchable(getActivity());
                getNavigationController().setButtonEnabled(true);

                if (result.getResponse() == null) {
                    LogCat.e(TAG, "onRequestResult: password change reponse is null");
                    CustomErrorDialog.build(mActivity, R.string.eos_ms_error_external_entitlement_msg)
                                     .show();
                    return;
                }

                final HttpResponseStatus httpResponseStatus = result.getResponse().getHttpResponseStatus();

                // A response without a parsed body shows only the status error.
                if (result.getResponseObject() == null) {
                    CustomErrorDialog.build(mActivity, httpResponseStatus)
                                     .show();
                    return;
                }

                final ExternalEntitlementResponse requestResponseObject = result.getResponseObject();

                // Success needs HTTP 200 and no errors in the body. The success dialog moves on
                // through the fragment manager, and tickets are synced silently.
                if (httpResponseStatus.getStatusCode() == HttpURLConnection.HTTP_OK && !requestResponseObject.hasErrors()) {
                    CustomInfoDialog.build(mActivity, R.string.eos_ms_external_entitlement_successful_title, R.string.eos_ms_external_entitlement_successful_msg)
                                    .setPositiveButton(R.string.eos_ms_dialog_set, (dialog, which) -> mActivity.getEosFragmentManager().showFragmentAfterPurchase(false))
                                    .show();
                    startTicketSyncService(true);
                } else {
                    // Body errors go onto the form fields when a handler exists. Otherwise, or for
                    // a non-200 status without body errors, the status dialog is shown.
                    if (mFieldHandler == null || !requestResponseObject.hasErrors()) {
                        CustomErrorDialog.build(mActivity, httpResponseStatus)
                                         .show();
                    } else {
                        mFieldHandler.setErrors(requestResponseObject.getErrors());
                    }
                }
            }
        }

        @Override
        public void onAuthRequired() {
        }
    };
    /**
     * Validation errors passed in the arguments, shown once the form exists and then cleared.
     */
    private ArrayList<ValidationError> mErrorsToShow = null;

    public LinkExternalEntitlementFragment() {
        initArguments();
    }

    protected boolean startTicketSyncService(boolean silent) {
        return RenteroLibraryInternal.syncTickets(getActivity(), silent, false, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();

        // Saved state wins over the arguments for the fields response, and the arguments are read
        // only when the bundle had none.
        if (savedInstanceState != null) {
            if (savedInstanceState.getBoolean(KEY_HAVE_FIELDHANDLER)) {
                mSavedInstanceState = savedInstanceState;
            }
            mFieldsResponse = savedInstanceState.getParcelable(KEY_EXTERNAL_ENTITLEMENT);
        }
        if (arguments != null && mFieldsResponse == null) {
            mFieldsResponse = arguments.getParcelable(KEY_EXTERNAL_ENTITLEMENT);

        }

        if (arguments != null) {
            mErrorsToShow = arguments.getParcelableArrayList(KEY_VALIDATION_ERRORS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.eos_ms_fragment_link_external_entitlement, container, false);

        mInflationArea = view.findViewById(R.id.rentero_external_inflation_area);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        removeMenuItems();
    }

    @Override
    public void onStart() {
        super.onStart();

        // A snapshot or a known fields response rebuilds the form. The field list is fetched only
        // when neither exists.
        if (mLinkRequestJson != null) {
            recomputeBlockViews();
        } else if (mFieldsResponse == null) {
            executeFieldsRequest();
        } else {
            recomputeBlockViews();
        }
        mStarted = true;
        // Called after mStarted is set, so results deferred while stopped are replayed into a
        // started fragment.
        replayDeferredActivityResults();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mFieldHandler != null) {
            mFieldHandler.onResume();
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        // Captures the current values so onStart can refill them into the rebuilt handler. With no
        // handler, the snapshot is an empty object.
        mLinkRequestJson = createDataSendRequestJson();

    }

    @Override
    public void onDestroy() {
        // Only a running send is cancelled, and the touch block it set is lifted here.
        if ((mRequestTask != null) && (mRequestTask.getStatus() == AsyncTask.Status.RUNNING)) {
            mRequestTask.cancel(true);
            WindowFlagManagerUtil.clearWindowFlagsNotTouchable(getActivity());
        }
        super.onDestroy();
    }

    @Override
    public void onStop() {
        mStarted = false;

        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The response is written to the bundle only when the arguments lack it, because the
        // fields listener normally stores it there.
        if (getArguments().getParcelable(KEY_EXTERNAL_ENTITLEMENT) == null) {
            outState.putParcelable(KEY_EXTERNAL_ENTITLEMENT, mFieldsResponse);
        }

        if (mFieldHandler != null) {
            outState.putBoolean(KEY_HAVE_FIELDHANDLER, true);
            mFieldHandler.saveInstanceState(outState);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to the handler only when one exists and the fragment is started. Otherwise
        // they are deferred, and onStart or recomputeBlockViews later replays or purges them.
        if (mFieldHandler != null && mStarted) {
            mFieldHandler.onActivityResult(requestCode, resultCode, data);
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            deferActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onFieldActivityResult(FieldIdentifier ident, int requestCode, int resultCode, Intent data) {
        if (mFieldHandler != null) {
            mFieldHandler.onFieldActivityResult(ident, requestCode, resultCode, data);
        }
    }

    @Override
    protected void setupNavigation() {
        getNavigationController().show();

        getNavigationController().setHeadline(getString(R.string.eos_ms_rentero_option_group_title_external));
        getNavigationController().updateButton(getString(R.string.eos_ms_btn_send), this);
        // Sending stays disabled until recomputeBlockViews has built a field handler.
        getNavigationController().setButtonEnabled(false);
    }

    private void removeMenuItems() {
        // The provider is bound to the view lifecycle and active from STARTED, so the info item is
        // removed from the activity menu while this view is shown.
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
                menu.removeItem(R.id.rentero_main_menu_info);
            }

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
                return false;
            }
        }, getViewLifecycleOwner(), Lifecycle.State.STARTED);
    }

    /**
     * Each call rebuilds the blocks and replaces the handler from mFieldsResponse. The steps that
     * follow keep this order: snapshot fill, entitlement fill, saved-state restore, deferred
     * results, resume, pending errors, then the button or a fetch.
     */
    private void recomputeBlockViews() {
        if (mFieldsResponse != null) {
            mInflationArea.removeAllViews();
            LayoutBlockManager layoutBlockManager = new LayoutBlockManager(this, mInflationArea, false);
            layoutBlockManager.addBlocks(mFieldsResponse.getLayoutBlocks());
            mFieldHandler = new GeneralFieldHandler(mActivity, layoutBlockManager.getBlocks(), null);
        }

        if (mFieldHandler != null && mLinkRequestJson != null) {
            mFieldHandler.fillFields(mLinkRequestJson);
        }

        // These values are filled once, then cleared so later rebuilds do not fill them again.
        if (mExternalEntitlement != null) {
            JsonObject fillObject = GsonUtils.getGson().toJsonTree(mExternalEntitlement).getAsJsonObject();
            mFieldHandler.fillFieldsInBlock(fillObject, "external_entitlement", true);
            mExternalEntitlement = null;
        }

        // Restore runs after both fills, so saved handler state is applied last, and only once.
        if (mFieldHandler != null && mSavedInstanceState != null) {
            mFieldHandler.restoreInstanceState(mSavedInstanceState);
            mSavedInstanceState = null;
        }

        // With a handler, deferred results are replayed. Without one they are purged, since no
        // field exists to take them.
        if (mStarted) {
            if (mFieldHandler != null) {
                replayDeferredActivityResults();
            } else {
                purgeDeferredActivityResults();
            }
        }

        // A handler built after onResume has already run would otherwise miss its resume call.
        if (isResumed() && mFieldHandler != null) {
            mFieldHandler.onResume();
        }

        // keep pending errors until the fields exist
        if (mErrorsToShow != null && mFieldHandler != null) {
            setErrors(mErrorsToShow);
            mErrorsToShow = null;
        }

        // Once a handler exists, sending is allowed. With neither a handler nor a response, the
        // field list is fetched again.
        if (mFieldHandler != null) {
            getNavigationController().setButtonEnabled(true);
        } else if (mFieldsResponse == null) {
            executeFieldsRequest();
        }

    }

    private void executeFieldsRequest() {
        executeRequest(new ExternalEntitlementFieldsRequest(mActivity), mGetFieldsListener);
    }

    /**
     * Disables the button and blocks touches until the link listener re-enables them. The task is
     * kept so onDestroy can cancel it.
     */
    private void executeSendRequest(JsonObject jsonRequestData) {
        getNavigationController().setButtonEnabled(false);
        WindowFlagManagerUtil.setWindowFlagsNotTouchable(getActivity());
        mRequestTask = executeRequest(new LinkExternalEntitlmentRequest(mActivity, jsonRequestData), LinkExternalEntitlementListener);
    }

    /**
     * Starts the task under the name TAG and returns it; only the send path keeps the returned
     * task.
     */
    private <T> HttpRequestTask<T> executeRequest(BaseHttpRequest<T> request, HttpRequestTask.OnRequestResultListener<T> listener) {
        HttpRequestTask<T> task = new HttpRequestTask<>(listener);
        task.executeWithName(request, TAG);
        return task;
    }

    private void showReceiveExternalEntitlementDialog() {
        // The dialog cannot be cancelled, so the user must retry the fields request or leave.
        CustomErrorDialog.build(requireContext(), R.string.eos_ms_error_external_entitlement_msg)
                         .setPositiveButton(R.string.eos_ms_dialog_set, (dialog, which) -> executeFieldsRequest())
                         .setNegativeButton(R.string.eos_ms_dialog_cancel, (dialog, which) -> popBackStackOrFinishActivity())
                         .setCancelable(false)
                         .show();
    }

    /**
     * Call only after recomputeBlockViews has created a handler.
     */
    public void setErrors(List<ValidationError> errors) {
        mFieldHandler.setErrors(errors);
    }

    @Override
    public void onClick(View v) {
        // Focus is cleared before local checking and value collection.
        View focused = getActivity().getCurrentFocus();
        if (focused != null) {
            focused.clearFocus();
        }
        // Sends only when a handler exists and reports no local errors. The payload is kept in
        // mLinkRequestJson so a rebuilt form is refilled from it.
        if (mFieldHandler != null && !mFieldHandler.hasLocalErrors(true)) {
            mLinkRequestJson = createDataSendRequestJson();
            executeSendRequest(mLinkRequestJson);
        }
    }

    private JsonObject createDataSendRequestJson() {
        final JsonObject jsonRequestData = new JsonObject();

        if (mFieldHandler != null) {
            // Without a handler, the result is an empty object.
            mFieldHandler.putFieldValues(jsonRequestData, false, false);
        }

        return jsonRequestData;
    }

    @Override
    public void notifyFieldPermissionRequired(String permission) {
        super.notifyFieldPermissionRequired(permission);

        // The permission request is made right away only while the fragment is resumed.
        if (isResumed()) {
            requestRequiredPermissionsNow();
        }
    }

    @Override
    public boolean isAuthenticationRequired() {
        return true;
    }
}
