/*
 * Writes the price line and the proceed button's accessibility description from a nullable price
 * and currency pair.
 */
package de.rendavia.mticket.buyticket.product

import de.rendavia.mticket.common.FormatUtils
import de.rentero.mobile.android.R
import java.math.BigDecimal
import kotlinx.coroutines.flow.FlowCollector

class PriceCollector(
    private val fragment: ProductFragment,
) : FlowCollector<Pair<BigDecimal?, String?>?> {

    override suspend fun emit(value: Pair<BigDecimal?, String?>?) {
        val price = value?.first
        val currency = value?.second
        // A null pair or a null price gives an empty price text, which is still passed into the
        // price format string.
        val priceText: String = if (price != null) FormatUtils.formatPrice(price, currency) else ""

        val sb = StringBuilder()
        sb.append(fragment.getString(R.string.eos_ms_price, priceText))
        fragment.mTvPrice.headlineText = fragment.getString(R.string.eos_ms_price_headline)
        fragment.mTvPrice.priceText = sb.toString()

        // With no price, the description is just the continue label. Otherwise it becomes the
        // continue label, then " - ", then the formatted price line.
        if (price == null) {
            sb.setLength(0)
            sb.append(fragment.getString(R.string.eos_ms_button_continue))
        } else {
            sb.insert(0, " - ")
            sb.insert(0, fragment.getString(R.string.eos_ms_button_continue))
        }
        fragment.mBtnProceed.contentDescription = sb
    }
}
