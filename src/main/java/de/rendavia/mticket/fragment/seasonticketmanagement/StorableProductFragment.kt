package de.rendavia.mticket.fragment.seasonticketmanagement

import android.os.Bundle
import androidx.core.os.BundleCompat
import de.rendavia.mticket.buyticket.product.ProductFragment
import de.rendavia.mticket.model.seasonticket.SeasonTicketConfig

/**
 * Product screen for a storable product such as a season ticket: shows the product passed under
 * ARG_PRODUCT and, when a stored season ticket is edited, starts from its stored config. Layout
 * fields check for this type to use the personalization checkbox.
 */
class StorableProductFragment : ProductFragment() {

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // The stored config is applied only on a fresh start, so restored input is kept.
        if (bundle == null) {
            // With no arguments or no stored config, the product opens without a preset price.
            arguments?.let { args ->
                BundleCompat.getParcelable(args, ARG_SEASON_TICKET_CONFIG, SeasonTicketConfig::class.java)?.let {
                    viewModel.addPriceToCart(it)
                }
            }
        }
    }

    companion object {
        /**
         * The product as a parcelable BaseProduct, under the key ProductFragment reads an external
         * base product from.
         */
        const val ARG_PRODUCT = "EXTERNAL_BASE_PRODUCT"
        /**
         * Read through BundleCompat, so the typed lookup also works on platform versions without
         * the typed Bundle.getParcelable.
         */
        const val ARG_SEASON_TICKET_CONFIG = "season_ticket_config"
        const val ARG_GUID = "season_ticket_guid"
    }
}
