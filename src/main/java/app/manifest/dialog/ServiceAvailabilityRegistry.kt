/*
 * Reduces a list of service names to one availability status: the first non-zero status found, or
 * 0 when every name passes. A name found in STATUS_CACHE uses that entry. Otherwise browser is
 * checked by resolving a Custom Tabs service intent, magnes by the active backend's flag, and
 * google_pay_card through PaymentsUtil. MobilePay-App gives 3 and any other name gives 1.
 */
package app.manifest.dialog

import android.content.Context
import android.content.Intent
import app.browser.CustomTabsHelper
import config.DataCache
import de.rendavia.mticket.backend.BackendRegistry
import magnes.MagnesHelper
import mobilepay.MobilePayHelper
import payment.PaymentsUtil
import java.util.HashMap

/**
 * Can be used to query availability for a certain service.
 */
object ServiceAvailabilityRegistry {
    const val STATUS_OK: Int = 0
    private val STATUS_CACHE: HashMap<String?, TitleResolver?> = HashMap<String?, TitleResolver?>()

    /**
     * Can be used to query availability for a certain service.
     */
    object AvailabilityResolver {
        fun resolveAvailability(context: Context, list: MutableList<String?>?): TitleResolver {
            // A null or empty list counts as available, status 0.
            if (list == null) {
                return TitleResolver(0)
            }
            if (list.isEmpty()) {
                return TitleResolver(0)
            }
            val hashMap: HashMap<String?, TitleResolver?> = HashMap<String?, TitleResolver?>()
            for (str in list) {
                // A cache hit skips all checks for that name.
                var titleResolverA: TitleResolver? = STATUS_CACHE.get(str)
                if (titleResolverA == null) {
                    if ("browser" == str) {
                        CustomTabsHelper.getInstance()
                        // Status 0 needs some installed package to offer a Custom Tabs service;
                        // otherwise the no-argument TitleResolver is used.
                        titleResolverA = if (context.packageManager.resolveService(
                                Intent("android.support.customtabs.action.CustomTabsService"), 0
                            ) != null
                        ) {
                            TitleResolver(0)
                        } else {
                            TitleResolver()
                        }

                    } else if ("magnes" == str) {
                        MagnesHelper.getInstance()
                        titleResolverA = if (!BackendRegistry.requireActiveBackend().isMagnesEnabled()) {
                            TitleResolver(3)
                        } else {
                            DataCache.entries
                            TitleResolver(0)
                        }

                    } else if ("MobilePay-App" == str) {
                        MobilePayHelper.getInstance()
                        titleResolverA = TitleResolver(3)
                    } else if ("google_pay_card" == str) {
                        val f: PaymentsUtil = PaymentsUtil.getInstance()
                        // When availability reports 0, readiness to pay chooses between 0 and 3;
                        // otherwise the availability result itself becomes the status.
                        titleResolverA = if (PaymentsUtil.getAvailability(context).status == 0) {
                            if (f.isReadyToPay()) {
                                TitleResolver(0)
                            } else {
                                TitleResolver(3)
                            }
                        } else {
                            PaymentsUtil.getAvailability(context)
                        }

                    } else {
                        // Unknown names give status 1, which ends the loop.
                        titleResolverA = TitleResolver(1)
                    }
                    hashMap.put(str, titleResolverA)

                }

                val status: Int = titleResolverA!!.status
                // The loop stops at the first non-zero status, so later names are never checked.
                // E.g. [browser, MobilePay-App, magnes] with browser available returns 3 from
                // MobilePay-App, and magnes is never evaluated.
                if (status != 0) {
                    return titleResolverA
                }
            }
            return TitleResolver(0)
        }
    }
}
