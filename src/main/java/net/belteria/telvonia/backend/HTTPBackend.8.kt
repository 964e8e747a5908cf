package net.belteria.telvonia.backend

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.get
import io.ktor.http.HttpStatusCode

import java.io.IOException
import kotlin.Result

import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.serialization.SerializationException
import net.belteria.telvonia.Error
import net.belteria.telvonia.api.Backend
import net.belteria.telvonia.data.Provider
import net.belteria.telvonia.error
import net.belteria.telvonia.http.BaseResponse
import net.belteria.telvonia.http.RentalProvider

/**
 * Backend that fetches rental providers over HTTP. Every failure is returned as an error Result,
 * and no exception leaves these methods.
 */
class HTTPBackend(
    private val baseUrl: String,
    private val httpClient: HttpClient
) : Backend {

    override suspend fun userRentalProviders(token: String): Result<List<Provider>> {
        val result: Result<List<RentalProvider>> = try {
            // The path is appended to baseUrl as is, so baseUrl should not end with a slash.
            val response = httpClient.get(baseUrl + "/Rental/UserRentalProviders") {
                bearerAuth(token)
            }

            // A 401 is checked before the body is read, so an unauthorized reply is never parsed
            // as a provider list.
            if (response.status == HttpStatusCode.Unauthorized) {
                Result.error(Error.unauthorized)
            } else {
                val rentalProviders: List<RentalProvider> = response.body()

                // The body may carry a backend error instead of data
                val error = if (rentalProviders is BaseResponse) rentalProviders.error else null
                if (error != null) {
                    Result.error(Error(error.messageId, error.message))
                } else {
                    Result.success(rentalProviders)
                }
            }
        } catch (ex: TimeoutCancellationException) {
            // Timeout is caught first because it is not an IOException, and the later Throwable
            // branch would label it internal.
            Result.error(Error.timeout.withMessage(ex.message))
        } catch (ex: IOException) {
            Result.error(Error.io.withMessage(ex.message))
        } catch (ex: SerializationException) {
            Result.error(Error.serialization.withMessage(ex.message))
        } catch (ex: ClientRequestException) {
            // This branch comes before the catch-all Throwable, which would otherwise take
            // ClientRequestException too; both give Error.internal.
            Result.error(Error.internal.withMessage(ex.message))
        } catch (ex: Throwable) {
            Result.error(Error.internal.withMessage(ex.message))
        }
        // Conversion to the public Provider type runs on both outcomes, so an error result passes
        // through it unchanged.
        return result.RentalProviders2PublicApi()
    }

    /**
     * Same flow as userRentalProviders but with no bearer token; a 401 here still maps to
     * Error.unauthorized.
     */
    override suspend fun rentalProviders(): Result<List<Provider>> {
        val result: Result<List<RentalProvider>> = try {
            val response = httpClient.get(baseUrl + "/Rental/RentalProviders")

            if (response.status == HttpStatusCode.Unauthorized) {
                Result.error(Error.unauthorized)
            } else {
                val rentalProviders: List<RentalProvider> = response.body()

                // The body may carry a backend error instead of data
                val error = if (rentalProviders is BaseResponse) rentalProviders.error else null
                if (error != null) {
                    Result.error(Error(error.messageId, error.message))
                } else {
                    Result.success(rentalProviders)
                }
            }
        } catch (ex: TimeoutCancellationException) {
            Result.error(Error.timeout.withMessage(ex.message))
        } catch (ex: IOException) {
            Result.error(Error.io.withMessage(ex.message))
        } catch (ex: SerializationException) {
            Result.error(Error.serialization.withMessage(ex.message))
        } catch (ex: ClientRequestException) {
            Result.error(Error.internal.withMessage(ex.message))
        } catch (ex: Throwable) {
            Result.error(Error.internal.withMessage(ex.message))
        }
        return result.RentalProviders2PublicApi()
    }
}
