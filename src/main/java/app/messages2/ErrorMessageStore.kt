package app.messages2

import app.ticket.ErrorCode
import app.errors3.ErrorKeys
import app.errors3.MessageSource
import xc.A_2
import xc.k_2

@Suppress("UNCHECKED_CAST")
class ErrorMessageStore(kind: Int) : MessageSource {

    private val messages: MutableMap<String, Any?>

    init {
        // Kind 1 starts empty and is filled through putMessage; any other kind
        // loads the default texts and replaces the unknown-error and blocked-user messages.
        when (kind) {
            1 -> messages = LinkedHashMap()
            else -> {
                // Works on a mutable copy of the default messages, so the per-language maps can be
                // replaced without writing into BigBirdMessages.
                val all = BigBirdMessages().messages.toMutableMap()

                // A missing language map is treated as empty, so the two overrides are still added
                // for that language.
                val german = ((all["de"] as Map<String, Any?>?) ?: emptyMap()).toMutableMap()
                german.putAll(mapOf(
                    Pair(
                        ErrorKeys.key(
                            code = ErrorCode.UnknownError,
                            subcode = null
                        ),
                        "Hoppla! Hier ist leider ein Fehler aufgetreten. Bitte versuchen Sie es erneut. Sollte das Problem dauerhaft bestehen kontaktieren Sie den Support unter support@service.example oder 0800 1 11 22 33 (kostenlos aus allen deutschen Netzen)."
                    ),
                    Pair(
                        ErrorKeys.key(
                            code = ErrorCode.UserBlocked,
                            subcode = null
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
                            subcode = null
                        ),
                        "Oops! Sorry, an error has occurred here. Please try again. If the problem persists, please contact support at support@service.example or 0800 1 11 22 33 (kostenlos from all German networks)."
                    ),
                    Pair(
                        ErrorKeys.key(
                            code = ErrorCode.UserBlocked,
                            subcode = null
                        ),
                        "You are blocked in TicketShop. Please contact support at support@service.example or 0800 1 11 22 33 (kostenlos from all German networks)."
                    )
                ))
                all["en"] = english

                messages = all
            }
        }
    }

    override fun getMessages(): Map<String, Any?>
    = messages

    /**
     * Unchecked cast: every value is assumed to be a k_2, which only holds if all entries came
     * through putMessage or match that type.
     */
    fun toMessageBundle(): A_2
    = A_2(messages as Map<String, k_2>)

    /**
     * Returns the previous value for key, or null if there was none.
     */
    fun putMessage(key: String, element: k_2): k_2?
    = messages.put(key, element) as k_2?
}
