/*
 * Picks one of two callbacks by kind: kind 0 closes the response body held as payload, and any
 * other kind writes the payload's text to the given file.
 */
package app.transfer

import okhttp3.ResponseBody
import storage.files.FileHandle

public class TaggedFunction(
    private val kind: Int,
    private val payload: Any?,
) : (Any?) -> Unit {
    public override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                p1 as Throwable?
                (payload as ResponseBody?)?.close()
            }
            else -> (p1 as FileHandle).writeText(payload.toString())
        }
    }
}
