/*
 * Pairs a host's layout field with the sub product that field accepted.
 */
package de.rendavia.mticket

import de.rendavia.mticket.model.product.BaseLayoutField
import de.rendavia.mticket.model.product.BaseProduct

data class SubProductMatchResult(val layoutField: BaseLayoutField, val subProduct: BaseProduct)
