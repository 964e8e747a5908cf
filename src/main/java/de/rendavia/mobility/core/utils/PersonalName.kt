/*
 * Holds a name whose parts may be null and derives its initials and combined form on each read.
 */
package de.rendavia.mobility.core.utils

public data class PersonalName(
    val firstName: String?,
    val lastName: String?,
) {

    public val initials: String get() = getInitials(firstName, lastName)

    public val combined: String get() = getCombinedPersonName(firstName, lastName)

}
