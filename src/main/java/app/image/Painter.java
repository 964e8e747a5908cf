/*
 * Contract for something drawn onto a Canvas that reports its dimensions and opacity.
 */
package app.image;

import android.graphics.Canvas;

public interface Painter {
   void draw(Canvas canvas);

   int getHeight();

   long getSize();

   int getWidth();

   boolean isOpaque();
}
