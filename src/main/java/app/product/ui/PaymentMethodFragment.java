/*
 * Shows the selected payment method and lets the user pick another. A click clears focus and opens
 * the payment list screen. A payment arrives as JSON through setValueFromInput, is parsed and
 * drawn by bindPayment, which refresh also calls. The row must exist before any binding, since
 * bindPayment uses it directly. Only the payment id is written to JSON, and the field reports
 * itself as not submittable.
 */
package app.product.ui;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

import app.field.FieldHandle;
import app.image.ImageLoader;
import app.payment.Payment;
import app.theme.ThemeColors;
import com.google.gson.JsonObject;
import de.rendavia.mticket.buyticket.payment.PaymentListFragment;
import de.rendavia.mticket.common.GsonFactory;
import de.rendavia.mticket.common.Logger;
import de.rendavia.mticket.model.product.BaseLayoutField;
import eos.uptrade.ui_components.EosUiListItemPayment;
import rentero.internal.RenteroLibraryInternal;
import ui.row.PaymentRow;
import ui.row.RowView;

import java.io.InputStream;

public final class PaymentMethodFragment extends BaseField {
    private Payment payment;
    /**
     * Row built in createView and reused by getFieldView and every bind; null until createView
     * runs.
     */
    private PaymentRow view;

    public PaymentMethodFragment(FieldHandle block) {
        super(block);
    }

    @Override
    public final RowView getFieldView() {
        return view;
    }

    @Override
    public final void refresh() {
        bindPayment();
    }

    @Override
    protected final RowView createView(LayoutInflater inflater, BaseLayoutField field) {
        EosUiListItemPayment listItemPayment = new EosUiListItemPayment(getContext3(), null, R.attr.eosUiListItemPayment);
        view = new PaymentRow(listItemPayment, getContext3());
        return view;
    }

    @Override
    public final void handleClick(RowView view) {
        // Focus is cleared first so that no input field keeps focus while the list screen is
        // shown.
        View currentFocus = getBlock().getScreen().getFragment().getActivity().getCurrentFocus();
        if (currentFocus != null) {
            currentFocus.clearFocus();
        }
        PaymentListFragment paymentListFragment = new PaymentListFragment(false, 0);
        showFragment(paymentListFragment, "PaymentListFragment");
    }

    @Override
    public final void writeToJson(JsonObject json, boolean forApi, boolean excludePrivate) {
        // With no payment chosen nothing is written, so the value is absent rather than empty.
        if (payment != null) {
            putStringValue(json, payment.getId());
        }
    }

    @Override
    public final boolean isSubmittable() {
        return false;
    }

    @Override
    public final void setValueFromInput(String value) {
        // On malformed JSON the exception is caught, the previous payment is kept and the row is
        // not redrawn.
        try {
            payment = (Payment) GsonFactory.getGson().fromJson(value, Payment.class);
            bindPayment();
        } catch (com.google.gson.JsonSyntaxException e) {
            String message = e.getMessage();
            int i = Logger.NONE;
        }
    }

    @Override
    public final String getFieldName() {
        return "id";
    }

    private void bindPayment() {
        PaymentRow view = this.view;
        Resources resources = getResources2();
        Resources.Theme theme = getContext3().getTheme();
        int accent = ThemeColors.accent;
        // The generic payment icon is set first, so the row has an image even when no payment is
        // chosen or the logo has not loaded yet.
        view.setPaymentImage(resources.getDrawable(R.drawable.mti_ic_payment, theme));
        if (payment != null) {
            view.setLeftText(payment.getName());
            String resource = payment.getLogoResourceIdentifier();
            // An identifier with at least one visible character is loaded through the resource
            // library with a callback; otherwise the logo URL is loaded straight into the icon
            // view.
            if (resource != null && TextUtils.isGraphic(resource)) {
                RenteroLibraryInternal.loadResource(getContext3(), this, resource, new com.google.firebase.messaging.m_2(this));
            } else {
                ImageLoader.load(payment.getLogoUrl(), view.getPaymentItem().getPaymentIcon());
            }
            // Stored payments show their hint text on the right; new ones show the new-payment
            // label.
            if (payment.isStored()) {
                view.setRightText(payment.getHintText());
            } else {
                view.setRightText(getContext3().getString(R.string.path_payment_new_payment_round_button));
            }
        } else {
            view.setLeftText(getContext3().getString(R.string.mti_none_select));
        }
    }

    /**
     * Decodes a logo stream into the row's icon with no resources and the density left at zero. A
     * null stream falls back to loading the payment's logo URL, which needs a payment to be set.
     */
    public static void setIconFromStream(PaymentMethodFragment fragment, InputStream inputStream) {
        if (inputStream != null) {
            TypedValue value = new TypedValue();
            value.density = 0;
            Drawable icon = Drawable.createFromResourceStream(null, value, inputStream, null);
            fragment.view.setPaymentImage(icon);
        } else {
            ImageLoader.load(fragment.payment.getLogoUrl(), fragment.view.getPaymentItem().getPaymentIcon());
        }
    }
}
