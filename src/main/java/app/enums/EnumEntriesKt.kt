@file:JvmName("EnumEntriesKt")

package app.enums

/**
 * Wraps the given enum constants in a read-only [EnumEntries] list.
 */
public fun <T : Enum<T>> enumEntries(entries: Array<T>): EnumEntries<T> {
    // The array is wrapped as given, so constant order and ordinals are expected to match array
    // positions.
    return EnumEntriesList(entries)
}
