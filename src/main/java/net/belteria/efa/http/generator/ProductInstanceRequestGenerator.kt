/*
 * Builds the parameters of a product-instance request from a price level, product id and tariff
 * authority, each sent only when non-null. Values come either from the four-argument constructor
 * or, in init, from another ProductInstanceRequestGenerator. The constructor's arguments are
 * applied after init, so they replace any copied ones.
 */
package net.belteria.efa.http.generator

import net.belteria.common.http.URLBuilder
import net.belteria.efa.http.EFARequestGenerator
import net.belteria.efa.model.EFA

class ProductInstanceRequestGenerator(r: EFARequestGenerator? = null): EFARequestGenerator(r) {


    companion object {
        private var defaultGenerator: EFARequestGenerator? = null
        /**
         * Returns the class's own default if one was set, otherwise the base class default.
         */
        var default: EFARequestGenerator?
            get() = defaultGenerator ?: EFARequestGenerator.default
            set(value) {
                defaultGenerator = value
            }
    }

    var priceLevel: String? = null
    var productId: String? = null
    var tariffAuthority: String? = null

    override val requestName: String = "XML_PRODUCTINSTANCE_REQUEST"

    init {
        if(r is ProductInstanceRequestGenerator) {
            priceLevel = r.priceLevel
            productId = r.productId
            tariffAuthority = r.tariffAuthority
        }
    }

    constructor(priceLevel: String,
                productId: String,
                tariffAuthority: String,
                generator: EFARequestGenerator?
    ) : this(generator) {
        this.priceLevel = priceLevel
        this.productId = productId
        this.tariffAuthority = tariffAuthority
    }

    override fun appendParameters(efa: EFA, builder: URLBuilder) {
        super.appendParameters(efa, builder)

        // Only null is skipped here, so an empty string is still appended. The parameter name is
        // pricelevel, written in lower case.
        priceLevel?.let { builder.parameters.append("pricelevel", it) }
        productId?.let { builder.parameters.append("productId", it) }
        tariffAuthority?.let { builder.parameters.append("tariffAuthority", it) }

        if (outputFormat.isNotEmpty()) {
            builder.parameters.append("outputFormat", outputFormat)
        }
    }
}
