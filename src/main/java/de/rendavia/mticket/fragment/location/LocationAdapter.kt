/*
 * Shows candidate locations in a RecyclerView list, leaving out any location already held in the
 * selection constraint. The adapter is its own item click listener. A tap on a row goes to
 * LocationAdapter.onClick, which adds the location to the constraint, drops it from the list and
 * then calls the outer callback. Each view holder also observes the shared user location and
 * rewrites its distance text, using the location it last bound, whenever that observable notifies.
 */
package de.rendavia.mticket.fragment.location

import android.location.Location
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import de.rendavia.mticket.model.location.BaseLocation
import de.rentero.mobile.android.R
import eos.uptrade.ui_components.EosUiStationSearchResult
import java.util.Observable
import java.util.Observer
import kotlin.math.roundToInt

/**
 * Adapter that displays a list of locations
 *
 * @param userLocation the current location of the user
 * @param callback for item selection
 * @param longClickCallback for long item selection
 * @param selectionConstraint the selected locations and the maximum number of selectable items
 * @property mSearchText the current Search String, used to highlight the queried locations
 */
class LocationAdapter internal constructor(
    private val userLocation: LocationFragment.ObservableLocation,
    private val callback: OnLocationItemClicked,
    private val longClickCallback: OnLocationLongClicked,
    private val selectionConstraint: LocationSelectionConstraint
) : ListAdapter<BaseLocation, LocationAdapter.LocationViewHolder>(LocationAdapter.LocationDiffCallback()), OnLocationItemClicked {

    private var mSearchText: CharSequence = ""

    fun addAndSubmitList(list: List<BaseLocation>?, searchText: CharSequence?) {
        // A null list stays null, and submitList treats null as clearing all rows. Otherwise
        // selected locations are removed, so a list of five locations with two of them selected
        // shows three rows.
        val filteredList = list?.filterNot { it in selectionConstraint.selection }
        submitList(filteredList)
        mSearchText = searchText ?: ""
    }

    fun updateSelection(searchText: CharSequence?) {
        // Runs the selection filter again over the rows already shown, so locations added to the
        // selection since the last submit disappear, and replaces the search text.
        addAndSubmitList(currentList, searchText)
    }

    override fun onClick(location: BaseLocation, position: Int) {
        // A click is accepted when the constraint allows a single location or still has room.
        // Otherwise it is ignored and the outer callback is not called.
        if ((selectionConstraint.max == 1 || selectionConstraint.hasSpace())) {
            selectionConstraint.add(location)
            // The clicked location is now in the selection, so this filter removes it from the
            // visible rows before the outer callback runs.
            val filteredList = currentList.filterNot { it in selectionConstraint.selection }
            submitList(filteredList)
            callback.onClick(location, position)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): LocationViewHolder {
        // Passing this adapter as the holder's click listener routes every row tap through onClick
        // above.
        return LocationViewHolder.from(userLocation, parent, this, longClickCallback)
    }

    override fun onBindViewHolder(holderLocation: LocationViewHolder, position: Int) {
        val current = getItem(position)
        holderLocation.bind(location = current, searchText = mSearchText, position)
    }

    /**
     * Both checks use equals, so two locations count as the same row exactly when they are equal,
     * and an equal row is never rebound with changed content.
     */
    class LocationDiffCallback : DiffUtil.ItemCallback<BaseLocation>() {

        override fun areItemsTheSame(oldItem: BaseLocation, newItem: BaseLocation): Boolean =
            oldItem == newItem

        override fun areContentsTheSame(oldItem: BaseLocation, newItem: BaseLocation): Boolean =
            oldItem == newItem
    }

    class LocationViewHolder(
        private val stationSearchResult: EosUiStationSearchResult,
        private val callBack: OnLocationItemClicked,
        private val longClickCallback: OnLocationLongClicked
    ) : RecyclerView.ViewHolder(stationSearchResult), Observer {
        /**
         * The location last bound, which update reads to compute the distance; it is null until
         * the first bind.
         */
        private var mLocation: BaseLocation? = null

        fun bind(
            location: BaseLocation,
            searchText: CharSequence,
            position: Int
        ){
            mLocation = location
            stationSearchResult.apply {
                headlineText = location.name
                highlightText = searchText
                subtitleText = location.region
                // The position is read at the click, as the list may have shifted since binding.
                setOnClickListener { callBack.onClick(location, bindingAdapterPosition) }
                setOnLongClickListener { longClickCallback.onLongClick(location) }
            }
        }

        /**
         * Called by the observable user location; notifications from any other kind of Observable
         * are ignored.
         */
        override fun update(userLocation: Observable?, arg: Any?) {
            if (userLocation is LocationFragment.ObservableLocation){
                val results = FloatArray(1)
                mLocation?.let {
                    // Writes the distance in meters into results[0]. When no location has been
                    // bound, results keeps 0 and the text reads 0 m.
                    Location.distanceBetween(
                        userLocation.location.latitude,
                        userLocation.location.longitude,
                        it.lat.toDouble(),
                        it.lon.toDouble(),
                        results
                    )
                }
                val distance = results[0].coerceAtLeast(0f)
                // Rounding decides the unit. 999.4 m rounds to 999 and shows "999 m", while 999.6
                // m rounds to 1000 and shows "1.0 km". The one-decimal format follows the default
                // locale.
                when (distance.roundToInt() < 1000) {
                    true -> stationSearchResult.distanceText = "${distance.roundToInt()} m"
                    false -> stationSearchResult.distanceText = "${String.format("%.1f", distance / 1000)} km"
                }
            }
        }

        companion object {
            fun from(
                userLocation: LocationFragment.ObservableLocation,
                parent: ViewGroup,
                callBack: OnLocationItemClicked,
                longClickCallback: OnLocationLongClicked
            ): LocationViewHolder {
                return LocationViewHolder(
                    EosUiStationSearchResult(
                        parent.context,
                        defStyleAttr = R.attr.eosUiStationSearchResultStyle
                    ).apply {
                        isLoading = false
                        layoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                    },
                    callBack,
                    longClickCallback
                ).also { userLocation.addObserver(it) }
            }
        }


    }
}
