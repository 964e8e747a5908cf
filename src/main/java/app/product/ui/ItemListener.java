package app.product.ui;

import revoke.ui.RevokeConfirmDialog;

/**
 * Receives a listener for a single item.
 *
 * @see RevokeConfirmDialog
 */
public interface ItemListener {

    /**
     * Sets the listener of this item.
     *
     * @param listener RevokeConfirmDialog
     */
    void setItemListener(final RevokeConfirmDialog listener);
}
