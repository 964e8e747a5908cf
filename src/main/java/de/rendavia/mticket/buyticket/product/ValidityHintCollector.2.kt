/*
 * Turns each product into the HTML validity hint to show, or null, and forwards it to the delegate
 * collector. Null results when the product lacks validation data or an instant hint, or when the
 * backend keeps the never-show-again option and the user has switched the hint off.
 */
package de.rendavia.mticket.buyticket.product

import de.rendavia.mticket.backend.BackendManager
import de.rendavia.mticket.model.product.BaseProduct
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey
import kotlinx.coroutines.flow.FlowCollector

internal class ValidityHintCollector(
    private val delegate: FlowCollector<String?>,
    private val viewModel: ProductViewModel,
) : FlowCollector<BaseProduct?> {
    override suspend fun emit(value: BaseProduct?) {
        val validationDateContent = value?.validationDateContent
        val currentProductHintHtmlContent = if (value == null || validationDateContent == null || !value.hasInstantlyValidityHint())
            null
        else if (!BackendManager.getActiveBackend().hasFeatureHideValidityHintNeverShowAgainButton()
            && !viewModel.sharedPrefsWrapper.getBooleanPreference(MobileShopPrefKey.SHOW_VALIDITY_HINT, true))
            null
        else validationDateContent.interval?.let {
            // Missing day counts are treated as zero, so interval Tag with daysInFuture null and
            // daysInPast 0 still shows the hint.
            val dif = validationDateContent.daysInFuture ?: 0
            val dip = validationDateContent.daysInPast ?: 0
            // show the hint for interval "Sofort", or for "Tag" without any days in future or past
            if (it == "Sofort" || (it == "Tag" && dif == 0 && dip == 0))
                value.instantlyValidityHint
            else null
        }
        delegate.emit(currentProductHintHtmlContent)
    }
}
