/*
 * Builds a dialog through CustomDialog.build on a Robolectric-started AppCompatActivity and checks
 * that its positive button's label matches the string resource eos_ms_dialog_set.
 */
package de.rendavia.mticket.dialog

import android.content.DialogInterface
import androidx.appcompat.app.AppCompatActivity
import de.rentero.mobile.android.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CustomDialogTest {

    @Test
    fun positiveButtonTakesItsTextFromTheAppResources() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val dialog = CustomDialog.build(activity).create()
        // Showing the dialog runs its onCreate, which installs the buttons; before that getButton
        // gives null.
        dialog.show()
        assertEquals(activity.getString(R.string.eos_ms_dialog_set), dialog.getButton(DialogInterface.BUTTON_POSITIVE).text.toString())
    }
}
