/*
 * Holds a person's first and last name; both are required, non-null strings.
 */
package subscription.items

data class PersonalizationItem(
    val firstName: String,
    val lastName: String
)
