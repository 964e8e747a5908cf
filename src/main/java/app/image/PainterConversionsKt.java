/*
 * Converts between painters and Android drawables, unwrapping known wrapper types instead of
 * nesting them.
 */
package app.image;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public final class PainterConversionsKt {
   public static final Drawable toDrawable(Painter painter, Resources resources) {
      Drawable drawable;
      // A DrawablePainter gives back its own drawable, so a drawable converted by toPainter
      // returns unwrapped.
      if(painter instanceof DrawablePainter) {
         drawable = ((DrawablePainter)painter).getDrawable();
      } else if(painter instanceof BitmapPainter) {
         drawable = new BitmapDrawable(resources, ((BitmapPainter)painter).getBitmap());
      } else {
         // Any other painter is wrapped in a PainterDrawable.
         drawable = new PainterDrawable(painter);
      }

      return drawable;
   }

   public static final Painter toPainter(Drawable drawable) {
      Painter painter;
      // Bitmap drawables become BitmapPainter, and every other drawable is wrapped in a
      // DrawablePainter.
      if(drawable instanceof BitmapDrawable) {
         painter = new BitmapPainter(((BitmapDrawable)drawable).getBitmap());
      } else {
         painter = new DrawablePainter(drawable);
      }

      return painter;
   }
}
