/*
 * On each call, reads a NetworkComponent from the source and returns the location feature it
 * creates.
 */
package app.cookie

import net.torranor.NetworkComponent

class ComponentFifthProvider(
    private val componentSource: w5.h<*>
) : w5.d_2<Any?> {
    override fun get(): Any? {
        val networkComponent = componentSource.get() as NetworkComponent
        return networkComponent.createLocationFeature()
    }
}
