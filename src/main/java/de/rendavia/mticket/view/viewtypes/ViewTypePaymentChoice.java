/*
 * Shows the selected payment as a list item and opens the payment list when tapped. setValue
 * parses the JSON value into a Payment and refreshes the item. Only the payment's id goes into the
 * request, under the name "id", and the field is never saved to favourites. updateViewHolder shows
 * a placeholder logo first, then tries a library resource by key, falling back to an image loaded
 * from the logo URL.
 */
package de.rendavia.mticket.view.viewtypes;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import de.rendavia.mticket.buyticket.payment.PaymentListFragment;
import de.rendavia.mticket.cache.UrlDrawableCache;
import de.rendavia.mticket.common.GsonUtils;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.internal.RenteroLibraryInternal;
import de.rendavia.mticket.model.payment.Payment;
import de.rendavia.mticket.model.product.BaseLayoutField;
import de.rendavia.mticket.view.LayoutFieldManager;
import de.rendavia.mticket.view.eos.ui.viewholder.EosUiViewHolder;
import de.rendavia.mticket.view.eos.ui.viewholder.EosUiViewHolderListItemPayment;
import de.rentero.mobile.android.R;

import eos.uptrade.ui_components.EosUiListItemPayment;

public class ViewTypePaymentChoice extends ViewType {

    private static final String TAG = "ViewTypePaymentChoice";

    /**
     * Set in onCreateView and returned by getViewHolder, so updateViewHolder needs onCreateView to
     * have run first.
     */
    private EosUiViewHolderListItemPayment mViewHolder;

    /**
     * The selected payment, parsed from the JSON value.
     */
    private Payment mPayment;

    public ViewTypePaymentChoice(LayoutFieldManager layoutFieldManager) {
        super(layoutFieldManager);
    }

    @Override
    protected EosUiViewHolderListItemPayment onCreateView(LayoutInflater inflater, BaseLayoutField field) {
        EosUiListItemPayment paymentListItem = new EosUiListItemPayment(getContext(), null, R.attr.eosUiListItemPaymentSmallStyle);
        mViewHolder = new EosUiViewHolderListItemPayment(paymentListItem, getContext());
        return mViewHolder;
    }

    @Override
    public void initValue() {
        // Shows the current state, e.g. the no-payment headline while mPayment is still null.
        updateViewHolder();
    }

    @Override
    public void onViewClick(EosUiViewHolder viewHolder) {
        // clear focus before opening the payment list
        final View focusedView = getLayoutFieldManager().getBlock().getFragment().getActivity().getCurrentFocus();
        // getCurrentFocus returns null when no view has focus.
        if (focusedView != null) {
            focusedView.clearFocus();
        }
        final PaymentListFragment paymentListFragment = new PaymentListFragment(false);
        startFragment(paymentListFragment, "PaymentListFragment");
    }

    @Override
    public void putJsonValue(JsonObject jo, boolean ignoreLocalErrors, boolean forFavourites) {
        // Without a selected payment nothing is added; otherwise only its id is sent.
        if (mPayment != null) {
            addPropertyToRequestBlock(jo, mPayment.getId());
        }
    }

    @Override
    public boolean saveToFavorites() {
        return false;
    }

    @Override
    public void setValue(String value) {
        try {
            // On malformed JSON the exception is logged, and mPayment and the view keep their
            // previous state.
            mPayment = GsonUtils.getGson().fromJson(value, Payment.class);
            updateViewHolder();
        } catch (JsonSyntaxException e) {
            LogCat.w(TAG, e.getClass().getName() + e.getMessage());
        }
    }

    private void updateViewHolder() {
        // The placeholder is set first so the previous payment's logo does not remain while the
        // new one loads or when none is found.
        getViewHolder().setPaymentImage(
                ResourcesCompat.getDrawable(getResources(), R.drawable.eos_ms_payment_logo_unknown, getContext().getTheme())
        );

        if (mPayment != null) {
            getViewHolder().setHeadlineText(mPayment.getName());

            String logoResourceIdentifier = mPayment.getLogoResourceIdentifier();
            // isGraphic is false for blank strings, so a whitespace-only key goes to the URL
            // branch.
            if (logoResourceIdentifier != null && TextUtils.isGraphic(logoResourceIdentifier)) {
                final Payment requestedPayment = mPayment;
                RenteroLibraryInternal.asyncOpenResourceByKey(getContext(), this, logoResourceIdentifier, (key, inputStream) -> {
                    // Compared by reference: if setValue replaced mPayment before this callback
                    // ran, the result is dropped so an old logo cannot overwrite the new one.
                    if (requestedPayment != mPayment) {
                        return;
                    }
                    if (inputStream != null) {
                        TypedValue typedValue = new TypedValue();
                        // Declares the stream at the default density, so the drawable is scaled
                        // for the screen.
                        typedValue.density = TypedValue.DENSITY_DEFAULT;
                        Drawable image = Drawable.createFromResourceStream(null, typedValue, inputStream, null);
                        getViewHolder().setPaymentImage(image);
                    } else {
                        // Inside the callback this uses the payment the request was started for.
                        if (requestedPayment.getLogoUrl() != null && TextUtils.isGraphic(requestedPayment.getLogoUrl())) {
                            // The resource key produced no stream, so the logo URL is tried.
                            UrlDrawableCache.getDrawable(requestedPayment.getLogoUrl(), getViewHolder().getPaymentListItem().getPaymentIcon());
                        }
                    }

                });
            } else if (mPayment.getLogoUrl() != null && TextUtils.isGraphic(mPayment.getLogoUrl())) {
                // No usable resource key, so the logo URL is loaded directly.
                UrlDrawableCache.getDrawable(mPayment.getLogoUrl(), getViewHolder().getPaymentListItem().getPaymentIcon());
            }

            // Stored payments show their hint text; others show the change-payment prompt.
            if (mPayment.isStored()) {
                getViewHolder().setValueText(mPayment.getHintText());
            } else {
                getViewHolder().setValueText(getContext().getString(R.string.eos_ms_rentero_payment_change));
            }
        } else {
            // Only the headline changes here; the value text keeps whatever it showed before.
            getViewHolder().setHeadlineText(getContext().getString(R.string.eos_ms_rentero_no_payment_selected));
        }
    }

    @Override
    public String getJsonFieldName() {
        return "id";
    }

    @Override
    public EosUiViewHolderListItemPayment getViewHolder() {
        return mViewHolder;
    }

}
