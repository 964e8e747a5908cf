/*
 * Runs the block with the holder's binding adapter position, and skips it when that position is
 * NO_POSITION.
 */
@file:JvmName("RecyclerViewHelperKt")

package de.rendavia.mobility.core.ui

import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.ViewHolder.withCheckedAdapterPosition(block: (adapterPosition: Int) -> Unit) {
    bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let(block)
}
