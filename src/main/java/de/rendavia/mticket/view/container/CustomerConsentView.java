/*
 * Shows a priced cart's customer-consent fields as one centered, linkable text in an inflated
 * container, and can add a payment hint below it. showConsents inflates the layout, clears the
 * container and builds an HTML string from the consent fields. showPaymentInfo first calls
 * showConsents so the container exists, then may append one more text view to it.
 */
package de.rendavia.mticket.view.container;

import de.rendavia.mticket.di.product.MainComponentLocator;

import app.util.AppUtilsKt;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import app.util3.HtmlUtils;

import de.rendavia.mticket.R;
import de.rendavia.mticket.RenteroActivity;
import de.rendavia.mticket.model.cartprice.CartPriceResponse;
import de.rendavia.mticket.model.product.BaseLayoutField;

import eos.uptrade.ui_components.EosUiText;

import java.util.ArrayList;

import de.rendavia.mticket.model.payment.Payment;

public class CustomerConsentView extends LinearLayout
{
    private final Context context;
    private LinearLayout container;

    public CustomerConsentView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
    }

    public final void showConsents(final RenteroActivity activity, final CartPriceResponse cartPriceResponse)
    {
        View view = View.inflate(context, R.layout.view_checkout_consents, this);

        container = view.findViewById(R.id.consent_container);
        // Clearing the container keeps consent or hint texts from an earlier call from piling up.
        container.removeAllViews();

        ArrayList<BaseLayoutField> consentFields = AppUtilsKt
                .filterCustomerConsent(cartPriceResponse.getCart().getSummary().getBlocks());

        if (!consentFields.isEmpty())
        {
            EosUiText consentTextView = new EosUiText(getContext());
            consentTextView.setTextAppearance(R.style.TextAppearance_RenteroTheme_TextDefault);
            consentTextView.setGravity(Gravity.CENTER);

            StringBuilder builder = new StringBuilder();
            // Each field adds one HTML fragment followed by a space. The fragment is its HTML
            // label if it has a graphic HTML label, otherwise a link around the plain label when
            // the layout gives a URL, otherwise the plain label. For example, label Terms with URL
            // u gives <a href="u">Terms</a> and a trailing space.
            for (BaseLayoutField baseLayoutField : consentFields)
            {
                if (baseLayoutField.hasGraphicLabelHtml())
                {
                    builder.append(baseLayoutField.getLabelHtml());
                }
                else if (baseLayoutField.parseLayout().getUrl() != null)
                {
                    final String url = baseLayoutField.parseLayout().getUrl();
                    builder.append("<a href=\"")
                            .append(url)
                            .append("\">")
                            .append(baseLayoutField.getLabel())
                            .append("</a>");
                }
                else
                {
                    builder.append(baseLayoutField.getLabel());
                }
                builder.append(" ");

            }
            consentTextView.setText(HtmlUtils.parseHtml(activity, builder.toString()));

            // LinkMovementMethod makes the anchors built above respond to taps.
            consentTextView.setMovementMethod(LinkMovementMethod.getInstance());

            TypedValue typedValue = new TypedValue();
            // The link color is taken from the theme's primary button background attribute, using
            // typedValue.data as the color.
            getContext().getTheme().resolveAttribute(R.attr.themeColorBackgroundButtonPrimary, typedValue, true);
            consentTextView.setLinkTextColor(typedValue.data);
            container.addView(consentTextView);
            container.setVisibility(VISIBLE);
        }
        else
        {
            container.setVisibility(GONE);
        }
    }

    public final void showPaymentInfo(final RenteroActivity activity,
                                      final CartPriceResponse cartPriceResponse,
                                      final Payment payment,
                                      final String infoText,
                                      final boolean isReferenceInfoEnabled)
    {
        showConsents(activity, cartPriceResponse);

        // The anonymous quick-checkout hint is shown only when the payment has one, no one is
        // logged in and reference info is enabled. Otherwise infoText is shown for a stored PayPal
        // or Google Pay wallet payment that has a hint text.
        if (payment.hasHintTextForAnonymousQuickCheckout() &&
                !MainComponentLocator.getMainComponent(getContext()).getSession().isLoggedIn() &&
                isReferenceInfoEnabled)
        {
            EosUiText infoTextView = new EosUiText(getContext());
            infoTextView.setTextAppearance(R.style.TextAppearance_RenteroTheme_TextDefault);
            infoTextView.setGravity(Gravity.CENTER);
            infoTextView.setText(payment.getHintTextForAnonymousQuickCheckout());
            container.addView(infoTextView);
            // Setting VISIBLE is needed because showConsents hides the container when there are no
            // consents.
            container.setVisibility(VISIBLE);
        }
        else
        {
            if(payment.isStored() && payment.hasHintText() && (payment.getType().equalsIgnoreCase("paypal")
                    || payment.getId().equalsIgnoreCase("logpay_wallet_google_pay")))
            {
                EosUiText infoTextView = new EosUiText(getContext());
                infoTextView.setTextAppearance(R.style.TextAppearance_RenteroTheme_TextDefault);
                infoTextView.setGravity(Gravity.CENTER);
                infoTextView.setText(infoText);
                container.addView(infoTextView);
                container.setVisibility(VISIBLE);
            }
        }
    }
}
