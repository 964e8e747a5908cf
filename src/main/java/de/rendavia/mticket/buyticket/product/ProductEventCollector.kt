/*
 * Shows dialogs for product events carried in data results; results without data are ignored. A
 * throwable event is logged and shown in an error dialog built from the throwable. A
 * product-not-found event shows a fixed error message whose OK button runs the product action
 * listener.
 */
package de.rendavia.mticket.buyticket.product

import de.rendavia.mticket.R
import de.rendavia.mticket.common.Logger
import app.dialog.CustomErrorDialog
import kotlinx.coroutines.flow.FlowCollector
import resource.DataResult

internal class ProductEventCollector<T>(
    private val productFragment: ProductFragment
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        @Suppress("UNCHECKED_CAST")
        val event = value as DataResult<ProductEvent>
        if (event.hasData()) {
            // Null event data matches neither branch, so no dialog is shown.
            when (val eventData = event.getData()) {
                is ProductEvent.ThrowableEvent -> {
                    Logger.d("ProductFragment", eventData.throwable)
                    CustomErrorDialog.create(
                        productFragment.requireContext(),
                        eventData.throwable
                    ).show()
                }

                is ProductEvent.ProductNotFoundEvent ->
                    CustomErrorDialog.createFromResource(
                        R.string.Error_CallProductNotFound,
                        productFragment.requireContext()
                    ).setPositiveButton(
                        R.string.Button_Ok,
                        ProductActionClickListener(productFragment)
                    ).show()
            }
        }
    }
}
