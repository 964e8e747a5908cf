/*
 * Error callback that dismisses whatever dialog the shared reference holds at call time, and does
 * nothing when it holds null.
 */
package app.launch

import androidx.appcompat.app.AlertDialog
import kotlin.jvm.internal.Ref

class DismissOnErrorCallback(private val dialogRef: Ref.ObjectRef<AlertDialog?>) : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        dialogRef.element?.dismiss()
        return
    }
}
