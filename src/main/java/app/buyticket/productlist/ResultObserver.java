/*
 * Observer that sets a ProductCategoryFragment's header title from each emitted
 * ProductListViewModel.Message.
 */
package app.buyticket.productlist;

import androidx.lifecycle.Observer;

public final class ResultObserver implements Observer {
    public final ProductCategoryFragment fragment;

    public ResultObserver(ProductCategoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object result) {
        ProductListViewModel.Message message = (ProductListViewModel.Message) result;
        int defaultArg = ProductCategoryFragment.DEFAULT_ARG;
        ProductCategoryFragment fragment = this.fragment;
        // A non-zero text resource id wins and is resolved through the fragment; 0 means no
        // resource, so the message's plain text is used instead.
        if (message.getTextResId() != 0) {
            fragment.getHeader().setTitle(fragment.getString(message.getTextResId()));
        } else {
            fragment.getHeader().setTitle(message.getText());
        }
    }
}
