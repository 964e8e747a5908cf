package ticketing

import app.backend2.EfaBackend
import app.backend2.PersonalizationBackend
import app.backend2.ShopBackend
import net.belteria.ticketing.blueprint.VRRProductListGenerator
import ticketing.config.TariffConfig

/**
 * Base of the tariff-specific ticket processors. Holds the backends, the tariff config and
 * validators, and the session values the host sets (shop code, session key, shopping day).
 */
open class BackendService(
    val shopBackend: ShopBackend,
    val efaBackend: EfaBackend,
    val personalizationBackend: PersonalizationBackend,
    val tariffConfig: TariffConfig,
    val tariffValidators: List<*>,
) {
    private var code: String? = null
    private var sessionKey: String? = null
    private var sessionState: VRRProductListGenerator? = null
    private var shoppingDay: Long? = null
    private var validDays: String? = null

    fun setCode(code: String) {
        this.code = code
    }

    fun setSessionKey(sessionKey: String) {
        this.sessionKey = sessionKey
    }

    fun setSessionState(sessionState: VRRProductListGenerator) {
        this.sessionState = sessionState
    }

    /**
     * The key set by setSessionKey; null until it is set.
     */
    fun getSessionId(): String? = sessionKey

    /**
     * Returns the code set by setCode; there is no separate user id field.
     */
    fun getUserId(): String? = code

    /** Keeps the chosen shopping day and its valid days until [clearUserSession]. */
    fun saveUserSession(day: Long, validDays: String?) {
        // Both are replaced together, so a null validDays clears an earlier one.
        this.shoppingDay = day
        this.validDays = validDays
    }

    fun clearUserSession() {
        shoppingDay = null
        validDays = null
    }

    companion object {
        @JvmField
        val marker: Int = 0

        @JvmField
        val DEFAULT_LIMIT: Int = 0

        @JvmField
        val flags: Int = 0

        val value: Int = 0

        /** Items cached for the session; pausing clears them. */
        private val items = mutableListOf<Any>()

        @JvmStatic
        fun clearItems() {
            // Locks on the list itself, so no clear overlaps other code that holds the same lock.
            synchronized(items) { items.clear() }
        }

        /** Clears the items without telling anyone about it. */
        @JvmStatic
        fun resetItemsSilently() {
            synchronized(items) { items.clear() }
        }
    }

    object Localized {
        /** Picks the text to show for [text]; the ticketing texts come already localized. */
        fun pickLocalized(text: String): String = text
    }
}
