/*
 * Builds the query for a product instance request. The base request's parameters come first, then
 * pricelevel, productId and tariffAuthority, each only if its setter gave a non-null value, and
 * outputFormat only when it is non-empty. The setters must be called before addParams to take
 * effect.
 */
package xml.request

import app.config2.ServerConfig
import efa.EfaRequest
import http.url.UrlBuilder

class ProductInstanceRequest : EfaRequest() {
    private val requestName = "XML_PRODUCTINSTANCE_REQUEST"
    private var pricelevel: String? = null
    private var productId: String? = null
    private var tariffAuthority: String? = null

    override fun getRequestName(): String = requestName

    override fun addParams(efa: ServerConfig, c: UrlBuilder) {
        super.addParams(efa, c)
        pricelevel?.let { c.query.add("pricelevel", it) }
        productId?.let { c.query.add("productId", it) }
        tariffAuthority?.let { c.query.add("tariffAuthority", it) }
        if (outputFormat.isNotEmpty()) c.query.add("outputFormat", outputFormat)
    }

    fun setPricelevel(pricelevel: String?) {
        this.pricelevel = pricelevel
    }

    fun setProductId(productId: String?) {
        this.productId = productId
    }

    fun setTariffAuthority(tariffAuthority: String?) {
        this.tariffAuthority = tariffAuthority
    }
}
