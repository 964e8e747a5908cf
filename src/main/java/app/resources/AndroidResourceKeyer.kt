package app.resources

import android.content.ContentResolver
import android.content.res.Configuration
import app.image.ImageResource
import app.image2.Voucher

class AndroidResourceKeyer : ModelKeyer<ImageResource> {
    override fun key(
        model: ImageResource, voucher: Voucher,
    ): String? {
        // The night mode bits are part of the key, as resources may differ per theme.
        return if (model.scheme == ContentResolver.SCHEME_ANDROID_RESOURCE) {
            // Two models differing only in dark or light mode get different keys, so one is never
            // served for the other.
            model.toString() + ":" + (voucher.getContext().resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK)
        } else {
            // Non-resource models get no key here.
            null
        }
    }
}
