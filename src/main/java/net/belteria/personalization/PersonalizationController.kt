/*
 * Builds the personalization module from an Android context. create wraps the context once, adds
 * file logging and hands one PersistentManager to the login and token-refresh managers. All
 * managers and both repositories then go into PersonalizationManagerImpl. setConsoleLoggingEnabled
 * and getLogFilePaths use neither create nor its result, so they can be called without it.
 */
package net.belteria.personalization

import android.content.Context

import net.belteria.common.logger.Configuration
import net.belteria.common.logger.ConsoleOutputAppender
import net.belteria.common.logger.LoggingLevel
import net.belteria.common.util.DateTime
import net.belteria.personalization.implementations.PersonalizationManagerImpl
import net.belteria.personalization.interfaces.PersonalizationManager
import net.belteria.personalization.provider.network.DefaultCustomerNetworkProvider
import net.belteria.personalization.repository.CustomerRepository
import net.belteria.personalization.repository.RegistryRepository
import net.belteria.personalization.util.BookingOnDemandTripsManager
import net.belteria.personalization.util.LogFileHelper
import net.belteria.personalization.util.LoginManager
import net.belteria.personalization.util.PaymentManager
import net.belteria.personalization.util.PersistentManager
import net.belteria.personalization.util.TokenRefreshmentManager
import net.belteria.personalization.util.UserProfileManager

/**
 * Entry point of the personalization module: builds a [PersonalizationManager] with its managers.
 */
object PersonalizationController {
    /**
     * Each call builds a complete new manager graph; nothing is cached in this object.
     */
    fun create(ctx: Context): PersonalizationManager {
        // The library's Context wrapper is built once here and shared by LogFileHelper and
        // PersistentManager.
        val context = net.belteria.common.util.Context(ctx)
        // A DEBUG-level appender is added before any manager is constructed, and it is added again
        // on every call to create.
        LogFileHelper(context).addAppender(LoggingLevel.DEBUG)
        // The same PersistentManager instance goes to LoginManager and TokenRefreshmentManager, so
        // both work on one stored state.
        val persistentManager = PersistentManager(context)
        // LoginManager is given DateTime(), the moment create runs, not a clock that advances.
        return PersonalizationManagerImpl(
            loginManager = LoginManager(persistentManager, DateTime()),
            persistentManager = persistentManager,
            refreshmentManager = TokenRefreshmentManager(persistentManager),
            paymentManager = PaymentManager(),
            userProfileManager = UserProfileManager(),
            bookingOnDemandTripsManager = BookingOnDemandTripsManager(),
            customerRepository = CustomerRepository(DefaultCustomerNetworkProvider()),
            registryRepository = RegistryRepository()
        )
    }

    /**
     * Toggles console output globally through Configuration.
     */
    fun setConsoleLoggingEnabled(value: Boolean) {
        // The same ConsoleOutputAppender object is added or removed, so switching off undoes what
        // switching on did.
        if (value) {
            Configuration.addAppender(ConsoleOutputAppender)
        } else {
            Configuration.removeAppender(ConsoleOutputAppender)
        }
    }

    /**
     * Builds its own LogFileHelper from the Android context, independent of any manager returned
     * by create.
     */
    fun getLogFilePaths(ctx: Context): List<String> {
        return LogFileHelper(net.belteria.common.util.Context(ctx)).getLogFilePaths()
    }
}
