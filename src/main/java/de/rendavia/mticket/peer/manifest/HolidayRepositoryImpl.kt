package de.rendavia.mticket.peer.manifest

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

    override suspend fun getAll(): List<Date> {
        return holidayDao.getAll().map { toModel(it) }
    }

    override suspend fun insertAll(holidays: List<Date>) {
        holidayDao.insertAll(holidays.map { toEntity(it) })
    }

    override suspend fun insertAllDto(holidays: List<LocalDate>) {
        holidayDao.insertAll(holidays.map { toEntity(it) })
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
