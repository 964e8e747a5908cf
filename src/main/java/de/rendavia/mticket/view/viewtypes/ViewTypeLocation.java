/*
 * Backs a form field where the user picks one or more locations, and can preselect the nearest one
 * from the device position. A tap opens either an external picker Activity registered for the
 * active backend or the in-app LocationFragment, and both hand their result back through
 * onActivityResult. The chosen list lives in mLocations; it is shown as newline-joined names, kept
 * across recreation through the Bundle, and written into the request JSON. On resume,
 * maybeEnableLocationRequest checks the preference, configuration and permission, then
 * requestLocation gets a fix and handleMyLocationUpdate runs a geo lookup whose distance-sorted
 * results may auto-fill the field and are passed to an open LocationFragment. mLocatingState
 * drives the progress indicator throughout.
 */
package de.rendavia.mticket.view.viewtypes;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AlignmentSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import de.rendavia.mticket.BaseFragment;
import de.rendavia.mticket.EosFragmentManager;
import de.rendavia.mticket.RenteRoMobileShopLocationImpl;
import de.rendavia.mticket.RenteroLibraryBaseProduct;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.buyticket.product.ProductUtilsKt;
import de.rendavia.mticket.common.GsonUtils;
import de.rendavia.mticket.common.LocationManagerUtils;
import de.rendavia.mticket.common.LocationUtils;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.common.UriHelper;
import de.rendavia.mticket.dialog.CustomInfoDialog;
import de.rendavia.mticket.fragment.debug.invocation.InvocationGson;
import de.rendavia.mticket.fragment.location.LocationFragment;
import de.rendavia.mticket.internal.RenteroLibraryInternal;
import de.rendavia.mticket.model.location.BaseLocation;
import de.rendavia.mticket.model.product.BaseLayoutField;
import de.rendavia.mticket.peer.invocation.InvocationEvent;
import de.rendavia.mticket.peer.invocation.ProductInvocationEvent;
import de.rendavia.mticket.request.location.GeoLocationRequest;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.SharedPrefs;
import de.rendavia.mticket.view.LayoutFieldManager;
import de.rendavia.mticket.view.eos.ui.viewholder.EosUiViewHolder;
import de.rendavia.mticket.view.eos.ui.viewholder.EosUiViewHolderListItem;
import de.rendavia.mticket.view.validator.RequiredValidator;
import de.rendavia.mticket.view.validator.Validator;
import de.rendavia.ticketkauf.service.HttpRequestTask;
import de.rendavia.ticketkauf.service.HttpTaskResult;
import de.rentero.mobile.android.R;

import eos.uptrade.ui_components.EosUiListItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * View Type for location picker
 *
 */
public class ViewTypeLocation extends ViewType implements LocationListener {

    /**
     * Used for log output and as the name given to the geo lookup HTTP task.
     */
    private static final String TAG = "ViewTypeLocation";

    /**
     * Suffix of the fragment tag, so the open LocationFragment can be found again through
     * getFragmentByTail.
     */
    private static final String TAIL_LOCATION = "LOCATION";

    /**
     * Bundle keys, prefixed with this class by getStateTag so they do not clash with other fields'
     * saved state.
     */
    private static final String KEY_LOCATIONS = "LOCATIONS";
    private static final String KEY_REQUESTED_PERMISSION = "REQ_PERMISSION";

    /**
     * Request code for the external picker Activity; it must differ from REQUEST_LOCATION so
     * onActivityResult can tell the two result paths apart.
     */
    private static final int REQUEST_LOCATION_PICKER = 11;

    /**
     * Locating states: while LOCATE_LOCATING is set and the field has no value, the view shows
     * progress.
     */
    private static final int LOCATE_NONE = 0;
    private static final int LOCATE_LOCATING = 1;

    private static final int REQUEST_LOCATION = 10;

    /**
     * 30 * 1000 = 30,000 ms; once this delay passes after requestLocation, the timeout runnable
     * stops any pending fix or lookup.
     */
    private static final int LOCATION_TIMEOUT_MS = 30 * 1000;

    private EosUiViewHolderListItem mViewHolder;

    /**
     * Current selection; null or empty means nothing chosen. Single-value fields and the external
     * picker use only the first element, while the fragment's search text comes from the last.
     */
    private List<BaseLocation> mLocations;
    /**
     * Nearby candidates from the last geo lookup, sorted by distance; once non-null,
     * maybeEnableLocationRequest does not start another lookup.
     */
    private List<BaseLocation> mGeoResults = null;

    /**
     * Set once this field has itself asked for location permission; it is saved in the Bundle and
     * passed as allowAutoPrompt on resume, so the field does not prompt a second time.
     */
    private boolean mRequestedPermission = false;
    private int mLocatingState = 0;

    private Location mMyLocation = null;

    /**
     * The geo lookup task in flight, if any; it is cancelled before a new one starts and in
     * stopLocationRequest.
     */
    private AsyncTask<?, ?, ?> mLocationRequestTask;
    /**
     * Posted with LOCATION_TIMEOUT_MS delay by requestLocation, so a fix or lookup that never
     * answers still clears the progress state.
     */
    private Runnable mLocationTimeoutRunnable = () -> {
        stopLocationRequest();
    };

    /**
     * Swaps in the location-specific required message and adds the min/max count check.
     */
    public ViewTypeLocation(LayoutFieldManager layoutFieldManager) {
        super(layoutFieldManager);
        changeValidatorMessage();

        getValidators().add(new LocationCountValidator(this));
    }

    /**
     * getValidatorIndexByClass gives a negative index when no RequiredValidator is registered; the
     * message is then left as it is.
     */
    private void changeValidatorMessage() {
        int index = getValidators().getValidatorIndexByClass(RequiredValidator.class);
        if (index >= 0) {
            getValidators().get(index).setErrorMessage(getContext().getString(R.string.eos_ms_validator_location));
        }
    }

    @Override
    protected EosUiViewHolder onCreateView(LayoutInflater inflater, BaseLayoutField layoutField) {
        // The row shows the field label as value text and the default choice text as headline.
        EosUiListItem listItem = new EosUiListItem(getContext(), null, R.attr.eosUiListItemIconLabelStyle);
        mViewHolder = new EosUiViewHolderListItem(listItem);
        mViewHolder.setValueText(layoutField.getLabel());
        mViewHolder.setHeadlineText(getContext().getResources().getString(R.string.eos_ms_choice_default_value));
        mViewHolder.setIconLeftDrawable(R.drawable.eos_ui_ic_map_marked);

        // Reapplies the current state, so a lookup that started before the view existed still
        // shows its progress indicator.
        setLocatingState(mLocatingState);

        return mViewHolder;
    }

    @Override
    protected void updateView(final EosUiViewHolder viewHolder,
                              String text,
                              int state) {
        // When state is 1 and there is no text, the default choice text is shown in place of an
        // empty value.
        if (state == 1 && text == null) {
            super.updateView(viewHolder,
                    getContext().getResources().getString(R.string.eos_ms_choice_default_value),
                    state);
        } else {
            super.updateView(viewHolder, text, state);
        }
    }

    @Override
    public void restoreInstanceState(Bundle savedInstanceState) {
        super.restoreInstanceState(savedInstanceState);

        // getBoolean yields false when the key is absent, so a fresh Bundle means no permission
        // prompt has happened yet.
        mRequestedPermission = savedInstanceState.getBoolean(getStateTag(KEY_REQUESTED_PERMISSION));

        @SuppressWarnings("unchecked")
        ArrayList<BaseLocation> locations = savedInstanceState.getParcelableArrayList(getStateTag(KEY_LOCATIONS));
        // Only a saved list replaces the selection; if nothing was saved, the current mLocations
        // stays.
        if (locations != null) {
            mLocations = locations;
        }
    }

    @Override
    public void saveInstanceState(Bundle outState) {
        super.saveInstanceState(outState);

        outState.putBoolean(getStateTag(KEY_REQUESTED_PERMISSION), mRequestedPermission);

        if (mLocations != null) {
            // putParcelableArrayList needs an ArrayList, hence the copy; a null selection is
            // simply not written, so restore keeps whatever is present.
            outState.putParcelableArrayList(getStateTag(KEY_LOCATIONS), new ArrayList<>(mLocations));

        }
    }

    private String getStateTag(String key) {
        return getStateTag(ViewTypeLocation.class, key);
    }

    @Override
    public void onViewClick(EosUiViewHolder viewHolder) {
        // The external picker is looked up by a setting id built from the backend key; if none is
        // registered or its Activity cannot start, the in-app fragment is shown.
        if (BackendManager.getActiveBackend().hasFeatureCustomLocationPicker()) {
            String id = "de.rendavia.mticket.RenteroLibrary.LOCATIONPICKER." +
                    BackendManager.getActiveBackend().getKey();

            Intent locationPickerIntent = RenteroLibraryInternal.getSetting(id);
            if (locationPickerIntent != null) {
                if (startLocationActivity(locationPickerIntent)) {
                    return;
                }
            }
        }

        showLocationFragment();
    }

    private boolean startLocationActivity(Intent template) {
        // The stored template is copied so the extras added here do not end up on the registered
        // setting.
        Intent intent = new Intent(template);

        intent.putExtra("de.rendavia.mticket.RenteroLibrary.BACKEND", BackendManager.getActiveBackend().getKey());

        // Only the first selected location is passed to the external picker as the preselection.
        if (mLocations != null && mLocations.size() > 0) {
            intent.putExtra("de.rendavia.mticket.RenteroLibrary.LOCATION",
                    new RenteRoMobileShopLocationImpl(mLocations.get(0)));
        }

        try {
            // ActivityNotFoundException returns false, so onViewClick falls back to the in-app
            // fragment.
            startActivityForResult(intent, REQUEST_LOCATION_PICKER);
        } catch (ActivityNotFoundException e) {
            LogCat.stackTrace(TAG, e);
            return false;
        }

        return true;
    }

    private void showLocationFragment() {
        String searchString = null;

        // The search box starts with the last selected name; for a selection [A, B] it shows B's
        // complete name.
        if (mLocations != null && mLocations.size() > 0) {
            searchString = mLocations.get(mLocations.size() - 1).getCompleteName();
        }

        // The fragment gets a copy of the selection, so changes it makes do not alter mLocations
        // until a result comes back.
        ArrayList<BaseLocation> initialSelection = mLocations != null
                ? new ArrayList<>(mLocations) : null;

        de.rendavia.mticket.fragment.location.LocationFragment f =
                new de.rendavia.mticket.fragment.location.LocationFragment(getAutoCompleteUrl(), searchString,
                        initialSelection, getModel().getLabel());

        // The min/max selection limits are passed on only for the field named "via";
        // LocationCountValidator still checks them for every field.
        if ("via".equals(getModel().getName())) {
            Integer maxVal = getModel().getContent().getMax();
            if (maxVal != null) {
                f.setMaxSelection(maxVal);
            }

            Integer minVal = getModel().getContent().getMin();
            if (minVal != null) {
                f.setMinSelection(minVal);
            }
        }

        // If a lookup is still running, the fragment shows its local candidates as loading;
        // setGeoResults later clears this.
        f.setLoadingLocalCandidates(mLocatingState == LOCATE_LOCATING);
        f.setMyLocation(mMyLocation);

        // Targets the block fragment with REQUEST_LOCATION, so the picked list comes back into
        // onActivityResult below.
        f.setTargetFragment(getLayoutFieldManager().getBlock().getFragment(), REQUEST_LOCATION);

        // If the lookup has already finished, the nearby candidates are shown at once.
        if (mGeoResults != null) {
            f.setLocalCandidates(new ArrayList<>(mGeoResults));
        }

        // The tag from getFragmentTag is what setGeoResults and setMyLocation later use to find
        // this fragment.
        startFragment(f, getFragmentTag(TAIL_LOCATION));
    }

    private String getFragmentTag(String tail) {
        // For product id P1, request block b and field name from, the tag is
        // "field:P1/b/from/LOCATION".
        return "field:" + getProductIdentifier() + "/"
                + getModel().getRequestBlock() + "/"
                + getModel().getName() + "/"
                + tail;
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T getFragmentByTail(String tail) {
        // Returns null when no block fragment or fragment manager exists; callers then skip
        // updating the fragment.
        BaseFragment fragment = getLayoutFieldManager().getBlock().getFragment();
        if (fragment == null) {
            return null;
        }

        EosFragmentManager eosFragmentManager = fragment.getEosFragmentManager();
        if (eosFragmentManager == null) {
            return null;
        }

        // Unchecked cast: the caller's target type must match the fragment stored under that tag.
        return (T) eosFragmentManager.getFragment(getFragmentTag(tail));
    }

    @Override
    public void putJsonValue(JsonObject jsonData,
                             boolean allowIncomplete,
                             boolean isEnhancedSubmit) {
        // With no selection, nothing is added to the request block.
        if (mLocations != null && mLocations.size() > 0) {
            // "via" is serialised as a JSON array of all locations; any other field sends only the
            // first location as an object.
            if (getJsonFieldName().equals("via")) {
                addJsonElementToRequestBlock(jsonData,
                        GsonUtils.getGson().toJsonTree(mLocations));
            } else {
                addJsonElementToRequestBlock(jsonData,
                        GsonUtils.getGson().toJsonTree(mLocations.get(0)));
            }
        }
    }

    @Override
    public void setValue(String value) {
        // A null value or "{}" leaves the selection untouched, and the call then only refreshes
        // the progress indicator.
        if (value != null && !value.equals("{}")) {
            try {
                // On a parse failure the selection becomes null, so formatLocations returns null
                // and the shown value is cleared.
                mLocations = getLocationsFromJson(value);
            } catch (JsonParseException e) {
                LogCat.stackTrace(TAG, e);
                mLocations = null;
            }

            super.setValue(formatLocations(mLocations));
        }

        setLocatingState(mLocatingState); // NOTE: refreshes the progress indicator
    }

    @Override
    public void forceSetValueJson(String json) {
        // getLocationsFromJson returns null when both parses fail, which leaves the field with no
        // value.
        List<BaseLocation> locations = getLocationsFromJson(json);
        forceSetValueLocations(locations);
    }

    /**
     * Joins complete names with line breaks, e.g. [Central, Airport] gives "Central\nAirport";
     * null or empty gives null.
     */
    private String formatLocations(List<BaseLocation> locations) {
        if (locations == null || locations.size() == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        int i = 0;
        for (BaseLocation l : locations) {
            if (i > 0) {
                sb.append("\n");
            }
            sb.append(l.getCompleteName());

            i++;
        }

        return sb.toString();
    }

    public void forceSetValueLocations(List<BaseLocation> locations) {
        // Unlike setValueLocations, this does not refresh the progress indicator.
        forceSetValue(formatLocations(locations));

        mLocations = locations;
    }

    @Override
    public void onResume() {
        super.onResume();

        // After this field has prompted once, resume runs with allowAutoPrompt true, so the user
        // is not asked again.
        maybeEnableLocationRequest(mRequestedPermission);
    }

    private void maybeEnableLocationRequest(boolean allowAutoPrompt) {
        // The preference reads as true if it was never stored.
        boolean showGeoButton = SharedPrefs.readBoolean(getContext(), MobileShopPrefKey.CHECKBOX_STATION_GEOLOCATION, true);
        boolean isGeolocationSetup =
                BackendManager.getActiveBackend().hasFeatureGeolocationStation()
                        && getModel().getContent().getGeoUrl() != null;

        // If the feature is switched off or no geo URL is configured, any running request is
        // stopped and progress cleared.
        if (!showGeoButton || !isGeolocationSetup) {
            // No geolocation
            stopLocationRequest();
            return;
        } else {
            // Skips when a fix or lookup is running or results already exist, so each resume does
            // not start a new lookup.
            if (mLocatingState != LOCATE_NONE || mGeoResults != null) {
                // Update in progress or already done
                return;
            }

            // May show a rationale dialog or ask the fragment for permission; either way it
            // returns false until permission is granted.
            boolean havePermission = checkLocationPermission(allowAutoPrompt);
            if (!havePermission) {
                stopLocationRequest();
                return;
            } else {
                // The preference was never stored: with auto prompt, consent is recorded as true;
                // otherwise the user is asked first and the dialog's positive button calls back
                // into this method.
                boolean isInitialDecision = !SharedPrefs.contains(getContext(), MobileShopPrefKey.CHECKBOX_STATION_GEOLOCATION);
                if (isInitialDecision && allowAutoPrompt) {
                    SharedPrefs.saveBoolean(getContext(), MobileShopPrefKey.CHECKBOX_STATION_GEOLOCATION, true);
                } else if (isInitialDecision) {
                    showLocationPermissionDialog(true);
                    return;
                }
            }

            requestLocation();
        }
    }

    /**
     * Returns true only when fine location is granted; coarse alone is not enough here. A prompt
     * is shown only for a changeable field outside auto prompt, and that case also sets
     * mRequestedPermission.
     */
    private boolean checkLocationPermission(boolean isAutoPrompt) {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            if (!isAutoPrompt && isChangable()) {
                mRequestedPermission = true;
                if (getFragment().shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    showLocationPermissionDialog(false);
                } else {
                    getFragment().notifyFieldPermissionRequired(Manifest.permission.ACCESS_FINE_LOCATION);
                }
            }

            return false;
        }

        return true;
    }

    /**
     * When true, the dialog has no settings button, and its positive button re-enters
     * maybeEnableLocationRequest rather than asking for permission.
     */
    private void showLocationPermissionDialog(final boolean isInitialPermissionRequestAutoPrompt) {
        DialogInterface.OnClickListener l = (dialog, which) -> {
            // Any button except Cancel stores true, so opening settings also counts as consent.
            boolean value = which != DialogInterface.BUTTON_NEGATIVE;
            SharedPrefs.saveBoolean(getContext(), MobileShopPrefKey.CHECKBOX_STATION_GEOLOCATION, value);

            switch (which) {
                case DialogInterface.BUTTON_NEUTRAL:
                    // Open application settings
                    startActivityForResult(ProductUtilsKt.createAppSettingsIntent(getContext()), 0);
                    break;
                case DialogInterface.BUTTON_POSITIVE:
                    // In the auto-prompt case, consent is now stored, so the call with true passes
                    // the initial-decision check and reaches requestLocation.
                    if (!isInitialPermissionRequestAutoPrompt) {
                        // Request permission since user now accepts feature
                        getFragment().notifyFieldPermissionRequired(Manifest.permission.ACCESS_FINE_LOCATION);
                    } else {
                        maybeEnableLocationRequest(true);
                    }
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    // Not interested
                    break;
            }
        };

        AlertDialog.Builder adb =
                CustomInfoDialog
                        .build(getContext(), R.string.eos_ms_rentero_title_permission_required_findlocationstation,
                                R.string.eos_ms_rentero_msg_permission_required_findlocationstation)
                        .setNegativeButton(R.string.eos_ms_dialog_cancel, l)
                        .setPositiveButton(R.string.eos_ms_dialog_set, l);

        if (!isInitialPermissionRequestAutoPrompt) {
            adb.setNeutralButton(R.string.eos_ms_dialog_settings, l); // Open application settings
        }

        adb.show();
    }

    @Override
    public void onDestroy() {
        // Stops location updates and any lookup before the base class tears down.
        stopLocationRequest();

        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from LocationFragment are accepted for RESULT_OK and also for the value 1; a
        // null extra list clears the selection.
        if (requestCode == REQUEST_LOCATION) {
            if (resultCode == Activity.RESULT_OK || resultCode == 1) {
                setValueLocations(data.getParcelableArrayListExtra(LocationFragment.RESULT_LOCATION));
            }
        } else if (requestCode == REQUEST_LOCATION_PICKER) {
            // Declared outside the try so the finally block can log the picked location, or null.
            RenteRoMobileShopLocationImpl location = null;
            Throwable throwable = null;
            try {
                // A cancelled picker leaves the selection as it was; an OK result without a
                // location extra clears it.
                if (resultCode == Activity.RESULT_OK) {
                    location = data.getParcelableExtra("de.rendavia.mticket.RenteroLibrary.LOCATION");

                    if (location != null) {
                        setValueLocations(Collections.singletonList(
                                RenteroLibraryBaseProduct.convertMobileShopLocationToBaseLocation(location)
                        ));
                    } else {
                        setValueLocations(null);
                    }
                }
            } catch (Throwable t) {
                throwable = t;
                // The throwable is captured so the invocation record below carries it, then it is
                // rethrown unchanged.
                throw t;
            } finally {
                // The invocation counts as a success for RESULT_OK even when no location was
                // returned.
                InvocationEvent.Result result = InvocationEvent.Result.RESULT_FAIL;

                if (resultCode == Activity.RESULT_OK) {
                    result = InvocationEvent.Result.RESULT_SUCCESS;
                }

                JsonObject data2 = new JsonObject();
                data2.add("productData", InvocationGson.getGson().toJsonTree(location));

                ProductInvocationEvent invocation = new ProductInvocationEvent(InvocationEvent.Kind.KIND_CALLBACK,
                        "locationPicker",
                        data2, result, throwable);
                // Each picker callback is recorded as a "locationPicker" invocation, whatever the
                // outcome.
                RenteroLibraryInternal.insertInvocation(getContext(), invocation);
            }
        } else {
            // Other request codes belong to the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private String getAutoCompleteUrl() {
        // An empty string is used when no autocomplete URL is configured.
        return getModel().getContent().getAutocompleteUrl() != null
                ? UriHelper.formatUrl(getModel().getContent().getAutocompleteUrl())
                : "";
    }

    private String getGeoUrl() {
        return getModel().getContent().getGeoUrl() != null
                ? UriHelper.formatUrl(getModel().getContent().getGeoUrl())
                : "";
    }

    /**
     * Sets the list, its display text, and then the progress indicator, which hides once a value
     * exists.
     */
    public void setValueLocations(List<BaseLocation> values) {
        this.mLocations = values;

        forceSetValue(formatLocations(values));
        setLocatingState(mLocatingState); // NOTE: refreshes the progress indicator
    }

    /**
     * Results are always stored, but they are forwarded to an open fragment only when an
     * autocomplete URL is set; a forwarded copy also ends its loading state.
     */
    private void setGeoResults(List<BaseLocation> geoPoints) {
        mGeoResults = geoPoints;

        // Send to open fragment
        if (getModel().getContent().getAutocompleteUrl() != null) {
            LocationFragment f = getFragmentByTail(TAIL_LOCATION);
            if (f != null) {
                f.setLocalCandidates(new ArrayList<>(geoPoints));
                f.setLoadingLocalCandidates(false);
            }
        }
    }

    /**
     * Stored so a fragment opened later gets the position, and pushed to a fragment that is
     * already open.
     */
    private void setMyLocation(final Location myLocation) {
        mMyLocation = myLocation;

        LocationFragment f = getFragmentByTail(TAIL_LOCATION);
        if (f != null) {
            f.setMyLocation(myLocation);
        }
    }

    /**
     * Progress is shown only while locating and while the field is still empty, so an auto-filled
     * or picked value hides it.
     */
    public void setLocatingState(int state) {
        mLocatingState = state;

        mViewHolder.setProgress(state == LOCATE_LOCATING && !hasValue());
    }

    /**
     * removeUpdates is called only when fine or coarse permission is granted; it then cancels any
     * lookup task and resets the state to LOCATE_NONE.
     */
    private void stopLocationRequest() {
        boolean fine = getContext().getPackageManager()
                .checkPermission(Manifest.permission.ACCESS_FINE_LOCATION,
                        getContext().getPackageName()) == PackageManager.PERMISSION_GRANTED;
        boolean coarse = getContext().getPackageManager()
                .checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION,
                        getContext().getPackageName()) == PackageManager.PERMISSION_GRANTED;

        if (fine || coarse) {
            LocationManager lm = (LocationManager) getContext()
                    .getSystemService(Context.LOCATION_SERVICE);
            lm.removeUpdates(this);
        }

        AsyncTask<?, ?, ?> task = mLocationRequestTask;
        if (task != null) {
            task.cancel(true);
            mLocationRequestTask = null;
        }

        setLocatingState(LOCATE_NONE);
    }

    /**
     * Stops first so only one listener and task are active. The cached fix is tried from GPS
     * (fine), then network (fine or coarse), then passive (fine).
     */
    private void requestLocation() {
        stopLocationRequest();

        boolean fine = getContext().getPackageManager()
                .checkPermission(Manifest.permission.ACCESS_FINE_LOCATION,
                        getContext().getPackageName()) == PackageManager.PERMISSION_GRANTED;
        boolean coarse = getContext().getPackageManager()
                .checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION,
                        getContext().getPackageName()) == PackageManager.PERMISSION_GRANTED;

        Location loc = null;
        boolean locationManagerQueried = false;

        LocationManager lm = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        if (fine) {
            loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        if (loc == null && (fine || coarse)) {
            loc = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (loc == null && fine) {
            loc = lm.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
        }

        Criteria locationCriteria = createLocationCriteria();
        List<String> enabledMatches = lm.getProviders(locationCriteria, true);

        // A single live update is requested only when a provider matching the criteria is enabled;
        // onLocationChanged receives it.
        if (LocationManagerUtils.hasEnabledProvider(lm, enabledMatches)) {
            try {
                // Async; will call onLocationChanged() on completion
                lm.requestSingleUpdate(locationCriteria, this, null);
                locationManagerQueried = true;

                setLocatingState(LOCATE_LOCATING);
            } catch (IllegalArgumentException e) {
                LogCat.stackTrace(TAG, "requestLocation", e);
            }
        }

        // If a live update was requested, the cached fix is treated as not current: its lookup
        // neither ends the locating state nor auto-fills, and only supplies candidates.
        if (loc != null) {
            handleMyLocationUpdate(loc, !locationManagerQueried);
        }

        // The timeout is posted on the field's view, so the request is stopped after 30 s whatever
        // else happens.
        getViewHolder().getView().postDelayed(mLocationTimeoutRunnable, LOCATION_TIMEOUT_MS);
    }

    /**
     * Asks only for medium horizontal accuracy; no power or provider requirement is set.
     */
    public static Criteria createLocationCriteria() {
        Criteria locationCriteria = new Criteria();
        locationCriteria.setHorizontalAccuracy(Criteria.ACCURACY_MEDIUM);

        return locationCriteria;
    }

    @Override
    public void onLocationChanged(final Location location) {
        setMyLocation(location);

        handleMyLocationUpdate(location, true);
    }

    /**
     * Sends a geo lookup for the position. async marks the fix as current, and only a current
     * result ends the locating state and may fill an empty field.
     */
    private void handleMyLocationUpdate(final Location location, boolean async) {
        setMyLocation(location);

        setLocatingState(LOCATE_LOCATING);

        final boolean isCurrent = async;

        // Without a geo URL no request is built; the state is reset so no progress stays visible.
        if (getModel().getContent().getGeoUrl() == null) {
            LogCat.e(TAG, "handleMyLocationUpdate: geo_url == null");
            setLocatingState(LOCATE_NONE);
        } else {
            GeoLocationRequest geoLocationRequest;
            try {
                // If the request cannot be created, the error is logged and locating ends.
                geoLocationRequest = GeoLocationRequest.create(getContext(), getGeoUrl(), location);
            } catch (Exception e) {
                LogCat.stackTrace(TAG, "handleMyLocationUpdate", e);
                setLocatingState(LOCATE_NONE);
                return;
            }

            HttpRequestTask.OnRequestResultListener<List<BaseLocation>> resultListener =
                    new HttpRequestTask.OnRequestResultListener<List<BaseLocation>>() {
                        @Override
                        public void onRequestResult(HttpTaskResult<List<BaseLocation>> result) {
                            if (isCurrent) {
                                setLocatingState(LOCATE_NONE);
                            }

                            // Only a response with HTTP status 200 is used; other responses are
                            // ignored, as are empty or null result lists.
                            boolean responseOK = result.getResponse() != null
                                    && result.getResponse().getHttpResponseStatus().getStatusCode() == 200;

                            if (responseOK) {
                                List<BaseLocation> results = result.getResponseObject();
                                if (results != null && !results.isEmpty()) {
                                    // Sorted by distance to the position the lookup used, nearest
                                    // first.
                                    results = LocationUtils.getSortedPointsByDistanceTo(results, location);

                                    // Auto-fill takes the nearest result, but only when the fix is
                                    // current and the user has not chosen a value yet.
                                    if (isCurrent && !hasValue()) {
                                        setValueLocations(Collections.singletonList(results.get(0)));

                                        SpannableStringBuilder sb = new SpannableStringBuilder();
                                        // The text starts with two spaces: the first character is
                                        // replaced by the place icon through the ImageSpan over
                                        // 0..1, and the second keeps a gap before the text.
                                        final String ICONIFY_PLACEHOLDER = "  " + getContext().getString(R.string.eos_ms_rentero_location_auto_set);
                                        sb.append(ICONIFY_PLACEHOLDER);
                                        AlignmentSpan.Standard aligner = new AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE);

                                        sb.setSpan(new ImageSpan(getContext(), R.drawable.eos_ms_rentero_ic_action_place),
                                                0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        sb.setSpan(aligner, 0, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        setCorrectionMessage(sb);
                                    }

                                    // Candidates are kept even when nothing was auto-filled, so
                                    // the picker can still offer them.
                                    setGeoResults(results);
                                }
                            }
                        }

                        @Override
                        public void onAuthRequired() {
                        }
                    };

            // An earlier lookup is cancelled, so only the newest task is tracked and stoppable.
            AsyncTask<?, ?, ?> task = mLocationRequestTask;
            if (task != null) {
                task.cancel(true);
                mLocationRequestTask = null;
            }

            HttpRequestTask pickerTask = new HttpRequestTask<>(resultListener);
            mLocationRequestTask = pickerTask;
            pickerTask.executeWithName(geoLocationRequest, TAG);
        }
    }

    /**
     * Provider status callbacks are required by LocationListener; this field reacts only to
     * onLocationChanged.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public boolean isEmpty(boolean afterRevalidate) {
        // Empty when the base class says so or when no location is selected, even if display text
        // exists.
        return super.isEmpty(afterRevalidate)
                || mLocations == null || mLocations.isEmpty();
    }

    /**
     * Tries one object first, then a list. For "[{...},{...}]", parsing as an object throws
     * JsonParseException, and the second parse returns the list. A parse that yields no object
     * gives null, and null is also returned when both fail.
     */
    public List<BaseLocation> getLocationsFromJson(String json) {
        try {
            BaseLocation loc = GsonUtils.getGson().fromJson(json, BaseLocation.class);
            return loc != null ? Collections.singletonList(loc) : null;
        } catch (JsonParseException e) {
            // Нет необходимости обрабатывать, сразу же обработка списка
        }
        try {
            return GsonUtils.getGson().fromJson(json, BaseLocation.locationListType);
        } catch (JsonParseException ex) {
            LogCat.stackTrace(TAG, ex);
            return null;
        }
    }

    /**
     * Checks the number of selected locations against the model's min and max; a null limit is not
     * checked.
     */
    private class LocationCountValidator extends Validator {

        public LocationCountValidator(ViewType generalViewHolder) {
            super(generalViewHolder, null);
        }

        @Override
        public boolean onValidate(ViewType viewHolder, boolean isTemp) {
            // No selection counts as zero, so any min of 1 or more fails.
            int count = mLocations == null ? 0 : mLocations.size();

            Integer minval = ViewTypeLocation.this.getModel().getContent().getMin();
            // With min 2 and one location selected, validation fails with the min message
            // formatted with "1".
            if (minval != null && count < minval) {
                setErrorMessage(ViewTypeLocation.this.getContext().getString(R.string.eos_ms_rentero_validator_locationcount_min,
                        String.valueOf(count)));
                return false;
            }

            Integer maxval = ViewTypeLocation.this.getModel().getContent().getMax();
            if (maxval != null && count > maxval) {
                setErrorMessage(ViewTypeLocation.this.getContext().getString(R.string.eos_ms_rentero_validator_locationcount_max,
                        String.valueOf(count)));
                return false;
            }

            return true;
        }
    }
}
