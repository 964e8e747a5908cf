/*
 * Adapts a two-argument Int-returning function into a Comparator of JsonModel, so list sorting can
 * use it.
 */
package app.ticket.list

import payment.model.JsonModel

typealias ComparatorFunction = Function2<JsonModel, JsonModel, Int>

class ComparatorFunctionAdapter(private val function: ComparatorFunction) :
    Comparator<JsonModel> {
    override fun compare(a: JsonModel, b: JsonModel): Int =
        function.invoke(a, b)
}
