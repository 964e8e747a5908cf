/*
 * Adds two KeyEvent callbacks, each returning a boolean, to j_2.
 */
package app.input.keyevent;

import android.view.KeyEvent;

import v0.j_2;

public interface KeyEventHandler extends j_2 {
    boolean onKeyEvent(KeyEvent event);

    boolean onPreviewKeyEvent(KeyEvent event);
}
