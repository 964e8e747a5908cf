/*
 * Unchecked state exception with a fixed message, thrown by Initializer.requireInitialized before
 * initialisation.
 */
package rentero.internal;

public final class NotInitializedException extends IllegalStateException {
    @Override
    public final String getMessage() {
        return "A MobileShop function was called before RenteroLibrary#init()! Please see documentation for further information.";
    }
}
