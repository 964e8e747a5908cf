/*
 * When invoked with a Throwable, unregisters the PreDrawListener it holds so the view no longer
 * calls it; ViewSizeResolver hands it over after registering that listener.
 */
package ui.sizing;

import android.view.View;
import android.view.ViewTreeObserver;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

final class CancelListener implements Function1 {
   final ViewSizeResolver<View> resolver;
   final ViewTreeObserver observer;
   final PreDrawListener listener;

   CancelListener(ViewSizeResolver<View> resolver, ViewTreeObserver observer, PreDrawListener listener) {
      this.resolver = resolver;
      this.observer = observer;
      this.listener = listener;
   }

   @Override
   public final Object invoke(Object value) {
      Throwable it = (Throwable)value;
      PreDrawListener listener = this.listener;
      ViewTreeObserver observer = this.observer;
      ViewSizeResolver resolver = this.resolver;
      // A ViewTreeObserver that is no longer alive throws if used, so removal falls back to the
      // view's current observer.
      if (observer.isAlive()) {
         observer.removeOnPreDrawListener(listener);
      } else {
         ViewTreeObserver viewObserver = ((View)resolver.getView()).getViewTreeObserver();
         viewObserver.removeOnPreDrawListener(listener);
      }

      return Unit.INSTANCE;
   }
}
