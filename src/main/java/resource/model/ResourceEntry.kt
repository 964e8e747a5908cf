package resource.model

/**
 * One downloadable resource of the manifest: its file is stored under [hash]; [resourceHash] is
 * the hash of the resource list (the sync) it came with.
 */
data class ResourceEntry(
    val size: Int,
    val identifier: String,
    val hash: String,
    val mimeType: String,
    val url: String,
    val resourceHash: String,
)
