/*
 * Contract for semester storage: read all semesters or one type, store models or type-tagged DTO
 * pairs, and clear everything.
 */
package de.rendavia.mticket.buyticket.semester

import manifest.dto.SemesterDto
import de.rendavia.mticket.model.manifest.Semester

interface SemesterRepository {
    suspend fun getAllSemesters(): List<Semester>
    suspend fun getSemestersWithType(semesterType: Int): List<Semester>
    suspend fun insertAll(semesters: List<Semester>)
    suspend fun insertAllDto(semesters: List<Pair<Int, SemesterDto>>)
    suspend fun deleteAll()
}
