/*
 * Holds a lazily created error logger and the request attribute key used to mark requests whose
 * logging is turned off.
 */
package app.shop

import app.logging.ErrorLogger
import app.ticket.DeferredValue
import io.ktor.util.AttributeKey
import io.ktor.util.reflect.TypeInfo
import kotlin.reflect.typeOf

@Suppress("MemberVisibilityCanBePrivate")
object LoggingFlags {

    /**
     * Created on the first getLogger call; if DeferredValue(3) yields another type, the cast
     * throws then.
     */
    private val logger by lazy<ErrorLogger> { DeferredValue(3)() as ErrorLogger }

    @JvmStatic
    fun getLogger(): ErrorLogger = logger

    @JvmStatic
    val disableLoggingKey: AttributeKey<Boolean> = AttributeKey<Boolean>(
        "disableLogging",
        TypeInfo(Boolean::class, try { typeOf<Boolean>() } catch (e: Throwable) { null })
    )

}
