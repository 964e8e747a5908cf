/*
 * Click listener whose behaviour is chosen by kind. Kind 0 treats target as the manager and
 * payload as the message and acknowledges it; any other kind treats target as a product list item
 * and payload as HTML to show in a popup.
 */
package app.manifest.dialog;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.product.ui.BaseField;
import app.product.ui.DialogCloseListener;
import app.product.ui.ProductListItem;
import de.rendavia.mticket.model.manifest.Message;
import tracking.Analytics;

public final class InfoActionClickListener implements View.OnClickListener {

    private final Object target;
    private final Object payload;
    private final int kind;

    public InfoActionClickListener(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override public void onClick(View view) {
        // Kind 0 sets never-show-again on the message and closes it through the manager's
        // navigator.
        switch (kind) {
            case 0: { ManifestDialogManager.acknowledgeMessage((ManifestDialogManager) target, (Message) payload); break; }
            // Logs an analytics event named by a string resource, then builds an alert dialog on
            // the item's host context.
            default: { BaseField owner = (ProductListItem) target; Analytics.getInstance().logEvent(owner.getHostContext().getString(2132017854)); AlertDialog.Builder builder = new AlertDialog.Builder(owner.getHostContext());
                View dialogView = LayoutInflater.from(owner.getHostContext()).inflate(2131624073, null);
                ((TextView) dialogView.findViewById(2131428340)).setText(Html.fromHtml((String) payload, 0));
                builder.setView(dialogView);
                // The single positive button closes the popup through a DialogCloseListener.
                builder.setPositiveButton(2132017373, new DialogCloseListener());
                builder.show(); break;
            }
        }
    }
}
