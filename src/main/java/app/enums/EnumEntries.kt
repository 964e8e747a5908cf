package app.enums

/**
 * Read-only list of the constants of one enum class, in declaration order.
 */
public interface EnumEntries<E : Enum<E>> : List<E>
