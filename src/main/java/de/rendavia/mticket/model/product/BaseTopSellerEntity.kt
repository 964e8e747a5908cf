/*
 * Holds one top-seller entry, with an id, name, product reference, parameters, weight and next
 * action, and gives it value semantics by hand. equals compares all nine properties, hashCode
 * folds the same nine with the 31 multiplier, and toString prints them all, so the three must
 * change together.
 */
package de.rendavia.mticket.model.product

class BaseTopSellerEntity(
    val id: Int,
    val name: String,
    val productIdentifier: String,
    val description: String?,
    val parameter: String,
    val parameterHash: String,
    val weight: String,
    val nextActionType: String,
    val nextAction: String
) {

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is BaseTopSellerEntity) return false

        val that = o

        if (id != that.id) return false
        if (name != that.name) return false
        if (productIdentifier != that.productIdentifier) return false
        if (description != that.description) return false
        if (parameter != that.parameter) return false
        if (parameterHash != that.parameterHash) return false
        if (weight != that.weight) return false
        if (nextActionType != that.nextActionType) return false
        return nextAction == that.nextAction
    }


    override fun hashCode(): Int {
        // The Int id seeds the hash directly, and each later property is mixed in as 31 * result +
        // hash.
        var result = id
        result = 31 * result + name.hashCode()
        result = 31 * result + productIdentifier.hashCode()
        // Only description is nullable, and a null description adds 0.
        result = 31 * result + (if (description != null) description.hashCode() else 0)
        result = 31 * result + parameter.hashCode()
        result = 31 * result + parameterHash.hashCode()
        result = 31 * result + weight.hashCode()
        result = 31 * result + nextActionType.hashCode()
        result = 31 * result + nextAction.hashCode()
        return result
    }

    /**
     * Uses string templates, so a null description prints as null.
     */
    override fun toString(): String {
        return "BaseTopSellerEntity(id=$id, name=$name, productIdentifier=$productIdentifier, description=$description, parameter=$parameter, parameterHash=$parameterHash, weight=$weight, nextActionType=$nextActionType, nextAction=$nextAction)"
    }
}
