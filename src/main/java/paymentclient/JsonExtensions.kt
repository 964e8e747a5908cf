package paymentclient

import kotlinx.serialization.json.Json

/** Lenient reader for the JSON the payment plugin receives from Dart: keys it doesn't know are skipped. */
val paymentJson = Json { ignoreUnknownKeys = true }

/** Decodes this JSON text as a T. */
inline fun <reified T> String.fromJson(): T = paymentJson.decodeFromString(this)
