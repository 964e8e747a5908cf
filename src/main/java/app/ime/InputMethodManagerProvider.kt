/*
 * Each call fetches the input method service from the target view's context, cast to
 * InputMethodManager.
 */
package app.ime

import android.view.inputmethod.InputMethodManager

internal class InputMethodManagerProvider(
    private val owner: ImeTarget,
) : () -> InputMethodManager {
    override fun invoke(): InputMethodManager =
        ImeTarget.view(owner).context.getSystemService(
            "input_method",
        ) as InputMethodManager
}
