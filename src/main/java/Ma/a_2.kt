/*
 * IllegalStateException carrying an integer kind in a; the Boolean constructor always sets 1, and
 * the Int constructor stores its argument.
 */
package Ma

class a_2 : IllegalStateException {
    @JvmField
    val a: Int

    constructor(message: String, flag: Boolean) : super(message) {
        a = 1
    }

    constructor(message: String, kind: Int) : super(message) {
        a = kind
    }

    // Kind 0 never reports a cause.
    override val cause: Throwable?
        get() = if (a == 0) null else super.cause
}
