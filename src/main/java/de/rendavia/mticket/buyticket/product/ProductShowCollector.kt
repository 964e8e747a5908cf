/*
 * Fills the product form once from the current cart product, asks for a price update, and then
 * keeps the form in sync with productFieldsFlow while the view is resumed. The fill step turns
 * each product into a Gson JSON object for FieldHandler.
 */
package de.rendavia.mticket.buyticket.product

import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.field.FieldHandler
import com.google.gson.JsonObject
import de.rendavia.mticket.common.GraphicUtils
import de.rendavia.mticket.common.GsonFactory
import de.rendavia.mticket.common.Logger
import kotlinx.coroutines.flow.first

internal class ProductShowCollector(
    private val fragment: ProductFragment,
    private val productForm: FieldHandler,
) {
    suspend fun collect() {
        // first() suspends until the flow emits and then takes only that value; a null product
        // leaves the form unfilled.
        viewModelOf(fragment).cartProductFlow.first()?.let {
            productForm.fillFields(GsonFactory.gson.toJsonTree(it) as JsonObject)
        }

        fragment.requestPriceUpdate()

        // The block restarts on every resume and is cancelled on pause, so collect() only returns
        // once the view lifecycle is destroyed.
        fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            // Runs again on every restart, before fields are collected anew.
            fragment.resetProductState()
            viewModelOf(fragment).productFieldsFlow.collect {
                it.data?.let { cartProduct ->
                    productForm.fillFields(GsonFactory.gson.toJsonTree(cartProduct) as JsonObject)
                }
                // The margin is only set when the form has a field keyed "product".
                val productField = productForm.fieldMap["product"]
                if (productField != null) {
                    // Give the product field a bottom margin of 16dp
                    try {
                        val field = productField.field
                        // Replaces the view's layout params with fresh ones: full parent width,
                        // wrapped height, no margin except the bottom.
                        val params: ViewGroup.MarginLayoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                        )
                        params.setMargins(
                            0,
                            0,
                            0,
                            GraphicUtils.dpToPx(16f, fragment.requireContext()),
                        )
                        field.view.layoutParams = params
                    } catch (e: Exception) {
                        Logger.logError("ProductFragment", "fillFields: $e")
                    }
                }
            }
        }
    }
}
