/*
 * Keeps five TMS identifiers as mutable nullable strings, read through the
 * RenteRoMobileShopProductData getters and written by matching setters that store the given value
 * as is.
 */
package de.rendavia.mticket.productdata

import de.rendavia.mticket.RenteRoMobileShopProductData

/**
 * Adds the product-level identifiers to the base fields; every identifier starts null until set.
 */
open class ProductData : BaseProductData(), RenteRoMobileShopProductData {
    /**
     * Each field is touched only by its own getter and setter, so the last setter call decides
     * what the getter returns.
     */
    private var comfortLevel: String? = null
    private var customerType: String? = null
    private var product: String? = null
    private var productOwner: String? = null
    private var tariffLevel: String? = null

    /**
     * Returns null until setTMSComfortLevelIdentifier has stored a value; the other getters follow
     * the same pattern.
     */
    override fun getTMSComfortLevelIdentifier(): String? {
        return comfortLevel
    }

    override fun getTMSCustomerTypeIdentifier(): String? {
        return customerType
    }

    override fun getTMSProductIdentifier(): String? {
        return product
    }

    override fun getTMSProductOwnerIdentifier(): String? {
        return productOwner
    }

    override fun getTMSTariffLevelIdentifier(): String? {
        return tariffLevel
    }

    /**
     * Setters take null to clear a value, and the matching getter then returns null.
     */
    fun setTMSComfortLevelIdentifier(comfortLevel: String?) {
        this.comfortLevel = comfortLevel
    }

    fun setTMSCustomerTypeIdentifier(customerType: String?) {
        this.customerType = customerType
    }

    fun setTMSProductIdentifier(product: String?) {
        this.product = product
    }

    fun setTMSProductOwnerIdentifier(productOwner: String?) {
        this.productOwner = productOwner
    }

    /**
     * No check ties the tariff level to the other identifiers, so any combination may be stored.
     */
    fun setTMSTariffLevelIdentifier(tariffLevel: String?) {
        this.tariffLevel = tariffLevel
    }
}
