/*
 * Lets the user pick one or more locations by typing into a search field. Short input filters a
 * stored history plus a supplied local list, and input of three or more characters triggers a
 * remote autocomplete request. Each edit runs postUpdate, which chooses a mode, debounces the
 * remote request through a delayed runnable on the search field and refreshes the visible list;
 * the HTTP callback stores the results and redraws them. The selection lives in a
 * LocationSelectionConstraint shared with the adapter, and its min/max bounds decide whether a tap
 * submits at once or adds to a panel of chosen items. The device position reaches the adapter
 * through an observable wrapper while the fragment is resumed, and the finished selection is
 * delivered as an Intent extra before the fragment leaves.
 */
package de.rendavia.mticket.fragment.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import de.rendavia.mticket.BaseFragment;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.di.product.MainComponentLocator;
import de.rendavia.mticket.dialog.CustomErrorDialog;
import de.rendavia.mticket.dialog.CustomInfoDialog;
import de.rendavia.mticket.helper.EosViewUtils;
import de.rendavia.mticket.helper.StringUtils;
import de.rendavia.mticket.model.location.BaseLocation;
import de.rendavia.mticket.request.HttpResponseStatus;
import de.rendavia.mticket.request.location.LocationAutoCompleteRequest;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.SharedPrefs;
import de.rendavia.mticket.view.NavigationViewController;
import de.rendavia.mticket.view.viewtypes.ViewTypeLocation;
import de.rendavia.mticket.viewmodels.MobileShopViewModelFactory;
import de.rendavia.ticketkauf.service.HttpRequestTask;
import de.rendavia.ticketkauf.service.HttpTaskResult;
import de.rentero.mobile.android.R;

import eos.uptrade.ui_components.EosUiButton;
import eos.uptrade.ui_components.EosUiListItem;
import eos.uptrade.ui_components.EosUiSearchField;
import eos.uptrade.ui_components.EosUiText;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Observable;

import javax.inject.Inject;

public class LocationFragment extends BaseFragment
        implements TextWatcher, LocationListener, SwipeRefreshLayout.OnRefreshListener, OnLocationLongClicked,
        OnLocationItemClicked {

    /**
     * Input shorter than this stays on local filtering; input of this length or longer schedules a
     * remote autocomplete request.
     */
    public static final int REQUEST_MIN_LENGTH = 3;
    /**
     * Code passed along with the result Intent when a selection is submitted.
     */
    public static final int RESULT_INTERMEDIATE = 1;

    public static final String TAG = "LocationFragment";

    private static final String ARG_URL = LocationFragment.class.getName() + ".URL";
    private static final String ARG_VALUE = LocationFragment.class.getName() + ".VALUE";
    private static final String ARG_SELECTION = LocationFragment.class.getName() + ".SELECTION";
    private static final String ARG_TITLE = LocationFragment.class.getName() + ".TITLE";
    /**
     * Display modes: LOCAL filters history and local candidates, SHORT leaves the shown list
     * untouched after input drops below the minimum from remote mode, and REMOTE shows
     * autocomplete results.
     */
    private static final int MODE_LOCAL = 0;
    private static final int MODE_SHORT = MODE_LOCAL + 1;
    private static final int MODE_REMOTE = MODE_SHORT + 1;
    /**
     * Debounce in milliseconds: each keystroke removes and reposts the pending runnable, so a
     * request goes out only after 500 ms without typing.
     */
    private static final long REMOTE_UPDATE_DELAY = 500;
    /**
     * Minimum time between position updates asked of the LocationManager; the distance threshold
     * passed with it is 0.
     */
    private static final int MYLOCATION_UPDATE_INTERVAL_MS = 10000;

    @Inject
    public MobileShopViewModelFactory viewModelFactoryProvider;
    public static final String RESULT_LOCATION = LocationFragment.class.getName() + ".LOCATION";
    private static final String SAVED_LOCAL_CANDIDATES = LocationFragment.class.getName() + ".LOCAL_CANDIDATES";
    private static final String SAVED_MYLOCATION = LocationFragment.class.getName() + ".MYLOCATION";
    private static final String SAVED_TEXT_CHANGED = LocationFragment.class.getName() + ".TEXT_CHANGED";
    private static final String SAVED_MODE = LocationFragment.class.getName() + ".MODE";
    private static final String SAVED_MAX_SELECTION = LocationFragment.class.getName() + ".MAX_SELECTION";
    private static final String SAVED_SELECTION = LocationFragment.class.getName() + ".SELECTION";
    private String mUrl;
    private List<BaseLocation> mAutocompleteCandidates;
    private List<BaseLocation> mHistoryCandidates;
    private HttpRequestTask<List<BaseLocation>> mRequestTask;
    private CharSequence mTitle;
    private LocationAdapter adapter;
    /**
     * Mode of the list currently displayed; it becomes REMOTE only when a successful response
     * arrives.
     */
    private int mMode = MODE_LOCAL;
    /**
     * Mode the latest input asks for; the delayed runnable reads it to decide whether to send a
     * request.
     */
    private int mNewMode = MODE_LOCAL;
    /**
     * Buffer reused for every refresh and cleared before each fill, then handed to the adapter.
     */
    private final ArrayList<BaseLocation> mCandidates = new ArrayList<>();
    private ArrayList<BaseLocation> mLocalCandidates = new ArrayList<>();
    private final Runnable mUpdateRunnable = this::update;
    /**
     * Stays false until the user edits the field or swipes to refresh, so a prefilled value yields
     * an empty constraint and the unfiltered local list.
     */
    private boolean mTextChanged = false;
    private Location mMyLocation = null;
    /**
     * Passed to the adapter so it is notified each time a new device position arrives.
     */
    private final ObservableLocation myLocation = new ObservableLocation(null);
    private EosUiSearchField eosUiSearchField;
    private boolean mExternalLoading;
    private LinearLayout selectedPanel;
    private EosUiButton submitButton;
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * Holds the current selection and its min/max bounds; shared with the adapter and saved across
     * recreation.
     */
    private final LocationSelectionConstraint selectionConstrains = new LocationSelectionConstraint();
    private LocationViewModel viewModel;
    private View divider;
    private EosUiText emptyView;

    public LocationFragment() {
    }

    /**
     * Stores endpoint, initial text, preselected locations and title as arguments so they survive
     * recreation through the no-argument constructor.
     */
    public LocationFragment(String url, String value, ArrayList<BaseLocation> selection, CharSequence title) {
        final Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putString(ARG_VALUE, value);
        args.putParcelableArrayList(ARG_SELECTION, selection);
        args.putCharSequence(ARG_TITLE, title);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mUrl = getArguments().getString(ARG_URL);
            mTitle = getArguments().getCharSequence(ARG_TITLE);
        }

        // Falls back to the default headline when no title with visible characters was supplied.
        if (!StringUtils.isGraphic(mTitle)) {
            mTitle = getText(R.string.eos_ms_headline_location);

        }


        // After recreation the saved candidates, position, edit flag, mode, max and selection are
        // used; the selection is read from the arguments only on first creation.
        if (savedInstanceState != null) {
            mLocalCandidates = savedInstanceState.getParcelableArrayList(SAVED_LOCAL_CANDIDATES);
            mMyLocation = savedInstanceState.getParcelable(SAVED_MYLOCATION);
            myLocation.setLocation(savedInstanceState.getParcelable((SAVED_MYLOCATION)));
            mTextChanged = savedInstanceState.getBoolean(SAVED_TEXT_CHANGED);
            mMode = savedInstanceState.getInt(SAVED_MODE);
            selectionConstrains.setMax(savedInstanceState.getInt(SAVED_MAX_SELECTION));
            final ArrayList<BaseLocation> savedSelection = savedInstanceState.getParcelableArrayList(SAVED_SELECTION);
            selectionConstrains.clear();
            selectionConstrains.addAll(savedSelection);
        } else {
            final ArrayList<BaseLocation> selection = getArguments().getParcelableArrayList(ARG_SELECTION);
            selectionConstrains.clear();
            selectionConstrains.addAll(selection);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The factory was injected in onAttach, which runs before this point.
        viewModel = new ViewModelProvider(this, viewModelFactoryProvider).get(LocationViewModel.class);

        View result = inflater.inflate(R.layout.eos_ms_rentero_fragment_location, container, false);

        eosUiSearchField = result.findViewById(R.id.rentero_location_input);
        eosUiSearchField.setHint(mTitle);
        mRefreshLayout = result.findViewById(R.id.refreshLayout);
        mRefreshLayout.setOnRefreshListener(this);
        setLoadingIndicatorColor();
        selectedPanel = result.findViewById(R.id.selectionPanel);
        divider = result.findViewById(R.id.divider);
        submitButton = result.findViewById(R.id.submitButton);
        submitButton.setOnClickListener(v -> submitResult());

        final RecyclerView candidatesList = result.findViewById(R.id.rentero_list_candidates);
        emptyView = result.findViewById(R.id.rentero_empty_view);
        candidatesList.setAdapter(adapter = new LocationAdapter(myLocation, this, this, selectionConstrains));

        if (getArguments() != null) {
            String value = getArguments().getString(ARG_VALUE);
            // The text is set before the watcher is attached, so the prefilled value does not
            // count as an edit and mTextChanged stays false.
            if (value != null) {
                eosUiSearchField.setText(value);
            }
        }
        eosUiSearchField.getEditText().addTextChangedListener(this);

        // Builds the first list; with mTextChanged false the constraint is empty, so LOCAL mode is
        // chosen.
        postUpdate();
        return result;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // History from the view model replaces mHistoryCandidates, and the view model's loading
        // flag drives the swipe-refresh spinner, which is how setLoading reaches the UI.
        viewModel.getBaseLocations().observe(getViewLifecycleOwner(), this::onLocationListLoaded);
        viewModel.getLoading().observe(getViewLifecycleOwner(), mRefreshLayout::setRefreshing);
        viewModel.getError().observe(getViewLifecycleOwner(), e -> LogCat.e(TAG, e.toString()));
        updateSelectionPanel();
    }

    private void submitResult() {
        // Nothing happens until at least the minimum number of locations is chosen; with min 2 and
        // one selected, the tap is ignored.
        if (getActivity() != null && selectionConstrains.selectedSize() >= selectionConstrains.getMin()) {
            returnResult(selectionConstrains.getSelection());
            popBackStackOrFinishActivity();
            // The keyboard is hidden after the result is delivered and the fragment has been
            // popped.
            final InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(eosUiSearchField.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        EosViewUtils.setKeyboardFocus(eosUiSearchField);
        if (eosUiSearchField != null && eosUiSearchField.getEditText().getText() != null) {
            final Editable text = eosUiSearchField.getEditText().getText();
            // Selects the whole text so the next keystroke replaces it.
            Selection.setSelection(text, 0, text.length());
        }

        // Re-arms the debounced request if the last input asked for remote mode.
        repostUpdateRunnable();

        // Position updates need the backend feature, a granted fine or coarse location permission
        // and the user preference, which defaults to enabled.
        boolean locationPrefEnabled = SharedPrefs.readBoolean(
                getActivity(), MobileShopPrefKey.CHECKBOX_STATION_GEOLOCATION, true);
        if (BackendManager.getActiveBackend().hasFeatureGeolocationStation()
                && ((getContext() != null && ContextCompat
                .checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED)
                || (ContextCompat
                .checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED))
                && locationPrefEnabled) {
            registerMyLocationListener();
        }
    }

    @Override
    public void onPause() {
        // Stops position updates while not in the foreground; onResume registers them again.
        unregisterMyLocationListener();
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(SAVED_LOCAL_CANDIDATES, mLocalCandidates);
        outState.putParcelable(SAVED_MYLOCATION, mMyLocation);
        outState.putParcelable(SAVED_MYLOCATION, myLocation.location);
        outState.putBoolean(SAVED_TEXT_CHANGED, mTextChanged);
        outState.putInt(SAVED_MODE, mMode);
        outState.putInt(SAVED_MAX_SELECTION, selectionConstrains.getMax());
        outState.putParcelableArrayList(SAVED_SELECTION, selectionConstrains.getSelection());
    }

    @Override
    public void onDestroyView() {
        // Drops a pending debounced request, because update reads the views that are being torn
        // down.
        eosUiSearchField.removeCallbacks(mUpdateRunnable);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Cancels a request still in flight when the fragment goes away.
        stopRequest();
        super.onDestroy();
    }

    @Override
    protected void setupNavigation() {
        final NavigationViewController navCon = getNavigationController();
        navCon.hide();
        navCon.setHeadline(mTitle);
        // Re-applies the loading state the host reported through setLoadingLocalCandidates.
        setLoading(mExternalLoading);
    }

    @Override
    public boolean isAuthenticationRequired() {
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        mTextChanged = true;
        // In single-select mode any edit discards the earlier choice, since a tap there submits
        // immediately.
        if (selectionConstrains.getMax() == 1) {
            selectionConstrains.clear();
        }
        postUpdate();
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    /**
     * History arrives asynchronously; it is redrawn right away only when the local list is on
     * screen, otherwise it is used on the next local refresh.
     */
    private void onLocationListLoaded(List<BaseLocation> locations) {
        mHistoryCandidates = locations;
        if (mMode == MODE_LOCAL) {
            refreshCurrentList();
        }
    }

    /**
     * Removing first keeps at most one pending runnable, which turns rapid typing into a single
     * request.
     */
    private void repostUpdateRunnable() {
        eosUiSearchField.removeCallbacks(mUpdateRunnable);
        if (mNewMode == MODE_REMOTE) {
            eosUiSearchField.postDelayed(mUpdateRunnable, REMOTE_UPDATE_DELAY);
        }
    }

    @Override
    public boolean onLongClick(BaseLocation location) {
        showHistoryItemDialog(location);
        return true;
    }

    /**
     * A rejected registration is logged and leaves the fragment without position updates.
     */
    private void registerMyLocationListener() {
        if (getActivity() != null) {
            final LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            final Criteria criteria = ViewTypeLocation.createLocationCriteria();

            if (lm != null) {
                try {
                    lm.requestLocationUpdates(MYLOCATION_UPDATE_INTERVAL_MS, 0, criteria, this, null);
                } catch (IllegalArgumentException e) {
                    LogCat.stackTrace(TAG, "registerMyLocationListener", e);
                }
            }
        }
    }

    private void unregisterMyLocationListener() {
        if (getActivity() != null) {
            final LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

            if (lm != null) {
                lm.removeUpdates(this);
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        setMyLocation(location);
    }

    /**
     * Long-press confirmation; on confirm the entry is deleted through the view model and also
     * removed from the in-memory history so the list updates without waiting for a reload.
     */
    private void showHistoryItemDialog(final BaseLocation item) {
        CustomInfoDialog.build(requireContext(),
                        getString(R.string.eos_ms_dialog_location_delete_message, item.getCompleteName()))
                .setTitle(R.string.eos_ms_dialog_location_delete_title)
                .setNegativeButton(R.string.eos_ms_dialog_cancel, null)
                .setPositiveButton(R.string.eos_ms_dialog_delete, (dialog, which) -> {
                    viewModel.deleteLocation(item);
                    mHistoryCandidates.remove(item);
                    refreshCurrentList();
                })
                .show();
    }

    /**
     * The selected list travels under RESULT_LOCATION with code RESULT_INTERMEDIATE.
     */
    private void returnResult(ArrayList<BaseLocation> locations) {
        final Intent data = new Intent();
        data.putExtra(RESULT_LOCATION, locations);

        deliverResult(RESULT_INTERMEDIATE, data);
    }

    public void setMyLocation(Location location) {
        myLocation.setLocation(location);
    }

    /**
     * The spinner shows while either this fragment's own request or the host's loading is active;
     * before attachment only the flag is stored, and setupNavigation applies it later.
     */
    public void setLoadingLocalCandidates(boolean loading) {
        mExternalLoading = loading;
        if (isAdded()) {
            setLoading(mRequestTask != null || loading);
        }
    }

    public void setMaxSelection(int max) {
        selectionConstrains.setMax(max);
    }

    public void setMinSelection(int min) {
        selectionConstrains.setMin(min);
    }

    /**
     * Chooses the mode by input length: "" gives LOCAL, "ha" typed from empty stays LOCAL and
     * filters locally, "ha" after remote results gives SHORT and leaves the list as is, and "ham"
     * asks for REMOTE with a request 500 ms later while the old list stays until the response.
     */
    private void postUpdate() {
        // Any running request for older input is cancelled before the new input is handled.
        stopRequest();
        final String constraint = getConstraint();

        // A null constraint means the views are not set up yet, so nothing is scheduled.
        if (constraint != null) {
            final int constraintLen = constraint.length();
            if (constraintLen == 0) {
                mMode = MODE_LOCAL;
                mNewMode = MODE_LOCAL;
            } else if (constraintLen >= REQUEST_MIN_LENGTH) {
                mNewMode = MODE_REMOTE;
            } else if (mMode == MODE_REMOTE) {
                mNewMode = mMode = MODE_SHORT;
            }
            repostUpdateRunnable();
            refreshCurrentList();
        }
    }

    /**
     * SHORT falls to the default branch and leaves the displayed list unchanged.
     */
    private void refreshCurrentList() {
        final String constraint = getConstraint();

        if (constraint != null) {
            switch (mMode) {
                case MODE_LOCAL:
                    updateLocalCandidates(constraint);
                    break;
                case MODE_REMOTE:
                    updateRemoteCandidates();
                    break;
                default:
                    break;
            }
        }
    }

    private String getConstraint() {
        if (eosUiSearchField == null || eosUiSearchField.getText() == null) {
            // fragment is not set up yet
            return null;
        }

        // The empty string until the first edit makes local filtering match every candidate.
        return mTextChanged ? eosUiSearchField.getText().toString() : "";
    }

    /**
     * Run by the delayed runnable, by swipe refresh and after removing a selected item; any mode
     * other than REMOTE is logged and ignored.
     */
    private void update() {
        if (mNewMode == MODE_REMOTE) {
            final String constraint = getConstraint();
            if (constraint != null) {
                requestUpdate(constraint);
            } else {
                LogCat.e(TAG, "update: no constraint.");
            }
        } else {
            LogCat.e(TAG, "update: invalid mode: " + mNewMode);
        }
    }

    /**
     * History entries come first, then local candidates; an entry present in both lists is added
     * twice.
     */
    private void updateLocalCandidates(String constraint) {
        ArrayList<BaseLocation> candidates = this.mCandidates;
        candidates.clear();
        addFiltered(candidates, constraint, mHistoryCandidates);
        addFiltered(candidates, constraint, mLocalCandidates);
        adapter.addAndSubmitList(candidates,constraint);
        // Only hides the empty view; nothing in this method shows it again.
        if (!candidates.isEmpty()) {
            emptyView.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    private void updateRemoteCandidates() {
        ArrayList<BaseLocation> candidates = this.mCandidates;
        candidates.clear();

        if (mAutocompleteCandidates != null) {
            candidates.addAll(mAutocompleteCandidates);
        }
        adapter.addAndSubmitList(candidates, getConstraint());
        if (!candidates.isEmpty()) {
            emptyView.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * A candidate matches if its lowercased name contains the whole constraint, or else every
     * space-separated word of it; "berlin hbf" matches "Berlin, Hbf" because the whole string
     * fails on the comma but both words are found. Lowercasing uses German rules on both sides.
     */
    private void addFiltered(List<BaseLocation> targetList, String constraint,
            List<BaseLocation> candidates) {
        if (candidates == null || candidates.isEmpty()) {
            return;
        }

        constraint = constraint.toLowerCase(Locale.GERMAN);
        String[] constraintWords = constraint.split(" ");
        final int candidatesSize = candidates.size();
        for (int i = 0; i < candidatesSize; ++i) {
            final BaseLocation candidate = candidates.get(i);
            String candidateName = candidate.getCompleteName();
            candidateName = candidateName.toLowerCase(Locale.GERMAN);

            boolean matches = true;
            if (candidateName.contains(constraint)) {
                matches = true;
            } else {
                for (String word : constraintWords) {
                    if (!candidateName.contains(word)) {
                        matches = false;
                        break;
                    } else {
                        matches = true;
                    }
                }
            }
            if (matches) {
                targetList.add(candidate);
            }
        }
    }

    /**
     * Clearing the task and the loading flag together keeps the spinner in step with whether a
     * request is outstanding.
     */
    private void stopRequest() {
        if (mRequestTask != null) {
            mRequestTask.cancel(true);
            mRequestTask = null;
            setLoading(false);
        }
    }

    /**
     * If the request cannot be built, the exception is printed and no loading state is set.
     */
    private void requestUpdate(final String constraint) {
        final LocationAutoCompleteRequest request;

        try {
            request = LocationAutoCompleteRequest.create(getActivity(), mUrl, constraint);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        setLoading(true);

        mRequestTask = new HttpRequestTask<>(new HttpRequestTask.OnRequestResultListener<List<BaseLocation>>() {
            @Override
            public void onRequestResult(HttpTaskResult<List<BaseLocation>> result) {
                final HttpResponseStatus response = result.getResponse().getHttpResponseStatus();
                // Only status 200 switches to REMOTE and shows the results; any other status opens
                // an error dialog and keeps the current mode and list.
                if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {
                    mMode = MODE_REMOTE;
                    mAutocompleteCandidates = result.getResponseObject();
                    updateRemoteCandidates();
                } else {
                    CustomErrorDialog.build(requireContext(), response).show();
                }
                // Runs for both outcomes so the spinner always stops once a response is handled.
                mRequestTask = null;
                setLoading(false);
            }

            @Override
            public void onAuthRequired() {
                LogCat.e(TAG, "requestUpdate: onAuthRequired");
            }
        });

        mRequestTask.executeWithName(request, TAG);
    }

    @Override
    public void onClick(BaseLocation item, int postion) {

        // With max 1 a tap replaces the choice and submits; otherwise the item is added only if
        // there is room and it is not already chosen, so with max 3 and three chosen, further taps
        // change nothing.
        if (selectionConstrains.getMax() == 1) {
            selectionConstrains.clear();
            selectionConstrains.add(item);
            submitResult();
        } else {
            if (selectionConstrains.hasSpace() && !selectionConstrains.getSelection().contains(item)) {
                selectionConstrains.add(item);
            }
            updateSelectionPanel();
        }
    }


    /**
     * The panel lists the chosen items whenever more than one can be held; tapping a row removes
     * that item again.
     */
    private void updateSelectionPanel() {
        if (getContext() != null) {
            selectedPanel.removeAllViews();
            if (selectionConstrains.selectedSize() > 1 || selectionConstrains.getMax() > 1) {
                for (BaseLocation loc : selectionConstrains.getSelection()) {
                    final EosUiListItem listItem = new EosUiListItem(getContext(),
                            null, R.attr.eosUiListItemLabelStyle);
                    listItem.setHeadlineText(loc.getName());
                    listItem.setSubtitleText(loc.getRegion());
                    listItem.setOnClickListener(v -> onSelectedItemClicked(loc, v));
                    selectedPanel.addView(listItem);
                }
            }
        }
        updateDivider();
        updateSubmitButton();
    }

    /**
     * Removes just the tapped view instead of rebuilding the panel; update re-sends the remote
     * query only when remote mode is requested, then the adapter refreshes its selection state for
     * the current constraint.
     */
    private void onSelectedItemClicked(BaseLocation item, View v) {
        selectedPanel.removeView(v);
        selectionConstrains.remove(item);
        updateSubmitButton();
        updateDivider();
        update();
        adapter.updateSelection(getConstraint());
    }


    /**
     * With min 2: one selected shows the divider; zero or two hide it.
     */
    private void updateDivider() {
        if (selectionConstrains.selectedSize() > 0 && selectionConstrains.selectedSize() < selectionConstrains.getMin()) {
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
        }
    }

    /**
     * With min 0 the button is always visible.
     */
    private void updateSubmitButton() {
        if (selectionConstrains.selectedSize() >= selectionConstrains.getMin()) {
            submitButton.setVisibility(View.VISIBLE);
        } else {
            submitButton.setVisibility(View.GONE);
        }
    }

    /**
     * Loading hides the empty view; the view model flag then drives the spinner through the
     * observer set in onViewCreated.
     */
    private void setLoading(boolean loading) {
        if (loading) {
            emptyView.setVisibility(View.GONE);
        }
        viewModel.isLoading(loading);
    }

    /**
     * Forcing REMOTE and the edit flag sends the current text at once, skipping the debounce and
     * the minimum length.
     */
    @Override
    public void onRefresh() {
        // we have a swipe refresh event, so we want to reload the remote list
        mNewMode = MODE_REMOTE;
        mTextChanged = true;
        update();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        // Injection comes before super so viewModelFactoryProvider is set before any callback that
        // creates the view model.
        MainComponentLocator.getMainComponent(context).inject(this);
        super.onAttach(context);
    }

    /**
     * Resolves the theme's primary color attribute so the refresh spinner matches it.
     */
    private void setLoadingIndicatorColor() {
        if (getContext() != null) {
            final TypedValue typedValue = new TypedValue();
            getContext().getTheme().resolveAttribute(R.attr.eosUiColorPrimary, typedValue, true);
            mRefreshLayout.setColorSchemeColors(typedValue.data);
        }
    }

    /**
     * Notifies observers on every setLocation, even when the value is unchanged; setChanged is
     * required because Observable only notifies while its changed flag is set, and clearChanged
     * resets the flag afterwards.
     */
    public static class ObservableLocation extends Observable {

        private Location location;

        public ObservableLocation(Location location) {
            this.location = location;
            setChanged();
            notifyObservers();
            clearChanged();

        }

        public void setLocation(Location location) {
            this.location = location;
            setChanged();
            notifyObservers();
            clearChanged();

        }

        public Location getLocation() {
            return this.location;
        }
    }

    /**
     * Replaces the list reference only; the visible list changes on the next local refresh.
     */
    public void setLocalCandidates(ArrayList<BaseLocation> mLocalCandidates) {
        this.mLocalCandidates = mLocalCandidates;
    }
}
