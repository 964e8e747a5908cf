/*
 * Builds sample model objects by wrapping plain strings in LiteralText and filling every other
 * field with a fixed default, so previews and tests set only the fields they need. Optional
 * strings map to null rather than to an empty text. The two detail-card factories differ only in
 * isCancelled and in which date parameter feeds cancellationDate. subscriptionDetailItem combines
 * the outputs of the other factories into one detail item.
 */
package de.rendavia.mobility.subscription.ui.models

import de.rendavia.mobility.core.ui.DisplayableImage
import de.rendavia.mobility.core.ui.DisplayableText
import de.rendavia.mobility.core.ui.DrawableResImage
import de.rendavia.mobility.core.ui.LiteralText
import de.rendavia.mobility.subscription.ui.R

/**
 * Every item built here gets subscriptionId 123L, so a click callback cannot tell two sample items
 * apart.
 */
public fun subscriptionListCardItem(
    headline: String,
    subtitle: String? = null,
    image: DisplayableImage = DrawableResImage(R.drawable.eos_ui_ic_payment_rectangle_empty),
    info: String? = null,
): SubscriptionListCardItem = SubscriptionListCardItem(
    headline = LiteralText(headline),
    subtitle = subtitle?.let { LiteralText(it) },
    image = image,
    subscriptionId = 123L,
    info = info?.let { LiteralText(it) },
)

public fun subscriptionDetailCardActiveItem(
    headline: String,
    subtitle: String? = null,
    image: DisplayableImage = DrawableResImage(R.drawable.eos_ui_ic_payment_rectangle_empty),
    invoiceDate: String = "02.02.2027",
    cancellationDate: String = "01.02.2027",
): SubscriptionDetailCardItem = SubscriptionDetailCardItem(
    headline = LiteralText(headline),
    subtitle = subtitle?.let { LiteralText(it) },
    image = image,
    invoiceDate = LiteralText(invoiceDate),
    cancellationDate = LiteralText(cancellationDate),
    isCancelled = false,
)

/**
 * cancelledToDate goes into the same cancellationDate field that the active variant uses. Only
 * isCancelled = true separates the two.
 */
public fun subscriptionDetailCardCancelledItem(
    headline: String,
    subtitle: String? = null,
    image: DisplayableImage = DrawableResImage(R.drawable.eos_ui_ic_payment_rectangle_empty),
    invoiceDate: String = "02.02.2027",
    cancelledToDate: String = "01.01.2027",
): SubscriptionDetailCardItem = SubscriptionDetailCardItem(
    headline = LiteralText(headline),
    subtitle = subtitle?.let { LiteralText(it) },
    image = image,
    invoiceDate = LiteralText(invoiceDate),
    cancellationDate = LiteralText(cancelledToDate),
    isCancelled = true,
)

/**
 * headline becomes title. icon and endText default to non-null values, so a caller must pass null
 * explicitly to leave them out.
 */
public fun productItem(
    icon: Int? = R.drawable.eos_ui_ic_calendar_number,
    headline: String,
    endText: String? = "5,00 €",
) = ProductItem(
    icon = icon,
    title = LiteralText(headline),
    endText = endText,
)

public fun personalizationItem(
    firstName: String = "Apfel",
    lastName: String = "Mus",
) = PersonalizationItem(
    firstName = firstName,
    lastName = lastName,
)

public fun paymentItem(
    image: DisplayableImage = DrawableResImage(R.drawable.eos_ui_ic_payment_rectangle_money),
    title: String = "Dummy",
    subtitle: String? = "DE11 1122 2233 3344 4455 55",
) = PaymentItem(
    image = image,
    title = LiteralText(title),
    subtitle = subtitle?.let { LiteralText(it) },
)

/**
 * cardItem defaults to an active card headed "Test", and all optional sections default to null.
 * cancellationInfo is already a DisplayableText, so it is passed through without LiteralText
 * wrapping.
 */
public fun subscriptionDetailItem(
    cardItem: SubscriptionDetailCardItem = subscriptionDetailCardActiveItem("Test"),
    productItem: ProductItem? = null,
    personalizationItem: PersonalizationItem? = null,
    paymentItem: PaymentItem? = null,
    priceText: String? = null,
    cancellationInfo: DisplayableText? = null,
    isCancellable: Boolean = true,
): SubscriptionDetailItem = SubscriptionDetailItem(
    subscriptionId = 123L,
    cardItem = cardItem,
    productItem = productItem,
    personalizationItem = personalizationItem,
    paymentItem = paymentItem,
    priceText = priceText,
    cancellationInfo = cancellationInfo,
    isCancellable = isCancellable,
)
