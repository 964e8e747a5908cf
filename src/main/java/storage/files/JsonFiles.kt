package storage.files

import kotlinx.serialization.json.Json

/** The value stored as JSON in this file, or null when the file is missing or holds no such value. */
inline fun <reified T> FileHandle.readNullable(): T? =
    if (exists()) runCatching { Json.decodeFromString<T?>(readText()) }.getOrNull() else null

/** Stores [value] as JSON, replacing the file's content; null removes the file. */
inline fun <reified T> FileHandle.write(value: T?) {
    // Encodes with the non-null T serializer, matching what readNullable<T> decodes.
    if (value == null) remove() else overwriteText(Json.encodeToString<T>(value))
}
