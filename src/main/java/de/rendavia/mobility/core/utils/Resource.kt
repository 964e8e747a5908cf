package de.rendavia.mobility.core.utils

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
