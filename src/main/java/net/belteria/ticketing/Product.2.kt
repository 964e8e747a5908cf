package net.belteria.ticketing

import net.belteria.common.logger.Logging

private val logger = Logging.logger("Product")

/**
 * Checks options in three passes and returns the first invalid result; valid only if all pass.
 */
fun Product.isPurchasable(): ProductOptionValidationResult {
    this.configurableOptions.forEach { option ->

        val productOptionValid = option.isProductOptionValid()
        if (productOptionValid.isValid().not()) {
            logger.debug { "${option.optionKey} - not valid" }
            return productOptionValid
        }
    }

    // and set selected options as required if the child or parent
    // has custom required options or optionoptions

    val requiredOptions = mutableListOf<ProductOption>()

    // Child's required options come first, so on a shared optionKey the child's option wins and
    // the parent's is skipped.
    this.selectedChild?.customRequiredOptions?.forEach { option ->
        option.enabled = true
        requiredOptions.add(option)
    }
    // This mutates the options by forcing enabled = true on every required one, even when
    // validation later fails.
    this.customRequiredOptions.forEach { option ->
        if (requiredOptions.find { it.optionKey == option.optionKey } == null) {
            option.enabled = true
            requiredOptions.add(option)
        }
    }
    requiredOptions.forEach { option ->

        val productOptionValid = option.isProductOptionValid()
        if (productOptionValid.isValid().not()) {
            logger.debug { "${option.optionKey} - not valid" }
            return productOptionValid
        }
    }

    // The list is reused for optional options, with the same child-first de-duplication by
    // optionKey but without enabling them.
    requiredOptions.clear()
    this.selectedChild?.customOptionalOptions?.forEach { option ->
        requiredOptions.add(option)
    }
    this.customOptionalOptions.forEach { option ->
        if (requiredOptions.find { it.optionKey == option.optionKey } == null) {
            requiredOptions.add(option)
        }
    }

    requiredOptions.forEach { option ->

        val productOptionValid = option.isProductOptionValid()
        if (productOptionValid.isValid().not()) {
            logger.debug { "${option.optionKey} - not valid" }
            return productOptionValid
        }
    }

    return ProductOptionValidationResult(true)
}
