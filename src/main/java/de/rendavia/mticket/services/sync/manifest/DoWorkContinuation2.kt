/*
 * Runs one manifest sync pass on the IO dispatcher. It fetches a manifest, which is the dynamic
 * one when an account login needs dynamic content and the static one, sent with the session
 * cookie, otherwise. It stores that manifest, then resyncs messages, products and presets only
 * when their hash changed or a remote-config flag forces it. It then prunes favorites that match
 * no product, enqueues a resource worker, records the backend API version and sync time, and
 * refreshes customer storage. Every failure becomes Result.failure with a JSON-encoded HTTP status
 * under "http_response_status".
 */
package de.rendavia.mticket.services.sync.manifest

import android.os.SystemClock
import androidx.work.Data
import androidx.work.ListenableWorker.Result
import app.errors2.ApiException2
import api.error.ApiException2 as ApiErrorException
import app.favorite.FavoriteRepositoryImpl
import app.http2.HttpResponse
import app.http2.HttpResponseStatus
import auth.ApiResult
import de.rendavia.mticket.backend.BackendRegistry
import de.rendavia.mticket.common.Logger
import de.rendavia.mticket.peer.storage.PeerStorageRepositoryImpl
import de.rendavia.mticket.services.resources.ResourceWorker
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import de.rendavia.mobileservice.manifest.dto.ManifestRequestDto

suspend fun ManifestSyncWorker.doWorkContinuation(): Result {
    return withContext(Dispatchers.IO) {
        System.currentTimeMillis()

        val backend = BackendRegistry.getActiveBackend()

        try {
            // Choose the manifest request depending on the session state
            val apiResult = if (this@doWorkContinuation.mobileShopSession.isAccountLogin
                    && this@doWorkContinuation.mobileShopSession.isDynamicContentRequired()
                ) {
                this@doWorkContinuation.manifestRequestHandler.getManifest()
            } else {
                this@doWorkContinuation.manifestRequestHandler.getStaticManifest(
                    ManifestRequestDto(
                        getSessionCookie(this@doWorkContinuation)
                    )
                )
            }

            // The cast assumes a ResponseResult; any other ApiResult throws ClassCastException,
            // which only the Throwable branch below catches.
            val manifestResult = (apiResult as ApiResult.ResponseResult).result

            syncManifestData(this@doWorkContinuation, manifestResult)

            // When true, force skips the hash comparisons for messages, products and presets, so
            // all three resync even if nothing changed.
            val force =
                this@doWorkContinuation.remoteConfig.getBoolean("force_complete_refresh")
            val messagesHash: String? = manifestResult.messagesHash
            if (messagesHash != null) {
                val currentHash =
                    this@doWorkContinuation.sharedPrefs.getString(MobileShopPrefKey.MESSAGES_HASH, "")
                // The comparison ignores case, so "AB12" and "ab12" count as unchanged; an
                // unchanged hash only reports progress step 22 and skips the message sync.
                if (!force && currentHash.equals(messagesHash, ignoreCase = true)) {
                    setProgress(Data.Builder()
                        .putInt("WorkerProgress", 22)
                        .build())
                } else {
                    syncMessages(this@doWorkContinuation, messagesHash)
                }
            } else {
                // A manifest without a messages hash clears the stored messages instead of keeping
                // the old ones.
                this@doWorkContinuation.messagesRepository.clearMessages()
            }

            val productsHash: String? = manifestResult.manifestHash
            // A null products hash skips the product sync entirely and leaves stored products as
            // they are, unlike messages, which are cleared.
            if (productsHash != null) {
                if (
                    force
                    || isProductHashChanged(this@doWorkContinuation, productsHash)
                ) {
                    syncProducts(this@doWorkContinuation, productsHash)
                }
            }

            (this@doWorkContinuation.favoriteRepository as FavoriteRepositoryImpl)
                .deleteFavoritesNotMatchingAProduct()

            // Presets follow the same rule as products: they resync only when forced or when the
            // hash differs, and are left untouched when the hash is null.
            val presetsHash: String? = manifestResult.cyviLinHash
            if (presetsHash != null) {
                if (
                    force
                    || isPresetsHashChanged(this@doWorkContinuation, presetsHash)
                ) {
                    syncCyviLin(this@doWorkContinuation, presetsHash)
                }
            }

            // The string form of the value returned by enqueue is published as progress step 23
            // under "ResourceServiceUUID", so an observer of this worker can find the resource
            // work.
            val productResourceUUID = ResourceWorker.Scheduler.enqueue(this@doWorkContinuation.applicationContext, manifestResult).toString()
            setProgress(Data.Builder()
                .putInt("WorkerProgress", 23)
                .putString("ResourceServiceUUID", productResourceUUID)
                .build())

            // The version and its date are written only when the stored version differs, including
            // a first run with nothing stored, so the date marks the last change of backend
            // version.
            if (backend.mobileServiceAPIVersion != this@doWorkContinuation.sharedPrefs.getString(MobileShopPrefKey.RENTERO_VERSION, null)) {
                this@doWorkContinuation.sharedPrefs
                    .writeString(MobileShopPrefKey.RENTERO_VERSION, backend.mobileServiceAPIVersion)
                this@doWorkContinuation.sharedPrefs
                    .writeLong(MobileShopPrefKey.RENTERO_VERSION_DATE, this@doWorkContinuation.networkTimeUtils.currentTime)
            }

            // elapsedRealtime counts from device boot, so this timestamp is only comparable with
            // readings taken before the next reboot.
            this@doWorkContinuation.sharedPrefs.putLong(MobileShopPrefKey.LAST_MANIFEST_SYNC, SystemClock.elapsedRealtime())

            (this@doWorkContinuation.customerStorageRepository as PeerStorageRepositoryImpl).refreshSuspend()

            Result.success()

        } catch (e: ApiException2) {
            // A missing response is reported as status -1, so the failure data always holds a
            // status.
            val status = e.response
            Result.failure(
                Data.Builder()
                    .putString("http_response_status", if (status != null) HttpResponseStatus.toJson(status) else HttpResponseStatus.toJson(HttpResponseStatus(-1)))
                    .build()
            )
        } catch (e: ApiErrorException) {
            // Of the three failure branches, only this one logs the stack trace.
            Logger.logStackTrace("WorkerUtils", e)
            Result.failure(
                Data.Builder()
                    .putString("http_response_status", HttpResponseStatus.toJson(
                        HttpResponseStatus(e.statusCode).apply {
                            serverMessage = e.response.status
                        })
                    )
                    .build()
            )
        } catch (t: Throwable) {
            // Any other throwable, including the cast failure above, is turned into a status
            // through HttpResponse(t).
            Result.failure(
                Data.Builder()
                    .putString("http_response_status", HttpResponseStatus.toJson(HttpResponse(t).status))
                    .build()
            )
        }
    }
}
