package app.util3

import android.content.Context
import android.graphics.drawable.Drawable
import de.rendavia.mticket.helper.EosViewUtils

/**
 * Theme look-ups of the app screens: colours of theme attributes, the theme of the active backend,
 * pixel sizes and template images.
 */
object ColorResolver {

    /** The colour that the theme attribute attrId stands for (0 when it can't be read). */
    @JvmStatic
    fun resolveColor(attrId: Int, context: Context): Int = EosViewUtils.getThemeColor(context, attrId)

    /**
     * Same look-up as resolveColor under a second name; both call the same helper.
     */
    @JvmStatic
    fun resolve(attrId: Int, context: Context): Int = EosViewUtils.getThemeColor(context, attrId)

    /** The theme of the active backend, or the default theme. */
    @JvmStatic
    fun getThemeResId(context: Context): Int = EosViewUtils.getActiveThemeId(context)

    /**
     * Same look-up as getThemeResId under a second name.
     */
    @JvmStatic
    fun resolveTheme(context: Context): Int = EosViewUtils.getActiveThemeId(context)

    /**
     * Takes and returns whole numbers, so fractional dp or pixel sizes can't be expressed.
     */
    @JvmStatic
    fun dpToPx(dp: Int): Int = EosViewUtils.dpToPx(dp)

    /** The image of a ticket template, given as base64 text. */
    @JvmStatic
    fun resolveDrawable(context: Context, encodedImage: String?): Drawable? = EosViewUtils.convertBase64ToDrawable(context, encodedImage)
}
