/*
 * Records a suppressed exception on its cause with Throwable.addSuppressed, except on Android
 * below API 19, where the base class handles it.
 */
package exceptions

import defaults.BasePlatform

open class PlatformBase : BasePlatform() {
    final override fun suppress(cause: Throwable, exception: Throwable) =
        if (SdkVersion.sdkInt.let { it != null && it < 19 }) super.suppress(cause, exception) else cause.addSuppressed(exception)

    private object SdkVersion {
        // Read by reflection. Off Android the class is absent, so sdkInt stays null and
        // addSuppressed is used. Values of zero or below also become null.
        val sdkInt: Int? = runCatching {
            return@runCatching Class.forName("android.os.Build\$VERSION")
                .getField("SDK_INT")
                .get(null) as? Int
        }.getOrNull()?.takeIf { it > 0 }
    }
}
