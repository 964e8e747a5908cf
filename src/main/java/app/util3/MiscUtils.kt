/*
 * Small Android helpers: formatting a double array, AES-CBC decryption that logs and returns null
 * on failure, gunzipping bytes to text, secure-scheme checks and string-resource lookups. The
 * resource helpers share one cached package name, looked up on first use.
 */
@file:JvmName("MiscUtils")

package app.util3

import android.content.res.Resources
import de.rendavia.mticket.common.Logger
import io.ktor.http.URLProtocol
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.security.GeneralSecurityException
import java.util.zip.GZIPInputStream
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

private var cachedResourcePackage: String? = null

/**
 * Values are joined by commas with no spaces. For example, [1.0, 2.5] appends "[1.0,2.5]" and an
 * empty array appends "[]".
 */
fun appendDoubleArray(sb: StringBuilder, array: DoubleArray) {
    sb.append("[")
    for ((i, value) in array.withIndex()) {
        if (i > 0) sb.append(",")
        sb.append(value.toString())
    }
    sb.append("]")
}

/**
 * NoPadding means the data must be a whole number of cipher blocks. A bad length or key throws a
 * GeneralSecurityException, which is logged and turned into null.
 */
fun decryptAes(data: ByteArray, spec: SecretKeySpec): ByteArray? = try {
    val cipher = Cipher.getInstance("AES/CBC/NoPadding")
    val iv = ByteArray(cipher.blockSize)
    cipher.init(Cipher.DECRYPT_MODE, spec, IvParameterSpec(iv))
    cipher.doFinal(data)
} catch (e: GeneralSecurityException) {
    Logger.logStackTrace("SymmetricKeyDecryption", e)
    null
}

fun getResourceIdentifier(resources: Resources, name: String, type: String): Int {
    return resources.getIdentifier(name, type, getResourcePackageName(resources))
}

fun getResourcePackageName(resources: Resources): String {
    var packageName = cachedResourcePackage
    if (packageName == null) {
        // The result is cached, so later calls skip this lookup.
        packageName = resources.getResourcePackageName(R.dimen.text_size_headline_2)
        cachedResourcePackage = packageName
    }
    return packageName
}

@Throws(IOException::class)
fun gunzipToString(data: ByteArray): String {
    val out = ByteArrayOutputStream()
    val bais = ByteArrayInputStream(data)
    val buffer = ByteArray(32)
    var gzip: GZIPInputStream? = null
    try {
        gzip = GZIPInputStream(bais, 32)
        var n: Int
        while (gzip.read(buffer).also { n = it } != -1) {
            out.write(buffer, 0, n)
        }
    } finally {
        try {
            gzip?.close()
            bais.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
    // Read errors propagate, but close errors are only printed. The bytes are decoded with the
    // platform default charset.
    return String(out.toByteArray())
}

fun isSecureScheme(url: URLProtocol): Boolean = url.name == "https" || url.name == "wss"

fun resolveTextOrResource(resources: Resources, input: String?): CharSequence? = when {
    input == null -> input
    else -> {
        // "@string/ok" is looked up as "ok". If no such resource exists (id 0), the original input
        // is returned with its prefix still on.
        val clean = if (input.startsWith("@string/")) input.substring(8) else input
        val id = resources.getIdentifier(clean, "string", getResourcePackageName(resources))
        if (id != 0) resources.getText(id) else input
    }
}

