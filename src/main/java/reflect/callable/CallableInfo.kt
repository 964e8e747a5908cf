package reflect.callable

import kotlin.jvm.internal.TypeParameterReference

/**
 * A callable element that can be invoked with positional arguments or with arguments keyed by parameter.
 */
interface CallableInfo<R> : Annotated {
    /**
     * The name of the callable.
     */
    val name: String

    /**
     * The visibility level of the callable.
     */
    val visibility: Visibility

    /**
     * The parameters of the callable.
     */
    val parameters: List<Any?>

    /**
     * A list of type parameters associated with the callable (if any).
     */
    val typeParameters: List<TypeParameterReference>

    /**
     * The type of the value returned by the callable.
     */
    val returnType: RelationKey

    /**
     * Invokes the callable with the provided [args].
     */
    fun call(vararg args: Any?): R

    /**
     * Invokes the callable with the values of [parameterMap], keyed by parameter.
     */
    fun callBy(parameterMap: Map<Any, Any?>): R
    /**
     * Returns whether this callable is abstract.
     */
    val isAbstract: Boolean

    /**
     * Returns whether this callable is final.
     */
    val isFinal: Boolean

    /**
     * Returns whether this callable is open.
     */
    val isOpen: Boolean

    /**
     * Returns whether this callable is suspend.
     */
    val isSuspend: Boolean

}
