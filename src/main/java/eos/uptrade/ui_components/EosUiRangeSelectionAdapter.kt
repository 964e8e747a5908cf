/*
 * Backs a list of CharSequence cells in which the user picks a contiguous range by tapping a start
 * cell and then an end cell. getView inflates or reuses a cell, binds its text and sends taps to
 * itemClicked. itemClicked keeps the tapped start and end positions in currentItems and rebuilds
 * internalSelection, the full list of range positions that currentSelection exposes. Styling is
 * applied directly to the child views of the parent passed to getView, and each child's index is
 * taken as its item position. Up to two constructor positions are pre-selected once, by simulating
 * clicks on the matching cells as they are first bound.
 */
package eos.uptrade.ui_components

import eos.uptrade.ui_components.utility.EosUiViewUtilities
import ui.support.ViewUtils
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.forEachIndexed
import androidx.recyclerview.widget.RecyclerView

class EosUiRangeSelectionAdapter(
    private val context: Context,
    private val values: List<CharSequence>,
    preSelectPosition1: Int?,
    preSelectPosition2: Int?,
) : BaseAdapter() {

    private val preSelectPosition1 = preSelectPosition1
    /**
     * Each flag turns true once its pre-selection click has been made, so binding that position
     * again later does not click it a second time.
     */
    private var isPos1PreSelected = false
    private val preSelectPosition2 = preSelectPosition2
    private var isPos2PreSelected = false

    /**
     * If the runtime parameter is false,
     * then no more selection starts,
     * currently active selections remain active
     */
    var isEnabled = true
    /**
     * Holds the tapped positions: empty, only a start, or a start followed by an end. Only entries
     * 0 and 1 are read when a range is drawn.
     */
    private var currentItems = mutableListOf<Int>()
    /**
     * Holds every position of the current range, from start to end inclusive. While only the start
     * is tapped, it holds just that position.
     */
    private val internalSelection = mutableListOf<Int>()
    val currentSelection: List<Int>
        get() = internalSelection.toMutableList()

    /**
     * Selected cells get the white colour attribute and all others the primary font colour
     * attribute. A null view is ignored.
     */
    private fun handleFontColor(isTextSelected: Boolean, textView: TextView?) {
        val textColor = when (isTextSelected) {
            true -> R.attr.eosUiColorWhite
            false -> R.attr.eosUiColorFontPrimary
        }
        val textColorStateList = ViewUtils.resolveColorStateList(textColor, context)
        textView?.setTextColor(textColorStateList)
    }

    /**
     * Needs currentItems to hold both a start and an end. Example: currentItems [2, 5] gives
     * internalSelection [2, 3, 4, 5], the start drawable on child 2, the end drawable on child 5
     * and the plain range colour on children 3 and 4.
     */
    private fun handleRangeBackground(
        parent: ViewGroup
    ) {
        // The list is rebuilt from scratch, so a previous, longer range leaves no stale positions.
        internalSelection.clear()
        parent.forEachIndexed { i, view ->
            if (i >= currentItems[0] && i <= currentItems[1]) {
                internalSelection.add(i)
                when (i) {
                    currentItems[0] -> view.background = ContextCompat.getDrawable(
                        context,
                        R.drawable.eos_ui_range_selection_background_start
                    )

                    currentItems[1] -> view.background = ContextCompat.getDrawable(
                        context,
                        R.drawable.eos_ui_range_selection_background_end
                    )

                    else -> view.setBackgroundColor(
                        EosUiViewUtilities.getColorFromAttr(context, R.attr.eosUiColorPrimary100)
                    )
                }
            }
        }
    }

    /**
     * With no start, a tap sets the start. With a start set, a tap before it moves the start
     * there, a tap after it sets the end and draws the range, and a tap on the start does nothing.
     * With a full range, any tap clears everything and starts again from the tapped cell. Example:
     * taps on 5, then 2, then 7 give start 2 and then the range 2..7.
     */
    private fun itemClicked(position: Int, holder: RangeHolder, parent: ViewGroup) {
        if (isEnabled) {
            when {
                currentItems.isEmpty() -> selectItem(position, holder)
                currentItems.size == 1 -> {
                    when {
                        position < currentItems[0] -> {
                            switchSelection(currentItems[0], position, parent)
                        }
                        position != currentItems[0] -> {
                            selectItem(position, holder)
                            // setze Hintergrund
                            handleRangeBackground(parent)
                        }
                    }
                }
                currentItems.size > 1 -> {
                    // internalSelection is not cleared here; selectItem resets it to the new start
                    // right after.
                    removeAll(parent)
                    selectItem(position, holder)
                }
            }
        }
    }

    /**
     * removes all selections
     */
    private fun removeAll(parent: ViewGroup) {
        // Resets every child of parent, not only the selected ones. It removes from currentItems
        // each value equal to a child index, so both ends are dropped when they are among the
        // children.
        parent.forEachIndexed { i, view ->
            view.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
            view.background = null
            val textBackground =
                ContextCompat.getDrawable(context, R.drawable.eos_ui_range_selection)
            RangeHolder(view).text.background = textBackground
            handleFontColor(false, RangeHolder(view).text)
            currentItems.remove(i)
        }
    }

    /**
     * removes selection from one element
     */
    private fun removeItem(position: Int, holder: RangeHolder) {
        // Removes the value position, not the entry at that index.
        currentItems.remove(position)
        handleFontColor(false, holder.text)
        val textBackground = ContextCompat.getDrawable(context, R.drawable.eos_ui_range_selection)
        holder.text.background = textBackground
        holder.itemView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
        holder.itemView.background = null
    }

    /**
     * Appends to currentItems, so the order of calls decides which entry is the start and which is
     * the end. internalSelection is reset to this single position until a range is drawn.
     */
    private fun selectItem(position: Int, holder: RangeHolder) {
        currentItems.add(position)
        internalSelection.clear()
        internalSelection.add(position)
        handleFontColor(true, holder.text)
        val selectedBackground =
            ContextCompat.getDrawable(context, R.drawable.eos_ui_range_selection_enabled)!!
        selectedBackground.setTint(EosUiViewUtilities.getColorFromAttr(context, R.attr.colorPrimary))
        holder.text.background = selectedBackground
    }


    /**
     * Moves the start: the old start cell at position1 is cleared and position2 becomes the only
     * entry in currentItems. Both positions are used as child indices of parent.
     */
    private fun switchSelection(position1: Int, position2: Int, parent: ViewGroup) {
        val itemView1 = parent.getChildAt(position1)
        removeItem(position1, RangeHolder(itemView1))

        val itemView2 = parent.getChildAt(position2)
        selectItem(position2, RangeHolder(itemView2))
    }

    override fun getCount(): Int = values.count()

    override fun getItem(position: Int): Any = values[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        val viewHolder: RangeHolder
        val newView: View

        // Either reuses a recycled cell together with the holder kept in its tag, or inflates a
        // new cell and stores its holder as the tag.
        if (convertView == null) {
            val inflater = LayoutInflater.from(context)
            val rowSelection = inflater.inflate(
                R.layout.eos_ui_range_selection,
                parent, false
            )
            viewHolder = RangeHolder(rowSelection)
            viewHolder.text =
                rowSelection.findViewById(R.id.eos_ui_range_selection_cell_text_foreground)
            rowSelection.tag = viewHolder
            newView = rowSelection
        } else {
            newView = convertView
            viewHolder = convertView.tag as RangeHolder
        }

        viewHolder.text.text = values[position]
        // The listener is rebound on every call, so a recycled view always reports the position it
        // now shows.
        newView.setOnClickListener {
            itemClicked(position, viewHolder, parent)
        }
        // Pre-selection goes through itemClicked, so it follows the same tap rules and does
        // nothing while isEnabled is false. If position 2 is bound before position 1, position 2
        // becomes the start instead of the end.
        if (preSelectPosition1 != null || preSelectPosition2 != null) {
            if (isPos1PreSelected == false) {
                if (preSelectPosition1 != null && position == preSelectPosition1) {
                    newView.callOnClick()
                    isPos1PreSelected = true
                }
            }
            if (isPos2PreSelected == false) {
                if (preSelectPosition2 != null && position == preSelectPosition2) {
                    newView.callOnClick()
                    // A freshly inflated view is not yet a child of parent, so the range pass
                    // cannot reach it. The end position and background are therefore set here
                    // directly.
                    if (currentItems.contains(position) && !internalSelection.contains(position)) {
                        internalSelection.add(position)
                    }
                    newView.background = ContextCompat.getDrawable(
                        context,
                        R.drawable.eos_ui_range_selection_background_end
                    )
                    isPos2PreSelected = true
                }
            }
        }
        return newView
    }

    /**
     * Extends RecyclerView.ViewHolder only to keep a row view and its text view together. It is
     * also created anew around existing children when they are restyled.
     */
    private class RangeHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var text: TextView =
            itemView.findViewById(R.id.eos_ui_range_selection_cell_text_foreground)
    }
}
