package app.shop

import kotlin.time.Duration.Companion.seconds

/**
 * Passes 30 seconds, as 30000 milliseconds, to the receiver's f.
 */
internal val TimeoutInstaller: Qa.U_2.() -> Unit = {
    val seconds = 30.seconds
    val timeout = seconds.inWholeMilliseconds
    this.f(timeout)
}
