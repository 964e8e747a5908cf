/*
 * Dialog button listener with two behaviours chosen by kind: kind 0 passes the dialog to
 * CustomerDataFragment.onRetryDialogClick. Any other kind opens the system image picker from a
 * ProfileImageViewType, and shows an error dialog if no activity can handle the pick intent.
 */
package app.customerdata;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;

import app.dialog.CustomErrorDialog;
import app.product.ui.ProfileImageViewType;

public final class KindClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final View.OnClickListener listener;

    public KindClickListener(View.OnClickListener listener, int kind) {
        this.kind = kind;
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        View.OnClickListener onClickListener = this.listener;
        switch (this.kind) {
            case 0:
                CustomerDataFragment.onRetryDialogClick((CustomerDataFragment) onClickListener, dialogInterface);
                return;
            default:
                ProfileImageViewType profileImageViewType = (ProfileImageViewType) onClickListener;
                // Dereferences the cast listener so that a null listener fails here with
                // NullPointerException before any intent is built.
                profileImageViewType.getClass();
                try {
                    Intent intent;
                    // API 33 and later use the MediaStore photo picker action; older versions fall
                    // back to a generic pick intent limited to image MIME types.
                    if (Build.VERSION.SDK_INT >= 33) {
                        intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
                    } else {
                        intent = new Intent("android.intent.action.PICK");
                        intent.setType("image/*");
                    }
                    profileImageViewType.startActivityForResult(intent, 11);
                    return;
                } catch (ActivityNotFoundException e) {
                    // string resource id of the error message
                    CustomErrorDialog.createFromResource(2132017728, profileImageViewType.getHostContext()).show();
                    return;
                }
        }
    }
}
