package connection

import app.logging.TaggedLogger

/**
 * Completion of resumeCurrentTrip: receives whether a stored trip was resumed. The target is the
 * caller that asked for the resume; the result is logged under its tag.
 */
class ConnectionChangedCallback(private val kind: Int, private val target: Any?) : (Boolean) -> Unit {
    private val logger = TaggedLogger("CiBo")

    override fun invoke(isResumed: Boolean) {
        // Only logs the result; nothing is passed on to the target. The target is printed with its
        // toString.
        logger.info("resumeCurrentTrip:") { "kind=$kind, target=$target, resumed=$isResumed" }
    }
}
