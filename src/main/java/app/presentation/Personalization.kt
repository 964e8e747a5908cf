/*
 * Holds a person's first and last name, which a Subscription may optionally carry.
 */
package app.presentation

data class Personalization(
    val firstName: String,
    val lastName: String,
)
