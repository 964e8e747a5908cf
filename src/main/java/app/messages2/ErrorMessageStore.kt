package app.messages2

import app.ticket.ErrorCode
import app.errors3.ErrorKeys
import app.errors3.MessageSource
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

@Suppress("UNCHECKED_CAST")
class ErrorMessageStore(kind: Int) : MessageSource {

    private val store: MutableMap<String, Any?>

    init {
        // Kind 1 starts empty and is filled through putMessage; any other kind
        // loads the default texts and replaces the unknown-error and blocked-user messages.
        when (kind) {
            1 -> store = LinkedHashMap()
            else -> {
                // Works on a mutable copy of the default messages, so the per-language maps can be
                // replaced without writing into the TariffAreaMessages instance.
                val all: MutableMap<String, Any?> = TariffAreaMessages().messages.toMutableMap()

                // A missing language map is treated as empty, so the two overrides are still added
                // for that language.
                val german = ((all["de"] as Map<String, Any?>?) ?: emptyMap()).toMutableMap()
                german.putAll(mapOf(
                    Pair(
                        ErrorKeys.key(
                            code = ErrorCode.UnknownError,
                            action = null
                        ),
                        "Hoppla! Hier ist leider ein Fehler aufgetreten. Bitte versuchen Sie es erneut. Sollte das Problem dauerhaft bestehen kontaktieren Sie den Support unter support@service.example oder 0800 1 11 22 33 (kostenlos aus allen deutschen Netzen)."
                    ),
                    Pair(
                        ErrorKeys.key(
                            code = ErrorCode.UserBlocked,
                            action = null
                        ),
                        "Sie sind im TicketShop gesperrt. Bitte kontaktieren Sie den Support unter support@service.example oder 0800 1 11 22 33 (kostenlos aus allen deutschen Netzen)."
                    )
                ))
                // The merged map replaces the language entry; later entries in putAll win over the
                // defaults for the same key.
                all["de"] = german

                val english = ((all["en"] as Map<String, Any?>?) ?: emptyMap()).toMutableMap()
                english.putAll(mapOf(
                    Pair(
                        ErrorKeys.key(
                            code = ErrorCode.UnknownError,
                            action = null
                        ),
                        "Oops! Sorry, an error has occurred here. Please try again. If the problem persists, please contact support at support@service.example or 0800 1 11 22 33 (kostenlos from all German networks)."
                    ),
                    Pair(
                        ErrorKeys.key(
                            code = ErrorCode.UserBlocked,
                            action = null
                        ),
                        "You are blocked in TicketShop. Please contact support at support@service.example or 0800 1 11 22 33 (kostenlos from all German networks)."
                    )
                ))
                all["en"] = english

                store = all
            }
        }
    }

    override val messages: Map<String, Map<String, String>>
        get() = store as Map<String, Map<String, String>>

    /**
     * Unchecked cast: every value is assumed to be a JsonElement, which only holds if all entries came
     * through putMessage or match that type.
     */
    fun toMessageBundle(): JsonObject
    = JsonObject(store as Map<String, JsonElement>)

    /**
     * Returns the previous value for key, or null if there was none.
     */
    fun putMessage(key: String, json: JsonElement): JsonElement?
    = store.put(key, json) as JsonElement?
}
