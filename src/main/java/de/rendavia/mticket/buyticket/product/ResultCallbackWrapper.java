/*
 * Sits between the action handler and the caller's callback, so each result first passes through
 * dismissAndReport. That closes the stored dialog, and refreshes the widget on status 1, before
 * the caller hears the status.
 */
package de.rendavia.mticket.buyticket.product;

public final class ResultCallbackWrapper implements ResultCallback {
    public final ProductDialogHelper helper;
    public final ResultCallback callback;

    public ResultCallbackWrapper(ProductDialogHelper productDialogHelper, ResultCallback resultCallback) {
        this.helper = productDialogHelper;
        this.callback = resultCallback;
    }

    @Override // de.rendavia.mticket.buyticket.product.ResultCallback
    public final void onResult(Integer num) {
        ProductDialogHelper.dismissAndReport(this.helper, this.callback, num);
    }
}
