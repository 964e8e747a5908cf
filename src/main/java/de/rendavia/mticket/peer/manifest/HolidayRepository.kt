/*
 * Holiday storage contract. Holidays are read as Date and written from Date or LocalDate, and all
 * operations suspend.
 */
package de.rendavia.mticket.peer.manifest

import java.time.LocalDate
import java.util.Date

interface HolidayRepository {

    suspend fun getAll(): List<Date>

    suspend fun insertAll(holidays: List<Date>)

    suspend fun insertAllDto(holidays: List<LocalDate>)

    suspend fun deleteAll()
}
