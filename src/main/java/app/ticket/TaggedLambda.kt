/*
 * Tag-switched callback on one stored value: tag 0 reports an ApiFailureException's failure to
 * onCheckInFinished, tag 1 adds the stored string as a request header, tag 2 points a Url at the
 * configured host and port with the default protocol, tag 3 returns merged stops, and other tags
 * store the argument into a Ref.
 */
package app.ticket

import app.delegate.ApiFailureException
import base.header
import http.Url
import http.UrlDefaults
import kotlin.jvm.internal.Ref
import net.torranor.NetworkConfiguration
import net.belteria.common.util.StopsMerger
import request.RequestBuilder

class TaggedLambda(
    private val tag: Int,
    private val value: Any?,
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        when (tag) {
            0 -> (p1 as CheckInController.Listener).onCheckInFinished((value as ApiFailureException).failure)
            1 -> (p1 as RequestBuilder).header(value as String)
            2 -> (p1 as Url).run {
                setProtocol(UrlDefaults.defaultProtocol())
                setHost((value as NetworkConfiguration).host)
                setPort((value as NetworkConfiguration).port)
            }
            3 -> return (value as StopsMerger).merge(p1 as List<*>)
            else -> (value as Ref.ObjectRef<Any?>).element = p1
        }
        return Unit
    }
}
