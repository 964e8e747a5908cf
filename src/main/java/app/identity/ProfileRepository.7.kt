package app.identity

import app.errors.ErrorType
import app.profile.ApiErrorException
import app.profile.ApiErrorResults
import app.results.toErrorResultWithMessage
import http.auth.accessToken
import http.call.HttpCall
import http.call.readBody
import http.request.RequestBuilder
import http.request.url
import http.ApiError
import http.ContentTypes
import network.ConnectCauseException
import network.exceptions.ApiException
import network.exceptions.ConnectivityException
import network.exceptions.HttpException
import network.exceptions.NetworkException
import personalization.Configuration
import personalization.api.LibError
import personalization.api.UserProfile
import java.io.IOException
import java.net.SocketTimeoutException
import kotlinx.serialization.SerializationException
import kotlinx.serialization.decodeFromString

internal object ProfileRepository {

    suspend fun fetchUserProfile(
        configuration: Configuration,
        token: String
    ): Result<UserProfile> {
        // Every failure path produces a Result rather than throwing, so callers only ever see
        // failure values.
        val result: Result<ODataResponse<List<UserProfile>>> = try {
            val baseURL = configuration.baseURL
            val path = "/Identity/OData/UserProfile?\$expand=User(\$select=Name),User(\$expand=UserProperty)"
            // The path already starts with "/", so no separator is added unless that leading slash
            // is removed.
            val separator = if (baseURL.endsWith("/") || path.startsWith("/")) "" else "/"
            val url = baseURL + separator + path
            val httpClient = ServiceLocator.httpClient()
            val request = RequestBuilder().apply {
                this.url(url)
                accessToken(token)
                contentType(ContentTypes.defaultType())
            }
            val response = HttpCall(request, httpClient).execute()
            val json = response.readBody()
            // A body that carries an error object is reported as that error; otherwise it holds the profiles
            val error = runCatching {
                // Decoding failures here are swallowed so a body without an error object falls
                // through to the profile decode below.
                ServiceLocator.json().decodeFromString<IdentityErrorResponse?>(json)?.error
            }.getOrNull()
            if (error != null) {
                ApiErrorResults.failure(LibError(error.code, error.message))
            } else {
                Result.success(ServiceLocator.json().decodeFromString<ODataResponse<List<UserProfile>>>(json))
            }
        } catch (apiException: ApiException) {
            ServiceLocator.logger().e(apiException) { "with api exception" }
            apiException.toErrorResult(LibError.Companion)
        } catch (connectivityException: ConnectivityException) {
            ServiceLocator.logger().e(connectivityException) { "with connectivity exception" }
            connectivityException.toErrorResult(LibError.Companion)
        } catch (socketTimeOutException: SocketTimeoutException) {
            ServiceLocator.logger().e(socketTimeOutException) { "with socket timeout exception" }
            ErrorType.RequestTimeOut.toErrorResult(LibError.Companion)
        } catch (connectCauseException: ConnectCauseException) {
            ServiceLocator.logger().e(connectCauseException) { "with connection cause exception" }
            ErrorType.RequestTimeOut.toErrorResult(LibError.Companion)
        } catch (networkException: NetworkException) {
            ServiceLocator.logger().e(networkException) { "with network exception" }
            ErrorType.RequestTimeOut.toErrorResult(LibError.Companion)
        } catch (ioException: IOException) {
            ServiceLocator.logger().e(ioException) { "with IO exception" }
            ErrorType.NoInternetConnection.toErrorResult(LibError.Companion)
        } catch (serializationException: SerializationException) {
            ServiceLocator.logger().e(serializationException) { "with serialization exception" }
            ApiErrorResults.failure(LibError.internalError())
        } catch (httpException: HttpException) {
            // Only an unauthorized status is reported as Unauthorized; every other HTTP status
            // becomes an internal error.
            if (ErrorMapper.logAndGetStatus(ServiceLocator.logger(), httpException) { "with http exception" } == ApiError.unauthorized()) {
                ErrorType.Unauthorized.toErrorResult(LibError.Companion)
            } else {
                ApiErrorResults.failure(LibError.internalError())
            }
        } catch (throwable: Throwable) {
            ServiceLocator.logger().e(throwable) { "Error when get user profile" }
            throwable.message?.let {
                ErrorType.InternalError.toErrorResultWithMessage(LibError.Companion, it)
            } ?: ApiErrorResults.failure(LibError.internalError())
        }
        return result.mapCatching {
            // An empty profile list is turned into an internal-error failure, so a success always
            // carries exactly the first profile; later entries are dropped.
            it.value.firstOrNull() ?: throw ApiErrorException(LibError.internalError())
        }
    }

}
