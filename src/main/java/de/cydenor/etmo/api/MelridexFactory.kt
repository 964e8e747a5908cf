/*
 * Creates and caches Melridex instances for each pair of orgId and environment, and prepares
 * encrypted shared-preference storage before the first instance is built. On a cache miss,
 * getMelridex makes sure the AES key exists and repairs stored values whose JSON lacks the
 * expected fields. It then records the environment last used and wipes all stored data when that
 * environment changes. Each new instance is a ResetOwner that wraps the storage handler, a
 * main-thread coroutine scope and a RuntimeInformation, and is appended to melridexList.
 */
package de.cydenor.etmo.api

import android.content.Context
import android.util.Base64
import de.cydenor.etmo.api.error.AndroidKeyStoreException
import de.cydenor.etmo.api.error.MigrationException
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import app.keystore.EncryptedDataJson
import app.keystore.ResetOwner
import app.keystore.AttestationStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * Hands out one cached Melridex instance per pair of orgId and environment.
 */
object MelridexFactory {
    private const val TAG = "MelridexF"

    private fun debug(message: String) {
        // Debug output is disabled.
    }

    /**
     * getMelridex searches this cache linearly; the cache is cleared whenever the stored
     * environment changes.
     */
    internal val melridexList = arrayListOf<Pair<Melridex, MelridexEnvironment>>()

    fun getMelridex(
        orgId: Int,
        context: Context,
        environment: MelridexEnvironment = MelridexEnvironment.PROD,
    ): Melridex {

        debug("Get Melridex for Org ID($orgId)")

        // A cache hit returns before the storage setup and environment check below run.
        melridexList.forEach {
            if (it.first.orgId == orgId && it.second == environment) {
                debug("Get Melridex for Org ID($orgId, $environment) return existing instance.")
                return it.first
            }
        }

        val storageHandler = AttestationStore()
        val keyStore = storageHandler.keyProvider
        AttestationStore.logDebug("Init storage handler ($context)")
        // Key setup and migration run only while the handler is not enabled; enabled is set only
        // after every key has been processed.
        if (!storageHandler.enabled) {
            storageHandler.sharedPreferences = context.getSharedPreferences("etmo_storage", Context.MODE_PRIVATE)
            // If the AES key cannot be ensured, the stored state for orgId is reset and the
            // failure is rethrown as AndroidKeyStoreException.
            try {
                keyStore.ensureAesKey()
            } catch (e: Exception) {
                storageHandler.resetState(orgId)
                throw AndroidKeyStoreException(e.message)
            }
            AttestationStore.logDebug("Shared Preferences Migration: Run Migration for orgId: $orgId")
            for (key in listOf(
                "last_used_env",
                "${orgId}_id",
                "${orgId}_certificate",
                "${orgId}_certificate_expiration",
                "${orgId}_last_attestation_rejected"
            )) {
                // Absent keys are skipped, and errors from decoding a present value are not caught
                // inside this loop.
                val value = storageHandler.sharedPreferences.getString(key, null) ?: continue
                val parser = EncryptedDataJson()
                val decodedBase64 = Base64.decode(value.toByteArray(Charsets.UTF_8), Base64.DEFAULT)
                val json = String(decodedBase64, Charsets.UTF_8)
                val data = parser.fromJson(json)
                val fixedValue: String
                // A value that already parses into both fields is kept as it is, so the write
                // further down is skipped for it.
                if (data.ivBytes != null && data.encryptedBytes != null) {
                    fixedValue = value
                } else {
                    AttestationStore.logDebug("Shared Preferences Migration: Value for key $key needs to be fixed")
                    // Rebuild the JSON from the two byte arrays contained in the stored value
                    val firstArray = "[" + json.substringBefore("],").substringAfter("[") + "]"
                    // Example: for {"a":[1,2],"b":[3,4]} the first array is the text between the
                    // first [ and the first ], giving [1,2], and the second is the text after the
                    // last [ up to the next ], giving [3,4].
                    val secondArray = "[" + json.substringAfterLast("[").substringBefore("]") + "]"
                    var fixedJson = "{\"ivBytes\":$firstArray,\"encryptedBytes\":$secondArray}"
                    val fixedData = parser.fromJson(fixedJson)
                    val cipher = Cipher.getInstance("AES/GCM/NoPadding")
                    try {
                        // A trial decryption with a 128-bit tag and the first array as IV checks
                        // which array is really the IV; the plaintext is discarded.
                        val spec = GCMParameterSpec(128, fixedData.ivBytes)
                        cipher.init(Cipher.DECRYPT_MODE, keyStore.getSecretKey2(), spec)
                        cipher.doFinal(fixedData.encryptedBytes)
                    } catch (e: Exception) {
                        AttestationStore.logDebug(
                            "Shared Preferences Migration: Value for key $key: Try decryption with switched byte arrays"
                        )
                        try {
                            // On failure the arrays are tried the other way round; if that also
                            // fails, the state for orgId is reset and MigrationException is
                            // thrown.
                            val spec = GCMParameterSpec(128, fixedData.encryptedBytes)
                            cipher.init(Cipher.DECRYPT_MODE, keyStore.getSecretKey2(), spec)
                            cipher.doFinal(fixedData.ivBytes)
                        } catch (e1: Exception) {
                            AttestationStore.logDebug(
                                "Shared Preferences Migration: Value for key $key: Decryption still fails (${e1.message}"
                            )
                            storageHandler.resetState(orgId)
                            throw MigrationException(e1.message)
                        }
                        // Decryption with the swapped arrays worked, so the rebuilt JSON stores
                        // them in that order.
                        fixedJson = "{\"ivBytes\":$secondArray,\"encryptedBytes\":$firstArray}"
                    }
                    fixedValue = Base64.encodeToString(fixedJson.toByteArray(Charsets.UTF_8), Base64.DEFAULT)
                }
                // Only changed values are written back, and apply makes the write asynchronous.
                if (fixedValue != value) {
                    AttestationStore.logDebug("Shared Preferences Migration: Value for key $key was fixed")
                    storageHandler.sharedPreferences.edit().putString(key, fixedValue).apply()
                }
            }
            storageHandler.enabled = true
            AttestationStore.logDebug("Storage handler ($context) initialized.")
        }

        val currentEnv = environment.name
        // The stored environment name is itself encrypted, so it is decrypted before the
        // comparison.
        val lastUsedEnv = storageHandler.sharedPreferences.getString("last_used_env", null)?.let {
            String(storageHandler.decrypt(it), Charsets.UTF_8)
        }

        when {
            // On the first run for this storage, the current environment is saved and nothing else
            // changes.
            lastUsedEnv == null -> {
                AttestationStore.logDebug("Save initial env($currentEnv)")
                storageHandler.sharedPreferences.edit()
                    .putString("last_used_env", storageHandler.encrypt(orgId, currentEnv))
                    .apply()
            }

            // SharedPreferences applies clear before the puts of the same editor, so only the new
            // last_used_env survives, and the keys of every orgId are removed.
            lastUsedEnv != currentEnv -> {
                AttestationStore.logDebug("Env changed($lastUsedEnv -> $currentEnv), clean data.")
                storageHandler.sharedPreferences.edit()
                    .clear()
                    .putString("last_used_env", storageHandler.encrypt(orgId, currentEnv))
                    .apply()
                // Drops the cached instances, which refer to the now cleared data; the new
                // instance is added right after.
                melridexList.clear()
            }
        }

        val scope = CoroutineScope(Dispatchers.Main)

        return ResetOwner(orgId, scope, environment, storageHandler, RuntimeInformation()).also {
            melridexList += (it to environment)
        }.also {
            debug("Get Melridex for Org ID($orgId, $environment) returned new instance.")
        }
    }

    /**
     * Get the version of the library
     */
    fun getLibraryVersion(): String {
        return "1.7.0.235623"
    }

    /**
     * Get runtime information about the used device
     */
    val runtimeInformation: String
        get() {
            // A new RuntimeInformation is read on each access, giving text such as "Device:
            // <model>, AndroidVersion: <release>, Build: <display>".
            val runtimeInformation = RuntimeInformation()
            return "Device: ${runtimeInformation.deviceModel}, " +
                "AndroidVersion: ${runtimeInformation.androidVersionRelease}, " +
                "Build: ${runtimeInformation.buildDisplay}"
        }
}
