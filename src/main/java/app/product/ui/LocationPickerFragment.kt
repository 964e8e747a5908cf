/*
 * Lets the user pick one or more locations for a product form field, either through an external
 * picker activity registered for the active backend or through an in-app LocationFragment, and
 * keeps the choice in selectedLocations. On resume, requestLocation checks the geolocation
 * preference, backend support and the runtime permission, may show a rationale dialog, then uses a
 * last known fix and asks LocationManager for one live update. Each fix goes to
 * handleLocationUpdate, which runs a LocationTask for nearby locations, orders the results by
 * distance, may auto-select the first, and hands them to an open LocationFragment as local
 * candidates. loadState drives the row's loading indicator through setLoadState, and
 * stopLocationUpdates resets it to 0. The selection is written to JSON, saved to and restored from
 * a Bundle, and checked by a count validator.
 */
package app.product.ui

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Criteria
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AlignmentSpan
import android.text.style.ImageSpan
import android.view.LayoutInflater
import de.rendavia.mticket.R
import de.rendavia.mticket.backend.BackendRegistry
import de.rendavia.mticket.buyticket.product.AppSettingsIntent
import de.rendavia.mticket.common.GsonFactory
import de.rendavia.mticket.common.IndexComparator
import de.rendavia.mticket.common.Logger
import de.rendavia.mticket.common.UriHelper
import de.rendavia.mticket.model.location.BaseLocation
import de.rendavia.mticket.model.product.BaseLayoutField
import de.rendavia.mticket.peer.invocation.InvocationEvent
import de.rendavia.mticket.peer.invocation.ProductInvocationEvent
import de.rendavia.mticket.request.location.NearbyLocationsRequest
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey
import app.dialog.SimpleDialogs
import eos.uptrade.ui_components.EosUiListItem
import app.field.FieldHandle
import invocation.PeerBridge
import json.JsonFactory
import app.location.search.LocationFragment
import app.prefs.SharedPrefs
import row.BaseRowView
import ui.row.ListItemRow
import storage.RequestHeaders
import task.LocationTask
import task.TaskResult
import app.manifest.dialog.ActionTargetParcel
import rentero.LocationConverter
import app.validation.Validator
import java.util.ArrayList
import java.util.Arrays
import java.util.Collections

class LocationPickerFragment(handle: FieldHandle?) : BaseField(handle), LocationListener {

    /**
     * Set when requestLocation triggers a permission prompt or rationale; resume passes it back
     * into requestLocation, so later calls skip prompting, and saveState keeps it across
     * recreation.
     */
    private var requestPermission: Boolean = false
    /**
     * Created in createView; setLoadState dereferences it with !!, so setLoadState must not run
     * before the view exists.
     */
    private var locationItemHolder: ListItemRow? = null

    /**
     * 1 while a location fix or nearby request is pending, 0 otherwise; requestLocation only
     * starts work when it is 0.
     */
    private var loadState: Int = 0
    /**
     * At most one task is kept: handleLocationUpdate cancels the previous one before starting
     * another, and stopLocationUpdates cancels it.
     */
    private var locationTask: LocationTask<List<BaseLocation>>? = null

    /**
     * Most recent fix, handed to LocationFragment when handleClick opens it.
     */
    private var lastLocation: Location? = null
    /**
     * Nearby results in distance order; once non-null, requestLocation stops looking up the
     * position again.
     */
    private var fetchedLocations: ArrayList<BaseLocation>? = null
    /**
     * Current selection; null and empty both count as no value in isEmpty2 and writeToJson.
     */
    private var selectedLocations: List<BaseLocation>? = null

    /**
     * Posted with a 30-second delay after each location request; when it runs it stops updates and
     * resets loadState.
     */
    private val locationTimeoutRunnable = Runnable { onLocationTimeout(this) }

    companion object {
        private const val TAG = "ViewTypeLocation"

        @JvmStatic
        fun onLocationTimeout(field: LocationPickerFragment) {
            // Removes the listener, cancels the nearby task and sets loadState back to 0.
            field.stopLocationUpdates()
        }

        // which: -1 positive, -2 negative, -3 neutral button
        @JvmStatic
        fun onPermissionDialogClick(field: LocationPickerFragment, lowerPriority: Boolean, which: Int) {
            // Only the negative button turns the preference off; positive and neutral both store
            // true.
            val enabled = which != -2
            SharedPrefs.put(field.context3, MobileShopPrefKey.CHECKBOX_STATION_GEOLOCATION, enabled)
            // Neutral opens the app settings with request code 0; negative does nothing further.
            if (which != -3) {
                if (which == -1) {
                    // When lowerPriority is true the permission is already granted, so
                    // requestLocation(true) continues without another rationale.
                    if (!lowerPriority) {
                        field.host.requestRuntimePermission("android.permission.ACCESS_FINE_LOCATION")
                    } else {
                        field.requestLocation(true)
                    }
                }
            } else {
                field.startActivityForResult(AppSettingsIntent.create(field.context3), 0)
            }
        }

        /**
         * Keeps the list and, only when the product has a baseUrl and the picker fragment is
         * showing, passes it a copy and clears its loading state.
         */
        private fun applyFetchedLocations(field: LocationPickerFragment, locations: ArrayList<BaseLocation>) {
            field.fetchedLocations = locations
            if (field.product.config.baseUrl != null) {
                val fragment = field.findLocationFragment as LocationFragment?
                if (fragment != null) {
                    fragment.setLocalCandidates(ArrayList(locations))
                    fragment.setLoadingState(false)
                }
            }
        }

        /**
         * Joins completeName values with newlines, so [A, B] gives "A\nB"; null or empty input
         * returns null, leaving the row without value text.
         */
        private fun joinLocationNames(locations: List<BaseLocation>?): String? {
            if (locations != null && locations.size != 0) {
                val builder = StringBuilder()
                var i = 0
                for (location in locations) {
                    if (i > 0) {
                        builder.append("\n")
                    }
                    builder.append(location.completeName)
                    i++
                }
                return builder.toString()
            }
            return null
        }

        // accepts either a single location object or a list of locations
        @JvmStatic
        fun parseLocations(value: String?): List<BaseLocation>? {
            // A single JSON object is tried first; if Gson rejects the value (for instance a JSON
            // array) the list type is tried. A null single result returns null, not an empty list,
            // and a second failure is logged and also returns null.
            try {
                val location = GsonFactory.get().parseObject(BaseLocation::class.java, value)
                return if (location != null) Collections.singletonList(location) else null
            } catch (e: com.google.gson.JsonParseException) {
                try {
                    return GsonFactory.get().fromJson(value, BaseLocation.LIST_TYPE) as List<BaseLocation>?
                } catch (e1: com.google.gson.JsonParseException) {
                    Logger.logStackTrace(TAG, e1)
                    return null
                }
            }
        }
    }


    /**
     * Looks the picker up by a tag built from field key, product name and product type, such as
     * "field:from/Ticket/via/LOCATION"; null when the owning fragment or its manager is missing.
     */
    private val findLocationFragment: androidx.fragment.app.Fragment?
        get() {
            val fragment = this.block.owner.fragment ?: return null
            val fragmentManager = fragment.fragmentManager2 ?: return null
            return fragmentManager.findFragmentByTag("field:" + this.fieldKey + "/" + this.product.name + "/" + this.product.type + "/LOCATION")
        }

    /**
     * permission is true for live fixes: the result then resets loadState and may auto-select. It
     * is false for a cached fix while a live update is still pending.
     */
    private fun handleLocationUpdate(location: Location, permission: Boolean) {
        lastLocation = location
        (findLocationFragment as LocationFragment?)?.updateMyLocation(location)

        // The indicator stays on while the nearby request runs.
        setLoadState(1)
        // Without a geoUrl there is nothing to query, so the state goes straight back to 0.
        if (this.product.config.geoUrl == null) {
            Logger.logMessage(TAG, "handleMyLocationUpdate: geo_url == null")
            setLoadState(0)
            return
        }

        val locationRequest: NearbyLocationsRequest
        // If the request cannot be built, the error is logged, loadState reset and no task
        // started.
        try {
            locationRequest = NearbyLocationsRequest.createNearby(context3,
                if (product.config.geoUrl != null) UriHelper.formatUrl(this.product.config.geoUrl) else "",
                location
            )
        } catch (e: Exception) {
            Logger.logError(TAG, "handleMyLocationUpdate", e)
            setLoadState(0)
            return
        }

        val callback: LocationTask.Callback<List<BaseLocation>> = object : LocationTask.Callback<List<BaseLocation>> {
            override fun onCancelled() {}
            override fun onResult(result: TaskResult<List<BaseLocation>>) {
                val owner = this@LocationPickerFragment
                // For a cached fix the state is left at 1, so the indicator keeps covering the
                // pending live update.
                if (permission) {
                    owner.setLoadState(0)
                }

                val response = result.response()
                // Only an HTTP 200 response with non-empty data is applied; any other result
                // leaves fetchedLocations unchanged.
                if (response != null && response.status().code() == 200) {
                    val data = result.data()
                    if (data != null && !data.isEmpty()) {
                        val lat = location.latitude
                        val lon = location.longitude

                        // nearest locations first
                        val sortedLocations: ArrayList<BaseLocation> = if (data.size > 1) {
                            val distances = FloatArray(data.size)
                            // distanceBetween writes its result into element 0 of this one-slot
                            // array, reused for every entry.
                            val distance = FloatArray(1)

                            for (i in data.indices) {
                                val dest: BaseLocation = data.get(i)
                                Location.distanceBetween(lat, lon, dest.lat, dest.lon, distance)
                                distances[i] = distance[0]
                            }

                            // Boxed indices are needed because Arrays.sort with a comparator only
                            // sorts object arrays.
                            val index = arrayOfNulls<Int>(data.size)
                            for (i in data.indices) {
                                index[i] = i
                            }

                            // Only the index array is reordered, by IndexComparator over the
                            // distances; sorted is then rebuilt from data in that index order.
                            Arrays.sort(index, IndexComparator(distances))

                            val sorted = ArrayList<BaseLocation>(data.size)
                            for (i1 in index.indices) {
                                sorted.add(data[index[i1]!!])
                            }
                            sorted
                        } else {
                            ArrayList<BaseLocation>(data)
                        }

                        // A live fix on an editable field replaces any earlier selection with the
                        // first sorted entry.
                        if (permission && !owner.isReadOnly) {
                            owner.setSelectedLocations(Collections.singletonList(sortedLocations[0]))
                            // The first of the two leading spaces is covered by the validation
                            // icon through the ImageSpan over [0, 1); the whole text gets opposite
                            // alignment.
                            val text =
                                SpannableStringBuilder().append("  ").append(owner.context3.getString(R.string.validation_autoselected))
                            text.setSpan(
                                ImageSpan(owner.context3, R.drawable.ic_field_validation),
                                0,
                                1,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            text.setSpan(
                                AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE),
                                0,
                                text.length,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }

                        // Applied whether or not an entry was auto-selected.
                        applyFetchedLocations(owner, sortedLocations)
                    }
                }
            }
        }

        // Cancelling the older task keeps its result from overwriting data from the newer fix.
        locationTask?.let {
            it.cancel(true)
            locationTask = null
        }
        locationTask = LocationTask<List<BaseLocation>>(callback)
        locationTask!!.execute(locationRequest, TAG)
    }

    /**
     * permission true marks a call that follows a permission decision; in that case no prompt or
     * rationale is shown.
     */
    private fun requestLocation(permission: Boolean) {
        val context = context3
        val prefKey = MobileShopPrefKey.CHECKBOX_STATION_GEOLOCATION
        // The preference defaults to true when unset; if it is off, the backend lacks location
        // support or there is no geoUrl, any running lookup is stopped.
        if (!SharedPrefs.get(context, prefKey, true)
            || !BackendRegistry.requireActiveBackend().hasLocationSupport() || this.product.config.geoUrl == null
        ) {
            stopLocationUpdates()
        } else if (this.loadState == 0) {
            if (this.fetchedLocations == null) {
                var requesting = false
                // 0 is PackageManager.PERMISSION_GRANTED, so this branch runs when fine location
                // is not granted.
                if (androidx.core.content.ContextCompat.checkSelfPermission(this.context3, "android.permission.ACCESS_FINE_LOCATION") != 0) {
                    // Prompts only for a first attempt on a visible field; setting
                    // requestPermission makes the next resume pass true and not prompt again.
                    if (!permission && isVisibleToUser) {
                        requestPermission = true
                        if (host.shouldShowRequestPermissionRationale("android.permission.ACCESS_FINE_LOCATION")) {
                            showPermissionRationale(false)
                        } else {
                            host.requestRuntimePermission("android.permission.ACCESS_FINE_LOCATION")
                        }
                    }
                    // Runs whether or not a prompt was shown, so no stale listener or task
                    // remains.
                    stopLocationUpdates()
                } else {
                    // The preference key missing from the stored keys means the user has not yet
                    // answered; a call with permission true records consent and skips the
                    // rationale.
                    val contains: Boolean =
                        RequestHeaders.get(context3).storedKeys().contains(prefKey.getKey())
                    var showRationale: Boolean = !contains
                    if (!contains && permission) {
                        SharedPrefs.put(context3, prefKey, true)
                        showRationale = false
                    }
                    if (showRationale) {
                        // The lower-priority rationale has no neutral button, and its positive
                        // button continues with requestLocation(true).
                        showPermissionRationale(true)
                    } else {
                        // Clears any earlier listener and task before registering a new request.
                        stopLocationUpdates()
                        val pm: PackageManager = context3.packageManager
                        val pkg: String = context3.packageName
                        val hasFine =
                            pm.checkPermission("android.permission.ACCESS_FINE_LOCATION", pkg) == 0
                        val hasCoarse =
                            pm.checkPermission("android.permission.ACCESS_COARSE_LOCATION", pkg) == 0

                        val locationManager: LocationManager =
                            context3.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                        // Cached fixes are tried in order: GPS only with fine permission, network
                        // with fine or coarse, passive only with fine; the first non-null one is
                        // used.
                        var location = if (hasFine) {
                            locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                        } else {
                            null
                        }
                        if (location == null && (hasFine || hasCoarse)) {
                            location =
                                locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
                        }
                        if (location == null && hasFine) {
                            location =
                                locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER)
                        }

                        val criteria = Criteria()
                        criteria.horizontalAccuracy = 2

                        // a single update is requested once any matching provider is enabled
                        val providers = locationManager.getProviders(criteria, true)
                        // The loop stops at the first enabled provider whether or not
                        // requestSingleUpdate throws; requesting is true only when registration
                        // succeeded. The request itself goes by criteria, not by that provider.
                        if (providers != null) {
                            for (provider in providers) {
                                if (locationManager.isProviderEnabled(provider)) {
                                    try {
                                        locationManager.requestSingleUpdate(criteria, this, null)
                                        setLoadState(1)
                                        requesting = true
                                    } catch (e1: IllegalArgumentException) {
                                        Logger.logError(TAG, "requestLocation", e1)
                                    }
                                    break
                                }
                            }
                        }

                        // A cached fix is used at once; passing !requesting means that, with a
                        // live update pending, it neither resets loadState nor auto-selects.
                        if (location != null) {
                            handleLocationUpdate(location, !requesting)
                        }
                        // Scheduled even when no live update was registered; after 30000 ms the
                        // runnable stops updates and resets loadState.
                        field.view.postDelayed(locationTimeoutRunnable, 30000L)
                    }
                }
            }
        }
    }

    /**
     * Can run when nothing is active. The listener is removed only when fine or coarse permission
     * is granted; the task is always cancelled and loadState set to 0.
     */
    private fun stopLocationUpdates() {
        val packageManager: PackageManager = this.context3.packageManager
        val packageName: String = this.context3.packageName
        val hasFinePermission =
            packageManager.checkPermission("android.permission.ACCESS_FINE_LOCATION", packageName) == 0
        val hasCoarsePermission =
            packageManager.checkPermission("android.permission.ACCESS_COARSE_LOCATION", packageName) == 0

        if (hasFinePermission || hasCoarsePermission) {
            (this.context3.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
                .removeUpdates(this)
        }
        val task = locationTask
        if (task != null) {
            task.cancel(true)
            locationTask = null
        }
        setLoadState(0)
    }

    /**
     * Both buttons share one listener; the neutral "deny always" button is added only for the
     * higher-priority dialog.
     */
    private fun showPermissionRationale(lowerPriority: Boolean) {
        val listener = ConfirmClickListener(this, lowerPriority)
        val builder = SimpleDialogs.createWithTitleAndMessage(
            this.context3,
            R.string.mobileshopsdk_geolocation_permission_description_title,
            R.string.mobileshopsdk_geolocation_permission_description
        )
        builder.setNegativeButton(R.string.mobileshopsdk_geolocation_permission_no, listener)
        builder.setPositiveButton(R.string.mobileshopsdk_geolocation_permission_allow, listener)
        if (!lowerPriority) {
            builder.setNeutralButton(R.string.mobileshopsdk_geolocation_permission_deny_always, listener)
        }
        builder.show()
    }


    /**
     * The indicator shows only for state 1 on an editable field; requires locationItemHolder to be
     * set.
     */
    fun setLoadState(state: Int) {
        this.loadState = state
        this.locationItemHolder!!.setLoading(state == 1 && !this.isReadOnly)
    }


    /**
     * Empty when the base check says so or when no location is selected.
     */
    override fun isEmpty2(dialog: Boolean): Boolean = super.isEmpty2(dialog) || selectedLocations.isNullOrEmpty()

    /**
     * Request code 10 matches the target fragment set on LocationFragment in handleClick; 11
     * matches the external picker activity.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (requestCode == 10) {
            // RESULT_FIRST_USER is accepted like RESULT_OK, both carrying the selected list.
            if (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_FIRST_USER) {
                setSelectedLocations(intent!!.getParcelableArrayListExtra(LocationFragment.KEY_LOCATION))
            }
        } else if (requestCode == 11) {
            // On RESULT_OK the returned parcel becomes a one-element selection and a missing extra
            // clears it; any other result code leaves the selection unchanged.
            var parcelableExtra : ActionTargetParcel? = null
            var error: Throwable? = null
            try {
                if (resultCode == Activity.RESULT_OK) {
                    parcelableExtra = intent!!.getParcelableExtra("de.rendavia.mticket.RenteroLibrary.LOCATION")
                    if (parcelableExtra != null) {
                        setSelectedLocations(Collections.singletonList(LocationConverter.toLocation(parcelableExtra)))
                    } else {
                        setSelectedLocations(null)
                    }
                }
            } catch (e: Throwable) {
                // The error is kept for the event logged in finally and then rethrown.
                error = e
                throw e
            } finally {
                // An invocation event is logged on every path, marked success only for RESULT_OK,
                // with the parcel (possibly null) under "productData".
                val result = if (resultCode == Activity.RESULT_OK) InvocationEvent.Result.RESULT_SUCCESS else InvocationEvent.Result.RESULT_FAIL
                val rootNode = com.google.gson.JsonObject()
                rootNode.n(JsonFactory.get().toJsonTree(parcelableExtra), "productData")
                val invocationEvent = ProductInvocationEvent(
                    InvocationEvent.Kind.KIND_CALLBACK, "locationPicker", rootNode, result, error
                )
                PeerBridge.logInvocation(context3, invocationEvent)
            }
        }
    }


    /**
     * Builds a fresh list row with label, hint and icon; setLoadState then applies the current
     * loading state to this new row.
     */
    override fun createView(inflater: LayoutInflater?, layoutField: BaseLayoutField?): BaseRowView {
        val field = EosUiListItem(this.context3, null, 2130969256)
        locationItemHolder = ListItemRow(field)
        locationItemHolder!!.setSubText(layoutField!!.label)
        locationItemHolder!!.setLeftText(this.context3.resources.getString(R.string.mobileshopsdk_location_hint))
        locationItemHolder!!.setLeftIconRes(R.drawable.ic_location)
        setLoadState(this.loadState)
        return locationItemHolder!!
    }

    override fun onStart2() {
        // Any pending location work is stopped when the field starts.
        stopLocationUpdates()
    }

    /**
     * Each resume retries the lookup; passing requestPermission keeps a resume after a permission
     * prompt from prompting again.
     */
    override fun resume() {
        super.resume()
        requestLocation(requestPermission)
    }

    /**
     * The external picker is preferred; LocationFragment is used when the backend does not support
     * the picker, no intent is registered, or no activity handles it.
     */
    override fun handleClick(view: BaseRowView?) {
        if (BackendRegistry.requireActiveBackend().supportsLocationPicker()) {
            // picker activity registered for the backend
            val cache = PeerBridge.getParcelableIntent("de.rendavia.mticket.RenteroLibrary.LOCATIONPICKER." + BackendRegistry.requireActiveBackend().name)
            if (cache != null) {
                // A copy is filled so the extras do not change the registered intent.
                val intent = Intent(cache)
                intent.putExtra("de.rendavia.mticket.RenteroLibrary.BACKEND", BackendRegistry.requireActiveBackend().name)
                if (selectedLocations != null && selectedLocations!!.size > 0) {
                    // Only the first selected location is sent to the picker.
                    intent.putExtra("de.rendavia.mticket.RenteroLibrary.LOCATION", ActionTargetParcel(selectedLocations!![0]))
                }
                try {
                    startActivityForResult(intent, 11)
                    return
                } catch (e: ActivityNotFoundException) {
                    Logger.logStackTrace(TAG, e)
                }
            }
        }

        // The last selected location's name is passed as the fragment's second argument.
        val locale: String? =
            if (selectedLocations != null && selectedLocations!!.size > 0) {
                selectedLocations!![selectedLocations!!.size - 1].completeName
            } else {
                null
            }

        val fragment =
            LocationFragment(
                if (this.product.config.baseUrl != null) UriHelper.formatUrl(this.product.config.baseUrl) else "",
                locale,
                this.product.mode,
                if (selectedLocations != null) ArrayList(selectedLocations!!) else null
            )

        // Selection limits are only set for the "via" product type.
        if ("via" == this.product.type) {
            val maxCount: Int? = this.product.config.maxCount
            if (maxCount != null) {
                fragment.setMaxSelection(maxCount)
            }
            val minCount = this.product.config.minCount
            if (minCount != null) {
                fragment.setMinSelection(minCount)
            }
        }
        // The fragment starts with the current loading state, last fix and a copy of fetched
        // candidates; its result arrives in onActivityResult with code 10.
        fragment.setLoadingState(this.loadState == 1)
        fragment.updateMyLocation(this.lastLocation)
        fragment.setTargetFragment(
            this.block.owner.fragment,
            10
        )
        if (this.fetchedLocations != null) {
            fragment.setLocalCandidates(
                ArrayList(
                    this.fetchedLocations!!
                )
            )
        }
        showFragment(fragment, "LocationFragment")
    }

    /**
     * Nothing is written for no selection; key "via" writes the whole list as a JSON array, any
     * other key only the first location as an object. parseLocations accepts both shapes.
     */
    override fun writeToJson(root: com.google.gson.JsonObject?, validate: Boolean, dialog: Boolean) {
        if (selectedLocations != null && selectedLocations!!.size > 0) {
            if ("via" == this.key) {
                putJsonValue(root, GsonFactory.get().toJsonTree(selectedLocations))
            } else {
                putJsonValue(root, GsonFactory.get().toJsonTree(selectedLocations!![0]))
            }
        }
    }

    /**
     * The flag defaults to false when absent; the selection is replaced only if one was saved.
     */
    override fun restoreState(instanceState: Bundle) {
        requestPermission =
            instanceState.getBoolean(getDefaultKey(LocationPickerFragment::class.java, "REQ_PERMISSION"))
        val indexData = instanceState.getParcelableArrayList<BaseLocation>(getDefaultKey(LocationPickerFragment::class.java, "LOCATIONS"))
        if (indexData != null) {
            selectedLocations = indexData
        }
    }

    override fun saveState(outState: Bundle) {
        outState.putBoolean(getDefaultKey(LocationPickerFragment::class.java, "REQ_PERMISSION"), requestPermission)
        if (selectedLocations != null) {
            // Copied into an ArrayList because the Bundle stores parcelable lists as ArrayList.
            outState.putParcelableArrayList(getDefaultKey(LocationPickerFragment::class.java, "LOCATIONS"), ArrayList(selectedLocations!!))
        }
    }


    /**
     * A live fix: passing true lets the nearby result reset loadState and auto-select.
     */
    override fun onLocationChanged(location: Location) {
        lastLocation = location
        (findLocationFragment as LocationFragment?)?.updateMyLocation(location)
        handleLocationUpdate(location, true)
    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
    }

    override fun onProviderEnabled(provider: String?) {
    }

    override fun onProviderDisabled(provider: String?) {
    }


    /**
     * A null selection counts as 0; the minimum is checked before the maximum, and each message is
     * formatted with the current count, so minCount 2 with one selection fails with "1".
     */
    private inner class CountLimitValidator(field: LocationPickerFragment) : Validator(field, null) {
        override fun check(field: BaseField?, quiet: Boolean): Boolean {
            val count = if (selectedLocations == null) 0 else selectedLocations!!.size
            val minCount = this@LocationPickerFragment.product.config.minCount
            if (minCount != null && count < minCount) {
                setError(this@LocationPickerFragment.context3.getString(R.string.mobileshopsdk_validation_location_min_count, count.toString()))
                return false
            }
            val maxCount = this@LocationPickerFragment.product.config.maxCount
            if (maxCount != null && count > maxCount) {
                setError(this@LocationPickerFragment.context3.getString(R.string.mobileshopsdk_validation_location_max_count, count.toString()))
                return false
            }
            return true
        }
    }


    /**
     * Gives the required validator a message from a string resource and adds the count check after
     * all existing validators.
     */
    init {
        val index = this.validators.indexOfRequired()
        if (index >= 0) {
            this.validators.get(index).setError(this.context3.getString(2132017929))
        }
        this.validators.add(CountLimitValidator(this))
    }

    /**
     * Updates the selection and its displayed names, then reapplies the loading indicator.
     */
    fun setSelectedLocations(selected: List<BaseLocation>?) {
        selectedLocations = selected
        setValueText(joinLocationNames(selected), true)
        setLoadState(this.loadState)
    }

    /**
     * The default value is parsed with the same single-or-list rules; unlike setSelectedLocations,
     * the loading indicator is not touched.
     */
    override fun setValueFromDefault(value: String?) {
        val parseLocations = parseLocations(value)
        this.setValueText(joinLocationNames(parseLocations), true)
        selectedLocations = parseLocations
    }

    override fun setValueFromInput(valueJson: String?) {
        // Null or "{}" input leaves the current selection as it is, but the indicator is still
        // refreshed below.
        if (valueJson != null && valueJson != "{}") {
            try {
                selectedLocations = parseLocations(valueJson)
            } catch (e: com.google.gson.JsonParseException) {
                Logger.logStackTrace(TAG, e)
                selectedLocations = null
            }
            // Displays the joined names through the validating setter.
            this.setValueWithValidation(joinLocationNames(this.selectedLocations), true)
        }
        setLoadState(this.loadState)
    }

    override fun updateViewState(view: BaseRowView?, value: String?, validationTokens: Int) {
        // With validationTokens 1 and no value, the location hint is shown in place of a value.
        if (validationTokens == 1 && value == null) {
            super.updateViewState(view, this.context3.resources.getString(R.string.mobileshopsdk_location_hint), validationTokens)
        } else {
            super.updateViewState(view, value, validationTokens)
        }
    }

}
