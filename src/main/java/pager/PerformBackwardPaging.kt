/*
 * Scrolls the pager back one page, doing nothing on page 0.
 */
package pager

internal suspend fun performBackwardPaging(
    pagerState: ProductRepositoryImpl
) {
    if (pagerState.currentPage() - 1 >= 0) {
        ProductRepositoryImpl.scrollToPage(pagerState, pagerState.currentPage() - 1)
    }
}
