/*
 * Holds a product's full and short description texts plus two optional raw maps, with equality,
 * hashing and text form written out by hand over all four fields.
 */
package ticketing

class ProductDescription(
        val description: String,
        val shortDescription: String,
        val rawDescriptionMap: Map<String, String>?,
        val rawShortDescriptionMap: Map<String, String>?) {

    /**
     * Compares field by field, and the nullable maps compare with ==, so two null maps count as
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is ProductDescription) {
            return false
        }
        if (this.description != other.description) {
            return false
        }
        if (this.shortDescription != other.shortDescription) {
            return false
        }
        if (this.rawDescriptionMap != other.rawDescriptionMap) {
            return false
        }
        if (this.rawShortDescriptionMap != other.rawShortDescriptionMap) {
            return false
        }
        return true
    }

    /**
     * Folds the four hashes together with multiplier 31 and uses 0 for a null map, so objects that
     * are equal under equals get the same hash.
     */
    override fun hashCode(): Int {
        return (((description.hashCode() * 31 + shortDescription.hashCode()) * 31 + (rawDescriptionMap?.hashCode() ?: 0)) * 31 +
                (rawShortDescriptionMap?.hashCode() ?: 0)
                )
    }

    override fun toString(): String {
        return ("ProductDescription(description=" + description + ", shortDescription=" + shortDescription +
                ", rawDescriptionMap=" + rawDescriptionMap + ", rawShortDescriptionMap=" + rawShortDescriptionMap + ")")
    }
}
