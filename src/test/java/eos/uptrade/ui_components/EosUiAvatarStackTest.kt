/*
 * Builds an avatar stack inside a themed Robolectric activity. It checks that assigning a new list
 * to avatarStack replaces the child views of the previous list rather than adding to them.
 */
package eos.uptrade.ui_components

import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EosUiAvatarStackTest {

    @Test
    fun aNewAvatarListReplacesTheAvatarsShownBefore() {
        // The theme is applied before setup() runs the activity's lifecycle, so views created from
        // this activity can resolve the library's theme attributes.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java)
            .also { it.get().setTheme(R.style.eos_ms_ThemeDefault) }.setup().get()
        val stack = EosUiAvatarStack(activity)

        stack.avatarStack = listOf(AvatarData.Initials("AB"), AvatarData.Initials("CD"), AvatarData.Initials("EF"))
        stack.avatarStack = listOf(AvatarData.Initials("GH"))

        // Three avatars and then one give a child count of 1 rather than 4, which shows the first
        // three views were removed.
        assertEquals(1, stack.childCount)
        assertEquals(AvatarData.Initials("GH"), (stack.getChildAt(0) as EosUiAvatar).avatarData)
    }
}
