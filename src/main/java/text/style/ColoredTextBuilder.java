/*
 * Builds foreground-colored text from a string or a string resource, keeping only the latest
 * result. The same field can instead hold a SparseArray reached through get2 and put2. get2 and
 * put2 need the array, and getBuilder needs styled text, so calling the wrong one throws
 * ClassCastException.
 */
package text.style;


import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;

import app.util3.ColorResolver;

public final class ColoredTextBuilder {
  // The initial capacity is always 10; the size argument is not used.
  public ColoredTextBuilder(int size) {
    this.content = new SparseArray(10);
  }

  public final Object get2(int key) {
   return ((SparseArray)this.content).get(key);
  }

  public final SpannableStringBuilder getBuilder()
  {
    Object value = this.content;
    return (SpannableStringBuilder) value;
  }

  public final void put2(int key, Object listener) {
    ((SparseArray)this.content).put(key, listener);
  }

  // Either a SparseArray of listeners or the last styled text.
  private Object content;


  public final void appendStyledResource(Context ctx, int resId, int colorId) {
    // Looks up the string for resId in the context, then colors it exactly as appendStyled does.
    appendStyled(ctx, colorId, ctx.getString(resId));
  }

  public final void appendStyled(Context ctx, int colorId, String text) {
    SpannableStringBuilder builder  = new SpannableStringBuilder();
    builder.append(text);
    ForegroundColorSpan colorSpan = new ForegroundColorSpan(ColorResolver.resolve(colorId, ctx));
    int last = builder.length();
    // The span covers the whole text, for example 0 to 5 for "Hello". Flag 33 is
    // Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text later inserted at either edge stays uncolored.
    builder.setSpan(colorSpan, 0, last , 33);
    // Each call replaces content, discarding any earlier text or listener array.
    this.content = builder;
  }

  /**
   * Leaves content null, so getBuilder returns null and get2 or put2 throw NullPointerException.
   */
  public ColoredTextBuilder() {
  }

}
