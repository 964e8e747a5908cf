/*
 * Dagger module that hands out the library's private preferences file as a singleton
 * SharedPreferences, under the same file name that SharedPrefs uses.
 */
package de.rendavia.mticket.sharedprefs

import android.content.Context
import android.content.SharedPreferences
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

/**
 * Provides the library's preferences, the target of [de.rendavia.mticket.crypto.SharedPrefsCryptoMigration].
 */
@Module
class SharedPrefsModule {

    @Provides
    @Singleton
    fun provideSharedPreferences(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    companion object {
        const val PREFS_NAME = "mTicketSecurePrefs"
    }
}
