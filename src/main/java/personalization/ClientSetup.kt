/*
 * Holds the personalization HTTP client and JSON setup blocks, plus a check that a class name
 * equals UserProfile's fully qualified name. ClientSetup runs two builder hooks, then installs
 * three plugins, each with its own setup object.
 */
package personalization

import client.ContentNegotiationSetup
import client.DefaultRequestSetup
import client.ResponseValidationSetup
import io.ktor.client.HttpClientConfig
import kotlinx.serialization.json.JsonBuilder
import personalization.api.UserProfile
import app.profile.ProtoSerialUtils

/**
 * Only the exact fully qualified name matches, so a simple class name returns false.
 */
val IsUserProfileClassName: (String) -> Boolean = { it == UserProfile::class.qualifiedName }

val ClientSetup = fun(clientBuilder: HttpClientConfig<*>): Unit {
    clientBuilder.k()
    clientBuilder.l()

    clientBuilder.install(Ua.o_2.r(), ContentNegotiationSetup())
    clientBuilder.install(Sa.e_2.c(), ResponseValidationSetup(0))
    clientBuilder.install(Qa.h.b, DefaultRequestSetup(0))
}

val ClientSetupJson = object : Function1<JsonBuilder, Unit> {
    override fun invoke(jsonBuilder: JsonBuilder) {
        jsonBuilder.h()
        jsonBuilder.i()
        jsonBuilder.f(false)
        jsonBuilder.g()
        jsonBuilder.j(ProtoSerialUtils())
    }
}
