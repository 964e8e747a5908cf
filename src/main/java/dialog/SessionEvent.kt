package dialog

/**
 * An event of the session that needs handling (such as a failed login); [onHandled] runs once the
 * session has dealt with it.
 */
fun interface SessionEvent {
    /**
     * Called once the session has handled the event. As a fun interface it can be given as a
     * lambda.
     */
    fun onHandled()
}
