/*
 * Holds a semester's identifier, type code, name and begin and end values.
 */
package app.semester

data class SemesterEntity(
    val id: Int,
    val semesterType: Int,
    val name: String,
    val begin: Long,
    val end: Long,
)
