/*
 * Matches rows by payment id but compares contents by reference, so a new Payment object with the
 * same id always rebinds its row.
 */
package de.rendavia.mticket.buyticket.payment

import androidx.recyclerview.widget.DiffUtil
import de.rendavia.mticket.model.payment.Payment

class PaymentDiffCallback : DiffUtil.ItemCallback<Payment>() {
    override fun areItemsTheSame(oldItem: Payment, newItem: Payment): Boolean = oldItem.id == newItem.id
    override fun areContentsTheSame(oldItem: Payment, newItem: Payment): Boolean = oldItem === newItem
}
