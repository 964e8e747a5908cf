/*
 * Holds one semester's id, type code, name, and begin and end values.
 */
package de.rendavia.mticket.model.semester

data class SemesterEntity(
    val id: Int,
    val semesterType: Int,
    val name: String,
    val begin: Long,
    val end: Long
)
