/*
 * Dagger module that supplies HolidayRepositoryImpl wherever HolidayRepository is injected.
 */
package de.rendavia.mticket.peer.manifest

import dagger.Binds
import dagger.Module

@Module
interface HolidayModule {

    @Binds
    fun holidayRepository(holiday: HolidayRepositoryImpl): HolidayRepository
}
