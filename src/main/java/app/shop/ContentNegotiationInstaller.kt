/*
 * When invoked, applies a fixed sequence of calls to the given configuration.
 */
package app.shop

internal class ContentNegotiationInstaller : (Ua.l_2) -> Unit {

    override fun invoke(configuration: Ua.l_2) {

        configuration.h(ShopApiConfig())

        val level = Ua.e_2.ALL
        configuration.g()

        configuration.a(Ha.i_2(1))
    }
}
