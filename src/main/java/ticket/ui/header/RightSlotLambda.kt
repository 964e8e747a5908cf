/*
 * Composable slot that passes its modifier and the QuadBlock's right part to
 * QuadBlockHeader.HeaderBlock.
 */
package ticket.ui.header

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import ticket.ui.header.QuadBlock

private class RightSlotLambda(private val content: QuadBlock) {
    @Composable
    operator fun invoke(mod: Modifier) {
        QuadBlockHeader.HeaderBlock(mod, content.right)
    }
}
