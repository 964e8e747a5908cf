/*
 * Answers whether a list of named optional features can be used on this device and returns a
 * FeatureCheckerResult status. The public isAvailable walks the list in order and hands each name
 * to doCheck. doCheck dispatches by exact string match to the matching accessor singleton, and the
 * first result that is not AVAILABLE ends the walk. All the working members live in the companion
 * object, so callers use them without getInstance, and clearCache empties mCache.
 */
package de.rendavia.mticket

import android.content.Context

import de.rendavia.mticket.customtabs.CustomtabsAccessor
import de.rendavia.mticket.googlepay.GooglePayAccessor
import de.rendavia.mticket.magnes.MagnesAccessor
import de.rendavia.mticket.mobilepay.MobilePayAccessor

class FeatureChecker private constructor() {
	companion object {
		private val TAG = FeatureChecker::class.java.simpleName
		/**
		 * Names are matched by exact, case-sensitive equality in doCheck, and any other name
		 * counts as unknown.
		 */
		private const val FEATURE_CUSTOMTABS = "browser"
		private const val FEATURE_PAYPAL_MAGNES = "magnes"
		private const val FEATURE_MOBILE_PAY = "MobilePay-App"
		private const val FEATURE_GOOGLE_PAY_CARD = "google_pay_card"

		/**
		 * Values of FeatureCheckerResult.status. doCheck itself only yields AVAILABLE,
		 * AVAIL_FEATURE_NOT_AVAILABLE and AVAIL_OLD_APP, so any other code can only come from an
		 * accessor.
		 */
		const val AVAILABLE: Int = 0
		const val AVAIL_OLD_APP: Int = 1
		const val AVAIL_OLD_ANDROID: Int = 2
		const val AVAIL_FEATURE_NOT_AVAILABLE: Int = 3
		const val AVAIL_APP_INSTALL_REQUIRED: Int = 4

		@Volatile private var instance: FeatureChecker? = null

		private val mCache: MutableMap<String, FeatureCheckerResult> = HashMap()

		fun getInstance(): FeatureChecker {
			return instance ?: synchronized(this) { instance ?: FeatureChecker().also { instance = it } }
		}

		/**
		 * Null and empty lists both count as AVAILABLE. For example, ["browser", "foo"] returns
		 * the browser result if it is not AVAILABLE, and otherwise AVAIL_OLD_APP for the unknown
		 * "foo".
		 */
		fun isAvailable(context: Context, neededFeatures: List<String>?): FeatureCheckerResult {
			// No features needed --> everything ok
			if (neededFeatures == null) {
				return FeatureCheckerResult(AVAILABLE)
			} else if (neededFeatures.isEmpty()) {
				return FeatureCheckerResult(AVAILABLE)
			}
			var localCache: MutableMap<String, FeatureCheckerResult> = HashMap()
			for (feature in neededFeatures) {
				val result: FeatureCheckerResult = isAvailable(context, localCache, feature)
				// Stop and return on first not available feature
				if (result.status != AVAILABLE) {
					return result
				}
			}
			return FeatureCheckerResult(AVAILABLE)
		}

		private fun isAvailable(
			context: Context,
			featureMap: MutableMap<String, FeatureCheckerResult>,
			feature: String
		): FeatureCheckerResult {
			var result: FeatureCheckerResult? = mCache[feature]
			// Cached?
			if (result == null) {
				// Check feature
				result = doCheck(context, feature) // Servicefeature --> check it
				// Update local cache
				featureMap[feature] = result
			} // else: return cache hit
			return result
		}

		private fun doCheck(context: Context, feature: String): FeatureCheckerResult {
			if (FEATURE_CUSTOMTABS == feature) {
				return CustomtabsAccessor.getInstance().isAvailable(context)
			} else if (FEATURE_PAYPAL_MAGNES == feature) {
				return MagnesAccessor.getInstance().isAvailable(context)
			} else if (FEATURE_MOBILE_PAY == feature) {
				return MobilePayAccessor.getInstance().isAvailable(context)
			} else if (FEATURE_GOOGLE_PAY_CARD == feature) {
				val googlePay: GooglePayAccessor = GooglePayAccessor.getInstance()
				val status: FeatureCheckerResult? = googlePay.isAvailable(context)
				// Google Pay counts as AVAILABLE only when the accessor reports AVAILABLE and
				// isReadyToPay is true. A null or other status returns a new isAvailable result,
				// so the accessor is asked twice.
				if (status?.status == AVAILABLE) { // check google ready to pay - if device payment is not available - ready to pay will be false
					return if (googlePay.isReadyToPay()) {
						FeatureCheckerResult(AVAILABLE)
					} else {
						FeatureCheckerResult(AVAIL_FEATURE_NOT_AVAILABLE)
					}
				} else {
					return googlePay.isAvailable(context)
				}
			} else {
				// Default: unknown feature, report it as needing a newer app
				return FeatureCheckerResult(AVAIL_OLD_APP)
			}
		}

		fun clearCache() {
			mCache.clear()
		}
	}
}
