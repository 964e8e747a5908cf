/*
 * Builds the price headline, the price text and the proceed button's content description from a
 * flow of nullable amount and currency pairs. The formatted amount is put into the buy string,
 * which becomes the price text. The same builder is then reused to form the description.
 */
package de.rendavia.mticket.buyticket.product

import de.rendavia.mticket.R
import java.math.BigDecimal
import kotlinx.coroutines.flow.FlowCollector
import app.profile.CurrencyFormatter

internal class PriceTextCollector<T>(
    private val productFragment: ProductFragment
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        @Suppress("UNCHECKED_CAST") val price = value as Pair<BigDecimal?, String?>?
        val unitPrice = price?.first
        val currency = price?.second
        val formattedPrice =
            if (unitPrice != null) CurrencyFormatter.formatCurrency(unitPrice, currency) else ""
        val buttonText = StringBuilder()
        buttonText.append(productFragment.getString(R.string.Ticket_Buy_Btn, formattedPrice))
        productFragment.mTvPrice.headlineText = productFragment.getString(R.string.Ticket_Price)

        productFragment.mTvPrice.priceText = buttonText.toString()

        // A null pair counts as no amount. Without an amount the price text uses the buy string
        // with an empty amount, and the description becomes the continue string alone. With an
        // amount the description reads continue string, " - ", then the buy string.
        if (unitPrice == null) {
            buttonText.setLength(0)
            buttonText.append(productFragment.getString(R.string.Btn_Continue))
        } else {
            buttonText.insert(0, " - ")
            buttonText.insert(0, productFragment.getString(R.string.Btn_Continue))
        }

        productFragment.mBtnProceed.contentDescription = buttonText
    }
}
