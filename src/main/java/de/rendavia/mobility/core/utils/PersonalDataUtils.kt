package de.rendavia.mobility.core.utils

import java.time.LocalDate
import java.time.Period

/**
 * Method that extracts initials from provided [firstName] and [lastName].
 *
 * If there are more than one word for names, then only first '[Char]' is taken.
 *
 * @param firstName contains [String] for person's first name
 * @param lastName contains [String] for person's last name
 * @return Initials [String] from [firstName] and [lastName].
 */
public fun getInitials(firstName: String?, lastName: String?): String {
    // A null or empty first name adds nothing; no space is placed between the initials.
    val firstInitial = firstName?.firstOrNull()?.toString().orEmpty()
    // Only the first character of the whole string is used, so "Anna Maria" gives just 'A'.
    val lastInitial = lastName?.firstOrNull()?.toString()
    return "$firstInitial${lastInitial ?: ""}"
}

/**
 * Returns [String] from combined [firstName] and [lastName].
 *
 * @param firstName contains [String] for person's first name
 * @param lastName contains [String] for person's last name
 * @return Empty [String] if both [firstName] and [lastName] are null.
 * [String] for first name if [lastName] is null.
 * [String] for last name if [firstName] is null.
 * [String] for first name and last name combined in single String.
 */
public fun getCombinedPersonName(firstName: String?, lastName: String?): String {
    // The checks are ordered: both names, then first only, then last only.
    return when {
        // A space is added only when both names are non-empty.
        !firstName.isNullOrEmpty() && !lastName.isNullOrEmpty() -> "$firstName $lastName"
        // Smart cast is safe here because isNullOrEmpty rules out null.
        !firstName.isNullOrEmpty() -> firstName
        // An empty first name with a non-null last name returns the last name, which may itself be
        // empty.
        lastName != null -> lastName
        else -> ""
    }
}

/**
 * Non-ASCII digits also pass isDigit, and the year's range is not checked.
 */
public fun String.isValidBirthYearFormat(): Boolean {
    // Check if the string is exactly 4 digits long, like "1998"
    return this.length == 4 && all { it.isDigit() }
}

/**
 * Extension method that returns if a [LocalDate] falls within range of ages.
 *
 * Checks if [LocalDate] falls within range of ages that contains [IntRange].
 *
 * @param range contains [IntRange] that represents range of two-sided age limit.
 * @param today the date at which the age is computed.
 * @return Returns true if [LocalDate] falls within range of ages.
 */
public fun LocalDate.isAgeInRange(range: IntRange, today: LocalDate): Boolean {
    // Period.between counts only full years, so a birthday tomorrow still yields the lower age; a
    // future date gives a negative value.
    val period = Period.between(this, today)
    // IntRange is inclusive on both ends.
    return period.years in range
}
