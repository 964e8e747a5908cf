/*
 * Defines the Resources plugin for the HttpClient. It is found by the "Resources" key, and prepare
 * builds its configuration, while install attaches nothing to the client.
 */
package app.serialization

import Ja.HttpClient
import Qa.HttpClientPlugin
import ib.Resources
import nb.AttributeKey
import tb.TypeInfo
import kotlin.reflect.typeOf

internal object ResourcesPlugin : HttpClientPlugin<Resources.a_2, Resources> {


    override fun install(plugin: Resources, scope: HttpClient) {

    }

    // The Kotlin type stays null where it cannot be resolved.
    override val key: AttributeKey<Resources> = AttributeKey(
        "Resources",
        TypeInfo(
            Resources::class,
            try {
                typeOf<Resources>()
            } catch (e: Throwable) {
                null
            }
        )
    )


    /**
     * The block fills a fresh builder in place, and Resources is then built from it.
     */
    override fun prepare(block: Resources.a_2.() -> Unit): Resources {

        val builder = Resources.a_2()
        block(builder)
        return Resources(builder)
    }


}
