/*
 * Turns one JSON object from an options file into a concrete option item. The string "type" field
 * picks a class from a fixed table, and Gson's context fills that class. The item is then given
 * the owning fragment and activity and resolves its texts from resources. Entries that are not
 * objects, lack a string type, or carry an unknown type yield null instead of an item.
 */
package app.options

import androidx.fragment.app.FragmentActivity
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import de.rendavia.mticket.options.items.AccountDeletionOptionItem
import de.rendavia.mticket.options.items.AuthorizationOption
import de.rendavia.mticket.options.items.BrineRelOptionItem
import de.rendavia.mticket.options.items.BaseOptionItem
import de.rendavia.mticket.options.items.CustomerDataOptionItem
import de.rendavia.mticket.options.items.CustomerLoginOptionItem
import de.rendavia.mticket.options.items.DisabledOptionItem
import de.rendavia.mticket.options.items.EmailOptionItem
import de.rendavia.mticket.options.items.EmptyOptionItem
import de.rendavia.mticket.options.items.ExternalUrlOptionItem
import de.rendavia.mticket.options.items.FingerprintOptionItem
import de.rendavia.mticket.options.items.InformationOption
import de.rendavia.mticket.options.items.LinkEntitlementOptionItem
import de.rendavia.mticket.options.items.LoginOptionItem
import de.rendavia.mticket.options.items.PaymentOptionItem
import de.rendavia.mticket.options.items.PlaceholderOptionItem
import de.rendavia.mticket.options.items.PrefillPersonalDataOptionItem
import de.rendavia.mticket.options.items.StationGeolocationOptionItem
import de.rendavia.mticket.options.items.SubscriptionOptionItem
import de.rendavia.mticket.options.items.WebLinkOptionItem
import java.lang.reflect.Type

class OptionItemDeserializer(
    private val mContext: FragmentActivity,
    private val mFragment: InfoOptionFragment
) : JsonDeserializer<BaseOptionItem?> {
    /**
     * Keys are the JSON type values and matching is case-sensitive. For example, "email" maps to
     * EmailOptionItem, while "Email" finds nothing and the entry becomes null. The key type is
     * nullable so that a missing type can be looked up and simply miss.
     */
    private val typeMap: Map<String?, Class<*>> = mapOf(
        "biometric" to FingerprintOptionItem::class.java,
        "backend" to BrineRelOptionItem::class.java,
        "delete_account" to AccountDeletionOptionItem::class.java,
        "subscription" to SubscriptionOptionItem::class.java,
        "browser" to ExternalUrlOptionItem::class.java,
        "customer_data" to CustomerDataOptionItem::class.java,
        "tconnect_permissions" to AuthorizationOption::class.java,
        "customer_data_prefill" to PrefillPersonalDataOptionItem::class.java,
        "change_credentials" to CustomerLoginOptionItem::class.java,
        "email" to EmailOptionItem::class.java,
        "external" to LinkEntitlementOptionItem::class.java,
        "location" to StationGeolocationOptionItem::class.java,
        "login" to LoginOptionItem::class.java,
        "payment" to PaymentOptionItem::class.java,
        "playstore" to WebLinkOptionItem::class.java,
        "message" to EmptyOptionItem::class.java,
        "webview" to InformationOption::class.java,
        "xixo_settings" to DisabledOptionItem::class.java,
        "xixo_billing" to PlaceholderOptionItem::class.java
    )

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): BaseOptionItem? {
        // Arrays, primitives and JSON null are not objects and produce null without an error.
        if (json !is JsonObject) {
            return null
        }

        val jsonObject: JsonObject = json
        // A type that is absent, numeric (for example "type": 5) or JSON null (a JsonNull, not a
        // JsonPrimitive) becomes null, which the lookup below never matches.
        val type = if (jsonObject.has("type")) {
            jsonObject["type"].let { element ->
                if (element is JsonPrimitive && element.isString) {
                    element.asString
                } else {
                    null
                }
            }
        } else null

        // find appropriate option item class
        val optionItemClass = typeMap[type]
            // nothing found
            ?: return null

        // parse json to item
        val item = context.deserialize<BaseOptionItem?>(json, optionItemClass)

        // resolve fragment and strings
        if (item != null) {
            // Fragment and context are set before resolveTextAndInfo, since string resolution may
            // depend on them; items parsed by Gson have neither until this point.
            item.setOptionFragment(mFragment)
            item.setContext(mContext)
            item.resolveTextAndInfo(mContext.resources)
        }
        // When Gson yields null, the wiring above is skipped and null is returned.
        return item
    }
}
