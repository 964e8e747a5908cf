/*
 * Application subclass that runs the internal library's init once per process, after the
 * framework's own onCreate.
 */
package de.rendavia.mticket

import android.app.Application
import de.rendavia.mticket.internal.RenteroLibraryInternal

class RenteroApplication: Application() {
    override fun onCreate() {
        super.onCreate()

        RenteroLibraryInternal.init(applicationContext)
    }
}
