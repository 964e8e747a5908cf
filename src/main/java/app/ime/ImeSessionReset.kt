/*
 * Function object that resets any ImeSession passed to it.
 */
package app.ime

import app.session.ImeSession

internal object ImeSessionReset : (ImeSession) -> Unit {
    override fun invoke(value: ImeSession) {
        value.reset()
    }
}
