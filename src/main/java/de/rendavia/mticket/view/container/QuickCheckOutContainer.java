/*
 * Chooses, from the selected payment, which one of five purchase controls to show and fills its
 * title and subtitle from the priced cart. Taps and a completed swipe are forwarded to the
 * ProductFragment from setListener as a QuickBuyButtonType. The buttons map, filled once in the
 * constructor, is the shared state read by showButton, resetSwipe and setEnabled. setListener must
 * be called before any control is used.
 */
package de.rendavia.mticket.view.container;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import paypal.PayPalHelper;

import app.profile.CurrencyFormatter;

import app.util.AppUtilsKt;

import app.util3.HtmlUtils;

import de.rendavia.mticket.R;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.buyticket.product.ProductFragment;
import de.rendavia.mticket.model.cartprice.CartPriceResponse;
import de.rendavia.mticket.model.cartprice.CartProduct;
import de.rendavia.mticket.model.product.ProductLayoutBlock;

import eos.uptrade.ui_components.EosUiButton;
import eos.uptrade.ui_components.EosUiButtonPayPal;
import eos.uptrade.ui_components.EosUiSlider;

import java.util.EnumMap;
import java.util.List;

import de.rendavia.mticket.model.payment.Payment;

/**
 * Shows the Google Pay, PayPal, swipe or quick buy button for buying a product.
 */
public class QuickCheckOutContainer extends FrameLayout implements View.OnClickListener, EosUiSlider.Callback
{
    private ProductFragment listener;

    private EosUiSlider swipeSlider;
    private EosUiButton quickBuyButton;
    /**
     * Maps each QuickBuyButtonType to its view. EnumMap iterates in enum declaration order.
     */
    EnumMap<QuickBuyButtonType, View> buttons = new EnumMap<>(QuickBuyButtonType.class);

    public QuickCheckOutContainer(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_quick_buy_container, this, true);
        ViewGroup googlePayBuyButton = view.findViewById(R.id.quick_buy_google_pay);
        EosUiButtonPayPal paypalButton = view.findViewById(R.id.quick_buy_paypal);
        EosUiButtonPayPal checkoutPayPalButton = view.findViewById(R.id.proceed_paypal);
        swipeSlider = view.findViewById(R.id.swipe_to_buy_button);
        quickBuyButton = view.findViewById(R.id.quick_buy_button);

        buttons.put(QuickBuyButtonType.GOOGLE_PAY, googlePayBuyButton);
        buttons.put(QuickBuyButtonType.PAY_PAL_BUY, paypalButton);
        buttons.put(QuickBuyButtonType.PAY_PAL_PROCEED, checkoutPayPalButton);
        buttons.put(QuickBuyButtonType.SWIPE, swipeSlider);
        buttons.put(QuickBuyButtonType.QUICK_BUY, quickBuyButton);

        for (EnumMap.Entry<QuickBuyButtonType, View> entry : buttons.entrySet())
        {
            // The slider reports completion through EosUiSlider.Callback, so it gets the callback.
            // Every other view routes taps to onClick.
            if (entry.getKey().equals(QuickBuyButtonType.SWIPE))
            {
                ((EosUiSlider) entry.getValue()).setCallback(this);
                ((EosUiSlider) entry.getValue()).setSliderType(EosUiSlider.SliderType.SLIDER);
            }
            else
            {
                entry.getValue().setOnClickListener(this);
            }
        }
    }

    /**
     * Returns text only for a stored payment with a hint text whose type is not paypal and whose
     * id is not the Google Pay wallet. For example, name Card and hint 1234 give Card (1234),
     * marked with the subtitle span. Otherwise the result is empty.
     */
    private static SpannableStringBuilder buildSubtitle(Payment payment)
    {
        SpannableStringBuilder subtitleBuilder = new SpannableStringBuilder();
        if(payment.isStored() && payment.hasHintText() && !payment.getType().equalsIgnoreCase("paypal") &&
                !payment.getId().equalsIgnoreCase("logpay_wallet_google_pay"))
        {
            final int i = subtitleBuilder.length();
            subtitleBuilder.append(payment.hasHintText() ? payment.getName() + " (" + payment.getHintText() + ")" : "");
            subtitleBuilder.setSpan(HtmlUtils.SUBTITLE_SPAN, i, subtitleBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return subtitleBuilder;
    }

    /**
     * Returns empty text when priceId matches no cart product. Otherwise the price is the product
     * price, replaced by the payment fee amount when the fee has one, formatted in the product
     * currency. The accept wording is used when the backend does not show consents inline and at
     * least one consent field exists.
     */
    private SpannableStringBuilder buildTitle(CartPriceResponse response, String priceId, Payment payment)
    {
        CartProduct product = response.getCart().findProduct(priceId);
        String price;
        final List<ProductLayoutBlock> blocks = response.getCart().getSummary().getBlocks();
        SpannableStringBuilder titleBuilder = new SpannableStringBuilder();

        if (product != null)
        {
            price = CurrencyFormatter.formatCurrency(product.getPrice(), product.getCurrency());
            if (payment.hasFee())
            {
                if (payment.getFee().hasAmount())
                {
                    price = CurrencyFormatter.formatCurrency(payment.getFee().getAmount(), product.getCurrency());
                }
            }

            if (!BackendManager.getActiveBackend().hasFeatureShowCustomerConsentInline() && AppUtilsKt.filterCustomerConsent(blocks).size() > 0)
            {
                titleBuilder.append(getContext().getString(R.string.quickbuy_buy_for_and_accept, price));
            }
            else
            {
                titleBuilder.append(getContext().getString(R.string.quickbuy_buy_for, price));
            }
        }

        return titleBuilder;
    }

    /**
     * Makes the view of the given type visible and sets every other view to GONE.
     */
    private void showButton(final QuickBuyButtonType type)
    {
        for (EnumMap.Entry<QuickBuyButtonType, View> entry : buttons.entrySet())
        {
            if (entry.getKey().equals(type))
            {
                entry.getValue().setVisibility(VISIBLE);
            }
            else
            {
                entry.getValue().setVisibility(GONE);
            }
        }
    }

    /**
     * Undoes the loading state that onSlideCompleted puts on the slider.
     */
    public final void resetSwipe()
    {
        ((EosUiSlider)buttons.get(QuickBuyButtonType.SWIPE)).setSliderType(EosUiSlider.SliderType.SLIDER);
        ((EosUiSlider)buttons.get(QuickBuyButtonType.SWIPE)).setLoading(false);
    }

    public final void setListener(final ProductFragment productQuickBuyListener)
    {
        listener = productQuickBuyListener;

    }

    /**
     * Affects only the swipe slider and the quick-buy button. Null checks cover views the layout
     * did not provide.
     */
    public final void setLoading2(boolean animate)
    {
        if (swipeSlider != null)
        {
            swipeSlider.setLoading(animate);
        }
        if (quickBuyButton != null)
        {
            quickBuyButton.setLoading(animate);
        }
    }

    public final void updateButtons(final CartPriceResponse cartPriceResponse, String priceId, final Payment payment)
    {
        // The Google Pay wallet id is checked before the type, so it wins over a paypal type.
        if (payment.getId().equalsIgnoreCase("logpay_wallet_google_pay"))
        {
            showButton(QuickBuyButtonType.GOOGLE_PAY);
        }
        else if (payment.getType().equalsIgnoreCase("paypal"))
        {
            // Result code 0 counts as available. For any other code no button changes here, so
            // earlier visibility stays, yet the container below is still shown.
            if (PayPalHelper.Availability.check(getContext(), payment.getNeededFeatures()).getResultCode() == 0)
            {
                //The Payment is stored therefore the user can buy now without opening PayPal
                if (payment.isStored())
                {
                    showButton(QuickBuyButtonType.PAY_PAL_BUY);
                }
                else
                {
                    showButton(QuickBuyButtonType.PAY_PAL_PROCEED);
                }
            }
        }
        else
        {
            // The swipe and quick-buy paths set the same title and subtitle on different views. An
            // empty subtitle is still set, which clears one left from an earlier payment.
            if (BackendManager.getActiveBackend().hasFeatureQuickCheckoutSwipeToBuy())
            {
                swipeSlider.setForwardText(buildTitle(cartPriceResponse, priceId, payment).toString());
                String subtitle = buildSubtitle(payment).toString();
                if (!subtitle.isEmpty())
                {
                    swipeSlider.setForwardSubtitleText(subtitle);
                }
                else
                {
                    swipeSlider.setForwardSubtitleText("");
                }
                showButton(QuickBuyButtonType.SWIPE);
            }
            else
            {
                quickBuyButton.setText(buildTitle(cartPriceResponse, priceId, payment).toString());
                String subtitle = buildSubtitle(payment).toString();
                if (!subtitle.isEmpty())
                {
                    quickBuyButton.setSubText(subtitle);
                }
                else
                {
                    quickBuyButton.setSubText("");
                }
                showButton(QuickBuyButtonType.QUICK_BUY);
            }
        }

            setVisibility(View.VISIBLE);
        }


        @Override
        public final void onClick(final View v)
        {
            // Maps the tapped view's id to its type. The slider never arrives here because it has
            // no click listener.
            int id = v.getId();
            if (id == R.id.quick_buy_google_pay)
            {
                listener.onQuickBuyClicked(QuickBuyButtonType.GOOGLE_PAY);
            }
            else if (id == R.id.quick_buy_paypal)
            {
                listener.onQuickBuyClicked(QuickBuyButtonType.PAY_PAL_BUY);
            }
            else if (id == R.id.proceed_paypal)
            {
                listener.onQuickBuyClicked(QuickBuyButtonType.PAY_PAL_PROCEED);
            }
            else if (id == R.id.quick_buy_button)
            {
                listener.onQuickBuyClicked(QuickBuyButtonType.QUICK_BUY);
            }
        }

        @Override
        public final void onSlideCompleted()
        {
            // Reports the swipe first, then shows loading on the slider until resetSwipe turns it
            // off.
            listener.onQuickBuyClicked(QuickBuyButtonType.SWIPE);
            ((EosUiSlider)buttons.get(QuickBuyButtonType.SWIPE)).setLoading(true);
        }

        @Override
        public final void onReverseSlideCompleted()
        {

        }


        /**
         * Enabling or disabling the container passes the same state to every control in buttons.
         */
        @Override
        public final void setEnabled(boolean enabled)
        {
            super.setEnabled(enabled);
            for (EnumMap.Entry<QuickBuyButtonType, View> entry : buttons.entrySet())
            {
                entry.getValue().setEnabled(enabled);
            }
        }

        /**
         * These values are the keys of buttons and the argument passed to onQuickBuyClicked. Their
         * declaration order is the EnumMap iteration order.
         */
        public enum QuickBuyButtonType
        {
            GOOGLE_PAY,
            PAY_PAL_BUY,
            PAY_PAL_PROCEED,
            SWIPE,
            QUICK_BUY
        }
    }
