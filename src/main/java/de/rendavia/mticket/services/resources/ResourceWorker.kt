/*
 * Synchronises downloadable resource files against a manifest hash in the background with
 * WorkManager. Scheduler.enqueue passes the manifest's resources hash as input, and doWork
 * compares it with the repository's last sync tag. If the hashes match, doWork re-checks the
 * stored entries. If they differ, it fetches a fresh resource list, stores it, deletes blob files
 * that no stored entry claims, and reports progress for entries already stored under the fresh
 * hash. Every entry then has its local blob digest checked and is downloaded when the digest does
 * not match. Errors end the work as a failure whose output holds the response status as JSON under
 * "http_response_status".
 */
package de.rendavia.mticket.services.resources

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker.Result
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import app.errors2.ApiException2
import app.http2.HttpResponse
import app.http2.HttpResponseStatus
import app.set.TokenUtils
import app.text.CacheFiles
import de.rendavia.mobileservice.core.error.RenteRoException
import de.rendavia.mobileservice.resource.ResourceRequestHandler
import de.rendavia.mobileservice.resource.dto.ResourceListResponseDto
import de.rendavia.mticket.common.GsonFactory
import de.rendavia.mticket.common.Logger
import de.rendavia.mticket.di.product.MainComponentLocator
import de.rendavia.mobileservice.manifest.dto.ManifestResponseDto
import resource.model.ResourceEntry
import java.io.File
import java.util.UUID
import javax.inject.Inject

class ResourceWorker(appContext: Context, params: WorkerParameters) : CoroutineWorker(appContext, params) {

    /**
     * These fields are filled by the inject call at the start of doWork, so touching them earlier
     * throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var resourceRepository: ResourceRepositoryImpl
    @Inject
    lateinit var resourceDownloadUseCase: ResourceDownloadUseCase
    @Inject
    internal lateinit var resourceRequestHandler: ResourceRequestHandler

    @Suppress("EnumEntryName")
    private enum class ResourceWorkerMode {
        MODE_VERIFY,
        MODE_UPDATE
    }

    object Scheduler {
        /**
         * Returns the id of the built request so callers can observe its progress and output data.
         */
        internal fun enqueue(context: Context, manifest: ManifestResponseDto): UUID {
            val workManager = WorkManager.getInstance(context)
            val data = Data.Builder()
                .putString(hashKey, manifest.resources)
                .build()

            val request = OneTimeWorkRequestBuilder<ResourceWorker>()
                .setInputData(data)
                .build()

            // The unique name is the class name, so isRunning queries the same chain. With KEEP, a
            // request made while unfinished work of that name exists is dropped instead of
            // replacing it.
            workManager.beginUniqueWork(ResourceWorker::class.java.name, ExistingWorkPolicy.KEEP, request).enqueue()
            return request.id
        }
    }

    override suspend fun doWork(): Result {
        MainComponentLocator.getMainComponent(applicationContext).inject(this)
        val lastHash = resourceRepository.getLastSyncTag()
        val hash = inputData.getString(hashKey)

        // WORKER MODE
        val workerMode: ResourceWorkerMode = if (hash.equals(lastHash, true)) {
            ResourceWorkerMode.MODE_VERIFY
        } else {
            ResourceWorkerMode.MODE_UPDATE
        }

        // tracked per resource, the worker reports success regardless
        var success = true
        try {
            val allResources: MutableList<ResourceEntry> = ArrayList()
            if (workerMode == ResourceWorkerMode.MODE_VERIFY) {
                allResources.addAll(resourceRepository.getAllEntries())
            } else {
                // The hash used from here on is the one in the fetched list, not the input hash.
                // With a null input nothing is fetched, so allResources stays empty and only the
                // stale-file cleanup runs.
                val freshHash: String?
                if (hash != null) {
                    val resourceManifest =
                        resourceRequestHandler.getResourceList().result
                    freshHash = resourceManifest.hash
                    allResources.addAll(resourceManifest.toResources(freshHash))
                } else {
                    freshHash = null
                }

                // This query runs before insertAll, so it returns only entries that were stored
                // under this hash before the current insert.
                val deltaResources = freshHash?.let { resourceRepository.getAllEntriesByResourceHash(it) }
                resourceRepository.insertAll(allResources)
                // Cleanup runs after insertAll so that blobs named by the newly fetched entries
                // count as kept.
                deleteStaleResources(resourceRepository.getAllEntries())

                if (deltaResources != null) {
                    for (resource in deltaResources) {
                        reportProgress(resource, null)
                    }
                }
            }

            for (entry in allResources) {
                // processResource is placed before && so it still runs for every entry after a
                // failure. Writing success && processResource(entry) would skip all downloads
                // after the first false.
                success = processResource(entry) && success
            }

            return Result.success()
        } catch (e: ApiException2) {
            // When the exception carries no details, the status code falls back to -1.
            val httpResponseStatus = e.errorDetails ?: HttpResponseStatus(-1)
            val data = Data.Builder().putString("http_response_status", HttpResponseStatus.toJson(httpResponseStatus)).build()
            return Result.failure(data)
        } catch (e: RenteRoException) {
            Logger.logStackTrace("WorkerUtils", e)
            val httpResponseStatus = HttpResponseStatus(e.getStatusCode()).apply {
                serverMessage = e.getExceptionMessage().message
            }
            val data = Data.Builder().putString("http_response_status", HttpResponseStatus.toJson(httpResponseStatus)).build()
            return Result.failure(data)
        } catch (throwable: Throwable) {
            val httpResponse = HttpResponse(throwable)
            return Result.failure(Data.Builder().putString("http_response_status", HttpResponseStatus.toJson(httpResponse.status)).build())
        }
    }

    /**
     * Posts a progress update for the given resource.
     *
     * @param resourceEntry to post update for
     * @param localFile     local result file
     */
    @Suppress("checkstyle:LocalVariableName", "checkstyle:LocalFinalVariableName")
    private suspend fun reportProgress(resourceEntry: ResourceEntry, localFile: File?) {
        // A progress update always carries type 10 and the entry as JSON. RESULT_PATH is added
        // only when a file is given: the delta loop in doWork passes null, while processResource
        // passes the target file.
        @Suppress("checkstyle:OneStatementPerLine")
        val progress = Data.Builder()
            .putInt("ProgressType", 10).putString("RESULT_RESOURCE", GsonFactory.getGson().toJson(resourceEntry, ResourceEntry::class.java))
        if (localFile != null) progress.putString("RESULT_PATH", localFile.path)
        setProgress(progress.build())
    }

    /**
     * Downloads the resource unless a local file with a matching digest exists.
     *
     * @param resourceEntry resource to process
     * @return true if the resource is present locally or was downloaded
     */
    private suspend fun processResource(resourceEntry: ResourceEntry): Boolean {
        val blobDir = CacheFiles.getTicketDirectoryPath(applicationContext)
        val localFile = File(CacheFiles.getBlobPath(blobDir, resourceEntry.hash))
        // The digest algorithm is picked from the expected hash itself, and the digest is compared
        // with that hash ignoring case.
        val hashAlgorithm = TokenUtils.hashAlgorithmFor(resourceEntry.hash)

        val digest = CacheFiles.getHash(localFile, hashAlgorithm)
        // A null digest or a mismatch both lead to a download into the same blob path.
        return if (digest != null && digest.equals(resourceEntry.hash, ignoreCase = true)) {
            // Already downloaded.
            true
        } else {
            val result = resourceDownloadUseCase.downloadFile(resourceEntry, localFile)
            // Progress is posted after every download attempt, even a failed one. The attempt's
            // own result is still what gets returned.
            reportProgress(resourceEntry, localFile)
            result
        }
    }

    /**
     * Collects every file under the blob directory and strikes out the first file matching each
     * entry's relative blob path. Whatever remains is deleted together with any parent folders
     * left empty.
     */
    private fun deleteStaleResources(allResources: List<ResourceEntry>) {
        val items: ArrayList<File> = ArrayList()
        val blobDir = CacheFiles.getTicketDirectoryPath(applicationContext)
        CacheFiles.getFileList(File(blobDir), items)

        for (resourceEntry in allResources) {
            val hash = resourceEntry.hash

            // relative path of the blob file for this hash
            val fileName = StringBuilder(hash.length + 7 + 4)
                .append("tick")
                .append(File.separatorChar).append(hash, 0, 2) // entry 0 - 1 (identity key folder)
                .append(File.separatorChar).append(hash, 2, hash.length)
                .append(".blob")
                .toString()

            // The size is read once, which is only sound because the loop breaks right after
            // removeAt. Each entry therefore claims at most one file, matched by a substring test
            // on the full path.
            var i = 0
            val size = items.size
            while (i < size) {
                if (items[i].path.contains(fileName)) {
                    items.removeAt(i)
                    break
                }
                ++i
            }
        }

        for (item in items) {
            CacheFiles.deleteWithEmptyParents(item)
        }
    }

    /**
     * Maps each DTO to an entry and passes the given list hash as the last constructor argument,
     * so every entry from one fetch carries the same value.
     */
    private fun ResourceListResponseDto.toResources(identifier: String): List<ResourceEntry> {
        return buildList {
            for (resourceDto in this@toResources.resources) {
                @Suppress("checkstyle:LocalVariableName")
                val _identifier = resourceDto.identifier
                val hash = resourceDto.hash
                val mimeType = resourceDto.mimeType
                val size = resourceDto.size
                val url = resourceDto.url
                add(
                    ResourceEntry(
                        size,
                        _identifier,
                        hash,
                        mimeType,
                        url,
                        identifier
                    )
                )
            }
        }
    }

    companion object {
        const val START_ATTEMPT: Int = 0

        /**
         * Input data key holding the resource manifest hash.
         *
         * @return hash key
         */
        @JvmStatic
        val hashKey: String = ResourceWorker::class.java.name + ".HASH"

        /**
         * True while the unique resource work started by Scheduler.enqueue is running; blocks the
         * caller until WorkManager answers.
         */
        fun isRunning(context: Context): Boolean =
            WorkManager.getInstance(context).getWorkInfosForUniqueWork(ResourceWorker::class.java.name).get()
                .any { it.state == WorkInfo.State.RUNNING }
    }
}
