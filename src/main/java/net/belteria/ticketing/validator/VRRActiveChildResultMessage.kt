/*
 * Builds on demand a text naming the child product from a shared result pair, leaving out its
 * error.
 */
package net.belteria.ticketing.validator

import kotlin.jvm.internal.Ref
import net.belteria.common.error.BelteriaError
import net.belteria.ticketing.ChildProduct

internal class VRRActiveChildResultMessage(private val activeChildProductResult: Ref.ObjectRef<Pair<ChildProduct?, BelteriaError?>>) : () -> String {

    /**
     * The reference is read at call time, so later writes to it show up.
     */
    override fun invoke() = "activechild result=${activeChildProductResult.element?.first}"
}
