package app.shop

import app.logging.ErrorLogger
import app.ticket.DeferredValue
import kotlin.reflect.typeOf

@Suppress("MemberVisibilityCanBePrivate")
object LoggingFlags {

    /**
     * Resolved on first access, not when the object loads.
     */
    private val logger by lazy<ErrorLogger>(DeferredValue::getInstance)

    @JvmStatic
    fun getLogger(): ErrorLogger = logger

    /**
     * Typed key named "disableLogging"; the type info falls back to null when typeOf throws.
     */
    @JvmStatic
    val disableLoggingKey: nb.a_2<Boolean> = nb.a_2<Boolean>(
        "disableLogging",
        tb.a_2(Boolean::class, try { typeOf<Boolean>() } catch (e: Throwable) { null })
    )

}
