/*
 * Fetches an attribute list by id and language through the controller's apiClient, converts each
 * entry into an Attribute, caches the list in AttributeCache under the id and hands list and error
 * to the handler. It runs as a suspend lambda whose label records whether the fetch has not
 * started (0) or has returned (1), so a suspended fetch resumes into the same conversion code.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ticket

import app.delegate.ApiFailureException
import app.bridge.TicketListHandler
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.DebugMetadata
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope
import app.http.models.AttributeListPayload
import payload.AttributeListRequest

@DebugMetadata(c = "net.belteria.cibo.ControllerImpl\$getAttributeList\$2", f = "ControllerImpl.kt", l = [968], m = "invokeSuspend")
internal class FetchAttributeListContinuation(
    private val controller: ControllerImpl,
    private val attributeListId: Int,
    private val language: String,
    private val handler: TicketListHandler,
    completion: Continuation<*>?,
) : SuspendLambda(2, completion as Continuation<Any?>?), Function2<Any?, Any?, Any?> {
    @JvmField
    var label: Int = 0

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return FetchAttributeListContinuation(this.controller, this.attributeListId, this.language, this.handler, completion) as Continuation<Unit>
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return (this.create(p1 as CoroutineScope, p2 as Continuation<*>) as FetchAttributeListContinuation).invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        val suspended = COROUTINE_SUSPENDED
        val id = this.attributeListId
        val response: Any?
        if (this.label != 0) {
            if (this.label != 1) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            // Resumed with the boxed result of fetchAttributeList
            response = (result.getOrThrow() as Result<*>).value
        } else {
            result.getOrThrow()
            val apiClient = this.controller.apiClient
            val request = AttributeListRequest(id)
            // Set before the call: if the fetch suspends, the later resume must take the label 1
            // branch instead of sending a second request.
            this.label = 1
            response = apiClient.fetchAttributeList(request, this.language, this)
            if (response === suspended) {
                return suspended
            }
        }
        // A failed response is a Result.Failure whose exception must be an ApiFailureException;
        // its failure becomes the handler's error and the payload is null. A success is taken to
        // be the AttributeListPayload itself.
        val failed = response is Result.Failure
        var list: ArrayList<Attribute>? = null
        val error: Error?
        if (!failed) {
            error = null
        } else {
            error = ((response as Result.Failure).exception as ApiFailureException).failure
        }
        val payload = (if (failed) null else response) as AttributeListPayload?
        if (payload != null) {
            val attributes = payload.attributes
            // A payload with null attributes leaves list null, so nothing is cached and the
            // handler gets null for both list and error.
            if (attributes != null) {
                list = ArrayList(attributes.size)
                for (entry in attributes) {
                    list.add(Attribute(entry.name, entry.text, entry.id, entry.sortOrder))
                }
            }
        }
        // Only a converted list is cached; an empty attributes array still yields one, e.g. id 7
        // with zero entries caches an empty list.
        if (list != null) {
            AttributeCache.attributeLists.put(id, list)
        }
        this.handler.invoke(list, error)
        return Unit
    }
}
