/*
 * Room access to the semester table: suspend calls that read all rows or only those of one
 * semester_type, bulk-insert rows and clear the table.
 */
package de.rendavia.mticket.buyticket.semester

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy.Companion.REPLACE
import androidx.room.Query
import de.rendavia.mticket.model.semester.SemesterEntity

@Dao
interface SemesterDao {
    @Query("SELECT * FROM semester")
    suspend fun getAll(): List<SemesterEntity>

    @Query("SELECT * FROM semester WHERE semester_type = :semesterType")
    suspend fun getSemesterByType(semesterType: Int): List<SemesterEntity>

    /**
     * A row whose key clashes with an existing one replaces that row instead of failing the
     * insert.
     */
    @Insert(onConflict = REPLACE)
    suspend fun insertAll(semesters: List<SemesterEntity>)

    @Query("DELETE FROM semester")
    suspend fun deleteAll()
}
