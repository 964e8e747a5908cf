/*
 * On each call, reads a NetworkComponent from the source and returns the cart feature it creates.
 */
package app.cookie

import net.torranor.NetworkComponent

class ComponentThirdProvider(
    private val componentSource: Cb.a_2<NetworkComponent>
) : w5.d_2<Any?> {
    override fun get(): Any? {
        val networkComponent = componentSource.get()
        return networkComponent.createCartFeature()
    }
}
