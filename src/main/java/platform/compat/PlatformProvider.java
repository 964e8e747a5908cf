/*
 * Chooses the platform service from the Android SDK level. RandomSource is used when the level is
 * known and below 34, and ThreadLocalRandomSource otherwise, including when the level is null off
 * Android. The level is read once through reflection, in the static initializer of the nested
 * holder class.
 */
package platform.compat;

import app.random.PlatformService;
import app.random.RandomSource;

import app.random2.ThreadLocalRandomSource;

import app.platform.PlatformBase;

public final class PlatformProvider extends PlatformBase {
   @Override
   public final PlatformService createPlatform() {
      Integer skdLevel = PlatformProvider.SdkLevel.sdkLevel;
      // For example, level 33 returns RandomSource, while 34 or a null level returns
      // ThreadLocalRandomSource.
      if (skdLevel != null && skdLevel < 34) {
         return new RandomSource();
      }
      return new ThreadLocalRandomSource();
   }

   // Android SDK level read through reflection; null when unavailable or not positive
   private static final class SdkLevel {
      public static final Integer sdkLevel;

      static {
         Integer sdkInt;
         Integer num = null;
         try {
            // Reading through reflection lets this code run where android.os.Build is absent. Any
            // failure, or a non-Integer value, leaves the level null.
            Object sdk = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
            sdkInt = sdk instanceof Integer
               ? (Integer)sdk
               : null;
         } catch (Throwable e) {
            sdkInt = null;
         }
         if (sdkInt != null) {
            int value = sdkInt;
            if (value > 0) {
               num = sdkInt;
            }
         }
         sdkLevel = num;
      }
   }
}
