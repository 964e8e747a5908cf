/*
 * Produces a per-device identifier, computed once and kept in a process-wide field, and also a
 * SHA-1 digest of it. getDeviceId tries the Android ID first, then the ro.serialno system property
 * read by reflection, and last a digest of build fields. getHashedDeviceId always digests whatever
 * getDeviceId returns.
 */
package app.util3

import android.content.Context
import android.os.Build
import android.provider.Settings
import app.set.TokenUtils
import java.lang.reflect.InvocationTargetException

object DeviceIdHelper {

    private var deviceId: String? = null

    @JvmStatic
    fun getHashedDeviceId(context: Context): String {
        return TokenUtils.digest("SHA-1", getDeviceId(context).toByteArray())
    }

    /**
     * Retrieves and caches the device identifier.
     * The value is cached after the first call to this method.
     *
     * @param context Context which could be used to obtain the device id
     * @return The device id
     */
    @JvmStatic
    fun getDeviceId(context: Context): String {
        if (deviceId == null) {
            val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            // A null Android ID is rejected, and so is one specific fixed value, sending both
            // cases to the fallbacks.
            if (androidId != null && androidId != "9774d56d682e549c") {
                deviceId = androidId
            } else {
                var serialId: String? = null
                // SystemProperties is reached by reflection, and any reflection failure leaves
                // serialId null so the code falls through to the build-based value.
                try {
                    val serialNumberClass = Class.forName("android.os.SystemProperties")
                    val getter = serialNumberClass.getMethod("get", String::class.java)
                    serialId = getter.invoke(serialNumberClass, "ro.serialno") as String?
                } catch (ignored: ClassNotFoundException) {
                } catch (ignored: NoSuchMethodException) {
                } catch (ignored: IllegalAccessException) {
                } catch (ignored: InvocationTargetException) {
                }
                if (serialId != null && 0 < serialId.length) {
                    deviceId = serialId
                } else {
                    // Manufacturer, device and model are joined and digested. In this case the
                    // cached id is already a hash, and getHashedDeviceId digests it a second time.
                    val deviceString = Build.MANUFACTURER + " " + Build.DEVICE + " - '" + Build.MODEL + "'"
                    deviceId = TokenUtils.digest("SHA-1", deviceString.toByteArray())
                }
            }
        }
        return deviceId!!
    }
}
