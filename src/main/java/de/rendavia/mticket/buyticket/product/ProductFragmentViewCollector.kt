/*
 * Starts each product-screen observer in its own coroutine in the caller's scope, so every flow is
 * collected independently and one suspended collector does not hold up the others. The observers
 * and the view-model flows write into the fragment's views: visibility, button text, title and
 * prices. Cancelling the passed scope stops all of these collectors together.
 */
package de.rendavia.mticket.buyticket.product

import androidx.core.view.isVisible
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ProductFragmentViewCollector(
    private val fragment: ProductFragment,
) {
    /**
     * Returns as soon as the coroutines are launched; it does not wait for any collection to
     * finish.
     */
    operator fun invoke(scope: CoroutineScope) {
        scope.launch {
            ProductEventObserver(fragment)()
        }

        scope.launch {
            LoadingStateObserver(fragment)()
        }

        scope.launch {
            ProductUpdateObserver(fragment)()
        }

        scope.launch {
            ErrorMessageObserver(fragment)()
        }

        scope.launch {
            CartPriceObserver(fragment)()
        }

        scope.launch {
            viewModelOf(fragment).validationErrors.collect(ValidationCollector(fragment))
        }

        scope.launch {
            viewModelOf(fragment).favoriteAddVisible.collect {
                getFavoriteAddButton(fragment).isVisible = it
            }
        }

        scope.launch {
            viewModelOf(fragment).favoriteSaveVisible.collect {
                getFavoriteSaveButton(fragment).isVisible = it
            }
        }

        scope.launch {
            // One state drives two views: the proceed button's label and the screen title both
            // come from its resource ids.
            viewModelOf(fragment).proceedButtonState.collect { state ->
                getProceedButton(fragment).text = fragment.getString(state.buttonTextRes)
                setProductTitle(fragment, fragment.getString(state.titleRes))
            }
        }

        scope.launch {
            PriceTextObserver(fragment)()
        }

        scope.launch {
            CheckoutStateObserver(fragment)()
        }
    }
}
