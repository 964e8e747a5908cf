/*
 * Room-backed SemesterRepository that converts Semester models or SemesterDto pairs to
 * SemesterEntity rows and back, passing each call to SemesterDao. A type of 0 returns every
 * semester, while other types are filtered in SQL. DTO dates become UTC-midnight epoch
 * milliseconds.
 */
package de.rendavia.mticket.buyticket.semester

import manifest.dto.SemesterDto
import de.rendavia.mticket.model.manifest.Semester
import de.rendavia.mticket.model.semester.SemesterEntity
import java.time.ZoneOffset
import javax.inject.Inject

internal class SemesterRepositoryImpl
@Inject constructor(
    private val semesterDao: SemesterDao,
) : SemesterRepository {

    // This type value means no filter and is checked in getSemestersWithType.
    private var typeNone = 0

    override suspend fun getAllSemesters(): List<Semester> {
        return semesterDao.getAll().map(::toModel)
    }

    override suspend fun getSemestersWithType(semesterType: Int): List<Semester> {
        return if (semesterType == typeNone) {
            // 0 stands for "no specific semester type".
            getAllSemesters()
        } else {
            semesterDao.getSemesterByType(semesterType = semesterType).map(::toModel)
        }
    }

    override suspend fun insertAll(semesters: List<Semester>) {
        semesterDao.insertAll(semesters.map(::toEntity))
    }

    override suspend fun insertAllDto(semesters: List<Pair<Int, SemesterDto>>) {
        // The Int in each pair becomes the row's semesterType, and the DTO supplies the other
        // fields.
        semesterDao.insertAll(semesters.map { (key, value) ->
            toEntity(
                semester = value,
                semesterType = key
            )
        })
    }

    override suspend fun deleteAll() {
        semesterDao.deleteAll()
    }

    // Throws NullPointerException when the model's name is null.
    private fun toEntity(semester: Semester) = SemesterEntity(
        id = semester.id,
        semesterType = semester.semesterType,
        name = semester.name!!,
        begin = semester.beginTime,
        end = semester.endTime,
    )

    // Dates become midnight UTC in epoch milliseconds, so 1970-01-02 gives 86400000. A missing
    // date is stored as -1.
    private fun toEntity(semester: SemesterDto, semesterType: Int) = SemesterEntity(
        id = semester.id,
        semesterType = semesterType,
        name = semester.name,
        begin = semester.begin?.atStartOfDay()?.toInstant(ZoneOffset.UTC)?.toEpochMilli() ?: -1L,
        end = semester.end?.atStartOfDay()?.toInstant(ZoneOffset.UTC)?.toEpochMilli() ?: -1L,
    )

    private fun toModel(it: SemesterEntity) = Semester(
        it.id,
        it.semesterType,
        it.name,
        it.begin,
        it.end,
    )
}
