// Stand-in, not a real backend: the payment backend's customer calls as PaymentApiClient sends them
// (`Payment/Customer/<call>` under the base URL the host gives PaymentPlugin at init). The customer's
// providers, each with its tokenize page and customer result, come from data/payment.json; what the
// calls change is kept in memory.
package standin

import org.json.JSONArray
import org.json.JSONObject

class PaymentBackend(data: String) : Backend {
    private val customer = JSONObject(data)
    private val providers = customer.getJSONObject("providers")
    private var lastId = 0

    private fun result(provider: String) = providers.optJSONObject(provider)?.getJSONObject("customerResult")

    private fun results() = providers.keys().asSequence().map { result(it)!! }.toList()

    private fun methodLists() = results().map { it.getJSONArray("paymethods") }

    private fun methods() = methodLists().flatMap { list -> (0 until list.length()).map { list.getJSONObject(it) } }

    override fun serve(call: Call) {
        val name = call.path.removePrefix("/Payment/Customer/").substringBefore('/')
        val body = if (call.method == "POST") JSONObject(call.body) else JSONObject()
        val reply = when (name) {
            "PaymentInfos" -> JSONObject().put("address", customer.get("address"))
                .put("allCustomerResults", JSONArray(results()))
                .put("paymentAgreementInfos", customer.get("paymentAgreementInfos"))
            "Tokenize" -> tokenize(body.getString("providerName"))
            "FavourPaymentMethod" -> {
                val id = body.getString("paymentMethodId")
                val found = methods().any { it.optString("paymethodId") == id }
                if (found) methods().forEach { it.put("isFavorite", it.optString("paymethodId") == id) }
                JSONObject().put("success", found)
            }
            "DeletePaymethodId" -> {
                val id = body.getString("paymethodId")
                val found = methodLists().any { list ->
                    (0 until list.length()).firstOrNull { list.getJSONObject(it).optString("paymethodId") == id }
                        ?.also { list.remove(it) } != null
                }
                JSONObject().put("success", found)
            }
            "ReactivateProvider", "UpdateProvider", "ConfirmProvider" -> {
                // the provider's name follows the call's name in the path
                val result = result(call.path.substringAfter("/$name/"))
                if (name == "ReactivateProvider") result?.put("status", 1) // Active
                if (!body.isNull("paymentMethod")) result?.put("paymentMethod", body.get("paymentMethod"))
                JSONObject().put("unknownPaymentProvider", result == null).put("success", result != null).apply {
                    if (name != "ConfirmProvider") put("redirectUrl", JSONObject.NULL).put("httpRedirect", false).put("requiresDob", false)
                }
            }
            else -> return call.reply(404)
        }
        call.reply(200, reply.toString())
    }

    /** Adds a payment method for a provider of the data and answers that provider's tokenize page for it. */
    private fun tokenize(providerName: String): JSONObject {
        val provider = providers.optJSONObject(providerName) ?: return JSONObject().put("unknownPaymentProvider", true)
            .put("redirectUrl", "").put("requiresDob", false).put("success", false)
        val id = "$providerName-${++lastId}"
        val result = provider.getJSONObject("customerResult")
        result.getJSONArray("paymethods").put(JSONObject().put("paymethodId", id).put("isSettlement", false)
            .put("isFavorite", false).put("paymethodLabel", providerName).put("cardType", JSONObject.NULL)
            .put("status", 1).put("paymentMethod", result.get("paymentMethod")))
        return JSONObject().put("unknownPaymentProvider", false).put("success", true).put("requiresDob", false)
            .put("redirectUrl", "${provider.getString("redirectUrl")}?paymethodId=$id")
    }
}
