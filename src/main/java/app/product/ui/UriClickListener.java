package app.product.ui;

import android.content.DialogInterface;
import android.net.Uri;

/**
 * Dialog button listener holding a fragment and an image URI. Any button press passes both to the
 * fragment's static image-permission request method.
 */
public final class UriClickListener implements DialogInterface.OnClickListener {
    public final ProfileImageViewType fragment;
    public final Uri uri;

    public UriClickListener(ProfileImageViewType fragment, Uri uri) {
        this.fragment = fragment;
        this.uri = uri;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        ProfileImageViewType.requestImagePermission(this.fragment, this.uri);
    }
}
