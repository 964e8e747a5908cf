// Stand-in, not the real push service: the Registration and Subscription paths that app.push.http.PushApiClient
// calls, for the host's EfaPushPlugin. Profiles and their subscriptions are kept in memory; a call names its
// profile by the Authorization header, the Base64 of the profile's Reference (its push token).
package standin

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import java.util.Base64

/** `/Registration/{appId}/Profile` and `/Subscription/{appId}/{Service|Stop|Trip}`. */
class PushBackend : Backend {
    private class Registration(val appId: String, val id: String, var profile: JsonObject) {
        /** Subscription kind to the subscriptions of that kind by id. */
        val subscriptions = mutableMapOf<String, MutableMap<Long, JsonObject>>()
    }

    private val registrations = mutableListOf<Registration>()
    private var nextProfileId = 1
    private var nextSubscriptionId = 1L

    @Synchronized
    override fun serve(call: Call) {
        val parts = call.path.trim('/').split('/')
        if (parts.size != 3) return call.reply(404)
        val (area, appId, kind) = parts
        when {
            area == "Registration" && kind == "Profile" && call.method == "POST" -> register(appId, call)
            area == "Registration" && kind == "Profile" -> {
                val registration = registrationOf(appId, call) ?: return call.reply(401)
                when (call.method) {
                    "GET" -> call.reply(200, registration.profile.toString())
                    "PUT" -> {
                        registration.profile = withId(parse(call).jsonObject, registration.id)
                        call.reply(200)
                    }
                    else -> call.reply(405)
                }
            }
            area == "Subscription" && kind in KINDS -> {
                val registration = registrationOf(appId, call) ?: return call.reply(401)
                val subscriptions = registration.subscriptions.getOrPut(kind) { linkedMapOf() }
                when (call.method) {
                    "GET" -> call.reply(200, JsonArray(subscriptions.values.toList()).toString())
                    "POST" -> {
                        // Fields sent as null (a line's or stop's Origin, Destination, Legs) are not kept.
                        val ids = parse(call).jsonArray.map { subscription ->
                            val id = nextSubscriptionId++
                            subscriptions[id] = withId(JsonObject(subscription.jsonObject.filterValues { it != JsonNull }), id)
                            id
                        }
                        call.reply(200, ids.toString())
                    }
                    "PUT" -> {
                        parse(call).jsonArray.forEach { subscriptions.remove(it.jsonPrimitive.long) }
                        call.reply(200)
                    }
                    else -> call.reply(405)
                }
            }
            else -> call.reply(404)
        }
    }

    /** A new profile gets a new id; a Reference that is registered already keeps its id and subscriptions. */
    private fun register(appId: String, call: Call) {
        val profile = parse(call).jsonObject
        val reference = profile["Reference"]?.jsonPrimitive?.content
        val registration = registrations.find { it.appId == appId && it.reference == reference }
            ?: Registration(appId, (nextProfileId++).toString(), profile).also { registrations += it }
        registration.profile = withId(profile, registration.id)
        call.reply(200, registration.id, "text/plain")
    }

    private fun registrationOf(appId: String, call: Call): Registration? {
        val reference = call.header("Authorization")
            ?.let { runCatching { Base64.getDecoder().decode(it).decodeToString() }.getOrNull() } ?: return null
        return registrations.find { it.appId == appId && it.reference == reference }
    }

    private val Registration.reference get() = profile["Reference"]?.jsonPrimitive?.content

    private fun parse(call: Call): JsonElement = Json.parseToJsonElement(call.body)

    /** A profile holds its id as the string "ID", a subscription as the number "Id". */
    private fun withId(profile: JsonObject, id: String) = JsonObject(profile + ("ID" to JsonPrimitive(id)))

    private fun withId(subscription: JsonObject, id: Long) = JsonObject(subscription + ("Id" to JsonPrimitive(id)))

    private companion object {
        val KINDS = setOf("Service", "Stop", "Trip")
    }
}
