/*
 * Turns each JSON object in an options list into the matching option item subclass, picked by its
 * "type" field, and prepares it for display. deserialize looks up the concrete class in classMap
 * and lets Gson fill that class's fields. It then passes the item to resolveResourceStrings, which
 * attaches the same fragment and context to every item and resolves its texts. Non-object elements
 * and unmapped types come back as null.
 */
package de.rendavia.mticket.options

import android.content.Context

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import de.rendavia.mticket.gson.GsonHelper
import de.rendavia.mticket.options.items.BackendOptionItem
import de.rendavia.mticket.options.items.BaseOptionItem
import de.rendavia.mticket.options.items.BrowserOptionItem
import de.rendavia.mticket.options.items.CredentialsChangeOptionItem
import de.rendavia.mticket.options.items.CustomerDataOptionItem
import de.rendavia.mticket.options.items.DeleteAccountOptionItem
import de.rendavia.mticket.options.items.EmailOptionItem
import de.rendavia.mticket.options.items.FingerprintOptionItem
import de.rendavia.mticket.options.items.GeolocationOptionItem
import de.rendavia.mticket.options.items.LinkExternalEntitlementOptionItem
import de.rendavia.mticket.options.items.LoginOptionItem
import de.rendavia.mticket.options.items.MessageOptionItem
import de.rendavia.mticket.options.items.PaymentOptionItem
import de.rendavia.mticket.options.items.PlayStoreOptionItem
import de.rendavia.mticket.options.items.PrefillCustomerDataAtUnregisteredPurchaseOptionItem
import de.rendavia.mticket.options.items.SeasonTicketManagementOptionItem
import de.rendavia.mticket.options.items.SubscriptionOptionItem
import de.rendavia.mticket.options.items.TConnectOptionItem
import de.rendavia.mticket.options.items.WebViewOptionItem
import de.rendavia.mticket.options.items.XiXoBillingOptionItem
import de.rendavia.mticket.options.items.XiXoSettingsOptionItem

import java.lang.reflect.Type

/**
 * Both references are handed to every item this instance builds, so a deserializer belongs to one
 * fragment.
 */
class BaseOptionItemDeserializer(
    private val mContext: Context,
    private val mFragment: InfoOptionFragment
) : JsonDeserializer<BaseOptionItem> {

    companion object {

        /**
         * JSON property whose string value selects the item class.
         */
        private const val KEY_TYPE = "type"
    }

    /**
     * Keys are matched exactly and case-sensitively, so a new option type needs an entry here or
     * its items are dropped as unknown.
     */
    private val classMap = mapOf<String, Class<out BaseOptionItem>>(
        "biometric" to FingerprintOptionItem::class.java,
        "backend" to BackendOptionItem::class.java,
        "delete_account" to DeleteAccountOptionItem::class.java,
        "subscription" to SubscriptionOptionItem::class.java,
        "browser" to BrowserOptionItem::class.java,
        "customer_data" to CustomerDataOptionItem::class.java,
        "tconnect_permissions" to TConnectOptionItem::class.java,
        "customer_data_prefill" to PrefillCustomerDataAtUnregisteredPurchaseOptionItem::class.java,
        "change_credentials" to CredentialsChangeOptionItem::class.java,
        "email" to EmailOptionItem::class.java,
        "external" to LinkExternalEntitlementOptionItem::class.java,
        "location" to GeolocationOptionItem::class.java,
        "login" to LoginOptionItem::class.java,
        "payment" to PaymentOptionItem::class.java,
        "playstore" to PlayStoreOptionItem::class.java,
        "message" to MessageOptionItem::class.java,
        "season_ticket" to SeasonTicketManagementOptionItem::class.java,
        "webview" to WebViewOptionItem::class.java,
        "xixo_settings" to XiXoSettingsOptionItem::class.java,
        "xixo_billing" to XiXoBillingOptionItem::class.java
    )

    /**
     * Example: {"type":"email"} yields an EmailOptionItem with resolved texts, {"type":"Email"} or
     * a JSON array yields null.
     */
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): BaseOptionItem? {
        var item: BaseOptionItem? = null

        if (json.isJsonObject) {
            val jsonObject = json.asJsonObject
            // Any value that is not one of classMap's keys, null included, makes the lookup below
            // fail.
            val type = GsonHelper.getString(jsonObject, KEY_TYPE)
            // unknown option types are skipped
            val typeClass = classMap[type] ?: return null
            // Passing the concrete class instead of typeOfT is what makes Gson bind the subclass's
            // own fields.
            item = context.deserialize(json, typeClass)
            if (item != null) resolveResourceStrings(mFragment, mContext, item)
        }
        return item
    }

    /**
     * Runs once per built item, setting the fragment and context before the texts are resolved
     * from the context's resources.
     */
    private fun resolveResourceStrings(fragment: InfoOptionFragment, context: Context, item: BaseOptionItem) {
        item.optionFragment = fragment
        item.context = context
        item.resolveTextAndInfo(context.resources)
    }
}
