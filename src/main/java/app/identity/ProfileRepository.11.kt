package app.identity

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerializationException
import kotlinx.serialization.decodeFromString
import java.io.IOException
import java.net.SocketTimeoutException

/**
 * Holds no state; every call takes its HTTP client, JSON codec and logger from ServiceLocator at
 * call time.
 */
object ProfileRepository {

    suspend fun validateUserProfile(endpoint: String, accessToken: String): Result<Map<String, List<String>>> {
        return try {
            // Build URL
            val uri = "${endpoint}/Identity/Registry/ValidateUserProfile"

            val httpClient = ServiceLocator.httpClient()
            val request = HttpRequestBuilder()
            request.url(uri)
            request.bearer(accessToken)
            request.method = HttpMethod.Get

            val response = HttpStatement(request, httpClient).execute()
            val jsonStr = response.bodyAsText()

            // Try to parse as APIErrorsDto; a body that does not parse that way is read as the validation result
            runCatching {
                val jsonClient = ServiceLocator.json()
                val errorResponse: APIErrorsDto? = jsonClient.decodeFromString<APIErrorsDto?>(jsonStr)
                val errorResponseKmp = errorResponse?.errors
                if (errorResponseKmp != null) {
                    // This return exits validateUserProfile itself, not just the runCatching
                    // lambda, so a body carrying an errors object never reaches the map decode
                    // below.
                    return ApiErrorResults.failure(
                        LibError(
                            errorResponseKmp.code,
                            errorResponseKmp.errors
                        )
                    )
                }
            }
            // Any body without an errors object lands here, including one whose error check threw;
            // a body that is not a map of string lists throws SerializationException and becomes
            // an internal error.
            val profileValidation = ServiceLocator.json().decodeFromString<Map<String, List<String>>>(jsonStr)

            Result.success(profileValidation)

        } catch (e: ApiException) {
            ServiceLocator.logger().e(e, ApiErrorTag)
            apiExceptionFailure(e, LibError)

        } catch (e: ConnectivityException) {
            ServiceLocator.logger().e(e, ConnectivityTag)
            connectivityFailure(e, LibError)

        } catch (e: SocketTimeoutException) {
            ServiceLocator.logger().e(e, TimeoutTag)
            failureOf(ErrorType.RequestTimeOut, LibError)

        } catch (e: ConnectCauseException) {
            ServiceLocator.logger().e(e, ConnectCauseTag)
            failureOf(ErrorType.RequestTimeOut, LibError)

        } catch (e: NetworkException) {
            ServiceLocator.logger().e(e, NetworkTag)
            failureOf(ErrorType.RequestTimeOut, LibError)

        }catch (e: IOException) {
            ServiceLocator.logger().e(e, IoTag)
            failureOf(ErrorType.NoInternetConnection, LibError)

        } catch (e: SerializationException) {
            ServiceLocator.logger().e(e, SerializationTag)
            ApiErrorResults.failure(LibError.internalError())

        } catch (e: ResponseStatusException) {
            // Only an unauthorized status gets its own error
            val mappedError = logStatusCode(ServiceLocator.logger(), e, ErrorResolver)
            // Only an unauthorized status is mapped to its own error type; every other status
            // becomes an internal error.
            if (mappedError == HttpStatusCode.Unauthorized) {
                failureOf(ErrorType.Unauthorized, LibError)
            } else {
                ApiErrorResults.failure(LibError.internalError())
            }

        } catch (throwable: Throwable) {
            ServiceLocator.logger().e(throwable, UnexpectedErrorTag)
            val message = throwable.message
            // A null message falls back to the plain internal error, so a message is only attached
            // when one exists.
            if (message != null){
                failureWithMessage(ErrorType.InternalError, LibError, message)
            }else{
                ApiErrorResults.failure(LibError.internalError())
            }
        }
    }

    /**
     * Serializes idToken under the wire name id_token; provider keeps its property name.
     */
    @Serializable
    data class CreateProfileRequestData(
        @SerialName("id_token") val idToken: String,
        val provider: String
    )
}
