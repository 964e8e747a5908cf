/*
 * Collects the select, filter and expand options for an entitlement request; the defaults pick
 * eight of the nine Select fields (all but Document) and expand "Ticket".
 */
package net.belteria.personalization.http

data class EntitlementOptions(
    var select: MutableSet<Select> = mutableSetOf(Select.ID, Select.UserID, Select.Created, Select.Annotation, Select.EligibleUntil, Select.EligibleFrom, Select.Approved, Select.Usage),
    var filter: MutableSet<Filter> = mutableSetOf(),
    var expand: MutableSet<String> = mutableSetOf("Ticket")
) {

    class Filter(val value: Value, val comparison: String, val x: String) {
            /**
             * An Int comparand is stored as its decimal text, so Filter(Filter.Value.Usage,
             * comparison, 5) keeps x as "5".
             */
            constructor(value: Value, comparison: String, x: Int): this(value, comparison, "$x")

            enum class Value {
                Usage, ID
            }
    }

    enum class Select {
        ID, UserID, Created, Annotation, EligibleUntil, EligibleFrom, Approved, Usage, Document
    }
}
