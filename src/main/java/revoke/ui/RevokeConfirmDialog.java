package revoke.ui;

import com.google.gson.JsonObject;

import java.util.Objects;

import app.product.ui.ProductListItem;

import dialog.BaseDialog;

/**
 * Dialog to get confirmations from the user for {@link ProductListItem}-revocations.
 * <p>
 * Also provides utility {@link #revokeIfConfirmed(ProductListItem, JsonObject)} which marks the given {@link ProductListItem}
 * as to be revoked with the given {@link JsonObject}, if the confirmation-dialog was accepted before.
 */
public final class RevokeConfirmDialog extends BaseDialog {

    /**
     * State holds whether or not the user has confirmed his user-action.
     */
    private boolean confirmed;

    public RevokeConfirmDialog(final int message) {
        super(message);
    }

    /**
     * Marks the revocation as confirmed and passes the item to its host.
     *
     * @param dialog            the dialog whose state is changed
     * @param revokeProductItem the item which is to be revoked
     */
    public static void confirmAction(final RevokeConfirmDialog dialog, final ProductListItem revokeProductItem) {
        dialog.confirmed = true;
        revokeProductItem.getHost().handleClick(revokeProductItem);
    }

    /**
     * Marks the revocation as not confirmed.
     *
     * @param dialog the dialog whose state is changed
     */
    public static void cancelAction(final RevokeConfirmDialog dialog) {
        dialog.confirmed = false;
    }

    /**
     * Marks the given {@link ProductListItem} as to be revoked with the passed {@link JsonObject},
     * if the user has confirmed the revoke in the dialog-box previously, else does nothing.
     *
     * @param revokeProductItem         the item which is to be revoked
     * @param additionalInformationNode object holding optional information for the revoke
     */
    public final void revokeIfConfirmed(final ProductListItem revokeProductItem, final JsonObject additionalInformationNode) {
        // Both results are thrown away. These calls never throw on null.
        Objects.toString(revokeProductItem);
        Objects.toString(additionalInformationNode);
        // confirmed is reset after it is used, so each confirmation allows exactly one revoke.
        if (confirmed) {
            // The node is marked for revocation under the key "revoke".
            revokeProductItem.putStringValue(additionalInformationNode, "revoke");
            confirmed = false;
        }
    }
}
