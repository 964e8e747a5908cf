/*
 * Each call builds a new BaseInputConnection over the host's view, not as a full editor.
 */
package app.ime

import android.view.inputmethod.BaseInputConnection

internal class InputConnectionFactory(
    private val owner: ImeHost,
) : () -> BaseInputConnection {
    override fun invoke(): BaseInputConnection =
        BaseInputConnection(owner.view(), false)
}
