package de.rendavia.mobility.payment.api

/**
 * Contract which declares static constants for starting the
 * [PaymentMethodSelectionComponent] feature and handeling its result.
 * When calling the [PaymentMethodSelectionComponentEntry] to open the PaymentSelection,
 * this class provides some arguments to be passed, to adapt the view to the current situation:
 *
 * ARG_PAYMENT_TYPE_SELECTION: (String) Enum.name of type PaymentTypeSelection,
 * one of SEPA_DIRECT_DEBIT, PAYPAL, CREDIT_CARD, OTHER
 *
 * ARG_PAYMENT_METHOD_LIST_TYPE: (String) Adapts the used payment method list. Default allowed
 * values are: [PAYMENT_METHOD_LIST_TYPE_UNREGISTERED] or null. But other values are possibly
 * supported by the used implementation!
 *
 * ARG_CURRENT_PAYMENT_METHOD_ID: (Long) the currently selected [PaymentMethod] if existing
 *
 * Remarks on ARG_PAYMENT_TYPE_SELECTION, which preselects the specifc payment type and
 * hides all others if necessary, when invoking the registration:
 *
 * Values for [PaymentType]s like CREDIT_CARD, SEPA_DIRECT_DEBIT and PAYPAL should have only one
 * registered payment method per payment type in the app. Therefore it is not necessary to
 * manually select a payment method in the end result. Instead a specific type to pre-select
 * could be still required. To support this situation, this argument is used.
 * Values like RAILCARD (and all other not mentioned values of [PaymentType]) might have several
 * registered documents/payment methods for same type, thus user has to select it and argument
 * might be left null.
 *
 * Based on the resulting information by [PaymentMethodSelectionComponent]
 * ([KEY_PAYMENT_TYPE_ID], [KEY_PAYMENT_METHOD_ID]) either the payment registration process of a
 * certain [PaymentType] will be triggered or an already created [PaymentMethod] will be set as
 * preferred for further calls (calling script defines).
 */
object PaymentMethodSelectionContract {

    /**
     * Bundle or backstack select key provided within the navigation result, indicating the
     * [de.rendavia.mobility.payment.api.PaymentType] which was selected by the user.
     */
    const val KEY_PAYMENT_TYPE_ID = "de.rendavia.mobility.payment.api.PAYMENT_TYPE_ID"

    /**
     * Bundle or backstack select key provided within the navigation result, indicating the
     * [PaymentMethod.paymentMethodId] which was selected by the user to be preferred (e.g. for a
     * certain additional service),
     * or null if the result wasn't based on preference (or not preferred actions like "add" action).
     */
    const val KEY_PAYMENT_METHOD_ID = "de.rendavia.mobility.payment.api.PAYMENT_METHOD_ID"

    /**
     * Global key which can be used to add arguments when immediately triggering the navigation.
     * Pre selects one specific payment type and hides all others, to quickly trigger the
     * registration of e.g. a new payment method.
     */
    const val ARG_PAYMENT_TYPE_SELECTION =
        "de.rendavia.mobility.payment.api.PAYMENT_TYPE_SELECTION"

    /**
     * If set, the [de.rendavia.mobility.paymentUiComponent.methoddetail.PaymentMethodDetailFragment]
     * will highlight the given [PaymentMethod] and mark it as currently preferred “default” payment
     * method. If this is provided, consider to also provide [RESULT_KEY_PAYMENT_METHOD_SELECTION] to
     * catch the selection of a new payment method.
     */
    const val ARG_CURRENT_PAYMENT_METHOD_ID =
        "de.rendavia.mobility.payment.api.CURRENT_PAYMENT_METHOD_ID"

    /**
     * Result key used to report a newly selected payment method when ARG_CURRENT_PAYMENT_METHOD_ID
     * was passed. Callers that highlight a current method should listen on this key, or a change
     * of selection made by the user is not received. It is a different key from
     * KEY_PAYMENT_METHOD_ID, so both must be handled separately where a screen reads results.
     */
    const val RESULT_KEY_PAYMENT_METHOD_SELECTION =
        "de.rendavia.mobility.payment.api.PAYMENT_METHOD_SELECTION"

    /**
     * Argument choosing which list the selection screen shows. Its value is passed on as the type
     * of GetPaymentMethodListUseCase, so null or PAYMENT_METHOD_LIST_TYPE_UNREGISTERED give the
     * registered methods. Any other string only works where the implementation in use supports it.
     * The value must be a String, as the contract above states, and leaving the argument out
     * behaves like null.
     */
    const val ARG_PAYMENT_METHOD_LIST_TYPE =
        "de.rendavia.mobility.payment.api.PAYMENT_METHOD_LIST_TYPE"
}
