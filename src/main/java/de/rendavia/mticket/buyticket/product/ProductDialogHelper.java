/*
 * Builds the dialogs of the amount confirmation flow and reports its outcome. In the confirm
 * dialog, OK calls submitAmount, which hands the entered text and a ResultCallbackWrapper to the
 * ProductActionHandler. The handler's answer comes back through dismissAndReport, which closes the
 * stored dialog, refreshes the widget on status 1 and forwards the status. The dialog field is the
 * state these steps share: createConfirmDialog sets it and updateSoftInputMode reads it.
 */
package de.rendavia.mticket.buyticket.product;

import alert.DialogBuilder;
import android.content.Context;
import android.widget.EditText;
import android.widget.LinearLayout;
import androidx.appcompat.app.AlertDialog;
import de.rendavia.mticket.R;
import de.rendavia.mticket.common.GraphicUtils;
import de.rendavia.mticket.model.product.ProductIdentifier;
import app.dialog.CustomErrorDialog;
import app.dialog.SimpleDialogs;
import app.favorite.ProductActionHandler;
import payment.model.ProductSummary;
import util.KeyboardUtils;
import widget.WidgetUpdater;

public final class ProductDialogHelper {
    private final Context context;
    private final ProductActionHandler service;
    /**
     * Null until createConfirmDialog builds a dialog. Each later call replaces it, so only the
     * newest confirm dialog is dismissed when a result arrives.
     */
    private AlertDialog dialog = null;

    public ProductDialogHelper(Context context, ProductActionHandler service) {
        this.context = context;
        this.service = service;
    }

    /**
     * Order is: dismiss, then refresh the widget for status 1, then call the caller's callback,
     * which receives every status. Example: status 1 closes the dialog, updates the widget and
     * reports 1; status 0 only closes the dialog and reports 0.
     */
    public static void dismissAndReport(ProductDialogHelper dialogHelper, ResultCallback callback, Integer status) {
        AlertDialog dialog = dialogHelper.dialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        if (status == 1) {
            WidgetUpdater.updateWidget(dialogHelper.context);
        }
        callback.onResult(status);
    }

    /**
     * Acts only when focus is gained; losing focus leaves the window's soft input mode as it was.
     */
    public static void updateSoftInputMode(ProductDialogHelper dialogHelper, boolean hasFocus) {
        if (hasFocus) {
            dialogHelper.dialog.getWindow().setSoftInputMode(5);
        }
    }

    /**
     * Only zero-length text is skipped, so whitespace counts as content. When the text is skipped,
     * neither the handler nor the callback is invoked.
     */
    public static void submitAmount(ProductDialogHelper dialogHelper, EditText editText, ProductIdentifier product, action.ProductAction amount, ProductSummary item, ResultCallback callback) {
        String content = editText.getText().toString();
        if (content.length() > 0) {
            ResultCallbackWrapper wrapper = new ResultCallbackWrapper(dialogHelper, callback);
            dialogHelper.service.onProductAction(content, product, amount, item, wrapper);
        }
    }

    public interface DialogHelperFactory {
        ProductDialogHelper createDialogHelper(Context context);
    }

    static Context getContext(ProductDialogHelper helper) {
        return helper.context;
    }

    public final DialogBuilder createConfirmDialog(ResultCallback callback, String query, action.ProductAction productAction, ProductIdentifier ticketIdentifier, ProductSummary productSummary) {
        DialogBuilder builder = new DialogBuilder(this.context);
        builder.setTitle(this.context.getString(R.string.genericmembers_confirm));
        builder.setMessage(this.context.getString(R.string.ttid_purchase_amount_confirm_details));
        LinearLayout linearLayout = new LinearLayout(this.context);
        // -1 for both sizes is the platform's MATCH_PARENT. The margins match the values
        // AmountTextWatcher restores for non-empty text.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
        layoutParams.setMargins(GraphicUtils.dpToPx(20.0f, this.context), GraphicUtils.dpToPx(0.0f, this.context), GraphicUtils.dpToPx(20.0f, this.context), GraphicUtils.dpToPx(10.0f, this.context));
        EditText editText = new EditText(this.context);
        editText.setLayoutParams(layoutParams);
        // The field starts with the given query, so a retry reopens the dialog showing the earlier
        // text.
        editText.setText(query);
        editText.addTextChangedListener(new AmountTextWatcher(this, editText, layoutParams));
        linearLayout.addView(editText);
        builder.setView(linearLayout);
        builder.setPositiveButton(this.context.getString(R.string.genericmembers_ok), new ProductConfirmClickListener2(this, editText, ticketIdentifier, productAction, productSummary, callback));
        builder.setNegativeButton(this.context.getString(R.string.genericmembers_cancel), new DismissClickListener());
        // Back presses and outside touches do not cancel this dialog.
        builder.setCancelable(false);
        // The dialog is stored before the focus listener is attached, so updateSoftInputMode finds
        // a dialog when the field gains focus.
        this.dialog = builder.create();
        editText.setOnFocusChangeListener(new InputFocusChangeListener(this));
        KeyboardUtils.showKeyboard(editText);
        return builder;
    }

    /**
     * The OK button rebuilds the confirm dialog with the same query and product data through
     * RetryClickListener.
     */
    public final DialogBuilder createRetryDialog(ResultCallback callback, String query, action.ProductAction productAction, ProductIdentifier ticketIdentifier, ProductSummary productSummary) {
        DialogBuilder builder = SimpleDialogs.createMessageDialog(this.context, this.context.getString(R.string.ttid_purchase_amount_invalid_title, query));
        builder.setMessage(R.string.ttid_purchase_amount_invalid_details);
        builder.setPositiveButton(R.string.genericmembers_ok, new RetryClickListener(this, callback, query, productAction, ticketIdentifier, productSummary));
        return builder;
    }

    /**
     * This builder and the invalid-service builder carry no click listeners and leave the stored
     * dialog field unchanged.
     */
    public final DialogBuilder createErrorDialog() {
        DialogBuilder builder = CustomErrorDialog.createFromResource(R.string.ttid_purchase_failed_generic_title, this.context);
        builder.setMessage(R.string.ttid_purchase_failed_generic_details);
        return builder;
    }

    public final DialogBuilder createInvalidDialog(String query) {
        DialogBuilder builder = SimpleDialogs.createMessageDialog(this.context, this.context.getString(R.string.ttid_purchase_service_invalid_title, query));
        builder.setMessage(R.string.ttid_purchase_service_invalid_details);
        return builder;
    }
}
