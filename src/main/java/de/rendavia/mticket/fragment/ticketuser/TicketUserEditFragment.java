/*
 * Lets the user create, edit or delete one ticket user through a form whose fields come from a
 * JSON layout description stored as a raw resource. onCreateView parses that description in
 * createBlocks, lays the blocks out with LayoutBlockManager and wraps them in a
 * GeneralFieldHandler, which every later step uses to fill, read, validate, save and restore
 * fields. The user id travels in the arguments: onViewCreated hands it to the view model, and
 * onTicketUserLoaded fills the form once an existing user arrives. Apply turns the fields back
 * into a TicketUser for the view model, whose callback onTicketUserEdited delivers the id to the
 * target fragment and closes the screen.
 */
package de.rendavia.mticket.fragment.ticketuser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import de.rendavia.mticket.BaseFragment;
import de.rendavia.mticket.ContactDataLoader;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.common.GsonUtils;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.common.PermissionUtils;
import de.rendavia.mticket.di.product.MainComponentLocator;
import de.rendavia.mticket.dialog.CustomInfoDialog;
import de.rendavia.mticket.helper.ResourceUtils;
import de.rendavia.mticket.model.price.LayoutFieldIdentification;
import de.rendavia.mticket.model.product.BaseLayoutBlock;
import de.rendavia.mticket.model.ticketuser.TicketUser;
import de.rendavia.mticket.view.FieldHandler;
import de.rendavia.mticket.view.FieldIdentifier;
import de.rendavia.mticket.view.GeneralFieldHandler;
import de.rendavia.mticket.view.LayoutBlockManager;
import de.rendavia.mticket.view.LayoutFieldManager;
import de.rendavia.mticket.view.viewtypes.ViewTypeProfileImage;
import de.rendavia.mticket.viewmodels.MobileShopViewModelFactory;
import de.rentero.mobile.android.R;

import eos.uptrade.ui_components.EosUiButton;

import org.jetbrains.annotations.NotNull;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class TicketUserEditFragment extends BaseFragment implements View.OnClickListener,
        TicketUserEditCallback {

    private static final String TAG = "TicketUserEditFragment";
    /**
     * Raw resource used when the backend's own field file name does not resolve, that is when its
     * identifier lookup returns 0.
     */
    private static final String TICKETUSER_FIELDS_FALLBACK_FILENAME = "eos_ms_rentero_ticketuser_fields";
    /**
     * Argument key for the user id; RES_TICKETUSER reuses the same string, so the list fragment
     * reads the saved id back under this key.
     */
    private static final String ARG_TICKETUSER = TicketUserEditFragment.class.getName()
            + ".TICKET_USER";
    public static final String RES_TICKETUSER = ARG_TICKETUSER;
    /**
     * Gson cannot take the element type from a class literal of List, so the TypeToken subclass
     * carries List<BaseLayoutBlock> for parsing the layout file.
     */
    private static final Type TYPE_OF_BLOCKS = new TypeToken<List<BaseLayoutBlock>>() {
    }.getType();
    /**
     * Locates the profile image field in the "personalization" block; its value lives as a bitmap
     * in the view type, not as an entry of the user's string data.
     */
    private static final LayoutFieldIdentification IDENT_ICON = new FieldIdentifier(
            null, "personalization", "_android_profileimage");
    private FieldHandler mFieldHandler;
    /**
     * User loaded for editing, null while creating a new one; its id is reused when saving and it
     * is the object handed to delete.
     */
    private TicketUser mSavedTicketUser;
    private EosUiButton mBtnApply;
    private EosUiButton mBtnDelete;
    /**
     * True when onCreateView restored field state from a bundle, so the first loaded user does not
     * overwrite what was entered before the fragment was recreated.
     */
    private boolean mFieldsRestored;

    @Inject
    MobileShopViewModelFactory viewModelFactoryProvider;
    TicketUserEditViewModel viewModel;

    /**
     * Empty constructor is required for Android OS to run
     */
    public TicketUserEditFragment() {
        super();
    }

    /**
     * Only the id is stored, never the object; for a null ticketUser no id is put, and
     * onViewCreated then reads the default -1.
     */
    public TicketUserEditFragment(@Nullable TicketUser ticketUser) {
        super();
        instantiateArguments();
        if (getArguments() != null && ticketUser != null) {
            getArguments().putLong(ARG_TICKETUSER, ticketUser.getId());
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Injection has to happen here because onCreate immediately uses viewModelFactoryProvider.
        MainComponentLocator.getMainComponent(context).inject(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this, viewModelFactoryProvider)
                .get(TicketUserEditViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getNavigationController().hide();
        getNavigationController().setHeadline(R.string.eos_ms_rentero_headline_ticketuser_edit);
        View view = inflater.inflate(R.layout.eos_ms_rentero_fragment_ticketuser_edit, container, false);

        ViewGroup ticketUserFields = (ViewGroup) view.findViewById(R.id.grp_fields);
        // The contact fill row is added only when the backend offers the feature and contacts
        // permission is already granted, and it goes into the group before the blocks are passed
        // to LayoutBlockManager.
        if (BackendManager.getActiveBackend().hasFeatureFillWithContactData() && PermissionUtils
                .hasContactsPermission(getActivity())) {
            View contactView = LayoutInflater.from(getActivity())
                    .inflate(R.layout.eos_ms_rentero_block_fillwithcontact, ticketUserFields, false);
            contactView.setOnClickListener(this);
            ticketUserFields.addView(contactView);
        }

        LayoutBlockManager managerBlockLayout = new LayoutBlockManager(this, ticketUserFields, false);
        managerBlockLayout.addBlocks(createBlocks());
        mFieldHandler = new GeneralFieldHandler(getActivity(), managerBlockLayout.getBlocks(), null,
                null);

        mBtnApply = (EosUiButton) view.findViewById(R.id.btn_apply);
        mBtnApply.setOnClickListener(this);
        mBtnDelete = ((EosUiButton) view.findViewById(R.id.btn_delete));
        mBtnDelete.setOnClickListener(this);
        // Restoring needs the field handler created just above; the flag set next tells
        // onTicketUserLoaded to keep the restored values.
        if (savedInstanceState != null) {
            mFieldHandler.restoreInstanceState(savedInstanceState);
        }
        mFieldsRestored = savedInstanceState != null;
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Without an arguments bundle no user is requested, so onTicketUserLoaded never runs and
        // the form stays as built.
        if (getArguments() != null) {
            viewModel.getCurrentUser().observe(getViewLifecycleOwner(), this::onTicketUserLoaded);
            // The observer is registered before the id is set; a missing id is read as -1.
            viewModel.setCurrentUserId(getArguments().getLong(ARG_TICKETUSER, -1));
        }
    }

    /**
     * A New user only hides the delete button; any other value is cast to Existing, its icon is
     * put into the image field when both exist, and its flat data map is converted to JSON and
     * filled into the form unless field state was just restored.
     */
    private void onTicketUserLoaded(TicketUserEditViewModel.User user) {
        if (user == TicketUserEditViewModel.User.New.INSTANCE) {
            mBtnDelete.setVisibility(View.GONE);
        } else {
            TicketUser ticketUser =
                    ((TicketUserEditViewModel.User.Existing) user).getTicketUser();
            mSavedTicketUser = ticketUser;
            LayoutFieldManager fieldManager = mFieldHandler.findField(IDENT_ICON);
            Bitmap bitmap = ticketUser.getDecodedIcon();
            if (fieldManager != null && bitmap != null) {
                ViewTypeProfileImage profileImageViewType =
                        (ViewTypeProfileImage) fieldManager.getViewType();
                profileImageViewType.setPutJsonValue(false);
                profileImageViewType.setBitmap(bitmap);
            }

            Map<String, String> ticketUserData = ticketUser.getData();
            JsonElement json = GsonUtils.getGson().toJsonTree(ticketUserData);
            if (json != null && !mFieldsRestored) {
                // Stored data is a flat string map, so it is filled only into the
                // "personalization" block. Restored field state is kept instead.
                mFieldHandler.fillFieldsInBlock(json.getAsJsonObject(), "personalization", true);
            }
            // Cleared after the first existing user, so any later emission refills the form from
            // stored data.
            mFieldsRestored = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Results that arrived while the fragment was not resumed are replayed before the field
        // handler itself resumes.
        replayDeferredActivityResults();
        mFieldHandler.onResume();
    }

    @Override
    public void onPause() {
        mFieldHandler.onPause();
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // onSaveInstanceState can run without onCreateView having built the handler, hence the
        // null check.
        if (mFieldHandler != null) {
            mFieldHandler.saveInstanceState(outState);
        }
    }

    @Override
    public boolean isAuthenticationRequired() {
        return false;
    }

    @Override
    public void onClick(View view) {
        View currentFocus = requireActivity().getCurrentFocus();
        if (currentFocus != null) {
            currentFocus.clearFocus();
        }

        int id = view.getId();
        if (id == R.id.btn_apply) {
            // On a validation error the save stops before the button enters its loading state.
            if (mFieldHandler.hasLocalErrors(true)) {
                return;
            }
            // The loading state stays on until onTicketUserEdited resets it after the view model
            // reports the save.
            mBtnApply.setLoading(true);
            storeProfile();
        } else if (id == R.id.rentero_fillwithcontact) {
            startContactPicker();
        } else if (id == R.id.btn_delete) {
            // Deletion needs confirmation; the positive button deletes mSavedTicketUser through
            // the view model and closes the screen without delivering a result.
            CustomInfoDialog.build(requireActivity(), R.string.eos_ms_rentero_title_delete_ticketuser,
                            R.string.eos_ms_rentero_msg_delete_ticketuser)
                    .setPositiveButton(requireActivity().getString(R.string.eos_ms_dialog_set), (dialog, which) -> {
                        mBtnDelete.setLoading(true);
                        viewModel.delete(mSavedTicketUser);
                        mBtnDelete.setLoading(false);
                        popBackStackOrFinishActivity();
                    })
                    .setNegativeButton(requireActivity().getString(R.string.eos_ms_dialog_cancel), null)
                    .show();
        }
    }

    @Override
    protected void onContactDataReceived(HashMap<String, String> dataMap) {
        if (mFieldHandler != null) {
            ContactDataLoader.applyPhoto(dataMap, mFieldHandler, IDENT_ICON);
            mFieldHandler.fillByRole((JsonObject) GsonUtils.getGson()
                    .toJsonTree(dataMap));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive before the fragment is resumed are queued, so fields only receive
        // them while active.
        if (!isResumed()) {
            // replayed in onResume
            deferActivityResult(requestCode, resultCode, data);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onFieldActivityResult(FieldIdentifier ident, int requestCode, int resultCode,
                                      Intent data) {
        if (mFieldHandler != null) {
            // Field specific results such as picked images go straight to the handler; before
            // onCreateView there is no handler and the result is only logged.
            mFieldHandler.onFieldActivityResult(ident, requestCode, resultCode, data);
        } else {
            LogCat.e(TAG, "onFieldActivityResult: field handler not initializied");
        }
    }

    private void storeProfile() {
        // This fragment is the callback, so the view model answers by calling onTicketUserEdited
        // with the stored user.
        viewModel.insertOrUpdate(readProfileFromFields(), this);
    }

    /**
     * Read all values from the view fields
     *
     * @return Filled TicketUser object
     */
    private TicketUser readProfileFromFields() {
        // The bitmap is taken from the image view type, not from the JSON values, and stays null
        // when the layout has no image field.
        LayoutFieldManager profilePicField = mFieldHandler.findField(IDENT_ICON);
        Bitmap bitmap = null;
        if (profilePicField != null) {
            ViewTypeProfileImage viewTypeProfileImage =
                    (ViewTypeProfileImage) profilePicField.getViewType();
            bitmap = viewTypeProfileImage.getBitmap();
        }
        // A new user is sent with id 0; an existing one keeps its id, so the saved record replaces
        // it.
        long id = (mSavedTicketUser == null)
                ? 0
                : mSavedTicketUser.getId();
        return new TicketUser(id, readDataFromFields(), bitmap);
    }

    private HashMap<String, String> readDataFromFields() {
        JsonObject jsonInput = new JsonObject();
        // Writes the values of all fields into jsonInput, grouped under their block names such as
        // "personalization".
        mFieldHandler.putFieldValues(jsonInput, true, false);

        // remove avatar from personalization block, the avatar is stored in a different way
        try {
            // Catching Throwable also covers a layout without a "personalization" block, where get
            // returns null; the avatar removal is then just logged and skipped.
            jsonInput.get("personalization").getAsJsonObject().remove(IDENT_ICON.getFieldName());
        } catch (Throwable t) {
            LogCat.e(TAG, "Could not remove avatar meta data");
        }

        // Only the "personalization" block becomes the user's data map; when that block is missing
        // Gson receives null and returns null data.
        return GsonUtils.getGson()
                .fromJson(jsonInput.get("personalization"), TicketUser.USER_DATA_TYPE);
    }

    /**
     * Create the blocks with some predefined fields.
     *
     * @return List of blocks to create the fields
     */
    private List<BaseLayoutBlock> createBlocks() {
        // The active backend names the field file, which is looked up as a raw resource; an
        // identifier of 0 means no such resource exists.
        String filename = BackendManager.getActiveBackend().getTicketUserFilename();
        int resImageID = ResourceUtils.getIdentifier(getResources(), filename, "raw");
        List<BaseLayoutBlock> blocks = null;

        // If the fallback is missing too, openRawResource throws NotFoundException, which is
        // caught and logged below.
        if (resImageID == 0) {
            resImageID = ResourceUtils
                    .getIdentifier(getResources(), TICKETUSER_FIELDS_FALLBACK_FILENAME, "raw");
        }

        InputStream inputStream = null;
        InputStreamReader inputReader = null;
        try {
            inputStream = getResources().openRawResource(resImageID);
            inputReader = new InputStreamReader(inputStream);

            Gson gson = GsonUtils.getGson();
            blocks = gson.fromJson(inputReader, TYPE_OF_BLOCKS);
        } catch (Resources.NotFoundException nfe) {
            LogCat.w(TAG, "createBlocks() file \"" + filename + "\" not found");
        } catch (JsonIOException | JsonSyntaxException jsone) {
            LogCat.w(TAG, "createBlocks() " + jsone.getMessage());
        } finally {
            // Both reader and stream are closed separately, each failure only logged, so a close
            // error never hides the parsed blocks.
            if (inputReader != null) {
                try {
                    inputReader.close();
                } catch (IOException e) {
                    LogCat.e(TAG, e.getMessage());
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LogCat.e(TAG, e.getMessage());
                }
            }
        }

        // Gson returns null for an empty file, and any caught failure leaves blocks null; an empty
        // list then builds a form without fields instead of failing.
        if (blocks == null) {
            blocks = new ArrayList<>();
        }

        return blocks;
    }

    @Override
    public void notifyFieldPermissionRequired(String permission) {
        super.notifyFieldPermissionRequired(permission);
        // The permission is requested at once only while resumed; otherwise only the base class
        // handling runs.
        if (isResumed()) {
            requestRequiredPermissionsNow();
        }
    }

    @Override
    public void onTicketUserEdited(@NotNull TicketUser ticketUser) {
        mSavedTicketUser = ticketUser;
        Intent data = new Intent();
        data.putExtra(ARG_TICKETUSER, ticketUser.getId());
        deliverResult(Activity.RESULT_OK, data);
        mBtnApply.setLoading(false);
        popBackStackOrFinishActivity();
    }
}
