/*
 * Handles a tap in the voucher product dialog: the row index picks the product whose details open,
 * then the dialog closes and the voucher input regains focus.
 */
package brilavo

import android.content.DialogInterface
import de.rendavia.mticket.model.cartprice.VoucherProduct

class BrilaVoDialogClickListener(val fragment: BrilaVoFragment, val
items: List<VoucherProduct>) : DialogInterface.OnClickListener
{
	override fun onClick(dialog: DialogInterface, i: Int)
	{
		val productId = items[i].productIdentifier
		fragment.openProductDetails(productId)
		dialog.dismiss()
		fragment.voucherInput.requestFocus()
	}
}
