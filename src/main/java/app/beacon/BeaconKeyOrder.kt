package app.beacon

// Compares a beacon against a fixed uuid/major/minor key, for binary search in a sorted list.
class BeaconKeyOrder(
        private val uuid: String,
        private val major: Int,
        private val minor: Int
) : (Beacon) -> Int {

    /**
     * Returns the sign of the element minus the key, which is the direction binarySearch expects.
     */
    override fun invoke(p1: Beacon): Int {
        var comp: Int = p1.uuid.compareTo(uuid)
        if (comp == 0) comp = p1.major - major
        if (comp == 0) comp = p1.minor - minor
        return comp
    }
}
