package app.product.ui;

import android.content.DialogInterface;

/**
 * Dialog button listener that clears the profile image by setting the fragment's bitmap to null,
 * whatever button index is passed.
 */
public final class ResetClickListener implements DialogInterface.OnClickListener {
    public final ProfileImageViewType fragment;

    public ResetClickListener(ProfileImageViewType fragment) {
        this.fragment = fragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.fragment.setBitmap(null);
    }
}
