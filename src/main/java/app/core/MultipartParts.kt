/*
 * Builds the ktor PartData list for a multipart body from the form parts gathered by applying the
 * given block to a fresh AnnotationRegistry. Each part gets a Content-Disposition header naming
 * its field, followed by the part's own headers. The runtime type of the part's value decides
 * which kind of PartData is made and whether a Content-Length header is added. Any value type not
 * handled below stops the whole build with an exception.
 */
package app.core

import app.login.EntitlementUploader
import io.ktor.http.HeadersBuilder
import io.ktor.http.HttpHeaders
import app.content.PartData
import io.ktor.http.escapeIfNeeded
import io.ktor.utils.io.core.ByteReadPacket
import io.ktor.utils.io.core.Input

object MultipartParts {
    /**
     * Generates a list of PartData for multipart form submissions based on the provided form configuration.
     */
    fun buildParts(block: EntitlementUploader): ArrayList<PartData> {
        // Build AnnotationRegistry by invoking the provided block
        val formData = AnnotationRegistry().apply(block)

        // Map each FormPart to a PartData
        return formData.getAnnotations()
            .mapTo(ArrayList<PartData>()) { formPart ->
                val fieldName = formPart.key
                val fieldValue = formPart.value
                val headers = formPart.headers
                val headerBuilder = HeadersBuilder(0)
                // Content-Disposition is appended first, so it comes before any header the part
                // supplies; escapeIfNeeded quotes the name only when it has characters that need
                // it.
                headerBuilder.append(
                    HttpHeaders.ContentDisposition,
                    "form-data; name=" + fieldName.escapeIfNeeded(),
                )

                // The part's headers are appended rather than replacing anything, so a part that
                // brings its own Content-Disposition ends up with two values.
                headerBuilder.appendAll(headers)

                // Strings pass through as they are, and numbers and booleans go through toString,
                // so 42 becomes "42". Any other type not matched below throws
                // IllegalStateException.
                when (fieldValue) {
                    is String -> PartData.FormItem(
                        value = fieldValue,
                        dispose = {},
                        partHeaders = headerBuilder.build()
                    )

                    is Number, is Boolean -> PartData.FormItem(
                        value = fieldValue.toString(),
                        dispose = {},
                        partHeaders = headerBuilder.build()
                    )

                    is ByteArray ->
                        run {
                            // A byte array's size is known up front, so Content-Length is set.
                            // Each provider call wraps the same array in a new packet.
                            headerBuilder.append(
                                HttpHeaders.ContentLength,
                                fieldValue.size.toString()
                            )
                            PartData.BinaryItem(
                                provider = { ByteReadPacket(fieldValue) },
                                dispose = {},
                                partHeaders = headerBuilder.build()
                            )
                        }

                    is Input -> run {
                        // Only a ByteReadPacket exposes its remaining byte count, so other Input
                        // kinds are sent without Content-Length.
                        if (fieldValue is ByteReadPacket) {
                            headerBuilder.append(
                                HttpHeaders.ContentLength,
                                fieldValue.remaining.toString()
                            )
                        }
                        // Every provider call returns this same Input, and dispose closes it.
                        PartData.BinaryItem(
                            provider = { fieldValue },
                            dispose = { fieldValue.close() },
                            partHeaders = headerBuilder.build()
                        )
                    }

                    is InputProvider -> run {
                        // The caller's block is passed through unchanged, and nothing is released
                        // on dispose.
                        PartData.BinaryItem(
                            provider = fieldValue.block,
                            dispose = {},
                            partHeaders = headerBuilder.build()
                        )
                    }

                    is ChannelProvider -> PartData.BinaryChannelItem(
                        provider = fieldValue.block,
                        partHeaders = headerBuilder.build()
                    )

                    else -> throw IllegalStateException("Unknown form content type: $fieldValue")
                }
            }
    }
}
