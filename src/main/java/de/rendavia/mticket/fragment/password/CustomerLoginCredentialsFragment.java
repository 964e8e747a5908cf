/*
 * Screen that loads a server-defined form of login fields, shows it, and sends the edited values
 * back. onAttach injects the request handler and session, onCreateView builds a LayoutBlockManager
 * over the inflation area, and onStart requests the fields; a 200 response inflates blocks and
 * creates a GeneralFieldHandler. Field edits set userMustSave and enable the save button, which
 * runs executeSaveRequest, as does the save choice of the back-press dialog. A successful save
 * shows a dialog that closes the screen, server validation errors go to the field handler, and a
 * LOGOUT action logs out a registered session.
 */
package de.rendavia.mticket.fragment.password;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;

import com.google.gson.JsonObject;

import de.rendavia.mobileservice.customer.login.CustomerLoginRequestHandler;
import de.rendavia.mobileservice.customer.login.dto.CustomerLoginFieldsResponseDto;
import de.rendavia.mobileservice.customer.login.dto.CustomerLoginSaveResponseDto;
import de.rendavia.mticket.BaseFragment;
import de.rendavia.mticket.RenteroActivity;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.di.product.MainComponentLocator;
import de.rendavia.mticket.dialog.CustomErrorDialog;
import de.rendavia.mticket.dialog.CustomInfoDialog;
import de.rendavia.mticket.helper.WindowFlagManagerUtil;
import de.rendavia.mticket.model.price.ValidationError;
import de.rendavia.mticket.model.product.BaseLayoutBlock;
import de.rendavia.mticket.request.HttpResponseStatus;
import de.rendavia.mticket.session.LoggingLogoutCallback;
import de.rendavia.mticket.session.MobileShopSession;
import de.rendavia.mticket.view.FieldHandler;
import de.rendavia.mticket.view.GeneralFieldHandler;
import de.rendavia.mticket.view.LayoutBlockManager;
import de.rendavia.mticket.view.LayoutFieldManager;
import de.rentero.mobile.android.R;

import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

public class CustomerLoginCredentialsFragment extends BaseFragment implements View.OnClickListener,
        LayoutFieldManager.OnFieldValueChangedListener, RenteroActivity.OnBackPressedListener {

    public static final String TAG = "CustomerLoginCredentialsFragment";

    private LinearLayout mInflationArea;
    private LayoutBlockManager mLayoutBlockManager;
    private FieldHandler mFieldHandler;
    /**
     * True only while inflateLayoutBlocks builds fields, so change callbacks fired by that build
     * do not count as user edits.
     */
    private boolean layoutFieldsInitializing;
    /**
     * Set by the first user edit and kept for the rest of this fragment's life; it brings back the
     * save hint after reloads and makes back presses ask before leaving.
     */
    private boolean userMustSave;

    @Inject
    public CustomerLoginRequestHandler requestHandler;
    @Inject
    public MobileShopSession mobileShopSession;

    @Override
    public void onAttach(@NonNull final Context context) {
        super.onAttach(context);

        // Injection must happen here, before onStart and the save path read requestHandler and
        // mobileShopSession.
        MainComponentLocator.getMainComponent(context).inject(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.eos_ms_fragment_passwordchange, container, false);
        mInflationArea =
                (LinearLayout) view.findViewById(R.id.rentero_passwordchange_inflation_area);
        mLayoutBlockManager = new LayoutBlockManager(this, mInflationArea, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        removeMenuItems();
    }

    private void removeMenuItems() {
        // Bound to the view lifecycle at STARTED, so the info item is removed only while the view
        // is started, and the provider is dropped when the view is destroyed.
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
                menu.removeItem(R.id.rentero_main_menu_info);
            }

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
                // Returning true reports any selected menu item as handled by this provider.
                return true;
            }
        }, getViewLifecycleOwner(), Lifecycle.State.STARTED);
    }

    @Override
    protected void setupNavigation() {
        getNavigationController().show();
        getNavigationController().setHeadline(R.string.eos_ms_headline_passwordchange);
        getNavigationController().updateButton(getString(R.string.eos_ms_button_save), this);
        // Save starts disabled; a field load or a user edit enables it.
        getNavigationController().setButtonEnabled(false);
        getNavigationController().setBottomNavigationHint("");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Fields are requested on every start, so coming back to the screen rebuilds the form and
        // its field handler from the server's answer.
        executeFieldsRequest();
        mActivity.setLocalOnBackPressedListener(this);
    }

    @Override
    public void onDestroyView() {
        // A save still running ends with the view and never answers, so touches are unblocked here.
        WindowFlagManagerUtil.clearWindowFlagsNotTouchable(getActivity());
        super.onDestroyView();
    }

    @Override
    public void onClick(final View v) {
        // The focused field, if any, loses focus before executeSaveRequest reads the values.
        View currentFocus = getActivity().getCurrentFocus();
        if (currentFocus != null) {
            currentFocus.clearFocus();
        }

        executeSaveRequest();
    }

    private void executeFieldsRequest() {
        getNavigationController().setButtonEnabled(false);
        getNavigationController().setBottomNavigationHint("");

        CustomerLoginCredentialsFragmentUtils.executeFieldsRequest(this,
                this.requestHandler,
                httpResponse -> {
                    CustomerLoginFieldsResponseDto response = httpResponse.getResult();
                    // The answer can arrive after the fragment is hidden or its view is gone; then
                    // no UI is touched at all.
                    if (isVisible()) {
                        getNavigationController().setButtonEnabled(true);

                        // The button is enabled either way; userMustSave only decides whether the
                        // unsaved-changes hint, cleared at the start of executeFieldsRequest, is
                        // shown again.
                        if (userMustSave) {
                            getNavigationController().setButtonEnabled(true);
                            getNavigationController().setBottomNavigationHint(
                                    getString(R.string.eos_ms_customer_data_hint_text));
                        }

                        // Only status 200 rebuilds the form; any other status shows an error
                        // dialog whose button leaves the screen.
                        if (httpResponse.getStatusCode() == 200) {
                            // set new data
                            inflateLayoutBlocks(response.getLayoutBlocks().stream().map(BaseLayoutBlock::fromDto).collect(Collectors.toList()));
                        } else {
                            CustomErrorDialog.build(mActivity, new HttpResponseStatus(httpResponse.getStatusCode()))
                                    .setPositiveButton(R.string.eos_ms_dialog_set, (di, i) -> popBackStackOrFinishActivity())
                                    .show();
                        }
                    }
                    return null;
                });
    }

    private void executeSaveRequest() {
        // Nothing is sent before the fields have loaded, or while the field handler reports local
        // errors.
        if (mFieldHandler != null && !mFieldHandler.hasLocalErrors(true)) {
            // disable UI elements
            getNavigationController().setButtonEnabled(false);
            // Touches are blocked while the request runs, and unblocked when the answer comes
            // while the fragment is visible, or when its view ends.
            WindowFlagManagerUtil.setWindowFlagsNotTouchable(getActivity());
            getNavigationController().setBottomNavigationHint("");

            // create json body
            JsonObject jsonObject = new JsonObject();
            // The field handler writes its values into the empty object, whose string form becomes
            // the request body.
            mFieldHandler.putFieldValues(jsonObject, false, false);
            LogCat.v(TAG, "executeSaveRequest()");

            // execute request
            CustomerLoginCredentialsFragmentUtils.executeFieldSaveRequest(this, this.requestHandler, jsonObject.toString(),
                    (httpResponse) -> {

                        // Marks a successful save, whose own dialog already closes the screen, so
                        // the LOGOUT step below does not pop the screen a second time.
                        boolean isLogout = false;

                        // process response
                        CustomerLoginSaveResponseDto response = httpResponse.getResult();
                        if (isVisible()) {
                            // re-enable UI elements
                            WindowFlagManagerUtil.clearWindowFlagsNotTouchable(getActivity());
                            getNavigationController().setButtonEnabled(true);

                            // Success needs status 200 and an empty error list; errors under any
                            // status go to the field handler, so 400 with one error marks that
                            // field, while 500 with no errors ends in the generic status dialog.
                            if (httpResponse.getStatusCode() == 200 && response.getErrors().isEmpty()) {

                                isLogout = true;

                                String infoMessage = getString(R.string.eos_ms_passwordchange_saved_successful_msg);
                                // A non-blank server message replaces the default success text;
                                // null or blank keeps it.
                                if (response.getMessage() != null && !response.getMessage().isBlank()) {
                                    infoMessage = response.getMessage();
                                }

                                if (response.getUsername() != null && !response.getUsername().isBlank()) {
                                    // A non-blank username from the server is stored on the
                                    // session obtained from the main component.
                                    MainComponentLocator.getMainComponent(mActivity).getSession().setCustomerUsername(response.getUsername());
                                }

                                // Not cancelable, so the user must press the button, which leaves
                                // the screen.
                                CustomInfoDialog.build(requireContext(), infoMessage)
                                        .setPositiveButton(R.string.eos_ms_dialog_set, (di, i) -> popBackStackOrFinishActivity())
                                        .setCancelable(false)
                                        .show();
                            } else if (mFieldHandler != null && !response.getErrors().isEmpty()) {
                                mFieldHandler.setErrors(response.getErrors().stream().map(ValidationError::fromDto).collect(Collectors.toList()));
                            } else {
                                CustomErrorDialog.build(mActivity, new HttpResponseStatus(httpResponse.getStatusCode()))
                                        .show();
                            }
                        }

                        // logout
                        if (response.getNextActionDto() != null &&
                                "LOGOUT".equalsIgnoreCase(response.getNextActionDto().getAction())) {
                            // This step runs outside the isVisible check, so a late answer can
                            // still log out and close the screen.
                            LogCat.w(TAG, "Logout requested by server!");
                            // Only registered auth types are logged out; for other sessions the
                            // screen is still closed unless the success dialog does that.
                            if (mobileShopSession.isCurrentAuthTypeRegistered()) {
                                mobileShopSession.logout(true, new LoggingLogoutCallback());
                            }

                            if (!isLogout) {
                                popBackStackOrFinishActivity();
                            }
                        }

                        return null;
                    });
        }
    }

    private void inflateLayoutBlocks(List<BaseLayoutBlock> layoutBlocks) {
        layoutFieldsInitializing = true;

        // Old blocks are cleared before the null check, so a response without blocks leaves an
        // empty form while mFieldHandler keeps its earlier value.
        mLayoutBlockManager.clear();
        if (layoutBlocks == null) {
            LogCat.e(TAG, "Server returning invalid response");
            return;
        }
        mLayoutBlockManager.addBlocks(layoutBlocks);
        // A new handler is built over the new blocks on each load, and later saves and error marks
        // use it.
        mFieldHandler =
                new GeneralFieldHandler(mActivity, mLayoutBlockManager.getBlocks(), null, this);

        layoutFieldsInitializing = false;
    }

    @Override
    public void onFieldValueChanged(final LayoutFieldManager layoutFieldView) {
        // Only edits after the build count; they enable save and show the hint that the data must
        // be saved.
        if (!layoutFieldsInitializing) {
            userMustSave = true;
            getNavigationController().setButtonEnabled(true);
            getNavigationController().setBottomNavigationHint(
                    getString(R.string.eos_ms_customer_data_hint_text));
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back presses are intercepted only while the screen is visible and has unsaved edits;
        // otherwise false leaves the press to the caller.
        if (isVisible() && userMustSave) {
            CustomInfoDialog.build(mActivity, R.string.eos_ms_customer_data_save_dialog_text)
                    .setPositiveButton(R.string.eos_ms_button_save, (di, i) -> {
                        // The dialog closes before the save starts; if local errors stop the save,
                        // the screen stays open with those errors.
                        di.dismiss();

                        View currentFocus = getActivity().getCurrentFocus();
                        if (currentFocus != null) {
                            currentFocus.clearFocus();
                        }

                        executeSaveRequest();
                    })
                    .setNegativeButton(R.string.eos_ms_customer_data_save_dialog_button_dismiss, (di, i) -> popBackStackOrFinishActivity())
                    .setCancelable(false)
                    .show();

            return true;
        }
        return false;
    }

    @Override
    public boolean isAuthenticationRequired() {
        return true;
    }
}
