/*
 * Steps through character codes from first toward last by step and returns each as a Char. It
 * stops once the value equals the code of last.
 */
package app.ranges

class CharProgressionIterator(first: Char, last: Char, private val step: Int): Iterator<Char> {

    private val finalElement = last.code
    /**
     * A positive step needs first <= last, and a zero or negative step needs first >= last;
     * otherwise the iterator starts exhausted. For example, 'c' to 'a' with step 1 starts
     * exhausted.
     */
    private var hasNextFlag = if (step > 0) first.compareTo(last) <= 0 else first.compareTo(last) >= 0
    private var nextValue = if (hasNextFlag) first.code else finalElement

    override fun hasNext(): Boolean = hasNextFlag

    override fun next(): Char {
        val value = nextValue
        // Reaching the final code clears the flag without advancing, so a further call sees the
        // same code with the flag false and throws.
        if (value == finalElement) {
            if (!hasNextFlag) throw NoSuchElementException()
            hasNextFlag = false
        } else {
            nextValue += step
        }
        return value.toChar()
    }
}
