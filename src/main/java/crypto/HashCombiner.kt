/*
 * Serves three unrelated roles with no shared state. It returns a CMAC key manager for a CMAC key
 * format, but only when the FIPS check allows it. It unwraps a list of wrapped values into their
 * plain values. It turns a multi-element channel reply into a failure result, or reports a
 * connection error when the reply is not a list.
 */
package crypto

import coroutines.Z0_2
import java.security.GeneralSecurityException

class HashCombiner : KeyCreator, MessageChannel.ReplyCallback, Converter<Any?, Any?> {
    @Throws(GeneralSecurityException::class)
    override fun createKey(keyFormat: KeyFormat): Any? {
        // Any other format type fails here with a ClassCastException; the format's contents are
        // never read.
        keyFormat as CmacKeyFormat
        val manager = CmacKeyManager()
        // The check runs after the manager is built, so an incompatible FIPS state throws and the
        // manager is discarded.
        if (!FipsCompat.FipsAlgorithm.ALGORITHM_NOT_FIPS.isCompatible()) {
            throw GeneralSecurityException("Can not use AES-CMAC in FIPS-mode.")
        }
        return manager
    }

    @Override
    override fun apply(response: Any?): Any? {
        // A null response skips the loop and returns null; order of items is preserved.
        val list = response as List<WrappedValue>?
        if (list != null) {
            val arrayList = ArrayList<Any?>(list.size)
            for (item in list) {
                val result = item.value()
                arrayList.add(result)
            }
            return arrayList
        }
        return null
    }

    @Override
    override fun reply(value: Any?) {
        // A non-list reply, including null, reports a channel error, while an empty or one-element
        // list returns silently.
        if (value is List<*>) {
            if (value.size > 1) {
                Result.failure<Unit>(WebViewMessage(value[0] as String, value[1] as String, value[2] as String?))
                return
            }
            return
        }
        ErrorReporter.reportError(
            "channel-error",
            "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.ClientCertRequest.pigeon_newInstance'.", ""
        )
    }

    /**
     * For example, combineHash(1, 31, 5L) gives 31 * (1 + 5) = 186, with Int overflow wrapping.
     */
    companion object {
        // Adds a long's hash to the accumulated hash, then multiplies the sum.
        @JvmStatic
        fun combineHash(hash: Int, multiplier: Int, value: Long): Int = multiplier * (hash + value.hashCode())

        @JvmStatic
        fun toFailureResult(exception: Z0_2, rentalError: RentalError): Any = ErrorResults.toFailure(rentalError.withMessage(exception.message))

        /**
         * Returns the whole builder content, e.g. builder "a", text "b", ch 'c' gives "abc".
         */
        @JvmStatic
        fun appendChar(builder: StringBuilder, text: String, ch: Char): String {
            builder.append(text)
            builder.append(ch)
            return builder.toString()
        }

        @JvmStatic
        fun concatStrings(first: String, second: String): StringBuilder = StringBuilder().append(first).append(second)
    }
}
