/*
 * Shows search results as station rows in a RecyclerView and leaves out every location already
 * held in the shared LocationBuffer. LocationFragment pushes lists through submitFilteredList,
 * together with the query used to highlight matches. Tapping a row adds the station to the buffer
 * and reports to the fragment; a long press opens a delete confirmation. Each view holder observes
 * the fragment's UserLocation and redraws its distance text whenever the device location changes.
 */
package app.location.search

import android.location.Location
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.dialog.SimpleDialogs
import de.rendavia.mticket.model.location.BaseLocation
import eos.uptrade.ui_components.EosUiStationSearchResult
import util.DistanceUtils
import java.util.Observable
import java.util.Observer

class StationSearchAdapter(
    private val userLocation: LocationFragment.UserLocation,
    private val selectionCallback: LocationFragment,
    private val longClickCallback: LocationFragment,
    private val selectionConstraint: LocationBuffer
) : ListAdapter<BaseLocation, StationSearchAdapter.StationViewHolder>(
    StationSearchAdapter.StationDiffCallback()
) {
    /**
     * Query highlighted in each row; replaced with every submitted list.
     */
    private var searchText: CharSequence = ""

    /**
     * A null list submits null, which empties the adapter.
     */
    fun submitFilteredList(s: String?, list: List<BaseLocation>?) {
        val filtered = list?.filter { it !in selectionConstraint.locations }

        submitList(filtered)
        searchText = s ?: ""
    }

    fun onItemSelected(station: BaseLocation, position: Int) {
        // A pick is accepted in single-pick mode or while the buffer has room; a tap without room
        // changes nothing. The row is removed from the current list before the fragment is told.
        if (selectionConstraint.limit == 1 || selectionConstraint.hasRoom()) {
            selectionConstraint.addLocation(station)

            // hide the newly selected station from the shown list
            val filtered = currentList
                .filter { it !in selectionConstraint.locations }
            submitList(filtered)
            notifyItemChanged(position)

            selectionCallback.onItemSelected(station, position)
        }
    }

    override fun onBindViewHolder(holder: StationViewHolder, position: Int) {
        val station = getItem(position)
        holder.bind(station, searchText, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StationViewHolder {
        val view = EosUiStationSearchResult(parent.context, null, R.attr.eosUiStationSearchResultStyle)
            .apply {
                setLoading(false)
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
        // Each new holder registers itself as an observer of the user location, so its distance
        // updates on later location changes.
        return StationViewHolder(view, this, longClickCallback).apply { userLocation.addObserver(this) }
    }

    /**
     * Rows count as the same item and as having the same content exactly when the two BaseLocation
     * objects are equal.
     */
    class StationDiffCallback : DiffUtil.ItemCallback<BaseLocation>() {
        override fun areItemsTheSame(oldItem: BaseLocation, newItem: BaseLocation): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: BaseLocation, newItem: BaseLocation): Boolean {
            return oldItem == newItem
        }
    }

    class StationViewHolder(
        private val view: EosUiStationSearchResult,
        private val adapter: StationSearchAdapter,
        private val longClickCallback: LocationFragment
    ) : RecyclerView.ViewHolder(view), Observer {

        /**
         * Last bound station, read when a location update arrives.
         */
        private var station: BaseLocation? = null

        fun bind(station: BaseLocation, searchText: CharSequence, position: Int) {
            this.station = station
            val name = station.name
            view.setHeadlineText(name)
            view.setHighlightText(searchText)
            view.setSubtitleText(station.region)
            // The position is captured at bind time and passed along to onItemSelected.
            view.setOnClickListener { onItemClick(this, station, position) }
            view.setOnLongClickListener { showConfirmDialog(this, station); true }
        }

        /**
         * Computes the distance from the device to the bound station. If no station is bound, the
         * result stays 0. When the rounded value is below 1000 it is shown in metres; otherwise it
         * is shown in kilometres with one decimal, so 1500 m becomes "1.5 km". The decimal
         * separator follows the default locale.
         */
        override fun update(o: Observable?, arg: Any?) {
            if (o is LocationFragment.UserLocation) {
                val results = FloatArray(1)
                station?.let {
                    val userLoc = o.location!!
                    Location.distanceBetween(
                        userLoc.latitude,
                        userLoc.longitude,
                        it.lat,
                        it.lon,
                        results
                    )
                }
                var distance = results[0]
                if (distance < 0) {
                    distance = 0.0f
                }
                if (DistanceUtils.roundDistance(distance) < 1000) {
                    view.setDistanceText("${DistanceUtils.roundDistance(distance)} m")
                } else {
                    view.setDistanceText(String.format("%.1f", (distance / 1000)) + " km")
                }
            }
        }

        companion object {
            const val VIEW_TYPE: Int = 0

            /**
             * A long press asks before deleting. Only the Yes button gets a listener, so Cancel
             * just closes the dialog.
             */
            fun showConfirmDialog(holder: StationViewHolder, location: BaseLocation) {
                val f = holder.longClickCallback
                val content = f.requireContext()
                val builder = SimpleDialogs.createMessageDialog(content, f.getString(R.string.eos_dialog_content_delete_location, location.completeName))
                builder.setTitle(R.string.eos_dialog_title_delete_location)
                builder.setNegativeButton(R.string.eos_cancel, null)
                builder.setPositiveButton(R.string.eos_yes, LocationDialogClickListener(f, location))
                builder.show()
            }

            fun onItemClick(holder: StationViewHolder, location: BaseLocation, pos: Int) {
                holder.adapter.onItemSelected(location, pos)
            }
        }
    }
}
