package de.rendavia.mticket.buyticket.product

/**
 * What the product screen shows for the current cart: the proceed button's state (its label, its
 * tracking label and the step it leads to).
 */
data class ProductUiState(val proceedState: ProductProceedButtonState)
