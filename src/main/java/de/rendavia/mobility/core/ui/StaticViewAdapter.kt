/*
 * Shows a fixed list of layouts in a RecyclerView, one item per layout id, in the given order.
 */
package de.rendavia.mobility.core.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Creates dummy items for RecyclerView, that would not be binded.
 */
class StaticViewAdapter(private vararg val viewIds: Int) : RecyclerView.Adapter<StaticViewAdapter.Holder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(viewIds[viewType], parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // no-op
    }

    override fun getItemCount(): Int = viewIds.size

    /**
     * Using the position as the view type lets onCreateViewHolder index viewIds directly: for ids
     * (a, b), position 0 inflates a and position 1 inflates b.
     */
    override fun getItemViewType(position: Int): Int = position

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
