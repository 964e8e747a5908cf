/*
 * Holds JSON tokenizer helpers, a MIME lookup by file extension and a helper that starts a suspend
 * block, all in the companion object of a class that declares the PaymentApi operations. The
 * tokenizer helpers work as a pair: getAsciiClass turns a character into a token class byte, and
 * describeToken turns such a byte into readable text for messages. guessMimeType and runInContext
 * stand alone.
 */
package coil.util

import android.webkit.MimeTypeMap
import coroutines.G0_2
import coroutines.x_2
import ic.t_2
import java.util.Locale
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import payment.customer.ConfirmProviderRequest
import payment.customer.DeletePaymethodIdRequest
import payment.customer.FavourPaymentMethodRequest
import payment.customer.PaymentApi
import payment.customer.PaymentInfoRequest
import payment.customer.ReactivateProviderRequest
import payment.customer.TokenizeRequest
import payment.customer.TokenizeResponse
import payment.customer.UpdateProviderRequest
import yc.m_2

class JsonSupport : PaymentApi {

  companion object {

    /**
     * The comparison is strict, so '~' itself also yields 0.
     */
    @JvmStatic
    fun Char.getAsciiClass(): Byte {
      // Characters outside the lookup table have token class 0.
      return if (this < '~') m_2.b[code] else 0
    }

    @JvmStatic
    fun guessMimeType(path: String): String? {
      if (path.isBlank()) return null
      // Cuts off the fragment and then the query, so "dir/Photo.JPG?x=1#top" becomes
      // "dir/Photo.JPG".
      val url = path.substringBefore('#').substringBefore('?')
      // Takes the last path segment and then the text after its last dot: "Photo.JPG" gives "JPG".
      // A name without a dot gives an empty string, so the method returns null.
      val filename = url.substringAfterLast('/').substringAfterLast('.', "")
      if (!filename.isBlank()) {
        val extension = filename.lowercase(Locale.ROOT)
        // The MimeTypes table is checked before the platform map, so its entries take precedence.
        return MimeTypes.mimeTypes[extension]
          ?: MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
      }
      return null
    }

    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun runInContext(
      coroutine: t_2,
      receiver: t_2,
      block: suspend t_2.() -> Any?
    ): Any? {
      // Calls the suspend block directly, passing coroutine as its continuation. A thrown
      // exception becomes an x_2 result and does not propagate from here.
      val result = try {
        (block as Function2<t_2, Continuation<Any?>, Any?>).invoke(receiver, coroutine)
      } catch (e: Throwable) {
        x_2(e, false)
      }
      // COROUTINE_SUSPENDED tells the caller that the block will resume the continuation later.
      if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
      val state = coroutine.g0(result)
      // H0 runs only when the state is not G0_2.b. After it, an x_2 state rethrows its stored
      // exception, and any other state is passed through G0_2.g.
      if (state === G0_2.b) return COROUTINE_SUSPENDED
      coroutine.H0()
      if (state is x_2) throw state.a
      return G0_2.g(state)
    }

    @JvmStatic
    fun describeToken(token: Byte): String {
      // Any code not listed here, including 0 from getAsciiClass, reads as "valid token".
      return when (token.toInt()) {
        1 -> "quotation mark '\"'"
        2 -> "string escape sequence '\\'"
        127 -> "invalid token"
        9 -> "end of the array ']'"
        8 -> "start of the array '['"
        4 -> "comma ','"
        7 -> "end of the object '}'"
        6 -> "start of the object '{'"
        5 -> "colon ':'"
        10 -> "end of the input"
        else -> "valid token"
      }
    }
  }

  override suspend fun tokenize(request: TokenizeRequest): TokenizeResponse {
    TODO("Not yet implemented")
  }

  override suspend fun reactivateProvider(request: ReactivateProviderRequest): TokenizeResponse {
    TODO("Not yet implemented")
  }

  override suspend fun updateProvider(request: UpdateProviderRequest): TokenizeResponse {
    TODO("Not yet implemented")
  }

  override suspend fun confirmProvider(request: ConfirmProviderRequest): TokenizeResponse {
    TODO("Not yet implemented")
  }

  override suspend fun favourPaymentMethod(request: FavourPaymentMethodRequest): TokenizeResponse {
    TODO("Not yet implemented")
  }

  override suspend fun deletePaymethodId(request: DeletePaymethodIdRequest): TokenizeResponse {
    TODO("Not yet implemented")
  }

  override suspend fun getPaymentInfo(request: PaymentInfoRequest): TokenizeResponse {
    TODO("Not yet implemented")
  }
}
