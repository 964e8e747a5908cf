/*
 * Runs a coroutine that loads the products for a list of identifiers from the wrapper's product
 * repository, then switches to the main dispatcher to hand the list to a callback. The outer
 * lambda is a three-step state machine keyed by label, and each resume re-enters invokeSuspend,
 * which picks the step from label. The nested lambda only invokes the callback with the loaded
 * list inside withContext.
 */
package de.rendavia.mticket.buyticket.product

import de.rendavia.mticket.model.product.BaseProduct
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.CoroutineSingletons
import kotlin.coroutines.jvm.internal.DebugMetadata
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.BuildersKt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

@DebugMetadata(c = "de.rendavia.mticket.buyticket.product.ProductRepositoryWrapperImpl\$getProductsByIdentifierList\$1", f = "ProductRepositoryWrapperImpl.kt", l = [48, 49], m = "invokeSuspend")
internal class ProductsByIdentifierListContinuation(private val wrapper: ProductRepositoryWrapperImpl, private val identifiers: ArrayList<String>, private val callback: Function1<List<BaseProduct>, Unit>, continuation: Continuation<Any?>?) : SuspendLambda(2, continuation), Function2<CoroutineScope, Continuation<Unit>, Any?> {

    /**
     * Current step; create builds a fresh instance with label 0, so each invoke starts from
     * loading.
     */
    private var label: Int = 0

    /**
     * Copies the wrapper, identifiers and callback into a new instance bound to completion; the
     * value argument is ignored.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> = ProductsByIdentifierListContinuation(wrapper, identifiers, callback, completion as Continuation<Any?>) as Continuation<Unit>

    /**
     * Uses the scope only for the cast and starts the new instance's state machine with Unit as
     * its first result.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? = (create(p1 as CoroutineScope, p2 as Continuation<*>) as ProductsByIdentifierListContinuation).invokeSuspend(Unit)

    // label 0: load the products, label 1: products loaded, label 2: callback delivered on the main thread
    override fun invokeSuspend(result: Any?): Any? {
        val coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED
        var value = result
        when (label) {
            0 -> {
                value.throwOnFailure()
                val repository = wrapper.getProductRepository()
                // Set before the call so that, if the repository suspends, the next resume lands
                // in the loaded-products branch.
                this.label = 1
                value = (repository as ProductRepositoryImpl).getProductsByIdentifiers(identifiers, this)
                // On suspension control returns to the caller; otherwise the list came back
                // directly and falls through to delivery.
                if (value === coroutineSuspended) {
                    return coroutineSuspended
                }
            }
            // Resumed after the repository suspended, so value now holds the loaded list.
            1 -> value.throwOnFailure()
            2 -> {
                value.throwOnFailure()
                // withContext has finished, so the callback has already run and nothing is left to
                // do.
                return Unit
            }
            else -> error("call to 'resume' before 'invoke' with coroutine")
        }
        val list = value as List<BaseProduct>
        wrapper.getCoDispatchers()
        val mainContext: CoroutineContext = Dispatchers.Main
        val callbackContinuation = ProductsByIdentifierListCallbackContinuation(callback, list, null)
        // Set before withContext so that a suspended switch resumes into the finished branch.
        this.label = 2
        if (BuildersKt.withContext(mainContext, callbackContinuation, this) === coroutineSuspended) {
            return coroutineSuspended
        }
        // Reached when withContext completed without suspending.
        return Unit
    }

    /**
     * Runs on the main dispatcher, passes the stored list to the callback and returns Unit as the
     * withContext result.
     */
    @DebugMetadata(c = "de.rendavia.mticket.buyticket.product.ProductRepositoryWrapperImpl\$getProductsByIdentifierList\$1\$1", f = "ProductRepositoryWrapperImpl.kt", l = [], m = "invokeSuspend")
    class ProductsByIdentifierListCallbackContinuation(private val callback: Function1<List<BaseProduct>, Unit>, private val products: List<BaseProduct>, continuation: Continuation<Any?>?) : SuspendLambda(2, continuation), Function2<CoroutineScope, Continuation<Unit>, Any?> {

        override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> = ProductsByIdentifierListCallbackContinuation(callback, products, completion as Continuation<Any?>) as Continuation<Unit>

        override fun invoke(p1: Any?, p2: Any?): Any? = (create(p1 as CoroutineScope, p2 as Continuation<*>) as ProductsByIdentifierListCallbackContinuation).invokeSuspend(Unit)

        override fun invokeSuspend(result: Any?): Any? {
            result.throwOnFailure()
            callback.invoke(products)
            return Unit
        }
    }
}
