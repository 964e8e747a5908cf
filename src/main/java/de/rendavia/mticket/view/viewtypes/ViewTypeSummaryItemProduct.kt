/*
 * Shows one cart product as a summary row with its label and price, and lets the user delete it or
 * open its details. The delete button appears only when the backend supports a shopping cart and
 * the field is changeable. A confirmed delete sends a tracking event in the background, then
 * stores a cart context without the product and notifies the layout field manager. A click opens
 * the product fragment unless the identifier type is "external", and only when the backend can
 * update cart products. The row owns a coroutine scope that is cancelled in onDestroy.
 */
package de.rendavia.mticket.view.viewtypes

import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View

import de.rendavia.mticket.backend.BackendManager
import de.rendavia.mticket.buyticket.product.ProductFragment
import de.rendavia.mticket.buyticket.product.ProductRepositoryWrapper
import de.rendavia.mticket.buyticket.product.ProductRepositoryWrapperImpl
import de.rendavia.mticket.di.product.MainComponentLocator
import de.rendavia.mticket.dialog.CustomInfoDialog
import de.rendavia.mticket.model.product.BaseLayoutField
import de.rendavia.mticket.model.product.ProductIdentifier
import de.rendavia.mticket.tracking.Tracking
import de.rendavia.mticket.tracking.TrackingProduct
import de.rendavia.mticket.view.LayoutFieldManager
import de.rendavia.mticket.view.eos.ui.viewholder.EosUiViewHolder
import de.rendavia.mticket.view.eos.ui.viewholder.EosUiViewHolderListItemCartProduct
import de.rentero.mobile.android.R

import eos.uptrade.ui_components.EosUiListItemCartProduct

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class ViewTypeSummaryItemProduct(view: LayoutFieldManager) : ViewTypeSummaryItem(view) {

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope. No dispatcher is given, so
     * launches run on Dispatchers.Default.
     */
    private val viewScope = CoroutineScope(SupervisorJob())

    /**
     * The model's name serves as the product's cart key, and reading it throws if the name is
     * null.
     */
    private val guid: String
        get() = model.name!!

    override fun onCreateView(inflater: LayoutInflater, field: BaseLayoutField): EosUiViewHolder {
        val cartProduct = EosUiListItemCartProduct(context)

        // Either check alone hides the button, so a read-only field never offers deletion.
        if (!BackendManager.getActiveBackend().hasFeatureShoppingCart() || !isChangable) {
            cartProduct.getDeleteProductButton().visibility = View.GONE
        } else {
            cartProduct.getDeleteProductButton().setOnClickListener { deleteCartProduct() }
        }

        return EosUiViewHolderListItemCartProduct(cartProduct, context).apply {
            setHeadlineText(field.label)
            setPriceText(getFieldContentPrice(field))
        }
    }

    private fun deleteCartProduct() {
        CustomInfoDialog.build(
            context,
            context.getString(R.string.eos_ms_dialog_cart_remove_product, model.label)
        )
            .setTitle(R.string.eos_ms_dialog_cart_remove_product_title)
            .setPositiveButton(
                R.string.eos_ms_dialog_set
            ) { _: DialogInterface?, _: Int ->
                val cartStorage = MainComponentLocator.getMainComponent(context).getCartContextStorage()
                // If no product matches the key, the dialog closes and the cart is left unchanged.
                val cartProduct = cartStorage.cartContext.cartPriceRequestBody.cart.findProduct(guid)
                if (cartProduct != null) {
                    // Tracking is started but not awaited, so the removal below goes ahead at
                    // once.
                    viewScope.launch {
                        val repository: ProductRepositoryWrapper = ProductRepositoryWrapperImpl(
                            context
                        )
                        Tracking.getTracker()
                            .trackCartEvent(
                                context.getString(R.string.eos_ms_rentero_tracking_remove_product_from_cart),
                                TrackingProduct.getTrackingProduct(cartProduct, repository)
                            )
                    }

                    // The change is made on a copy of the cart context, which is then stored back
                    // through setCartContext.
                    val cartContext = cartStorage.cartContext.copy()
                    cartContext.cartPriceRequestBody.cart.removeProduct(guid)
                    cartStorage.setCartContext(cartContext)

                    layoutFieldManager.onValueChanged()
                }
            }
            .setNegativeButton(R.string.eos_ms_dialog_cancel, null)
            .show()
    }

    override fun onViewClick(v: EosUiViewHolder) {
        val identifierDto = model.parseLayout().identifier
        val identifier = ProductIdentifier.CREATOR.fromDto(identifierDto)
        // External products have no detail screen, so the click is ignored.
        if (identifier?.type == "external") {
            // no product details for external configured products
            return
        }

        if (BackendManager.getActiveBackend().hasFeatureCanUpdateCartProducts()) {
            // The fragment receives both the product identifier and the cart key, and is started
            // under the tag "ProductFragment".
            startFragment(
                ProductFragment(
                    identifier!!,
                    guid
                ),
                "ProductFragment"
            )
        }
    }

    override fun updateView(
        holder: EosUiViewHolder,
        value: String?,
        updateState: Int
    ) {
        super.updateView(holder, value, updateState)
        // Runs after the base update so that mEnabled decides the row's final enabled state.
        holder.getView().isEnabled = mEnabled
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any tracking launch that is still running.
        viewScope.cancel()
    }

    companion object {
        private const val TAG = "ViewTypeSummaryItemProd"
    }
}
