/*
 * Models a travel notification with translated text, an optional stop, durations and user actions,
 * and reads one back from JSON. create turns an alert type into a translation key, fills the
 * placeholders in that text and stores the type's numeric code. fromJson gives null instead of
 * throwing when the data can't be decoded.
 */
package app.ticket

import app.device.Length
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

// Reads notifications stored by earlier versions, which may carry keys this one doesn't know.
private val jsonFormat = Json { ignoreUnknownKeys = true }

/**
 * The serial name, not the Kotlin class name, identifies this type in encoded data.
 */
@Serializable
@SerialName("net.belteria.cibo.Notification")
data class Notification2(
    val code: Int,
    val text: String,
    val isForcedCheckOut: Boolean,
    val stop: Stop? = null,
    val maxDuration: Int = -1,
    val currentDuration: Int = -1,
    val actions: List<Action>? = null
) {

    fun withStop(stop: Stop) = copy(stop = stop)

    /**
     * Prints "Notification" as the type name instead of the class name.
     */
    override fun toString(): String = "Notification(code=$code, text=$text, isForcedCheckOut=$isForcedCheckOut, stop=$stop, maxDuration=$maxDuration, currentDuration=$currentDuration, actions=$actions)"

    @Serializable
    @SerialName("net.belteria.cibo.Notification.Action")
    data class Action(
        val title: String,
        val code: Int
    ){
        companion object{

            /**
             * Code 0 means continue; the English title is used when no translation exists.
             */
            fun createContinue() = Action(
                title = app.errors3.ErrorMessages.translate("Notification.Action.Continue", null) ?: "Continue",
                code = 0
            )

            /**
             * Code 1 means check out.
             */
            fun createCheckOut() = Action(
                title = app.errors3.ErrorMessages.translate("Notification.Action.CheckOut", null) ?: "Check out",
                code = 1
            )
        }
    }

    companion object {

        fun create(
            code: TravelAlertType,
            isForcedCheckOut: Boolean,
            stop: Stop? = null,
            date: Length? = null,
            maxDuration: Int = -1,
            currentDuration: Int = -1,
            actions: List<Action>? = if(isForcedCheckOut) null else listOf(Action.createContinue(), Action.createCheckOut())): Notification2 {

            val key = "Notification_${code.name}"
            // Throws IllegalStateException when the key has no translation.
            var text = app.errors3.ErrorMessages.translate(key, null) ?: error("Could not find translation for notification $code")
            // Example: maxDuration 120 and currentDuration 45 give a remaining duration of "75";
            // the defaults -1 and -1 give "0". A missing stop or date becomes an empty string.
            val replacements: Map<String, String> = mapOf(
                "%MaxDuration%" to "$maxDuration",
                "%CurrentDuration%" to "$currentDuration",
                "%RemainingDuration%" to "${maxDuration - currentDuration}",
                "%Stop%" to "${stop?.name ?: ""}",
                "%Date%" to (date?.format("dd.MM.yyyy") ?: ""),
                "%Time%" to (date?.format("HH:mm") ?: ""),
            )
            // Fill the placeholders of the translated text
            replacements.forEach { (tag, value) ->
                text = text.replace(tag, value)
            }
            return Notification2(code.code, text, isForcedCheckOut, stop, maxDuration, currentDuration, actions)
        }

        /**
         * Malformed JSON or missing required fields both yield null.
         */
        fun fromJson(json: String): Notification2? = runCatching { jsonFormat.decodeFromString(serializer(), json) }.getOrNull()
    }
}
