/*
 * Entry for a typed service, with a result and an order that defaults to 0.
 */
package coil.util

import O2.l_2
import kotlin.reflect.KClass

interface ServiceEntry<T : Any> {

    fun type(): KClass<T>

    val order: Int

        get() = 0

    val result: l_2.a_2<T>
}
