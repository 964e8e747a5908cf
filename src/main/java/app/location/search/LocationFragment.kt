/*
 * Drives a location search screen: typed text is first matched against locally held locations, and
 * once it reaches three characters a debounced request fetches matches from the server URL passed
 * in the arguments. Two state fields work together: mode chooses which list is shown (local
 * filter, waiting, or remote results), and searchState decides whether the delayed remote request
 * may run. Picked locations go into a LocationBuffer shared with StationSearchAdapter, which hides
 * rows that are already picked. With a limit of one, the first pick finishes the screen; otherwise
 * picks collect as rows until the confirm button returns them. While resumed, device location
 * updates feed UserLocation, whose observers show distances.
 */
package app.location.search

import android.Manifest.permission
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Criteria
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.Selection
import android.text.TextWatcher
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.manifest.dialog.BaseFragment2
import app.prefs.SharedPrefs
import app.util3.FocusRunnable
import core.RequestHeaders
import core.StringUtils
import de.rendavia.mticket.backend.BackendRegistry
import de.rendavia.mticket.common.Logger
import de.rendavia.mticket.model.location.BaseLocation
import de.rendavia.mticket.request.location.LocationListRequest
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey
import eos.uptrade.ui_components.EosUiButton
import eos.uptrade.ui_components.EosUiListItem
import eos.uptrade.ui_components.EosUiSearchField
import eos.uptrade.ui_components.EosUiText
import tasks.SearchTask
import viewmodel.ViewModelFactory
import java.net.URL
import java.net.URLEncoder
import java.util.Locale
import java.util.Observable

class LocationFragment : BaseFragment2, TextWatcher, LocationListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Each assignment to location marks the object changed and notifies every registered observer;
     * StationSearchAdapter's view holders use this to redraw distances. The init block notifies
     * the same way, but at that point no observer can have been added yet.
     */
    class UserLocation : Observable() {
        var location: Location? = null
            set(value) {
                field = value
                setChanged()
                notifyObservers()
                clearChanged()
            }

        init {
            setChanged()
            notifyObservers()
            clearChanged()
        }
    }

    /**
     * Returns null before the view exists or when the field has no text. Until the user has edited
     * the text it returns an empty string, so a value preset from the arguments counts as no
     * query; only after textChanged is set does the real text come through.
     */
    private val searchText: String?
        get() {
            if (!::searchField.isInitialized || searchField.text == null) {
                return null
            }
            return if (!textChanged) {
                ""
            } else {
                searchField.text.toString()
            }
        }
    /**
     * Latest answer of the remote search, shown while mode is MODE_REMOTE_DONE.
     */
    private var remoteResults: List<BaseLocation>? = null
    private var title: CharSequence? = null
    /**
     * The running remote request; kept so restartSearch and onDestroy can cancel it, and while it
     * is set setLoadingState keeps the indicator on.
     */
    private var searchTask: SearchTask<List<BaseLocation>>? = null
    /**
     * Loading flag set from outside through setLoadingState and reapplied by refreshData.
     */
    private var loading = false
    lateinit var viewModelFactory: ViewModelFactory
    private lateinit var viewModel: ErrorFactory
    private var url: String? = null
    /**
     * Chooses what updateLocalResults shows: MODE_LOCAL filters the local lists, MODE_REMOTE_DONE
     * shows remoteResults, and MODE_REMOTE_PENDING leaves the list unchanged.
     */
    private var mode = 0
    /**
     * Gate for startRemoteSearch: only MODE_REMOTE_DONE lets a request go out.
     */
    private var searchState = 0
    private lateinit var searchField: EosUiSearchField
    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var resultContainer: LinearLayout
    private lateinit var confirmButton: EosUiButton
    private lateinit var selectionHint: View
    private lateinit var adapter: StationSearchAdapter
    private lateinit var emptyText: EosUiText
    /**
     * Locations delivered by the view model's locations LiveData; filtered before localCandidates
     * in local mode.
     */
    private var liveResults: MutableList<BaseLocation>? = null
    /**
     * One reused list handed to the adapter, cleared and refilled on each update.
     */
    private val filteredResults: ArrayList<BaseLocation> = ArrayList()
    /**
     * Extra locations set by the host through setLocalCandidates and restored from saved state.
     */
    private var localCandidates: ArrayList<BaseLocation>? = ArrayList()
    /**
     * A single Runnable instance, so removeCallbacks can find and drop a pending post before a new
     * one is scheduled.
     */
    private val searchRunnable = Runnable { startRemoteSearch() }
    private var textChanged = false
    private var myLocation: Location? = null
    private val userLocation = UserLocation()
    private val selectionConstraint = LocationBuffer()

    constructor()

    /**
     * Packs the values into the arguments Bundle; onCreate and onCreateView read them back from
     * there.
     */
    constructor(
        url: String?,
        value: String?,
        title: String?,
        selection: ArrayList<BaseLocation>?
    ) : this() {
        val args = Bundle().apply {
            putString(KEY_URL, url)
            putString(KEY_VALUE, value)
            putParcelableArrayList(KEY_ARGUMENT_SELECTION, selection)
            putCharSequence(KEY_TITLE, title)
        }
        arguments = args
    }

    /**
     * Renders the list for the current mode. In local mode an empty query matches every name,
     * because every string contains the empty string, so an unedited field lists all local
     * locations. This method only hides the empty text when matches exist; it does not show it
     * when there are none.
     */
    private fun updateLocalResults() {
        val searchText = searchText ?: return

        when (mode) {
            MODE_LOCAL -> {
                val results = filteredResults.apply {
                    clear()
                }
                filterByText(results, searchText, liveResults)
                filterByText(results, searchText, localCandidates)

                adapter.submitFilteredList(searchText, results)

                if (results.isNotEmpty()) {
                    emptyText.visibility = View.GONE
                }

                adapter.notifyDataSetChanged()
            }
            MODE_REMOTE_DONE -> {
                showRemoteResults()
            }
        }
    }

    /**
     * Picks the next state from the query length. Example: typing "Ber" sets searchState to
     * MODE_REMOTE_DONE and posts the request 500 ms later; typing "Berl" within that time drops
     * the pending post and schedules a new one, so only the last keystroke sends a request.
     * Deleting back to "Be" after remote results arrived sets both fields to MODE_REMOTE_PENDING,
     * so nothing is posted and the shown list stays. An empty query returns to local filtering.
     */
    private fun restartSearch() {
        // A running request is cancelled and forgotten before the new query is handled.
        searchTask?.let { task ->
            task.cancel(true)
            searchTask = null
            setLoading(false)
        }

        searchText?.let {
            when {
                it.isEmpty() -> {
                    mode = MODE_LOCAL
                    searchState = MODE_LOCAL
                }
                it.length >= 3 -> {
                    searchState = MODE_REMOTE_DONE
                }
                mode == MODE_REMOTE_DONE -> {
                    searchState = MODE_REMOTE_PENDING
                    mode = MODE_REMOTE_PENDING
                }
            }

            // debounce the remote search while the user is typing
            searchField.removeCallbacks(searchRunnable)
            if (searchState == MODE_REMOTE_DONE) {
                searchField.postDelayed(searchRunnable, 500L)
            }

            updateLocalResults()
        }
    }

    /**
     * Hides the empty text while loading and forwards the flag to the view model.
     */
    private fun setLoading(loading: Boolean) {
        if (loading) {
            emptyText.visibility = View.GONE
        }

        viewModel.setLoading(loading)
    }

    /**
     * Returns the picks only when at least page of them are chosen; the list goes into an Intent
     * under KEY_LOCATION. After popping, the keyboard is hidden using the search field's window
     * token.
     */
    private fun finishWithSelection() {
        if (activity == null) {
            return
        }

        if (selectionConstraint.count >= selectionConstraint.page) {
            val selection = selectionConstraint.locations
            val result = Intent().apply {
                putExtra(KEY_LOCATION, selection)
            }
            forwardResultToTarget(1, result)
            popOrFinish()
            val manager = activity!!.getSystemService(
                Context.INPUT_METHOD_SERVICE
            ) as InputMethodManager?
            manager?.hideSoftInputFromWindow(searchField.windowToken, 0)
        }
    }

    /**
     * Builds the request URL by appending the URL-encoded query; for example "Köln Hbf" becomes
     * "?format=json&q=K%C3%B6ln+Hbf". If building the request throws, the method returns before
     * the loading state is switched on.
     */
    private fun startRemoteSearch() {
        if (searchState != MODE_REMOTE_DONE) {
            Logger.logError(TAG, "update: invalid mode: $searchState")
            return
        }

        val text = searchText
        if (text == null) {
            Logger.logError(TAG, "update: no constraint.")
        } else {
            val request = try {
                LocationListRequest(activity, URL(url + "?format=json&q=" + URLEncoder.encode(text, "UTF-8")))
            } catch (e: Exception) {
                e.printStackTrace()
                return
            }

            setLoading(true)
            // The task reports back through LocationsLoadCallback, which calls the companion's
            // static setters; storing it in searchTask lets it be cancelled later.
            val task: SearchTask<List<BaseLocation>> = SearchTask(LocationsLoadCallback(this))
            searchTask = task
            task.execute(request, TAG)
        }
    }

    // a location matches if its name contains the whole query or every single word of it
    private fun filterByText(results: ArrayList<BaseLocation>, text: String, candidates: List<BaseLocation>?) {
        if (!candidates.isNullOrEmpty()) {
            // Lower-casing both the query and the names with the same fixed locale makes the match
            // case-insensitive. Consecutive spaces yield an empty word, and an empty word matches
            // every name.
            val lowerQuery = text.lowercase(Locale.GERMAN)
            val words = lowerQuery.split(" ").toTypedArray<String>()
            val max = candidates.size
            for (i in 0 until max) {
                val location = candidates[i]
                val lowerName = location.completeName.lowercase(Locale.GERMAN)

                // Example: the query "haupt berlin" is not a substring of "berlin hauptbahnhof",
                // but both of its words are, so the location is added.
                if (lowerName.contains(lowerQuery) || words.all { lowerName.contains(it) }) {
                    results.add(location)
                }
            }
        }
    }

    /**
     * The hint shows while some, but fewer than page, locations are picked; with page 2 it appears
     * after the first pick and hides after the second.
     */
    private fun updateSelectionHint() {
        if (selectionConstraint.count > 0 && selectionConstraint.count < selectionConstraint.page) {
            selectionHint.visibility = View.VISIBLE
        } else {
            selectionHint.visibility = View.GONE
        }
    }

    /**
     * Copies remoteResults into the shared list; a null answer leaves the list empty.
     */
    private fun showRemoteResults() {
        val results = filteredResults.apply {
            clear()
        }

        remoteResults?.let {
            results.addAll(it)
        }

        adapter.submitFilteredList(searchText, results)

        if (results.isNotEmpty()) {
            emptyText.visibility = View.GONE
        }

        adapter.notifyDataSetChanged()
    }

    /**
     * Called from outside. The indicator stays on while a remote request runs, even if the caller
     * passes false. Before the fragment is added only the flag is stored, and refreshData applies
     * it later.
     */
    fun setLoadingState(loading: Boolean) {
        this.loading = loading

        if (isAdded) {
            setLoading(searchTask != null || loading)
        }
    }

    fun setLocalCandidates(candidates: ArrayList<BaseLocation>) {
        localCandidates = candidates
    }

    /**
     * Sets limit; a limit of 1 switches onItemSelected and afterTextChanged to single-pick
     * behaviour.
     */
    fun setMaxSelection(i: Int) {
        selectionConstraint.limit = i
    }

    /**
     * Sets page, the number of picks needed before the confirm button shows and
     * finishWithSelection returns a result.
     */
    fun setMinSelection(i: Int) {
        selectionConstraint.page = i
    }

    /**
     * Rebuilds the rows of picked locations from scratch. Rows are created only when more than one
     * location is picked or the limit is above one, and tapping a row removes that pick. The hint
     * and the confirm button are updated even when no context is available.
     */
    private fun refreshSelectedItems() {
        val context = context

        if (context != null) {
            resultContainer.removeAllViews()

            if (selectionConstraint.count > 1 || selectionConstraint.limit > 1) {
                for (location in selectionConstraint.locations) {
                    val view = EosUiListItem(
                        context, null, R.attr.eosUiListItemStyle
                    ).apply {
                        setHeadlineText(location.name)
                        setSubtitleText(location.region)
                        setOnClickListener {
                            onSelectedItemClick(
                                this@LocationFragment, location, this
                            )
                        }
                    }
                    resultContainer.addView(view)
                }
            }
        }

        updateSelectionHint()

        if (selectionConstraint.count >= selectionConstraint.page) {
            confirmButton.visibility = View.VISIBLE
        } else {
            confirmButton.visibility = View.GONE
        }
    }

    override fun requiresAuth(): Boolean {
        return false
    }

    fun updateMyLocation(location: Location?) {
        userLocation.location = location
    }

    /**
     * In single-pick mode the choice replaces any earlier one and the screen finishes at once.
     * Otherwise StationSearchAdapter.onItemSelected has already added the location before calling
     * here, so the contains check keeps it from being stored twice.
     */
    fun onItemSelected(location: BaseLocation, position: Int) {
        if (selectionConstraint.limit == 1) {
            selectionConstraint.clearLocations()
            selectionConstraint.addLocation(location)
            finishWithSelection()
        } else {
            if (selectionConstraint.hasRoom()) {
                if (!selectionConstraint.locations.contains(location)) {
                    selectionConstraint.addLocation(location)
                }
            }

            refreshSelectedItems()
        }
    }

    /**
     * Any edit marks the text as user-entered, so searchText returns the real text from now on; in
     * single-pick mode an edit also drops the earlier pick.
     */
    override fun afterTextChanged(editable: Editable) {
        textChanged = true

        if (selectionConstraint.limit == 1) {
            selectionConstraint.clearLocations()
        }

        restartSearch()
    }

    override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
    /**
     * Resets the session state, restores the title and reapplies the stored loading flag.
     */
    override fun refreshData() {
        getSessionState().apply {
            reset()
            setTitle(title)
        }
        setLoading(loading)
    }

    /**
     * Injection runs before super.onAttach, so viewModelFactory has been set up by the time
     * onCreateView builds the view model.
     */
    override fun onAttach(context: Context) {
        RequestHeaders.getComponent(context).inject(this)
        super.onAttach(context)
    }
    /**
     * The URL and title come from the arguments, and the search hint string is used when there is
     * no title. A saved state restores the candidates, the location, the text flag, the mode, the
     * limit and the picks; without one, the initial picks come from the arguments.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        if (arguments != null) {
            url = arguments!!.getString(KEY_URL)
            title = arguments!!.getCharSequence(KEY_TITLE)
        }
        if (!StringUtils.hasText(title)) {
            title = getText(R.string.eos_modulelocationlist_search_hint)
        }
        if (bundle != null) {
            localCandidates = bundle.getParcelableArrayList(KEY_LOCAL_CANDIDATES)
            myLocation = bundle.getParcelable(KEY_MYLOCATION)
            userLocation.location = bundle.getParcelable(KEY_MYLOCATION)
            textChanged = bundle.getBoolean(KEY_TEXT_CHANGED)
            mode = bundle.getInt(KEY_MODE)
            selectionConstraint.limit = bundle.getInt(KEY_MAX_SELECTION)
            val selection = bundle.getParcelableArrayList<BaseLocation>(KEY_SAVED_SELECTION)
            selectionConstraint.clearLocations()
            selectionConstraint.addLocations(selection)
        } else {
            val selection = arguments!!.getParcelableArrayList<BaseLocation>(KEY_ARGUMENT_SELECTION)
            selectionConstraint.clearLocations()
            selectionConstraint.addLocations(selection)
        }
    }

    /**
     * Order matters here. The preset value is written to the field before this fragment is
     * registered as a text watcher, so it does not count as an edit. The final restartSearch then
     * runs with an empty query and shows the local list.
     */
    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View {
        viewModel = ViewModelProvider(this, viewModelFactory).get(ErrorFactory::class.java)

        val view = layoutInflater.inflate(R.layout.fragment_location, viewGroup, false)

        searchField = view.findViewById(R.id.search_field)
        searchField.hint = title
        refreshLayout = view.findViewById(R.id.swipe_refresh_layout)
        refreshLayout.setOnRefreshListener(this)

        // Colours the pull-to-refresh spinner with the theme's colorPrimary.
        context?.let {
            val typedValue = TypedValue()

            it.theme.resolveAttribute(R.attr.colorPrimary, typedValue, true)

            val primaryColor = typedValue.data

            refreshLayout.setColorSchemeColors(primaryColor)
        }

        resultContainer = view.findViewById(R.id.results_container)
        selectionHint = view.findViewById(R.id.selection_hint_max)
        confirmButton = view.findViewById(R.id.selection_confirm_button)
        confirmButton.setOnClickListener(ActionClickListener(this))
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        emptyText = view.findViewById(R.id.location_list_empty_text)

        // The adapter shares userLocation and selectionConstraint with this fragment, and this
        // fragment serves as both its selection callback and its long-click callback.
        adapter = StationSearchAdapter(userLocation, this, this, selectionConstraint).also {
            recyclerView.adapter = it
        }


        if (arguments != null) {
            val value = arguments!!.getString(KEY_VALUE)
            if (value != null) {
                searchField.setText(value)
            }
        }

        searchField.editText.addTextChangedListener(this)

        restartSearch()

        return view
    }

    /**
     * Cancels and forgets a running request when the fragment is destroyed.
     */
    override fun onDestroy() {
        if (searchTask != null) {
            searchTask!!.cancel(true)
            searchTask = null
            setLoading(false)
        }
        super.onDestroy()
    }

    /**
     * Drops a pending debounced search so it does not run after the view is gone.
     */
    override fun onDestroyView() {
        searchField.removeCallbacks(searchRunnable)
        super.onDestroyView()
    }

    override fun onLocationChanged(location: Location) {
        updateMyLocation(location)
    }

    /**
     * Stops location updates while paused; onResume registers them again.
     */
    override fun onPause() {
        if (activity != null) {
            val locationManager = activity!!.getSystemService(
                Context.LOCATION_SERVICE
            ) as LocationManager?
            locationManager?.removeUpdates(this)
        }
        super.onPause()
    }

    override fun onProviderDisabled(provider: String) {}
    override fun onProviderEnabled(provider: String) {}
    /**
     * Focus is requested through a posted runnable, and all text is selected so the next keystroke
     * replaces it. A remote search that was due is posted again. Location updates start only if
     * the backend allows geolocation, a location permission is granted and the stored preference
     * (true by default) is on.
     */
    override fun onResume() {
        super.onResume()
        Handler().postDelayed(FocusRunnable(searchField), 0)
        if (searchField.editText.text != null) {
            Selection.setSelection(searchField.editText.text, 0, searchField.editText.text.length)
        }
        searchField.removeCallbacks(searchRunnable)
        if (searchState == MODE_REMOTE_DONE) {
            searchField.postDelayed(searchRunnable, 500)
        }
        val checkboxGeolocation = SharedPrefs.getBoolean(
            activity, MobileShopPrefKey.CHECKBOX_STATION_GEOLOCATION, true
        )
        if (BackendRegistry.requireActiveBackend().isGeolocationEnabled() && (context != null && ContextCompat.checkSelfPermission(
                context!!,
                permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
                context!!,
                permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED) && checkboxGeolocation
        ) {
            if (activity != null) {
                val locationManager = activity!!.getSystemService(
                    Context.LOCATION_SERVICE
                ) as LocationManager?
                val c = Criteria()
                c.horizontalAccuracy = Criteria.ACCURACY_MEDIUM
                try {
                    if (locationManager != null) {
                        // Requests updates at a 10 second minimum interval with no distance
                        // threshold, at medium horizontal accuracy; the null looper means
                        // callbacks arrive on the calling thread's looper.
                        locationManager.requestLocationUpdates(
                            10000L, 0f, c, this, null
                        )
                    }
                } catch (e: IllegalArgumentException) {
                    // A registration failure is only logged, and the screen goes on without
                    // distances.
                    Logger.logErrorWithTrace(TAG, "registerMyLocationListener", e)
                }
            }
        }
    }

    /**
     * Stores the values that onCreate restores; the search text itself is not written here.
     */
    override fun onSaveInstanceState(bundle: Bundle) {
        super.onSaveInstanceState(bundle)
        bundle.putParcelableArrayList(KEY_LOCAL_CANDIDATES, localCandidates)
        bundle.putParcelable(KEY_MYLOCATION, myLocation)
        bundle.putParcelable(KEY_MYLOCATION, userLocation.location)
        bundle.putBoolean(KEY_TEXT_CHANGED, textChanged)
        bundle.putInt(KEY_MODE, mode)
        bundle.putInt(KEY_MAX_SELECTION, selectionConstraint.limit)
        bundle.putParcelableArrayList(KEY_SAVED_SELECTION, selectionConstraint.locations)
    }

    override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {}
    override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
    /**
     * The observers are bound to the view lifecycle, so they stop with the view. Picked rows are
     * drawn only now, after onCreateView has created the container and the button.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(viewModel) {
            locations.observe(viewLifecycleOwner) {
                onSearchResults(this@LocationFragment, it)
            }
            refreshing.observe(viewLifecycleOwner, refreshLayout::setRefreshing)
            errors.observe(viewLifecycleOwner, LocationErrorObserver())
        }

        refreshSelectedItems()
    }

    /**
     * Pull-to-refresh forces a remote request whatever the query length, and it sets textChanged
     * so that a preset value is sent as the query.
     */
    override fun onRefresh() {
        searchState = MODE_REMOTE_DONE
        textChanged = true
        startRemoteSearch()
    }

    companion object {
        private const val TAG = "LocationFragment"
        /**
         * Keys are prefixed with the class name so they do not clash with other entries in the
         * same Bundle.
         */
        private val KEY_URL = LocationFragment::class.java.name + ".URL"
        private val KEY_VALUE = LocationFragment::class.java.name + ".VALUE"
        private val KEY_ARGUMENT_SELECTION = LocationFragment::class.java.name + ".SELECTION"
        private val KEY_TITLE = LocationFragment::class.java.name + ".TITLE"
        /**
         * Public key under which the result Intent carries the picked locations.
         */
        val KEY_LOCATION = LocationFragment::class.java.name + ".LOCATION"
        private val KEY_LOCAL_CANDIDATES = LocationFragment::class.java.name + ".LOCAL_CANDIDATES"
        private val KEY_MYLOCATION = LocationFragment::class.java.name + ".MYLOCATION"
        private val KEY_TEXT_CHANGED = LocationFragment::class.java.name + ".TEXT_CHANGED"
        private val KEY_MODE = LocationFragment::class.java.name + ".MODE"
        private val KEY_MAX_SELECTION = LocationFragment::class.java.name + ".MAX_SELECTION"
        private val KEY_SAVED_SELECTION = LocationFragment::class.java.name + ".SELECTION"
        /**
         * Values shared by mode and searchState.
         */
        private const val MODE_LOCAL = 0
        private const val MODE_REMOTE_PENDING = 1
        private const val MODE_REMOTE_DONE = 2

        /**
         * Stores the newest local list, but renders it only in local mode; in other modes it is
         * kept for later local filtering.
         */
        fun onSearchResults(fragment: LocationFragment, results: MutableList<BaseLocation>?) {
            fragment.liveResults = results
            if (fragment.mode == MODE_LOCAL) {
                fragment.updateLocalResults()
            }
        }

        /**
         * Deletes through the view model and also removes the location from the held list, so the
         * shown list updates at once.
         */
        fun onDeleteLocation(fragment: LocationFragment, location: BaseLocation) {
            fragment.viewModel.deleteLocation(location)
            fragment.liveResults!!.remove(location)
            fragment.updateLocalResults()
        }

        /**
         * Removes a picked row and its pick, then updates the button and hint the same way
         * refreshSelectedItems does. startRemoteSearch fetches again only when searchState is
         * MODE_REMOTE_DONE; otherwise it logs and returns. The resubmission filters the current
         * list against the remaining picks.
         */
        fun onSelectedItemClick(fragment: LocationFragment, location: BaseLocation, view: View) {
            fragment.resultContainer.removeView(view)
            val selectionConstraint = fragment.selectionConstraint
            selectionConstraint.removeLocation(location)
            if (selectionConstraint.count >= selectionConstraint.page) {
                fragment.confirmButton.visibility = View.VISIBLE
            } else {
                fragment.confirmButton.visibility = View.GONE
            }
            fragment.updateSelectionHint()
            fragment.startRemoteSearch()
            val adapter = fragment.adapter
            adapter.submitFilteredList(fragment.searchText, adapter.currentList)
        }

        fun onConfirmClick(fragment: LocationFragment) {
            fragment.finishWithSelection()
        }

        // What LocationsLoadCallback calls when the remote search answers.
        @JvmStatic fun setRemoteMode(fragment: LocationFragment) { fragment.mode = MODE_REMOTE_DONE }
        @JvmStatic fun setRemoteResults(fragment: LocationFragment, results: List<BaseLocation>?) { fragment.remoteResults = results }
        @JvmStatic fun refreshRemoteResults(fragment: LocationFragment) { fragment.showRemoteResults() }
        @JvmStatic fun clearSearchTask(fragment: LocationFragment) { fragment.searchTask = null }
        @JvmStatic fun hideLoading(fragment: LocationFragment) { fragment.setLoading(false) }
    }
}
