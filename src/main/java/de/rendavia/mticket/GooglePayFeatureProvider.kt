/*
 * Contract for Google Pay: init with an optional Context, then availability and ready-to-pay
 * checks. A payment starts from an Activity with a request code and an optional total, after which
 * the activity result is handled and the payment data read back as JSON.
 */
package de.rendavia.mticket

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.google.gson.JsonElement

import de.rendavia.mticket.model.payment.app.InitParametersGooglePay

import java.math.BigDecimal

interface GooglePayFeatureProvider {
    fun handleAppResult(resultCode: Int, data: Intent?): Boolean
    fun getGooglePayPaymentData(): JsonElement?
    fun isAvailable(context: Context): FeatureCheckerResult
    fun init(context: Context?)
    fun isReadyToPay(): Boolean
    fun startPayment(activity: Activity, initParams: InitParametersGooglePay, requestCode: Int, totalPrice: BigDecimal?)
}
