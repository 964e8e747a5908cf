/*
 * Turns a cart product into readable text. The cart is serialized to a Gson JSON tree, and its
 * identifier is matched against the given products. Then each layout field of the matched product
 * is looked up in that tree under its request block and name. Primitive values are mapped to
 * choice labels or reformatted as dates, arrays are joined with ", ", and JSON objects are kept as
 * raw text. Subproduct fields turn that text back into a CartProduct and are described recursively
 * with the same product list and blacklist.
 */
package de.rendavia.mticket.model.product

import android.content.Context
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import de.rendavia.mticket.common.GsonUtils
import de.rendavia.mticket.common.LogCat
import de.rendavia.mticket.model.cartprice.CartProduct
import de.rendavia.mticket.view.viewtypes.content.Choice
import de.rentero.mobile.android.R
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import javax.inject.Inject

/**
 * Assembles structured product descriptions from the available product information.
 */
class ProductDescriptionAssembler @Inject constructor(private val context: Context) {
    /**
     * Default field names to leave out, filled by the init block and used by the two-argument
     * overload.
     */
    private val sFieldBlacklist: MutableList<String> = ArrayList()

    fun getDescription(cart: CartProduct, products: List<BaseProduct>): String {
        return getDescription(cart, products, sFieldBlacklist)
    }

    /**
     * Returns the unknown-product string when no product matches; otherwise the ticket name then
     * "label: value" entries, each followed by a newline.
     */
    fun getDescription(cart: CartProduct, products: List<BaseProduct>, blacklist: List<String>): String {
        val descriptionBuilder = StringBuilder()
        // The cart becomes a JSON tree so that field values can be looked up by the request block
        // and name strings from the layout.
        val json = GsonUtils.getGson().toJsonTree(cart).asJsonObject
        val productIdentifier = cart.productIdentifier
        val product: BaseProduct? = findProduct(productIdentifier, products)
        if (product == null) {
            // No ticket name or field lines are produced in this case, so nested subproducts
            // without a match contribute this string.
            return context.getString(R.string.eos_ms_rentero_unknown_product)
        }
        descriptionBuilder.append(product.ticketName)
                .append("\n")
        try {
            for (layoutBlock in product.layoutBlocks) {
                for (field in layoutBlock.fields) {
                    if (isFieldInBlacklist(blacklist, field)) {
                        continue
                    }
                    val value = getValueFromJson(field, json)
                    if (value != null) {
                        if (field.isSubproduct()) {
                            // The value is the raw JSON text from the object branch of
                            // getValueFromJson, so it parses back into a CartProduct. The nested
                            // description spans several lines of its own.
                            val subProduct = GsonUtils.getGson().fromJson(value, CartProduct::class.java)
                            val subDescription = getDescription(subProduct, products, blacklist)
                            if (subDescription.isNotEmpty()) {
                                descriptionBuilder.append(field.label)
                                        .append(": ")
                                        .append(subDescription)
                                        .append("\n")
                            }
                        } else {
                            descriptionBuilder.append(field.label)
                                    .append(": ")
                                    .append(value)
                                    .append("\n")
                        }
                    }
                }
            }
            // The trim predicate removes leading and trailing characters up to the space
            // character, including the final newline.
            return descriptionBuilder.toString().trim { it <= ' ' }
        } catch (e: Exception) {
            // On any exception the lines built so far are still returned, so the description can
            // be partial.
            LogCat.stackTrace(TAG, e)
        }
        return descriptionBuilder.toString().trim { it <= ' ' }
    }

    /**
     * Returns the first product whose identifier equals the given one on type, service and id, or
     * null if none does.
     */
    private fun findProduct(identifier: ProductIdentifier, products: List<BaseProduct>): BaseProduct? {
        var product: BaseProduct? = null
        for (i in products) {
            if (i.productIdentifier == identifier) {
                product = i
                break
            }
        }
        return product
    }

    /**
     * A null blacklist skips nothing. Names must match exactly, including case.
     */
    private fun isFieldInBlacklist(blacklist: List<String>?, field: BaseLayoutField): Boolean {
        if (blacklist == null) {
            return false
        }
        for (s in blacklist) {
            if (s == field.name) {
                return true
            }
        }
        return false
    }

    private fun getValueFromJson(field: BaseLayoutField, jsonProduct: JsonObject): String? {
        val requestBlock = field.requestBlock
        val name = field.name
        // Gson's getAsJsonObject casts, so a request block that is not an object throws.
        // getDescription catches that and returns the text built so far.
        if (!jsonProduct.has(requestBlock) ||
                !jsonProduct.getAsJsonObject(requestBlock).has(name)) {
            LogCat.v(TAG, "getValueFromJson not found name=$name")
            return null
        }
        val valueElement = jsonProduct.getAsJsonObject(requestBlock)[name]
        // A JSON null is neither primitive, object nor array, so it takes the last branch and the
        // field is skipped.
        return if (valueElement.isJsonPrimitive) {
            val value = valueElement.asString
            getBeautifulValue(field, value)
        } else if (valueElement.isJsonObject) {
            valueElement.toString()
        } else if (valueElement.isJsonArray) {
            val valueArray = valueElement.asJsonArray
            getArrayValueFromJson(field, valueArray)
        } else {
            LogCat.v(TAG, "getValueFromJson skipped for JsonElement with name=$name")
            null
        }
    }

    private fun getArrayValueFromJson(field: BaseLayoutField, valueArray: JsonArray): String {
        val s = StringBuilder()
        // Only primitives are printed, and the separator depends on the index in the whole array.
        // For example, ["a", "b"] gives "a, b".
        for (i in 0 until valueArray.size()) {
            val arrayElement = valueArray[i]
            if (arrayElement.isJsonPrimitive) {
                val value = arrayElement.asString
                s.append(getBeautifulValue(field, value))
                if (i < valueArray.size() - 1) {
                    s.append(", ")
                }
            }
        }
        return s.toString()
    }

    // makes API responses prettier: maps choice keys to their labels and formats dates
    private fun getBeautifulValue(field: BaseLayoutField, rawValue: String): String {
        // A matching choice key wins over date formatting, and the first match is used. Otherwise
        // a date is formatted when the layout type is "date" or the field is named
        // "validation_date".
        val content = field.parseLayout()
        if (content.choices != null) {
            for (choice in Choice.fromChoiceDtoList(content.choices)) {
                if (choice.key == rawValue) {
                    return choice.value
                }
            }
        }
        return if (content.type != null && content.type == "date") {
            getBeautifulDateValue(field, rawValue)
        } else if (field.name == "validation_date") {
            getBeautifulDateValue(field, rawValue)
        } else {
            rawValue
        }
    }

    private fun getBeautifulDateValue(field: BaseLayoutField, rawValue: String): String {
        try {
            // For example, "1990-05-17 08:30:00" becomes "17.05.1990" for the customer_birthday
            // role and "17.05.1990 08:30:00" otherwise. Text that cannot be parsed throws
            // ParseException, and the raw value is returned.
            val sourceFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.GERMANY)
            val parsed = sourceFormat.parse(rawValue)
            val ticketRole = field.parseLayout().ticketRole
            var format: SimpleDateFormat = if (ticketRole != null) {
                if (ticketRole == "customer_birthday") {
                    SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY)
                } else {
                    SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.GERMANY)
                }
            } else {
                SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.GERMANY)
            }
            if (parsed != null) {
                return format.format(parsed)
            }
        } catch (e: ParseException) {
            LogCat.stackTrace(TAG, e)
        }
        return rawValue
    }

    companion object {
        const val TAG = "ProductDescriptionAssembler"
    }

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so the list above
     * already exists here.
     */
    init {
        sFieldBlacklist.add("season_ticket_name")
        sFieldBlacklist.add("personalization_switch")
    }
}
