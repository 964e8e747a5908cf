/*
 * Retries size resolution on every pre-draw pass of the view; once ViewSizeResolver.sizeOf returns
 * a size it unregisters itself and resumes the waiting continuation with that size.
 */
package ui.sizing;

import android.view.View;
import android.view.ViewTreeObserver;

import dc.l_2;

public final class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
   final ViewSizeResolver<View> resolver;
   final ViewTreeObserver observer;
   final l_2 continuation;
   // Guards against resuming the continuation more than once.
   private boolean resumed;

   PreDrawListener(ViewSizeResolver resolver, ViewTreeObserver observer, l_2 continuation) {
      this.resolver = resolver;
      this.observer = observer;
      this.continuation = continuation;
   }

   @Override
   public final boolean onPreDraw() {
      ViewSizeResolver resolver = this.resolver;
      ProductDataForm size = ViewSizeResolver.sizeOf(resolver);
      // Null means a side isn't positive yet, so the listener stays registered and tries again on
      // the next pass.
      if (size != null) {
         ViewTreeObserver observer = this.observer;
         boolean alive = observer.isAlive();
         if (alive) {
            observer.removeOnPreDrawListener(this);
         } else {
            ViewTreeObserver viewObserver = ((View)resolver.getView()).getViewTreeObserver();
            viewObserver.removeOnPreDrawListener(this);
         }

         if (!this.resumed) {
            this.resumed = true;
            this.continuation.resumeWith(size);
         }
      }

      // Returning true lets the current draw proceed whether or not a size was found.
      return true;
   }
}
