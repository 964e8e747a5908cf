/*
 * Persists one CartContext as a JSON string under a single shared-preferences key, and reads it
 * back either once or as a Flow. Every read parses the stored string again and returns a new
 * object, so changes to a returned context stay local until setCartContext writes them back. Both
 * read paths drop a saved payment that PaymentMethodHandler reports as unavailable. Both fall back
 * to an empty CartContext when there is no stored value or the JSON is malformed.
 */
package de.rendavia.mticket.fragment.context

import android.content.Context
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import de.rendavia.mticket.buyticket.payment.PaymentMethodHandler
import de.rendavia.mticket.common.GsonUtils
import de.rendavia.mticket.common.LogCat
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey
import de.rendavia.mticket.sharedprefs.SharedPrefsWrapper
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapLatest

@Singleton
class CartContextStorage @Inject constructor(private val context: Context, private val sharedPrefs: SharedPrefsWrapper) : CartContextProvider {


    companion object {
        private const val TAG = "CartContextStorage"
    }

    /**
     * Overwrites the whole stored context; no merge with the previous value takes place.
     */
    fun setCartContext(cartContext: CartContext) {
        saveCartContextToSharedPrefs(cartContext)
    }

    override val isGlobal: Boolean
        get() = true

    /**
     * Each access reads and deserializes the preference again, so two reads give two separate
     * objects.
     */
    override val cartContext: CartContext
        get() = loadCartContextFromSharedPrefs()

    /**
     * Flow to read cart context
     */
    val cartContextFlow: Flow<CartContext>
        get() {
            // The preference is read with a null default, so a missing key arrives as null and
            // falls through to the empty context.
            return sharedPrefs.stringPreferenceAsFlow(MobileShopPrefKey.CART_CONTEXT, null).mapLatest {
                if (it != null) {
                    try {
                        val cartCtx: CartContext? = GsonUtils.getGson().fromJson(
                            it,
                            CartContext::class.java
                        )
                        if (cartCtx != null) {
                            validateLoadedCart(cartCtx)
                            return@mapLatest cartCtx
                        }
                    } catch (e: JsonSyntaxException) {
                        LogCat.e(
                            TAG,
                            "loadCartContextFromSharedPrefs: read CartContext from Prefs failed after update. Exception: $e"
                        )
                        // A malformed stored string is logged and replaced by an empty context, so
                        // the Flow keeps emitting instead of failing.
                        return@mapLatest CartContext()
                    }
                }
                // Reached when the stored value is null or Gson returns null.
                return@mapLatest CartContext()
            }
        }

    override fun clearCartContext() {
        deleteCartContextInSharedPrefs()
    }

    private fun loadCartContextFromSharedPrefs(): CartContext {
        if (sharedPrefs.containsPreference(MobileShopPrefKey.CART_CONTEXT)) {
            val cartContextJson = sharedPrefs.getStringPreference(MobileShopPrefKey.CART_CONTEXT, "")
            try {
                // Gson fills fields directly rather than through setters, so the cartPriceResponse
                // setter's payment re-matching does not run on load; only validateLoadedCart
                // checks the payment.
                val cartCtx: CartContext? = GsonUtils.getGson().fromJson(
                        cartContextJson,
                        CartContext::class.java
                )

                if (cartCtx != null) {
                    validateLoadedCart(cartCtx)
                    return cartCtx
                }

            } catch (e: JsonSyntaxException) {
                LogCat.e(TAG, "loadCartContextFromSharedPrefs: read CartContext from Prefs failed after update. Exception: $e")
            }
        }
        // Covers a missing key, a null parse result and a JSON syntax error alike.
        return CartContext()
    }

    /**
     * Clears the selected payment of cartCtx if it is no longer available
     * @param cartCtx to be checked
     */
    private fun validateLoadedCart(cartCtx: CartContext) {
        cartCtx.payment?.let {
            // Changes the loaded object in place; the stored JSON still holds the payment until
            // the context is saved again.
            if (!PaymentMethodHandler.isPaymentAvailable(context, it)) {
                cartCtx.payment = null
            }
        }
    }

    private fun saveCartContextToSharedPrefs(cartContext: CartContext) {
        // Writing uses a Gson built here with complex map key serialization, while reading uses
        // the instance from GsonUtils.
        val json: String = GsonBuilder().enableComplexMapKeySerialization().create().toJson(cartContext)
        sharedPrefs.putStringPreference(MobileShopPrefKey.CART_CONTEXT, json)
    }

    private fun deleteCartContextInSharedPrefs() {
        sharedPrefs.removePreference(MobileShopPrefKey.CART_CONTEXT)
    }
}
