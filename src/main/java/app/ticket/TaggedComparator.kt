/*
 * Tag-switched callback: tag 0 reports an Error to onCheckedIn, tag 1 tests whether a cart item
 * has the stored item's id, and other tags forward to uc.g_2.l.
 */
package app.ticket

import ticketing.shop.ShoppingCartItem

class TaggedComparator(
    private val tag: Int,
    private val value: Any?,
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        when (tag) {
            0 -> (p1 as CheckInController.Listener).onCheckedIn((value as Error))
            1 -> return (p1 as ShoppingCartItem).id == (value as ShoppingCartItem).id
            else -> return uc.g_2.l(value as uc.g_2, p1 as Int)
        }
        return Unit
    }
}
