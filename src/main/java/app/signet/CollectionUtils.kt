package app.signet

/**
 * Collection helpers shared by the route, pigeon and message code.
 */
object CollectionUtils {

    /**
     * The list is a fixed-size view over the vararg array: set writes through, while add and
     * remove throw.
     */
    @JvmStatic
    fun <T> listOf(vararg elements: T): List<T> = elements.asList()

    @JvmStatic
    fun <T> listOfArray(vararg elements: T): List<T> = elements.asList()

    @JvmStatic
    fun <T> newList(): MutableList<T> = ArrayList()

    @JvmStatic
    fun <T> plus(first: Collection<T>, second: Iterable<T>): List<T> = first + second

    /**
     * This throws when the list is empty or has more than one element; singleOrNull returns null
     * in both cases.
     */
    @JvmStatic
    fun <T> single(list: List<T>): T = list.single()

    @JvmStatic
    fun <T> singleOrNull(list: List<T>): T? = list.singleOrNull()

    @JvmStatic
    fun <T> singletonList(element: T): List<T> = java.util.Collections.singletonList(element)

    /**
     * sortedWith is stable, so equal elements keep their input order.
     */
    @JvmStatic
    fun <T> sortedCopy(iterable: Iterable<T>, comparator: Comparator<in T>): List<T> = iterable.sortedWith(comparator)

    /**
     * The set keeps first-seen order and drops later duplicates.
     */
    @JvmStatic
    fun <T> toLinkedSet(iterable: Iterable<T>): LinkedHashSet<T> = iterable.toCollection(LinkedHashSet())

    /** Pigeon reply of a successful call: the result alone. */
    @JvmStatic
    fun toResultList(result: Any?): List<Any?> = kotlin.collections.listOf(result)

    /** Pigeon reply of a failed call: code, message and details. */
    @JvmStatic
    fun toErrorList(code: Any?, message: Any?, details: Any?): List<Any?> = kotlin.collections.listOf(code, message, details)
}
