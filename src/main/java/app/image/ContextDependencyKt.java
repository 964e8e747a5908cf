package app.image;

import app.image2.ImageLoadRequest;

import app.image2.LoadOptions;

public final class ContextDependencyKt {
   // Looks in the request's own extras, then in its defaults, then falls back to the key's default.
   public static final <T> T resolveFromContext(ImageLoadRequest request, ExtraValues.Key<T> key) {
      // A stored null counts as absent, so it falls through to the next source.
      Object value = request.getExtras().get(key);
      Object result = value;
      if(value == null) {
         value = request.getDefaults().getExtraValues().get(key);
         result = value;
         if(value == null) {
            result = key.getDefault();
         }
      }

      return (T)result;
   }

   /**
    * Unlike the request lookup, there is no defaults level between the extras and the key default.
    */
   public static final <T> T resolveFromMetadata(LoadOptions options, ExtraValues.Key<T> key) {
      Object value = options.getExtras().get(key);
      Object result = value;
      if(value == null) {
         result = key.getDefault();
      }

      return (T)result;
   }
}
