/*
 * Models an operation's state as loading, success or error, each able to carry data, and turns a
 * flow of inputs into a flow of these states. The extension collects with collectLatest, so a new
 * upstream value cancels the transform still running. Cancellation is rethrown rather than
 * wrapped, while other failures become Error states.
 */
package resource

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.collectLatest

sealed class Resource<out T> {
    abstract val throwable: Throwable?
    abstract val data: T?

    data class Loading<out T>(private val value: T? = null) : Resource<T>() {
        override val throwable: Throwable? get() = null
        override val data: T? get() = value
        override fun toString() = "Resource.loading($value)"
    }

    data class Success<out T>(private val value: T?) : Resource<T>() {
        override val throwable: Throwable? get() = null
        override val data: T? get() = value
        override fun toString() = "Resource.success($value)"
    }

    /**
     * Only variant whose throwable is non-null.
     */
    data class Error<out T>(
        override val throwable: Throwable,
        private val value: T?,
    ) : Resource<T>() {
        override val data: T? get() = value
        override fun toString() = "Resource.error(throwable=$throwable, value=$value)"
    }

    companion object {
        /**
         * One shared instance is returned for every loading call with a null value. Typing it as
         * Nothing lets it stand in for any Resource<T>.
         */
        private val loading: Loading<Nothing> = Loading(null)

        fun <T> error(throwable: Throwable, value: T?) = Error(throwable, value)
        fun <T> loading(value: T?): Loading<T> =
            if (value == null) loading else Loading(value)
    }
}

/**
 * Maps every upstream value with [transform], emitting loading before each result.
 * The previous result is reused as loading/error data only while the upstream value is unchanged.
 */
inline fun <T, R> Flow<T>.mapToResourceLatest(
    crossinline transform: suspend (value: T) -> R
): Flow<Resource<R>> = channelFlow {
    // Both are set only after a transform succeeds, so a failed or cancelled run keeps the last
    // good pair.
    var previousValue: T? = null
    var previousResult: R? = null
    collectLatest { value ->
        val last = if (previousResult == null || value != previousValue) null
        else previousResult as R
        // Example: input 1 followed by 1 again emits loading with the first result; a following
        // input 2 emits loading(null).
        send(Resource.loading(last))
        val resource: Resource<R> = try {
            val result = transform(value)
            previousValue = value
            previousResult = result
            Resource.Success(result)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Resource.error(e, last)
        }
        send(resource)
    }
}
