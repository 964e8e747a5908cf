/*
 * Lazily builds and initializes one process-wide MobileShopLibrary through a swappable factory,
 * with double-checked locking so concurrent callers receive the same instance.
 */
package de.rendavia.mticket.internal

import android.content.Context

internal object MobileShopLibraryFactory {
    private val initLock = Any()
    @Volatile
    private var isInitialized = false
    private lateinit var mobileShopLibrary: MobileShopLibrary

    /**
     * The provider handed to create returns the very instance create produced, captured through
     * the lateinit set in also.
     */
    private val defaultMobileShopLibraryFactory = {
        lateinit var impl: MobileShopLibraryImpl

        MobileShopLibrary.create { _: Context ->
            impl
        }.also { impl = it as MobileShopLibraryImpl }
    }

    var mobileShopLibraryFactory: () -> MobileShopLibrary = defaultMobileShopLibraryFactory

    fun initialize(context: Context): MobileShopLibrary {
        if (!isInitialized) {
            synchronized(initLock) {
                // Rechecked under the lock so only the first caller runs the factory; if
                // initialize throws, the flag stays false.
                if (!isInitialized) {
                    mobileShopLibrary = mobileShopLibraryFactory()
                    mobileShopLibrary.initialize(context)
                    isInitialized = true
                }
            }
        }
        return mobileShopLibrary
    }
}
