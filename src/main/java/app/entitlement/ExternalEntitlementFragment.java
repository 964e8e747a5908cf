/*
 * Shows a form described by the server for linking an external entitlement, then submits it. The
 * entitlement definition comes from saved state, from arguments, or from an
 * ExternalEntitlementFieldsRequest. bindPresenter turns it into field views through
 * ProductBlockManager and wraps them in a ListFieldHandler, then restores saved input, saved
 * handler state and pending errors. The session action collects the field values into JSON and
 * sends a LinkExternalEntitlementRequest; the two callbacks show dialogs, mark field errors or
 * start a ticket sync. The started flag, savedInput and savedState tie the lifecycle callbacks to
 * binding, and the listener classes reach private members through the static helpers.
 */
package app.entitlement;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;

import com.google.gson.JsonObject;

import de.rendavia.mticket.backend.BackendRegistry;
import de.rendavia.mticket.common.Logger;

import app.dialog.CustomErrorDialog;
import app.dialog.SimpleDialogs;
import app.field.FieldIdentifier;
import app.field.ListFieldHandler;
import app.field.ProductBlockManager;
import app.manifest.dialog.BaseFragment2;
import app.http2.HttpResponseStatus;
import library.LibraryInternal;
import model.ExternalEntitlement;
import model.LinkResult;
import request.entitlement.ExternalEntitlementFieldsRequest;
import request.entitlement.LinkExternalEntitlementRequest;
import tasks.RequestResult;
import tasks.RequestTask;
import ui.ProgressIndicator;
import app.validation.model.ValidationError;

import java.util.ArrayList;

public class ExternalEntitlementFragment extends BaseFragment2 implements View.OnClickListener {
    /**
     * Key for the entitlement definition, used both in the arguments and in saved instance state.
     */
    public static final String ENTITLEMENT_EXTRA = ExternalEntitlementFragment.class.getName() + ".EXTERNAL_ENTITLEMENT";
    /**
     * Written as true only when a handler existed at save time; onCreate then keeps the whole
     * Bundle so bindPresenter can call restoreState.
     */
    private static final String HANDLER_STATE_EXTRA = ExternalEntitlementFragment.class.getName() + ".HAVE_FIELDHANDLER";
    private ExternalEntitlement entitlement;
    private LinearLayout container;
    private ListFieldHandler presenter;
    /**
     * Last collected field values, captured in onPause and onClick and reapplied on every bind;
     * when it is non-null, onStart binds instead of loading.
     */
    private JsonObject savedInput;
    /**
     * Holds only the link request, so onDestroy can cancel it; the fields request is not tracked.
     */
    private RequestTask<?> pendingTask;
    /**
     * True between onStart and onStop; it gates the show calls in bindPresenter and the direct
     * delivery of activity results.
     */
    private boolean started;
    /**
     * Consumed once by bindPresenter and then cleared, so handler state is not restored again on a
     * later rebind.
     */
    private Bundle savedState;

    /**
     * Validation errors from the "errors" argument, held until a handler exists to show them.
     */
    private ArrayList<ValidationError> errors = null;

    public ExternalEntitlementFragment() {
        setupDefaults();
    }

    /**
     * Result of the link request. It acts only while visible, and always hides progress and
     * re-enables the action first. A null response is only logged. Null data shows a status
     * dialog. Status 200 with no errors shows a success dialog and syncs tickets. Errors with a
     * handler are applied to the fields; any other case shows a status dialog. Example: a 400
     * whose data has errors, with a handler present, reaches applyResults.
     */
    private final RequestTask.Callback<LinkResult> passwordCallback = new RequestTask.Callback<LinkResult>() {
        @Override
        public void onCancelled() {
        }

        @Override
        public void onResult(RequestResult<LinkResult> response) {
            ExternalEntitlementFragment fragment = ExternalEntitlementFragment.this;
            if (fragment.isVisible()) {
                ProgressIndicator.hide(fragment.getActivity());
                fragment.getSessionState().setActionEnabled(true);
                HttpResponseStatus result;
                if (response.getResponse() == null) {
                    Logger.logError("LinkExternalEntitlementFragment", "onRequestResult: password change reponse is null");
                } else {
                    result = response.getResponse().getStatus();
                    LinkResult data = response.getData();
                    if (data == null) {
                        CustomErrorDialog.createStatusDialog(fragment.activity, result).show();
                    } else if (result.getStatusCode() == 200 && !data.hasErrors()) {
                        // The positive button of the success dialog hands off to
                        // ResetClickListener, while the ticket sync starts without waiting for the
                        // click.
                        AlertDialog.Builder dialog = SimpleDialogs.createWithTitleAndMessage(fragment.activity, 2132017432, 2132017431);
                        dialog.setPositiveButton(2132017373, new ResetClickListener(fragment));
                        dialog.show();
                        LibraryInternal.syncTickets(fragment.getActivity(), true, false, true);
                    } else if (fragment.presenter == null || !data.hasErrors()) {
                        CustomErrorDialog.createStatusDialog(fragment.activity, result).show();
                    } else {
                        fragment.presenter.applyResults(data.getErrors());
                    }
                }
            }
        }
    };

    /**
     * Despite taking the fragment, this only leaves the screen through popOrFinish;
     * DispatchClickListener calls it for type 0.
     */
    public static void retry(ExternalEntitlementFragment fragment) {
        fragment.popOrFinish();
    }

    /**
     * Used by ReloadClickListener to send the fields request again.
     */
    public static void reload(ExternalEntitlementFragment fragment) {
        fragment.loadEntitlement();
    }

    /**
     * Result of the fields request, handled only while visible. A non-200 status shows a dialog
     * whose button leaves the screen. A 200 stores the data and rebinds. A null response shows a
     * dialog that cannot be dismissed, offering reload or leave.
     */
    private final RequestTask.Callback<ExternalEntitlement> entitlementCallback = new RequestTask.Callback<ExternalEntitlement>() {
        @Override
        public void onCancelled() {
        }

        @Override
        public void onResult(RequestResult<ExternalEntitlement> response) {
            ExternalEntitlementFragment fragment = ExternalEntitlementFragment.this;
            if (fragment.isVisible()) {
                if (response.getResponse() != null) {
                    HttpResponseStatus result = response.getResponse().getStatus();
                    if (result.getStatusCode() != 200) {
                        AlertDialog.Builder dialog = CustomErrorDialog.createStatusDialog(fragment.activity, result);
                        dialog.setPositiveButton(2132017373, new RetryClickListener(fragment));
                        dialog.show();
                    } else {
                        fragment.entitlement = response.getData();
                        Bundle args = fragment.getArguments();
                        if (args != null) {
                            // Copying the definition into the arguments means onSaveInstanceState
                            // will not also write it to outState.
                            args.putParcelable(ENTITLEMENT_EXTRA, entitlement);
                        }
                        ExternalEntitlementFragment.rebind(fragment);
                    }
                } else {
                    AlertDialog.Builder dialog = CustomErrorDialog.createFromResource(2132017393, fragment.requireContext());
                    dialog.setPositiveButton(2132017373, new ReloadClickListener(fragment));
                    dialog.setNegativeButton(2132017344, new DispatchClickListener(fragment, 0));
                    // Not cancelable, so the user must choose between reloading and leaving.
                    dialog.setCancelable(false);
                    dialog.show();
                }
            }

        }
    };

    /**
     * Builds the request from the active backend's fields URL; the result reaches
     * entitlementCallback, which rebinds on success.
     */
    private void loadEntitlement() {
        ExternalEntitlementFieldsRequest request = new ExternalEntitlementFieldsRequest(activity, BackendRegistry.requireActiveBackend().getEntitlementFieldsUrl());
        RequestTask.Callback<ExternalEntitlement> callback = this.entitlementCallback;
        new RequestTask<>(callback).submit(request, "LinkExternalEntitlementFragment");
    }

    /**
     * Idempotent binding step, called from onStart and after a fetch. Any non-null entitlement
     * rebuilds the views and replaces the handler. Saved input, state and errors are then restored
     * in that order. It ends by enabling the action, or by fetching when there is neither a
     * handler nor an entitlement.
     */
    private void bindPresenter() {
        if (entitlement != null) {
            // Clears the old views so a rebind does not add the fields a second time.
            container.removeAllViews();
            ProductBlockManager productBlockManager = new ProductBlockManager(this, container, false);
            productBlockManager.addFields(entitlement.getFields());
            presenter = new ListFieldHandler(activity, productBlockManager.getFieldViews(), null);
        }
        // savedInput is not cleared here, so every rebind reapplies the last captured values.
        if (presenter != null && savedInput != null) {
            presenter.restoreValues(savedInput);
        }
        if (presenter != null && savedState != null) {
            presenter.restoreState(savedState);
            savedState = null;
        }
        // Skipped before onStart; onStart calls showContent itself after binding.
        if (started) {
            if (presenter != null) {
                showContent();
            } else {
                showProgress();
            }
        }
        // When not yet resumed, onResume starts the handler instead.
        if (isResumed() && presenter != null) {
            presenter.start();
        }
        // errors wait until the field handler exists
        if (errors != null && presenter != null) {
            presenter.applyResults(errors);
            errors = null;
        }
        // refreshData disables the action, and only a live handler enables it again.
        if (presenter != null) {
            getSessionState().setActionEnabled(true);
        } else if (entitlement == null) {
            loadEntitlement();
        }
    }

    /**
     * Static accessors that let the listener classes reach private state.
     */
    static ListFieldHandler getPresenter(ExternalEntitlementFragment fragment) {
        return fragment.presenter;
    }

    static ExternalEntitlement getEntitlement(ExternalEntitlementFragment fragment) {
        return fragment.entitlement;
    }

    static void setEntitlement(ExternalEntitlementFragment fragment, ExternalEntitlement entitlement) {
        fragment.entitlement = entitlement;
    }

    static void rebind(ExternalEntitlementFragment fragment) {
        fragment.bindPresenter();
    }

    @Override
    public final boolean requiresAuth() {
        return true;
    }

    /**
     * The request is processed at once only while resumed.
     */
    @Override
    public final void addPermissionRequest(String permission) {
        super.addPermissionRequest(permission);
        if (isResumed()) {
            processPermissionRequests();
        }
    }

    /**
     * Forwarded to the handler; with no handler the result is dropped.
     */
    @Override
    public final void onProductResult(FieldIdentifier id, int requestCode, int resultCode, Intent data) {
        if (presenter != null) {
            presenter.dispatchActivityResult(id, requestCode, resultCode, data);
        }
    }

    /**
     * Resets the session bar and sets the title and the action, with this fragment as the click
     * listener. The action starts disabled until bindPresenter enables it.
     */
    @Override
    protected final void refreshData() {
        getSessionState().reset();
        getSessionState().setTitle(getString(2132017756));
        getSessionState().setAction(getString(2132017292), this);
        getSessionState().setActionEnabled(false);
    }

    /**
     * Results that arrive while there is no handler, or while stopped, are queued through the base
     * class and not delivered directly.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // results arriving before the field handler is started are queued
        if (this.presenter == null || !started) {
            queueActivityResult(requestCode, resultCode, data);
        } else {
            presenter.onActivityResult(requestCode, resultCode, data);
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Submits only when a handler exists and reports no invalid fields; otherwise the click does
     * nothing beyond clearing focus. The action stays disabled and progress stays visible until
     * passwordCallback runs.
     */
    @Override
    public final void onClick(View v) {
        View focus = getActivity().getCurrentFocus();
        if (focus != null) {
            focus.clearFocus();
        }
        if (presenter != null && !presenter.hasInvalidFields()) {
            JsonObject input = new JsonObject();
            if (presenter != null) {
                presenter.applyChanges(input, false, false);
            }
            savedInput = input;
            getSessionState().setActionEnabled(false);
            ProgressIndicator.show(getActivity());
            // The request body is the JSON text of the collected field values.
            LinkExternalEntitlementRequest request = new LinkExternalEntitlementRequest(activity, BackendRegistry.requireActiveBackend().getLinkEntitlementUrl(), input.toString());
            RequestTask.Callback<LinkResult> callback = this.passwordCallback;
            RequestTask<LinkResult> task = new RequestTask<>(callback);
            task.submit(request, "LinkExternalEntitlementFragment");
            // Tracked so onDestroy can cancel the request if still running.
            pendingTask = task;
        }
    }

    /**
     * Saved state takes priority for the entitlement, and arguments are the fallback. Example:
     * when the fragment is recreated with the handler flag set, savedState keeps the Bundle for
     * bindPresenter.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        String extra = ENTITLEMENT_EXTRA;
        if (savedInstanceState != null) {
            if (savedInstanceState.getBoolean(HANDLER_STATE_EXTRA)) {
                this.savedState = savedInstanceState;
            }
            this.entitlement = savedInstanceState.getParcelable(extra);
        }
        if (args != null && entitlement == null) {
            this.entitlement = args.getParcelable(extra);
        }
        // Errors are read from the arguments on each onCreate, so a recreated fragment applies
        // them again on its first bind.
        if (args != null) {
            this.errors = args.getParcelableArrayList("errors");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container found here is the parent that bindPresenter fills with field views.
        View view = inflater.inflate(2131624011, container, false);
        this.container = view.findViewById(2131428318);
        return view;
    }

    /**
     * Captures the current values for restoring later. With no handler an empty JsonObject is
     * stored, which is still non-null and sends onStart down the bind path.
     */
    @Override
    public final void onPause() {
        super.onPause();
        JsonObject input = new JsonObject();
        if (presenter != null) {
            presenter.applyChanges(input, false, false);
        }
        savedInput = input;
    }

    /**
     * Only a link request that is still running is cancelled.
     */
    @Override
    public final void onDestroy() {
        if (pendingTask != null && pendingTask.getStatus() == AsyncTask.Status.RUNNING) {
            pendingTask.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * Handles the case where the handler was created before the fragment was resumed.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.start();
        }
    }

    /**
     * The entitlement is written only when the arguments lack it. The handler flag and handler
     * state are written together, so onCreate can rely on one to signal the other.
     */
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Bundle args = getArguments();
        String extra = ENTITLEMENT_EXTRA;
        if (args == null || args.getParcelable(extra) == null) {
            outState.putParcelable(extra, entitlement);
        }
        if (presenter != null) {
            outState.putBoolean(HANDLER_STATE_EXTRA, true);
            presenter.saveState(outState);
        }
    }

    /**
     * With saved input, or with an entitlement already present, it binds; otherwise it fetches.
     * started is set only after binding, so the show branch in bindPresenter is skipped here and
     * showContent runs unconditionally.
     */
    @Override
    public final void onStart() {
        super.onStart();
        if (savedInput != null) {
            bindPresenter();
        } else if (entitlement == null) {
            loadEntitlement();
        } else {
            bindPresenter();
        }
        started = true;
        showContent();
    }

    /**
     * Cleared before calling super, so later activity results are queued until the next start.
     */
    @Override
    public final void onStop() {
        started = false;
        super.onStop();
    }

    /**
     * The menu provider is tied to the view lifecycle and applies only while the view is at least
     * STARTED.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        requireActivity().addMenuProvider(new RemoveMenuProvider(), getViewLifecycleOwner(), Lifecycle.State.STARTED);
    }
}
