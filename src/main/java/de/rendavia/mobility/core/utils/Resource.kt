package de.rendavia.mobility.core.utils

import java.util.concurrent.CancellationException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first

/**
 * A generic class that contains data.
 *
 * It is very similar to the [kotlin.Result] type but has one crucial difference:
 * It can hold a success, error or loading state along with an optional value.
 * Optionally holding a value can for example be useful when waiting for a new value of fetched data:
 * the old value can still be shown instead of only a loading indicator.
 *
 * The error type is not generic.
 *
 * @param T the type of the result value contained in this data.
 */
sealed class Resource<out T> {

    /**
     * Success and Loading may also hold a null value, so null alone does not mean "no data".
     */
    abstract val value: T?
    abstract val throwable: Throwable?

    val isSuccess get() = this is Success

    val isLoading get() = this is Loading

    data class Success<out T>(override val value: T?) : Resource<T>() {
        override fun toString() = "Resource.success($value)"

        override val throwable: Nothing? get() = null
    }

    /**
     * An error occurred while loading [value]s value.
     */
    data class Error<out T>(override val throwable: Throwable, override val value: T? = null) :
        Resource<T>() {
        override fun toString() = "Resource.error(throwable=$throwable, value=$value)"
    }

    /**
     * The resource [value] is currently being loaded,
     * but [value] is still the old one until new data is available.
     */
    data class Loading<out T>(override val value: T? = null) : Resource<T>() {
        override fun toString() = "Resource.loading($value)"

        override val throwable: Nothing? get() = null
    }

    /**
     * If this is an [Error], throws its [throwable].
     */
    fun throwOnError() {
        // Success and Loading fall through silently.
        if (this is Error) throw this.throwable
    }

    /**
     * If the value is present then return it.
     * Otherwise, for [Success] this returns null,
     * for [Error] this throws the throwable stored inside the error
     * and for [Loading] this throws a [NoSuchElementException].
     */
    fun getAnyOrThrow(): T? = value ?: when (this) {
        is Success -> value
        is Error -> throw throwable
        is Loading -> throw NoSuchElementException()
    }

    /**
     * Maps this resource to a result of type [R] depending on its state.
     */
    fun <R> fold(onSuccess: (T?) -> R, onError: (Throwable) -> R, onLoading: (T?) -> R): R = when (this) {
        is Success -> onSuccess(value)
        is Error -> onError(throwable)
        is Loading -> onLoading(value)
    }

    // Factory functions returning the Resource supertype.
    companion object {
        /**
         * Returning the supertype keeps inferred types as Resource<T>, so variables can later take
         * other states.
         */
        fun <T> success(value: T): Resource<T> = Success(value)
        fun <T> error(throwable: Throwable, value: T? = null): Resource<T> = Error(throwable, value)
        fun <T> loading(value: T? = null): Resource<T> = Loading(value)
    }

}

/**
 * Transforms Resource.value with a [transform] function not minding that Resource.value may be null.
 *
 * See [mapValue].
 * */
inline fun <T, R : Any?> Resource<out T>.mapValueNullable(transform: (T?) -> R): Resource<R> {
    val newValue = transform(value)
    // Equal values keep the same instance and skip building a new Resource; the cast holds because
    // the value is the same object either way.
    if (newValue == value) {
        @Suppress("UNCHECKED_CAST")
        return this as Resource<R>
    }
    return when (this) {
        is Resource.Success -> Resource.success(newValue)
        is Resource.Error -> Resource.error(throwable, newValue)
        is Resource.Loading -> Resource.loading(newValue)
    }
}

/**
 * Transforms non-null Resource.value with a [transform] function.
 *
 * The [transform] function will not be applied to null values.
 * */
inline fun <T : Any?, R : Any?> Resource<out T>.mapValue(transform: (T) -> R): Resource<R?> =
    mapValueNullable { value -> value?.let(transform) }

/**
 * Emits a Resource from this [FlowCollector] wrapping the result of [block]
 * with [Resource.Loading] before running [block], then [Resource.Success] or [Resource.Error] when completed.
 * If an exception is thrown during [block], it will be used to create a [Resource.Error] with the optional [oldValue] value.
 * */
suspend inline fun <T : Any?> FlowCollector<Resource<T>>.emitLoadingResource(
    oldValue: T? = null,
    block: () -> T,
) {
    emit(Resource.loading(oldValue))
    // Cancellation is rethrown below, so only real failures become an Error that keeps oldValue.
    val result = try {
        Resource.success(block())
    } catch (e: CancellationException) {
        throw e
    } catch (t: Throwable) {
        Resource.error(t, oldValue)
    }
    emit(result)
}

/**
 * Sends a Resource to this [SendChannel] wrapping the result of [block]
 * with [Resource.Loading] before running [block], then [Resource.Success] or [Resource.Error] when completed.
 * If an exception is thrown during [block], it will be used to create a [Resource.Error] with the optional [oldValue] value.
 * */
suspend inline fun <T : Any?> SendChannel<Resource<T>>.sendLoadingResource(
    oldValue: T? = null,
    block: () -> T,
) {
    send(Resource.loading(oldValue))
    // Same order as emitLoadingResource: Loading is sent first, and only non-cancellation failures
    // become an Error.
    val result = try {
        Resource.success(block())
    } catch (e: CancellationException) {
        throw e
    } catch (t: Throwable) {
        Resource.error(t, oldValue)
    }
    send(result)
}

/**
 * Waits for the [Flow] of [Resource] to emit after it is done [Resource.isLoading] and returns the loaded [Resource.Success.value].
 * If it emits a [Resource.Error] it throws that [Resource.Error.throwable], also if the flow ends before a value is emitted.
 * [awaitAnyValue] can be used to get value from loading resources.
 * */
suspend fun <T : Any?> Flow<Resource<T>>.awaitLoadedValue(): T = when (val resource = first { !it.isLoading }) {
    is Resource.Success -> @Suppress("UNCHECKED_CAST") (resource.value as T)
    is Resource.Error -> throw resource.throwable
    is Resource.Loading -> throw AssertionError("unreachable code")
}

/**
 * Waits for the [Flow] of [Resource] to emit a [Resource] with non-null value, possibly while it [Resource.isLoading],
 * and returns that value. It throws corresponding [Resource.throwable] if it emits [Resource.Error],
 * also if the flow ends before a non-null value can be emitted.
 * [awaitLoadedValue] can be used to get value only when loading is finished.
 */
suspend fun <T : Any?> Flow<Resource<T>>.awaitAnyValue(): T =
    @Suppress("UNCHECKED_CAST")
    (first { it.value != null || !it.isLoading }.getAnyOrThrow() as T)

/**
 * Transforms non-null upstream [Flow] values using [transform] with [transformLatest] behaviour,
 * and emits [Resource] based on the transformation state for each value.
 * It emits [Resource.Loading] immediately before applying [transform] to each new value and [Resource.Success] or [Resource.Error] when the job of computing the result completes.
 * While new value transformation job is running, the previous value transformation job is cancelled with [transformLatest] behaviour without emitting successful results of those jobs.
 * If the new input is equal to the last successful input, [Resource.Loading] will be emitted with the last successful result value, then after [transform] completes successfully, Resource.Success(result) is emitted.
 * */
@OptIn(ExperimentalCoroutinesApi::class)
inline fun <T : Any, R : Any> Flow<T>.mapToResourceLatest(
    initValue: R? = null,
    crossinline transform: suspend (T) -> R,
): Flow<Resource<R>> = channelFlow {
    var lastValue = initValue
    var lastSuccessValue: T? = null

    // Each new input cancels the running transform; a cancelled transform sends no result.
    collectLatest { input ->
        val loadingResource = if (lastValue != null && input == lastSuccessValue) {
            Resource.loading(lastValue)
        } else {
            Resource.loading(null)
        }
        send(loadingResource)

        val resource = try {
            // These are set only on success, so a failed input never becomes the reference for
            // reuse.
            transform(input).also { result ->
                lastValue = result
                lastSuccessValue = input
            }.let(Resource.Companion::success)
        } catch (e: CancellationException) {
            throw e
        } catch (t: Throwable) {
            // The error keeps the value shown while loading, which is null unless the input
            // matched the last success.
            Resource.error(t, loadingResource.value)
        }
        send(resource)
    }
}

/**
 * Unlike [mapToLatest], this operator transforms only the distinct values by comparing the upstream [Resource] value using the given [areEquivalent] function.
 * If the new value is not equivalent to the last upstream value, the previous running transformation job is cancelled with [transformLatest] behaviour, and the internal transformation job is started with the new value.
 *
 * Output [Resource.state] is equal to the input [Resource.state] with following description.
 * For each transformation job, while it's running and first transformation result is not emitted, a [Resource.Loading] value is emitted
 * with the latest [Resource.value].
 * Then for each following input [Resource], the result value is included in the [Resource.Loading] state appropriately.
 *
 * [transform] applies to non-null [Resource.value]s of the input,
 * null endValue check can be done with [areEquivalent] appropriately.
 * */
@OptIn(ExperimentalCoroutinesApi::class, InternalCoroutinesApi::class)
fun <T : Any, R> Flow<Resource<T>>.mapDistinctValuesLatest(
    initResource: Resource<R> = Resource.loading(),
    areEquivalent: (T?, T?) -> Boolean = { a, b -> a == b },
    useLatestValue: Boolean = false,
    transform: suspend (T?) -> R,
): Flow<Resource<R>> = channelFlow {
    var lastResource: Resource<T>? = null
    // Seeded with initResource so the first await has a result before any transform job exists;
    // the first input always cancels it, because lastResource starts null.
    var lastValueTransformationJob: Deferred<Resource<R>> = async { initResource }
    var latestResultValue: R? = null
    // collectLatest cancels this block when a new resource arrives, but the async job belongs to
    // the channelFlow scope, so an equivalent input keeps awaiting the same job instead of
    // restarting the transform.
    collectLatest { resource ->
        val currentResource = lastResource
        val isValueEquivalent = currentResource != null && areEquivalent(resource.value, currentResource.value)

        if (!isValueEquivalent) {
            // Wait for the old job to finish cancelling so it cannot write latestResultValue after
            // the new job starts.
            lastValueTransformationJob.cancelAndJoin()

            send(Resource.loading(latestResultValue))
            lastValueTransformationJob = async {
                try {
                    val result = transform(resource.value)
                    if (useLatestValue) {
                        // latestResultValue only changes when useLatestValue is set; otherwise
                        // Loading and Error keep carrying the null it started with.
                        latestResultValue = result
                    }
                    Resource.success(result)
                } catch (e: CancellationException) {
                    throw e
                } catch (t: Throwable) {
                    Resource.error(t, latestResultValue)
                }
            }
            // Recorded only for non-equivalent inputs, so equivalence is always judged against the
            // input that started the running job.
            lastResource = resource
        }
        // The job's own state is merged with the input's state, so a Loading or Error input still
        // shows through on a successful result.
        send(lastValueTransformationJob.await().propagateState(resource))
    }
}

/** Compares this [Resource.state] and [other]'s state with the priority order;
 * Loading, Error, Success.
 * Returns the state with higher priority similar to return of `maxOf` scope function.
 *
 * If the returned Resource should have a different value, new Resource with returned state and the new resource value is returned.
 * */
@InternalCoroutinesApi
private fun <T : Any?> Resource<out T>.propagateState(other: Resource<*>): Resource<T> {
    // Resource.Error and Resource.Success cannot have T = R.

    var result: Resource<T> = this

    // A Loading result wins over every input state and is returned unchanged.
    if (result !is Resource.Loading) {
        when (other) {
            is Resource.Error -> if (result is Resource.Error) {
                // When both are Errors, the result's throwable stays primary and the input's
                // throwable is attached to it as suppressed.
                result.throwable.addSuppressed(other.throwable)
            } else {
                // A successful result under an Error input becomes an Error with the input's
                // throwable, keeping the result value.
                result = Resource.error(other.throwable, value)
            }
            is Resource.Loading -> result = other.withValue(value)
            // propagate successful value
            is Resource.Success -> Unit
        }
    }

    return result
}

@InternalCoroutinesApi
fun <R> Resource<*>.withValue(value: R?): Resource<R> =
    if (value != this.value) {
        when (this) {
            is Resource.Loading -> Resource.loading(value)
            is Resource.Error -> Resource.error(throwable, value)
            is Resource.Success -> Resource.Success(value)
        }
    } else {
        @Suppress("UNCHECKED_CAST")
        this as Resource<R>
    }
