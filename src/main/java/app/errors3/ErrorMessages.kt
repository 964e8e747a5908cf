/*
 * Turns error codes into translated messages with the code appended. messageFor tries the
 * action-specific key, then the code-only key, then the UnknownError key, and throws if even that
 * last key has no text. Lookups use the requested or default language and fall back to the English
 * table.
 */
package app.errors3

import app.ticket.ErrorCode
import java.util.Locale

object ErrorMessages {

    fun translate(key: String, language: String? = null): String? {
        val lang = language ?: Locale.getDefault().language
        val translations = (MessageSource.current ?: MessageCatalog()).messages
        val table = translations[lang] ?: translations["en"]
        return table?.get(key)
    }

    private fun withCode(code: Int?, message: String): String =
        "$message (Code $code)"

    /**
     * The default code keeps the caller's own code in the text even when the UnknownError message
     * is the one used, for example "... (Code 42)" rather than the unknown error's code.
     */
    fun messageFor(
        errorCode: ErrorCode,
        action: CheckAction?,
        code: Int? = errorCode.code
    ): String {
        val primary = translate(ErrorKeys.key(errorCode, action))
        if (primary != null) return withCode(code, primary)

        val fallback = translate(ErrorKeys.key(errorCode, null))
        if (fallback != null) return withCode(code, fallback)

        val unknown = ErrorCode.UnknownError
        val unknownMessage = translate(ErrorKeys.key(unknown, null))
            ?: error("No translation for required key '${ErrorKeys.key(unknown, null)}' found")

        return withCode(code, unknownMessage)
    }
}
