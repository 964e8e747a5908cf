package app.ime

// Accepts a list and ignores it.
internal object ListNoOp : (List<*>) -> Unit {
    /**
     * Intentionally empty, so passing any list has no effect.
     */
    override fun invoke(value: List<*>) {
    }
}
