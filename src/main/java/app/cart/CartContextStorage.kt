/*
 * Stores a CartContext as JSON in shared preferences under one key. One-off reads and the change
 * flow both return a new empty CartContext when nothing is stored or the JSON is null or
 * malformed. Every parsed context first has its chosen payment checked, and dropped if it no
 * longer qualifies.
 */
package app.cart

import android.content.Context
import app.prefs.SharedPrefs2
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import de.rendavia.mticket.FeatureChecker
import de.rendavia.mticket.common.GsonFactory
import de.rendavia.mticket.common.Logger
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapLatest

class CartContextStorage(
    private val context: Context,
    private val sharedPrefs: SharedPrefs2
) : CartContextSource {

    override fun isPersistent(): Boolean {
        return true
    }

    fun clearCartContext() {
        sharedPrefs.remove(MobileShopPrefKey.CART_CONTEXT)
    }

    fun getCartContextFlow(): Flow<CartContext> {
        // A null stored value maps straight to an empty CartContext instead of being parsed.
        return sharedPrefs.observeString(MobileShopPrefKey.CART_CONTEXT, null)
            .mapLatest { json ->
                if (json != null) loadCartContextFromSharedPrefs(json) else CartContext()
            }
    }

    fun saveCartContext(cartContext: CartContext) {
        val builder = GsonBuilder()
        // Maps with non-primitive keys are then written as arrays of key and value pairs instead
        // of using the key's toString.
        builder.enableComplexMapKeySerialization()
        val json = builder.create().toJson(cartContext)
        sharedPrefs.putString(MobileShopPrefKey.CART_CONTEXT, json)
    }

    override fun loadCartContext(): CartContext {
        return if (sharedPrefs.contains(MobileShopPrefKey.CART_CONTEXT)) {
            // An absent key never reaches Gson. A null string becomes empty, which Gson parses to
            // null and so to a new CartContext.
            loadCartContextFromSharedPrefs(sharedPrefs.getString(MobileShopPrefKey.CART_CONTEXT, "") ?: "")
        } else {
            CartContext()
        }
    }

    private fun loadCartContextFromSharedPrefs(json: String): CartContext {
        return try {
            GsonFactory.getGson().fromJson(json, CartContext::class.java)
                ?.also { cartContext ->
                    sanitizeContext(cartContext)
                } ?: CartContext()
        } catch (e: JsonSyntaxException) {
            Logger.logError(
                TAG,
                "loadCartContextFromSharedPrefs: read CartContext from Prefs failed after update. Exception: $e"
            )
            CartContext()
        }
    }

    private fun sanitizeContext(cartContext: CartContext) {
        // remove the chosen payment if it should no longer be displayed to the user and can't be used anymore
        cartContext.run {
            payment?.let { payment ->
                if (!payment.isSelectable || FeatureChecker.isAvailable(context, payment.neededFeatures).status != 0) {
                    this.payment = null
                }
            }
        }
    }

    companion object {
        private val TAG: String = "CartContextStorage"
    }
}
