/*
 * Sample strings: ten H characters, and two such lines.
 */
package app.gesture

internal object SpacerText {
    val SPACES: String = "H".repeat(10)
    val DOUBLE_LINE: String = "$SPACES\n$SPACES"
}
