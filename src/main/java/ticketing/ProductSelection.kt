/*
 * Checks a product's customer options in three passes: configurable options, then required
 * options, then optional ones. It returns the first failing result, or a valid result if every
 * option passes. The required and optional lists each merge the selected child's options with the
 * product's own, skipping any product option whose key a child option already holds. One list is
 * reused for both passes.
 */
package ticketing

import app.logging.TaggedLogger

private val LOG = TaggedLogger("Product")
/** Validation of all customer defined product options
 */
fun validateCart(product : Product) : ProductOptionValidationResult {
    // step through all configurable options and verify them.
    product.customConfigurableOptions.forEach {
        val r = it.evaluate()
        if(!r.isValid) {
            LOG.debug{"Invalid configurable option $it"}
            // Stops at the first invalid option, so later options and passes are not evaluated.
            return r
        }
    }

    // used later for optional options
    val required = mutableListOf<ProductOption>()

    // step through all required options and validate them.
    val selectedChild = product.selectedChild
    // Child options are added first, so on a shared key the child's option is the one kept; each
    // required option is enabled before it is evaluated.
    selectedChild?.customRequiredOptions?.forEach {
        it.setEnabled(true)
        required.add(it)
    }

    product.customRequiredOptions.forEach {
        val ro = it
        var exists = false
        if (!required.isEmpty()) {
            for (o in required) {
                if (o.getOptionKey() == ro.getOptionKey()) {
                    exists = true
                    break
                }
            }
        }
        if (!exists) {
            it.setEnabled(true)
            required.add(it)
        }
    }
    required.forEach {
        val r = it.evaluate()
        if(!r.isValid) {
            LOG.debug {"Invalid required option $it"}
            return r
        }
    }
    // Emptied so the optional options start a fresh list; without this, the required options would
    // be evaluated again in the optional pass.
    required.clear()

    selectedChild?.customOptionalOptions?.forEach {
        required.add(it)
    }
    product.customOptionalOptions.forEach {
        val ro = it
        var exists = false
        if (!required.isEmpty()) {
            for (o in required) {
                if (o.getOptionKey() == ro.getOptionKey()) {
                    exists = true
                    break
                }
            }
        }
        if (!exists) {
            required.add(it)
        }
    }

    required.forEach {
        val r = it.evaluate()
        if (!r.isValid) {
            LOG.debug {"Invalid optional option $it"}
            return r
        }
    }

    return ProductOptionValidationResult(true, null)
}
