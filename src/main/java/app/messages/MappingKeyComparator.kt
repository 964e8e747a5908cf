/*
 * Compares a FileMappingParser.MappingEntry with a fixed code and name, first by code and then by
 * name, returning zero on a match.
 */
package app.messages

internal class MappingKeyComparator(
    val code: Short,
    val name: String
) : (Any?) -> Any? {
    override fun invoke(input:Any?):Any?{
        val entry = input as FileMappingParser.MappingEntry
        // Short minus Short yields an Int in Kotlin, so the difference cannot overflow.
        val cmp = entry.code - code
        if (cmp == 0) {
            return entry.name.compareTo(name)
        }
        return cmp;
    }
}
