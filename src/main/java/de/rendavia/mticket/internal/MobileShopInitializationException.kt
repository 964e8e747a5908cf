/*
 * Exception with a fixed message raised when a MobileShop function runs before initialization.
 */
package de.rendavia.mticket.internal

class MobileShopInitializationException : IllegalStateException() {

    override val message: String
        get() = "A MobileShop function was called before RenteroLibrary#init()! Please see documentation for further information."
}
