// Stand-in for Google Play Services wallet (Google Pay), which no package registry serves.
// There is no payment sheet: once the task completes, its outcome goes straight back to the
// activity's onActivityResult under the given request code.
package com.google.android.gms.wallet;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

public final class AutoResolveHelper {
    public static final int RESULT_ERROR = 1;
    private static final String EXTRA_STATUS_CODE = "com.google.android.gms.common.api.AutoResolveHelper.status";
    private static final String EXTRA_STATUS_MESSAGE = "com.google.android.gms.common.api.AutoResolveHelper.message";

    private AutoResolveHelper() {
    }

    public static void resolveTask(Task<PaymentData> task, Activity activity, int requestCode) {
        task.addOnCompleteListener(done -> {
            Intent data = new Intent();
            int resultCode;
            if (done.isSuccessful()) {
                resultCode = Activity.RESULT_OK;
                data.putExtra(PaymentData.EXTRA_PAYMENT_DATA, done.getResult().toJson());
            } else {
                Exception e = done.getException();
                Status status = e instanceof ApiException ? ((ApiException) e).getStatus()
                        : new Status(CommonStatusCodes.INTERNAL_ERROR, String.valueOf(e));
                resultCode = status.getStatusCode() == CommonStatusCodes.CANCELED ? Activity.RESULT_CANCELED : RESULT_ERROR;
                data.putExtra(EXTRA_STATUS_CODE, status.getStatusCode());
                data.putExtra(EXTRA_STATUS_MESSAGE, status.getStatusMessage());
            }
            try {
                activity.createPendingResult(requestCode, data, PendingIntent.FLAG_ONE_SHOT)
                        .send(activity, resultCode, null);
            } catch (PendingIntent.CanceledException ignored) {
                // the activity is gone; nobody waits for the result
            }
        });
    }

    public static Status getStatusFromIntent(Intent data) {
        if (data == null || !data.hasExtra(EXTRA_STATUS_CODE)) {
            return null;
        }
        return new Status(data.getIntExtra(EXTRA_STATUS_CODE, CommonStatusCodes.INTERNAL_ERROR),
                data.getStringExtra(EXTRA_STATUS_MESSAGE));
    }
}
