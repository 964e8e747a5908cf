// Stand-in, not a real backend: the personalization service (OAuth2 token end point, identity registry and the
// ticket shop's OData) of PersonalizationPlugin and TicketPlugin, for the host example and tests. Accounts come
// from stubs/server/data/personalization/accounts.json; saved and favourite tickets are kept in memory.
package standin

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put
import java.net.URLDecoder
import java.util.Base64

/**
 * Mounted at the personalization base URL: `token` hands out a JWT whose subject names the account that the
 * authorization code (or refresh token) belongs to; `Identity/OData/UserProfile` and `TicketShop/OData/…` answer
 * for the account of the bearer token, 401 without one.
 */
class PersonalizationStandIn(private val server: StandInServer) : Backend {
    /** Tickets that users saved (OData `Ticket`), by account subject. */
    private val tickets = mutableMapOf<String, MutableList<JsonObject>>()
    private var ticketIds = 1L

    override fun serve(call: Call) {
        if (call.path == "/token" && call.method == "POST") return token(call)
        // Only the JWT's subject is read, never its exp, here and for the refresh grant, so an
        // expired token still passes; an OAuth2 server rejects it.
        val account = call.header("Authorization")?.removePrefix("Bearer ")?.let(::subject)?.let(::account)
            ?: return call.reply(401, """{"error":"invalid_token"}""")
        val subject = account.string("Subject")
        when {
            call.path == "/Identity/OData/UserProfile" -> call.reply(200, account["UserProfile"].toString())
            call.path == "/TicketShop/OData/UserStatus" -> call.reply(200, account["UserStatus"].toString())
            call.path == "/TicketShop/OData/UserPaymentProvider" -> call.reply(200, account["UserPaymentProvider"].toString())
            call.path == "/TicketShop/OData/TicketEntitlement" -> call.reply(200, buildJsonObject { put("value", account["TicketEntitlement"]!!) }.toString())
            call.path == "/TicketShop/OData/Ticket" && call.method == "GET" -> {
                val usage = Regex("Usage eq (\\d+)").find(call.query["\$filter"].orEmpty())?.groupValues?.get(1)
                call.reply(200, buildJsonObject {
                    put("value", JsonArray(ticketsOf(account).filter { usage == null || it.string("Usage") == usage }))
                }.toString())
            }
            call.path == "/TicketShop/OData/Ticket" && call.method == "POST" -> {
                val ticket = synchronized(tickets) {
                    JsonObject(Json.parseToJsonElement(call.body).jsonObject + ("Id" to JsonPrimitive(ticketIds++)))
                        .also { ticketsOf(account) += it }
                }
                call.reply(201, ticket.toString())
            }
            call.path.startsWith("/TicketShop/OData/Ticket(") && call.method == "DELETE" -> {
                val id = call.path.substringAfter('(').substringBefore(')')
                val removed = synchronized(tickets) { ticketsOf(account).removeIf { it.string("Id") == id } }
                call.reply(if (removed) 204 else 404)
            }
            else -> call.reply(404, """{"error":"${subject}: no ${call.method} ${call.path}"}""")
        }
    }

    /** Authorization code (PKCE) or refresh token grant; the answer names the account in a JWT. */
    private fun token(call: Call) {
        val form = call.body.split('&').associate {
            URLDecoder.decode(it.substringBefore('='), Charsets.UTF_8) to URLDecoder.decode(it.substringAfter('=', ""), Charsets.UTF_8)
        }
        // The code is only looked up, with no code_verifier checked, unlike an OAuth2 server using
        // PKCE, which rejects a verifier that does not match the challenge.
        val account = when (form["grant_type"]) {
            "authorization_code" -> accounts().firstOrNull { it.string("Code") == form["code"] }
            "refresh_token" -> form["refresh_token"]?.let(::subject)?.let(::account)
            else -> null
        } ?: return call.reply(400, """{"error":"invalid_grant"}""")
        val lifetime = account.long("TokenLifetimeSeconds")
        val now = System.currentTimeMillis() / 1000
        call.reply(200, buildJsonObject {
            put("access_token", jwt(account.string("Subject"), now, now + lifetime))
            put("expires_in", lifetime)
            put("refresh_token", jwt(account.string("Subject"), now, now + 30 * lifetime))
            put("refresh_expires_in", 30 * lifetime)
            put("token_type", "Bearer")
            put("scope", "openid")
        }.toString())
    }

    private fun accounts() = Json.parseToJsonElement(server.data("personalization/accounts.json")).jsonArray.map { it.jsonObject }

    private fun account(subject: String) = accounts().firstOrNull { it.string("Subject") == subject }

    private fun ticketsOf(account: JsonObject) = synchronized(tickets) {
        tickets.getOrPut(account.string("Subject")) { account["Ticket"]?.jsonArray.orEmpty().map { it.jsonObject }.toMutableList() }
    }

    /** An unsigned JWT (base64url without padding, as tokens are sent). */
    private fun jwt(subject: String, issuedAt: Long, expires: Long): String =
        listOf("""{"alg":"none","typ":"JWT"}""", buildJsonObject {
            put("sub", subject)
            put("iat", issuedAt)
            put("exp", expires)
        }.toString()).joinToString(".", postfix = ".") { Base64.getUrlEncoder().withoutPadding().encodeToString(it.toByteArray()) }

    private fun subject(token: String): String? = runCatching {
        Json.parseToJsonElement(Base64.getUrlDecoder().decode(token.split('.')[1]).decodeToString()).jsonObject.string("sub")
    }.getOrNull()
}
