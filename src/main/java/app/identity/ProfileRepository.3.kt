package app.identity

import common.Errors
import errors.ErrorType
import http.withAccessToken
import io.ktor.client.network.sockets.ConnectTimeoutException
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.ResponseException
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import personalization.Configuration2
import personalization.api.ChangeSecurityQuestionParameter
import personalization.api.LibError
import result.Result
import result.failure
import result.success
import java.io.IOException
import java.net.SocketTimeoutException

object ProfileRepository {

        private const val TAG = "ProfileRepository"

    /**
     * Sends the user property request for [userId], reads an error reply if there is one,
     * and maps every failure to an error result.
     */
    suspend fun fetchUserProperty(
        configuration: Configuration2,
        accessToken: String,
        userId: String,
        body: ChangeSecurityQuestionParameter?
    ): Result<Unit, LibError> = try {
        val base = configuration.getUrl()
        val resource = "/Identity/OData/UserProperty(${userId}L)"
        // The resource path always starts with "/", so the connector is always empty; a base
        // ending in "/" then yields a double slash.
        val connector = if (base.endsWith("/") || resource.startsWith("/")) "" else "/"
        val built = base + connector + resource
        val call = ServiceLocator.httpClient().request {
            url(built)
            contentType(ContentType.Application.Json)
            setBody(body)
            withAccessToken(accessToken)
            method = HttpMethod.Get
        }
        val out = call.bodyAsText()
        // Any body that is not an error object, or not JSON at all, makes the decode throw;
        // runCatching swallows that so a normal reply still succeeds. The return inside exits the
        // whole function with the error.
        runCatching {
            val health = out.let { ServiceLocator.json().decodeFromString(ErrorHealth.serializer().nullable, it) }
            health?.error?.let { return LibError(it.code, it.message).failure() }
        }
        // The condition compares a class to itself, so it is always false and the decode never
        // runs; a Unit reply always succeeds without parsing the body.
        if (Unit::class != Unit::class) return ServiceLocator.json().decodeFromString(Unit.serializer(), out).success()
        Unit.success()
    } catch (e: ClientRequestException) {
        ServiceLocator.logger().e(e) { TAG }
        ProfilePaged(e, LibError.Companion)
    } catch (e: ServerResponseException) {
        ServiceLocator.logger().e(e) { TAG }
        SessionRepository.fromServerResponse(e, LibError.Companion)
    } catch (e: SocketTimeoutException) {
        ServiceLocator.logger().e(e) { TAG }
        Results.failureOf(ErrorType.RequestTimeOut, LibError.Companion)
    } catch (e: ConnectTimeoutException) {
        ServiceLocator.logger().e(e) { TAG }
        Results.failureOf(ErrorType.RequestTimeOut, LibError.Companion)
    } catch (e: HttpRequestTimeoutException) {
        ServiceLocator.logger().e(e) { TAG }
        Results.failureOf(ErrorType.RequestTimeOut, LibError.Companion)
    } catch (e: IOException) {
        ServiceLocator.logger().e(e) { TAG }
        Results.failureOf(ErrorType.NoInternetConnection, LibError.Companion)
    } catch (e: SerializationException) {
        ServiceLocator.logger().e(e) { TAG }
        LibError.Companion.internalError().failure()
    } catch (e: ResponseException) {
        // ResponseException is caught only after its client and server subclasses, so this branch
        // sees just the remaining statuses, such as redirects.
        when (ErrorMapper.logStatus(ServiceLocator.logger(), e) { TAG }) {
            HttpStatusCode.Unauthorized -> Results.failureOf(ErrorType.Unauthorized, LibError.Companion)
            else -> LibError.Companion.internalError().failure()
        }
    } catch (e: Throwable) {
        ServiceLocator.logger().e(e) { TAG }
        // Exceptions without a message fall back to the plain internal error.
        e.message?.let { Errors.withMessage(ErrorType.InternalError, LibError.Companion, it) } ?: LibError.Companion.internalError().failure()
    }

}
