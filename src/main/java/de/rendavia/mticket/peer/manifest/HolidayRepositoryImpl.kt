package de.rendavia.mticket.peer.manifest

import app.dao.HolidayDao
import de.rendavia.mticket.model.manifest.HolidayEntity
import java.time.LocalDate
import java.time.ZoneId
import java.util.Date
import javax.inject.Inject
import javax.inject.Provider

class HolidayRepositoryImpl @Inject constructor(
    private val holidayDao: HolidayDao,
    private val timeZone: Provider<ZoneId>
) : HolidayRepository {

    /**
     * The database's HolidayDao only inserts and deletes; it has no query that reads the holidays
     * back, so there is nothing to map with toModel here.
     */
    override suspend fun getAll(): List<Date> {
        throw UnsupportedOperationException("HolidayDao has no query that reads holidays")
    }

    override suspend fun insertAll(holidays: List<Date>) {
        holidayDao.insertAll(ArrayList(holidays.map { toEntity(it) }))
    }

    override suspend fun insertAllDto(holidays: List<LocalDate>) {
        holidayDao.insertAll(ArrayList(holidays.map { toEntity(it) }))
    }

    override suspend fun deleteAll() {
        holidayDao.deleteAll()
    }

    /**
     * Stores the instant unchanged, with no zone applied.
     */
    private fun toEntity(holiday: Date) = HolidayEntity(holiday.time)

    /**
     * Each date becomes midnight in the injected zone; in UTC, 2024-01-01 gives 1704067200000. The
     * zone is read on every call.
     */
    private fun toEntity(holiday: LocalDate): HolidayEntity =
        HolidayEntity(holiday.atStartOfDay(timeZone.get()).toInstant().toEpochMilli())

    /**
     * The result is an instant; reading it in another zone may show a different calendar day.
     */
    private fun toModel(holiday: HolidayEntity) = Date(holiday.timestamp)
}
