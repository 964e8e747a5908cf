package de.rendavia.mticket.backend

import android.content.Context
import app.backend.BackendConfig
import app.backend.BackendConfigList
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import de.rendavia.mobileservice.core.CryptoUtils
import de.rendavia.mobileservice.core.HashUtils
import de.rendavia.mticket.R
import de.rendavia.mticket.common.Logger
import de.rendavia.mticket.googlepay.GooglePayAccessor
import de.rendavia.mticket.helper.ManifestMetaDataKey
import de.rendavia.mticket.helper.getMetaData
import de.rendavia.mticket.network.MaintenanceCookieStore
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.nio.charset.StandardCharsets
import javax.crypto.spec.SecretKeySpec

/**
 * Process-wide registry of backend configurations, filled once from an encrypted raw resource; all
 * state is static and unsynchronized. The active backend is the one BackendManager has made active.
 */
object BackendRegistry {
    const val NONE: Int = 0
    private val backends: MutableMap<String?, BackendConfig> = LinkedHashMap()
    private var defaultBackendName: String? = null
    private var initialized = false

    @JvmStatic
    fun loadBackends(context: Context) {
        // Loading happens once per process; later calls return immediately, even if an earlier
        // load left the map empty.
        if (initialized) {
            return
        }

        val inputStream = context.resources.openRawResource(R.raw.all_backends)
        var buffer: ByteArray? = null
        try {
            // available() is taken as the full resource size and a single read() fills the buffer;
            // on IOException the buffer may stay null or only partly filled.
            buffer = ByteArray(inputStream.available())
            inputStream.read(buffer)
        } catch (e: IOException) {
            e.printStackTrace()
        }

        var json: String? = null
        try {
            // The AES key is the first 16 bytes of the SHA-512 hash of the prefixed commit hash
            val firstHash = "acme" + getMetaData(context, ManifestMetaDataKey.COMMIT_HASH)
            val hash = HashUtils.getSha512(firstHash)
            val charset = StandardCharsets.UTF_8
            // Only the first 16 bytes of the hash's string form are used, giving a 128-bit AES
            // key.
            val keyBytes = hash.toByteArray(charset)
            val decrypted = CryptoUtils.decrypt(buffer!!, SecretKeySpec(keyBytes, 0, 16, "AES"))
            json = String(decrypted, charset)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        val type = object : TypeToken<MutableMap<String?, Any?>?>() {
        }.type

        // If decryption failed with UnsupportedEncodingException, json is still null here.
        val rawMap: MutableMap<String?, Any?> = Gson().fromJson(json, type)
        val iter: MutableIterator<MutableMap.MutableEntry<String?, Any?>> = rawMap.entries.iterator()
        while (iter.hasNext()) {
            val entry: MutableMap.MutableEntry<String?, Any?> = iter.next()
            // Entries with null values and empty lists are dropped before the map is serialized
            // again and parsed as a BackendConfigList.
            if (entry.value == null) {
                iter.remove()
                Logger.NONE
            } else {
                if (entry.value!!.javaClass == ArrayList::class.java && (entry.value as ArrayList<*>).size == 0) {
                    iter.remove()
                    Logger.NONE
                }
            }
        }

        val builder = GsonBuilder()
        builder.setPrettyPrinting()
        json = builder.create().toJson(rawMap)

        val backendConfigs = Gson().fromJson(json, BackendConfigList::class.java)
        for (backendConfig in backendConfigs.getInstances()) {
            backends[backendConfig.getIdentifier()] = backendConfig
            // If several configs are marked as default, the last one wins.
            if (backendConfig.isDefaultBackend()) {
                defaultBackendName = backendConfig.getIdentifier()
            }
        }

        // The flag is set only after a full parse, so an exception above leaves loading to be
        // retried on the next call.
        initialized = true
    }

    @JvmStatic
    fun requireActiveBackend(): BackendConfig {
        // The backend that BackendManager has loaded and made active (its backends are BackendConfigs).
        val backend = BackendManager.getActiveBackendOrNull() as BackendConfig?
        if (backend != null) {
            return backend
        } else {
            // Callers must have run ensureActiveBackend or selectActiveBackend first.
            throw IllegalStateException("Backend is not initialized.")
        }
    }

    /**
     * The active backend, for callers that expect one to be selected; throws like
     * requireActiveBackend when none is.
     */
    @JvmStatic
    fun getActiveBackend(): BackendConfig = requireActiveBackend()

    @JvmStatic
    val nullableActiveBackend: BackendConfig?
        /**
         * Use if BackendConfig is optional or may be missing.
         * @return BackendConfig or null
         */
        get() = BackendManager.getActiveBackendOrNull() as BackendConfig?

    @JvmStatic
    fun getBackend(context: Context, name: String?): BackendConfig? {
        loadBackends(context)
        return backends[name]
    }

    @JvmStatic
    val allBackends: ArrayList<BackendConfig>
        get() = ArrayList<BackendConfig>(backends.values)

    /**
     * Ensures the active backend is initialized by loading it from SharedPreferences if needed.
     * @param context Context
     */
    @JvmStatic
    fun ensureActiveBackend(context: Context) {
        BackendManager.initBackends(context)
    }

    @JvmStatic
    fun hasBackend(context: Context, backendIdentifier: String?): Boolean {
        loadBackends(context)
        return backends.containsKey(backendIdentifier)
    }

    @JvmStatic
    fun selectActiveBackend(context: Context) {
        // BackendManager selects it: the stored preference first, then the default backend, then
        // the first one.
        BackendManager.loadActiveBackend(context)

        // Maintenance cookies are cleared on every selection, so state from a previous backend
        // does not carry over.
        MaintenanceCookieStore.getInstance().delete(context)

        val googlePayHelper = GooglePayAccessor.getInstance()
        // Google Pay is initialized only when the availability check returns code 0.
        if (googlePayHelper.isAvailable(context).status == 0) {
            googlePayHelper.init(context)
        }
    }
}
