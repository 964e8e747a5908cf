/*
 * Reads a badge and a count from a request's extra values, falling back to each key's default when
 * the request stores nothing under it.
 */
package app.image;

import badge.Badge;

public final class PreferenceKeysKt {
   private static final ExtraValues.Key<Badge> defaultBadgeKey;
   private static final ExtraValues.Key<Integer> defaultCountKey;

   static {
      // The count falls back to 4 and the badge to Badge.DEFAULT.
      defaultCountKey = new ExtraValues.Key<>(Integer.valueOf(4));
      defaultBadgeKey = new ExtraValues.Key<>(Badge.DEFAULT);
   }

   public static final Badge getDefaultBadge(RequestInterceptor.Chain chain) {
      ExtraValues extras = chain.getRequest().getExtraValues();
      ExtraValues.Key key = defaultBadgeKey;
      Object value = extras.get(key);
      if(value == null) {
         value = key.getDefault();
      }

      return (Badge)value;
   }

   public static final int getCountOrDefault(RequestInterceptor.Chain chain) {
      ExtraValues extras = chain.getRequest().getExtraValues();
      ExtraValues.Key key = defaultCountKey;
      Object value = extras.get(key);
      if(value == null) {
         value = key.getDefault();
      }

      // Reading through Number means any stored numeric type is narrowed with intValue.
      return ((Number)value).intValue();
   }
}
