/*
 * Holds what an avatar shows: an icon or image as a resource id or nullable drawable, or initials
 * text.
 */
package eos.uptrade.ui_components

import android.graphics.drawable.Drawable

sealed class AvatarData {
    data class IconRes(val iconRes: Int) : AvatarData()
    data class ImageRes(val imageRes: Int) : AvatarData()
    data class Icon(val icon: Drawable?) : AvatarData()
    data class Image(val image: Drawable?) : AvatarData()
    data class Initials(val text: String) : AvatarData()
}
