/*
 * Implements the MobilePay feature provider with fixed answers: availability always comes back as
 * a FeatureCheckerResult built from the code 3, start and install requests get empty Intents, and
 * the app is never reported as installed. Callers share one instance through getInstance().
 */
package de.rendavia.mticket.mobilepay;

import android.content.Context;
import android.content.Intent;

import de.rendavia.mticket.FeatureCheckerResult;
import de.rendavia.mticket.MobilePayFeatureProvider;
import de.rendavia.mticket.model.payment.app.AppMobilePay;

public class MobilePayAccessor implements MobilePayFeatureProvider {

    private static MobilePayAccessor sInstance = null;

    private MobilePayAccessor() {
    }

    @Override
    public FeatureCheckerResult isAvailable(Context context) {
        return new FeatureCheckerResult(3);
    }

    @Override
    public Intent getStartIntent(Context context, AppMobilePay appPaymentData) {
        return new Intent();
    }

    @Override
    public Intent getInstallIntent(Context context) {
        return new Intent();
    }

    /**
     * Creates the instance lazily on first call and returns that same object until clear() is
     * called.
     */
    public static MobilePayAccessor getInstance() {
        if (sInstance == null) {
            sInstance = new MobilePayAccessor();
        }

        return sInstance;
    }

    /**
     * After this, the next getInstance() builds a fresh instance.
     */
    public static void clear() {
        sInstance = null;
    }

    @Override
    public boolean isMobilePayAppInstalled(Context context) {
        return false;
    }
}
