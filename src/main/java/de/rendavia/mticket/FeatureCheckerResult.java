/*
 * Pairs a status code with a message string resource id; when no id is given, getMessageId picks
 * one from the status on first call and caches it in mMessageId.
 */
package de.rendavia.mticket;

import de.rentero.mobile.android.R;

public class FeatureCheckerResult {
    private final int mStatus;
    private Integer mMessageId;

    public FeatureCheckerResult(int status) {
        mStatus = status;
    }

    public FeatureCheckerResult(int status, Integer messageId) {
        mStatus = status;
        mMessageId = messageId;
    }

    public int getMessageId() {
        if (null == mMessageId) {
            mMessageId = getDefaultMessage();
        }
        return mMessageId;
    }

    /**
     * Statuses 1, 2 and 4 map to their own messages; any other status, such as 0 or 3, falls back
     * to the generic feature message.
     */
    private int getDefaultMessage() {
        switch (mStatus) {
            case 1:
                return R.string.eos_ms_rentero_payment_not_available_old_app;
            case 2:
                return R.string.eos_ms_rentero_payment_not_available_old_android;
            case 4:
                return R.string.eos_ms_rentero_payment_not_available_app_install;
            default:
                return R.string.eos_ms_rentero_payment_not_available_feature;
        }
    }

    public int getStatus() {
        return mStatus;
    }
}
