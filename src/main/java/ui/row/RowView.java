/*
 * Contract for row adapters: expose the backing view and accept left, right and sub text, an
 * error, enabled state and visibility.
 */
package ui.row;

import android.view.View;

public interface RowView {
    View getView();

    int getVisibility();

    void setEnabled(boolean enabled);

    void setError(String error);

    void setLeftText(CharSequence charSequence);

    void setRightText(CharSequence charSequence);

    void setSubText(String text);

    void setViewVisibility(int visibility);
}
