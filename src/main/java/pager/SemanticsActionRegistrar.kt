/*
 * Registers two accessibility actions on a semantics node, choosing the pair by direction: forward
 * adds ShowDialogOwner and ApiResponse, backward adds BaseFieldItem and OrderDetail.
 */
package pager

import androidx.compose.ui.semantics.AccessibilityAction
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import kotlinx.coroutines.CoroutineScope
import z0.k_2

internal class SemanticsActionRegistrar(
    private val forward: Boolean,
    private val pagerState: ProductRepositoryImpl,
    private val scope: CoroutineScope
) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        if (forward) {
            // Each handler receives the same pager state and coroutine scope, and every action has
            // a null label.
            semantics[k_2.p()] = AccessibilityAction(null, ShowDialogOwner(pagerState, scope))

            semantics[k_2.m()] = AccessibilityAction(null, ApiResponse(pagerState, scope))
        } else {
            semantics[k_2.n()] = AccessibilityAction(null, BaseFieldItem(pagerState, scope))

            semantics[k_2.o()] = AccessibilityAction(null, OrderDetail(pagerState, scope))
        }
    }
}
