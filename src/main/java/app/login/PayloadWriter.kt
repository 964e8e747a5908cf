/*
 * Acts as a single-argument callback selected by index: 0 hands a fields response to the login
 * fragment's handleFieldsResponse, 1 applies the payload as a two-argument block to a
 * PrepareBuilder, and any other index writes the payload byte array into a Sink.
 */
package app.login

import auth.ApiResult
import io.ktor.utils.io.core.writeFully
import kotlinx.io.Sink
import prepare.PrepareBuilder

class PayloadWriter(
    private val index: kotlin.Int,
    private val payload: kotlin.Any?,
) : kotlin.Function1<kotlin.Any?, kotlin.Any?> {
    override fun invoke(p1: kotlin.Any?): kotlin.Any? {
        // Index 0 returns null, the other branches return Unit.
        when (index) {
            0 -> {
                (payload as CustomerLoginCredentialsFragment).handleFieldsResponse(
                    p1 as ApiResult.ResponseResult
                )
                return null
            }
            1 -> {
                (p1 as PrepareBuilder).applyBlock(payload as kotlin.Function2<kotlin.Any?, kotlin.Any?, kotlin.Any?>)
                return Unit
            }
            else -> {
                (p1 as Sink).writeFully(payload as kotlin.ByteArray)
                return Unit
            }
        }
    }
}
