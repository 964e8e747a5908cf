/*
 * Reads a boolean flag from the request's extra values. When the request stores nothing under the
 * key, it falls back to that key's default of true.
 */
package app.image;

public final class FeatureFlagsKt {
   private static final ExtraValues.Key<Boolean> defaultTrueKey = new ExtraValues.Key<>(Boolean.valueOf(true));

   public static final boolean isFeatureEnabled(RequestInterceptor.Chain chain) {
      ExtraValues extras = chain.getRequest().getExtraValues();
      ExtraValues.Key key = defaultTrueKey;
      Object value = extras.get(key);
      if(value == null) {
         value = key.getDefault();
      }

      return ((Boolean)value).booleanValue();
   }
}
