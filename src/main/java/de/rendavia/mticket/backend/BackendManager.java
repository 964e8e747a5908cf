package de.rendavia.mticket.backend;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import de.rendavia.mticket.backend.structure.Backend;
import de.rendavia.mticket.debug.DebugBackendAccessor;
import de.rendavia.mticket.dialog.CustomInfoDialog;
import de.rendavia.mticket.helper.BackendChangeHelper;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.SharedPrefs;
import de.rentero.mobile.android.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Manager class for loading and selecting the active backend.
 */
public class BackendManager {

    /**
     * Static registry keyed by backend key. LinkedHashMap keeps file order, which sets the list
     * order and the fallback to the first entry.
     */
    private static final LinkedHashMap<String, Backend> sBackends = new LinkedHashMap<>();

    /**
     * Set once loading succeeds, so the file is decrypted and parsed at most once per process.
     */
    private static boolean sBackendsLoaded = false;

    /**
     * If several backends are marked default, the last one in the list wins. This stays null when
     * none is marked.
     */
    private static String sDefaultBackendKey;

    /**
     * Null until loadActiveBackend runs. getActiveBackend throws while it is null.
     */
    private static Backend activeBackend;

    /**
     * Initialize the backends with the previously loaded license configuration, if not already
     * loaded.
     * @param context Context
     */
    public static void initBackends(Context context) {
        // Backends must be loaded before the active one is resolved.
        ensureBackendsLoaded(context);

        if (!isBackendInitialized()) {
            loadActiveBackend(context);
        }
    }

    /**
     * Put all backends to backends map
     */
    private static void setBackends(List<Backend> backends) {
        for (Backend backend : backends) {
            // A duplicate key replaces the earlier entry but keeps its original position.
            sBackends.put(backend.getKey(), backend);

            if (backend.isDefault()) {
                sDefaultBackendKey = backend.getKey();
            }
        }
    }

    /**
     * Gets the amount of backends.
     *
     * @return amount of backends
     */
    public static int getBackendCount() {
        return sBackends.size();
    }

    /**
     * Creates a dialog to choose a backend
     *
     * @param context   current context
     * @param cancelable if dialog should be cancelable
     * @return created dialog from builder
     */
    public static AlertDialog getChooseBackendDialog(Context context, boolean cancelable) {
        List<Backend> backends = getBackends();

        CharSequence[] backendNames = new CharSequence[backends.size()];

        // Stays -1 when no backend matches the active one, so nothing is preselected.
        int selectedIndex = -1;
        for (int i = 0; i < backends.size(); i++) {
            Backend backend = backends.get(i);
            backendNames[i] = backend.getDisplayName();

            if (backend.equals(activeBackend)) {
                // Offset by one, matching the header row added to the list below.
                selectedIndex = i + 1;
            }
        }

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
        builder.setTitle(context.getString(R.string.eos_ms_dialog_backend_choice));
        builder.setCancelable(cancelable);

        AlertDialog dialog;
        // More than ten backends switch to the sectioned adapter, so fast scroll has sections to
        // jump by.
        if (backends.size() > 10) {
            builder.setSingleChoiceItems(
                    new BrineRelAdapter(context, R.layout.eos_ms_item_backend_list,
                            R.id.backend_radio_btn, backendNames),
                    selectedIndex, getChooseBackendOnClickListener(context));
            dialog = builder.create();
            dialog.getListView().setFastScrollEnabled(true);
        } else {
            builder.setSingleChoiceItems(backendNames, selectedIndex,
                    getChooseBackendOnClickListener(context));
            dialog = builder.create();
        }

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View header = inflater
                .inflate(R.layout.eos_ms_backend_dialog_list_header, dialog.getListView(), false);
        // The header is not selectable. It shifts every list position by one, which the click
        // listener undoes.
        dialog.getListView().addHeaderView(header, null, false);

        return dialog;
    }

    private static DialogInterface.OnClickListener getChooseBackendOnClickListener(
            Context context) {
        return (dialog, position) -> {
            // position is shifted by one because of the list header
            Backend backend = getBackends().get(position - 1);
            showBackendSelectedDialog(backend, context);
            dialog.dismiss();
        };
    }

    /**
     * Dialog to choose backend and show warning if backend is already selected
     *
     * @param backend the selected backend
     * @param context current context
     */
    public static void showBackendSelectedDialog(Backend backend, Context context) {
        // With no saved choice the change starts at once. Otherwise it asks for confirmation, and
        // picking the current backend again does nothing.
        if (!isActiveBackendSelected(context)) {
            startBackendChange(context, backend);
        } else if (!backend.equals(BackendManager.getActiveBackend())) {
            CustomInfoDialog.build(context, R.string.eos_ms_dialog_backend_change_confirm)
                    .setPositiveButton(R.string.eos_ms_dialog_set,
                            (dialog, which) -> startBackendChange(context, backend))
                    .setNegativeButton(R.string.eos_ms_dialog_cancel,
                            (dialog, which) -> dialog.dismiss())
                    .show();
        }
    }

    /**
     * Starts the change to the given backend.
     *
     * @param context current context
     */
    public static void startBackendChange(Context context, Backend selectedBackend) {
        BackendChangeHelper.executeBackendChange(context, selectedBackend);
    }


    /**
     * Gets all backend keys
     *
     * @return all backend keys
     */
    public static Set<String> getBackendKeys(Context context) {
        ensureBackendsLoaded(context);
        // Read-only view of the live key set. Later loads are reflected in it.
        return Collections.unmodifiableSet(sBackends.keySet());
    }

    /**
     * Gets all backends as List
     *
     * @return all backends
     */
    public static List<Backend> getBackends() {
        // A copy in insertion order. Changes to it do not touch the registry.
        return new ArrayList<>(sBackends.values());
    }

    /**
     * Checks if the given partner key exists
     *
     * @param partnerKey the partner key
     * @return exists
     */
    public static boolean isBackendKeyValid(Context context, String partnerKey) {
        ensureBackendsLoaded(context);
        return sBackends.containsKey(partnerKey);
    }

    /**
     * Gets backend by the partner key
     *
     * @param partnerKey the partner key
     * @return requested backend
     */
    public static Backend getBackend(Context context, String partnerKey) {
        ensureBackendsLoaded(context);
        return sBackends.get(partnerKey);
    }

    /**
     * Loads backends, if not done before
     */
    public static void ensureBackendsLoaded(Context context) {
        // No synchronization. Concurrent first calls can both load the backends.
        if (!sBackendsLoaded) {
            setBackends(BackendLoader.loadBackends(context));
            sBackendsLoaded = true;
        }
    }

    /**
     * Retrieves the key of the active backend.
     *
     * @param context UI context
     * @return backend key of currently active backend
     */
    public static String getActiveBackendKey(Context context) {
        // Falls back to the default key when nothing is saved. That can be null if no backend is
        // marked default.
        return SharedPrefs.readString(context, MobileShopPrefKey.ACTIVE_BACKEND, sDefaultBackendKey);
    }

    public static boolean isActiveBackendSelected(Context context){
        // True only when a key was explicitly saved. The default does not count.
        return SharedPrefs.readString(context, MobileShopPrefKey.ACTIVE_BACKEND, null) != null;
    }

    /**
     * Loads the active backend.
     *
     * If no active backend is found, the default backend is selected instead.
     * If no default backend exists either, the first backend is selected.
     *
     * @param context UI context
     * @see #getBackend(Context, String)
     */
    public static void loadActiveBackend(Context context) {
        String activeBackendKey = getActiveBackendKey(context);
        // Resolution order: saved key, then default, then first in file order. An empty registry
        // throws.
        if (sBackends.containsKey(activeBackendKey)) {
            activeBackend = sBackends.get(activeBackendKey);
        } else if (sBackends.containsKey(sDefaultBackendKey)) {
            activeBackend = sBackends.get(sDefaultBackendKey);
        } else if (sBackends.size() > 0) {
            Iterator<Map.Entry<String, Backend>> iterator = sBackends.entrySet().iterator();
            if (iterator.hasNext()) {
                activeBackend = iterator.next().getValue();
            }
        } else {
            throw new RuntimeException(
                    "No active backend found. Please check backend configuration." );
        }
        // Debug data is loaded before init, for whichever backend was chosen.
        DebugBackendAccessor.getInstance().loadPersistentData(context, activeBackend);

        activeBackend.init(context);
    }

    public static void saveActiveBackend(Context context, Backend activeBackend) {
        // Only persists the key. The active backend in memory changes on the next
        // loadActiveBackend.
        SharedPrefs.saveString(context, MobileShopPrefKey.ACTIVE_BACKEND, activeBackend.getKey());
    }

    /**
     * Get the selected backend.
     *
     * @return the selected backend
     * @throws IllegalStateException when the backend was not initialized
     * before calling this method.
     */
    public static Backend getActiveBackend() {
        if (activeBackend == null) {
            throw new IllegalStateException("Backend is not initialized.");
        }
        return activeBackend;
    }

    /**
     * Get the selected backend. If no backend is active, then {@code null} is returned.
     *
     * @return the selected backend or {@code null}.
     */
    public static Backend getActiveBackendOrNull() {
        return activeBackend;
    }

    private static boolean isBackendInitialized() {
        return activeBackend != null;
    }
}
