/*
 * Tag 0 reports an Error to onCheckedIn; other tags rewrite one regex match.
 */
package app.ticket

class TaggedMatchReplacer(
    private val tag: Int,
    private val replacements: Any?,
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any {
        when (tag) {
            0 -> (p1 as CheckInController.Listener).onCheckedIn((replacements as Error))
            else -> {
                val match = p1 as MatchResult
                val key = match.groupValues[1]
                // Group 1 is the key; a missing or null entry keeps the whole match, e.g. with map
                // {x=1}, group 1 x gives 1 while y keeps its text.
                return (replacements as HashMap<String, String?>)[key] ?: match.value
            }
        }
        return Unit
    }
}
