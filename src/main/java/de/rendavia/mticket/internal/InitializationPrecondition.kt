package de.rendavia.mticket.internal

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Helper class which will be called before any public method.
 * This class enforces the [RenteroLibrary.init] to be called before accessing any method in this library.
 */
object InitializationPrecondition {

    /**
     * Atomic so initialize() succeeds for exactly one caller even when several threads race.
     */
    private val _initialized: AtomicBoolean = AtomicBoolean()

    /**
     * Snapshot of the initialization status, taken once when this object is loaded.
     */
    @JvmField
    val isInitialized: Boolean = _initialized.get()

    /**
     * Sets the initialization status to `true`, ensuring that the initialization status has not
     * already been set to `true`.
     *
     * @return `true` if the initialization status was newly set to `true`, `false` if the
     * initialization status had already been `true`.
     */
    @JvmStatic
    fun initialize(): Boolean = _initialized.compareAndSet(false, true)

    /**
     * Guards the initialization by throwing a [MobileShopInitializationException] if the initialization status is not `true`.
     */
    @JvmStatic
    fun guardInitialization() {
        // Reads the live flag rather than the isInitialized snapshot, so a call made after
        // initialize() passes even if this object was loaded earlier.
        if (!_initialized.get())
            throw MobileShopInitializationException()
    }
}
