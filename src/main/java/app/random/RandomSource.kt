/*
 * Implements getRandom by delegating to the RandomThreadLocal instance this object holds.
 */
package app.random

import java.util.Random

open class RandomSource : RandomProvider() {
    private val randoms = RandomThreadLocal()

    override fun getRandom(): Random = randoms.get()
}
