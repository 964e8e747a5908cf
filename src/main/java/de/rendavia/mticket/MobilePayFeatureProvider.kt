/*
 * Abstracts the external MobilePay app: it checks whether the app is installed, builds intents to
 * start a payment or to install the app, and checks availability.
 */
package de.rendavia.mticket

import android.content.Context
import android.content.Intent

import de.rendavia.mticket.model.payment.app.AppMobilePay

interface MobilePayFeatureProvider {
    fun isMobilePayAppInstalled(context: Context): Boolean
    fun getStartIntent(context: Context, appPaymentData: AppMobilePay): Intent
    fun getInstallIntent(context: Context): Intent
    fun isAvailable(context: Context): FeatureCheckerResult
}
