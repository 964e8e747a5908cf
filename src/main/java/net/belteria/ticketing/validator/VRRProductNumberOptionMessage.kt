/*
 * Builds on demand a text stating only whether a product number option was given.
 */
package net.belteria.ticketing.validator

import net.belteria.ticketing.ProductNumberProductOption

internal class VRRProductNumberOptionMessage(private val productNumberOption: ProductNumberProductOption?) : () -> String {

    override fun invoke() = "productnumber option !=null ->${productNumberOption != null}"
}
