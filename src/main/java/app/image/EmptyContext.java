/*
 * Abstract request listener with a shared no-op instance and a shared string formatter default.
 */
package app.image;

import app.image2.ImageLoadRequest;

public abstract class EmptyContext implements ImageLoadRequest.RequestListener {
   public static final EmptyContext EMPTY = new EmptyContext() {
   };

   public interface Defaults {
      ResourceStringFormatter INSTANCE = new ResourceStringFormatter();
   }
}
