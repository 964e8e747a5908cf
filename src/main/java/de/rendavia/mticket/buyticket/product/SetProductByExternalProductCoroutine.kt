/*
 * Reads a BaseProduct from the Bundle under EXTERNAL_BASE_PRODUCT and makes it the current
 * product. If no such value is found, ProductNotFoundEvent is published, and a thrown error
 * becomes a ThrowableEvent. The function does not suspend, so the counter rises and falls within
 * one call.
 */
package de.rendavia.mticket.buyticket.product

import de.rendavia.mticket.buyticket.product.ProductEvent.ProductNotFoundEvent
import de.rendavia.mticket.buyticket.product.ProductEvent.ThrowableEvent
import android.os.Bundle
import androidx.core.os.BundleCompat
import de.rendavia.mticket.model.product.BaseProduct
import resource.DataResult

/**
 * Coroutine that sets the TicketProduct with given [BaseProduct]
 */
internal fun ProductViewModel.setProductByExternalProductCoroutine(bundle: Bundle) {
    incrementLoadCounter()
    try {
        BundleCompat.getParcelable(bundle, "EXTERNAL_BASE_PRODUCT", BaseProduct::class.java)?.let {
            productMutable.value = it
        } ?: run { responseMutable.value = DataResult(ProductNotFoundEvent) }
    } catch (exception: Throwable) {
        responseMutable.value = DataResult(ThrowableEvent(exception))
    } finally {
        decrementLoadCounter()
    }
}
