/*
 * Every Criteria2 instance equals any other Criteria2 and never equals an object of another type.
 */
package filters

class Criteria2 {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Criteria2) return false
        return true
    }

    override fun hashCode(): Int = throw NullPointerException()
}
