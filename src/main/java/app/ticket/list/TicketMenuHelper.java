/*
 * Binds a ticket model to its list view and decides what a tap and a long press do. A tap sends an
 * analytics event, then checks three cases in order. A force-pending ticket gets a download offer.
 * A ticket not bound to this device gets an uninstall offer. A force-activation ticket opens the
 * connect browser. bindTicketView builds the long-press menu from backend feature flags and ticket
 * state, maps the ticket's validity to a view state, and fills in the headline, progress text,
 * progress and subtitle.
 */
package app.ticket.list;

import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import action.ProductAction;

import de.rendavia.mticket.R;
import de.rendavia.mticket.RenteroLibrary;
import de.rendavia.mticket.backend.BackendRegistry;
import de.rendavia.mticket.buyticket.product.ProductDialogHelper;
import de.rendavia.mticket.buyticket.product.ProductRepositoryWrapperImpl;
import de.rendavia.mticket.common.DialogUtils;
import de.rendavia.mticket.model.cartprice.CartProduct;
import de.rendavia.mticket.model.ticket.Ticket2;
import de.rendavia.mticket.ticket.TicketCallback;

import di.ServiceLocator;

import app.dialog.CustomErrorDialog;
import app.dialog.SimpleDialogs;

import eos.uptrade.ui_components.EosUiTicket;
import eos.uptrade.ui_components.EosUiTicket.TicketState;

import app.errors2.TimeoutException;

import app.favorite.FavoriteActionHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import tracking.Analytics;

import ticket.validity.DayValidity;
import ticket.validity.FutureTicketState;
import ticket.validity.InvalidTicketState;
import ticket.validity.MonthValidity;
import ticket.validity.ReturnTripPendingState;
import ticket.validity.ReturnTripValidState;
import ticket.validity.SeasonValidity;
import ticket.validity.TicketValidity;
import ticket.validity.UnknownValidity;
import ticket.validity.ValidTicketState;
import ticket.validity.WarnTicketState;
import ticket.validity.WeekValidity;
import ticket.validity.YearValidity;

/**
 * Configures ticket menu item click behavior and shared UI state bindings for the ticket views.
 * Encapsulates the full ticket click/long-click binding of the ticket list items and all per-ticket
 * UI elements (text, progressbar, subtitle).
 */
public final class TicketMenuHelper {

    /**
     * Public entry point. openTicketMenuDirect is the package-private twin used by menu items, and
     * both run the same handler.
     */
    public static void openTicketMenu(Context context, Ticket2 ticketModel, String ticketId, TicketCallback listener) {
        handleTicketClick(context, ticketModel, ticketId, listener);
    }

    static void openTicketMenuDirect(Context context, Ticket2 ticketModel, String ticketId, TicketCallback listener) {
        handleTicketClick(context, ticketModel, ticketId, listener);
    }

    private static void handleTicketClick(Context context, Ticket2 ticketModel, String ticketId, TicketCallback listener) {
        Analytics.getInstance().sendEvent(ticketId, null);
        // The branches are exclusive and checked in this order, so a force-pending ticket never
        // reaches the device-bound check. A ticket matching none of the three gets only the
        // analytics event.
        if (ticketModel.isForcePending()) {
            // The purchase id is what gets queued for download, passed as the single ticket id.
            String purchaseId = ticketModel.getPurchaseId();
            AlertDialog.Builder builder = CustomErrorDialog.createFromResource(R.string.eos_ticket_not_downloaded_title, context);
            builder.v(R.string.eos_ticket_not_downloaded_message);
            builder.r(R.string.eos_ticket_not_downloaded_positive_label, new TicketDownloadClickListener(context, purchaseId));
            builder.k(R.string.eos_ticket_not_downloaded_negative_label, null);
            builder.y();
        } else if (!ticketModel.isDeviceBound(context)) {
            AlertDialog.Builder builder = SimpleDialogs.createWithTitleAndMessage(context, R.string.eos_ticket_uninstall_ticket_dialog_title, R.string.eos_ticket_uninstall_ticket_dialog_message);
            builder.k(R.string.eos_error_cancel, null);
            builder.r(R.string.eos_ticket_uninstall_ticket_dialog_positive_button, new TicketActionClickListener(context, ticketModel, listener));
            builder.y();
        } else if (ticketModel.isForceActivation()) {
            try {
                // Keeps the catch legal: the call does not declare this checked exception.
                if (false) {
                    throw (TimeoutException) null;
                }
                // A TimeoutException from opening the browser is caught and produces no feedback.
                RenteroLibrary.showConnectBrowser(context, ticketModel.getPurchaseId());
            } catch (TimeoutException unused) {
            }
        }
    }

    /**
     * Binds click/long-click actions and UI state (stateId, text, progressbar, subtitle) to a ticket view.
     */
    public static void bindTicketView(Context context, EosUiTicket ticketView, Ticket2 ticketModel, String ticketId, TicketCallback listener, TicketActionCallback itemCallback) {
        // The tap handler is set on every call, whatever the long-press menu ends up holding.
        ticketView.setOnClickListener(new TicketActionClickListener2(context, ticketModel, ticketId, listener));

        // Menu items in insertion order: redeem, favorite, info, rebuy, buy or order, uninstall.
        // Each is added only when its condition holds. Buy items from a product lookup may be
        // appended when the lookup calls back.
        ArrayList<DialogUtils.ChoiceItem> longClickItems = new ArrayList<>();
        // Read once from the injected clock. It is handed to the rebuy item as the reference time
        // for its purchase check.
        long systemTime = ServiceLocator.getComponent(context).getClock().currentTimeMillis();

        if (ticketModel.isForceActivation()) {
            longClickItems.add(new TicketCancelAction(context.getText(R.string.eos_ticket_redeem), context, ticketModel, ticketId, listener));
        }

        // Favorite needs both the backend flag and force activation, so it always comes after the
        // redeem item.
        if (BackendRegistry.requireActiveBackend().isFavoriteEnabled() && ticketModel.isForceActivation()) {
            longClickItems.add(new TicketFavoriteAction(context.getText(R.string.eos_ticket_favorite
                ), context, ticketModel));
        }
        if (BackendRegistry.requireActiveBackend()
            .isInfoEnabled()
            && ticketModel.getPurchaseId() != null) {
            longClickItems.add(new TicketInfoAction(context.getText(R.string.eos_ticket_action_info), ticketModel, itemCallback));
        }
        if (BackendRegistry.requireActiveBackend().isRebuyEnabled() && ticketModel.getPendingAction() != null) {
            longClickItems.add(new TicketRebuyAction(context.getText(R.string.eos_ticket_rebuy), ticketModel, systemTime, itemCallback));
        }

        if (BackendRegistry.requireActiveBackend().isOrderEnabled() && BackendRegistry.requireActiveBackend().isBuyEnabled()) {
            CartProduct productFavoriteCart;
            ProductAction productFavoritePurchase = ticketModel.getPendingAction();
            // The cart comes from the usable action, but only when a pending action also exists.
            // If either is null, the cart is null and no buy or order item is added.
            if (productFavoritePurchase == null || (productFavoritePurchase = ticketModel.getUsableAction()) == null) {
                productFavoriteCart = null;
            } else {
                productFavoriteCart = productFavoritePurchase.getCartProduct();
            }
            if (productFavoriteCart != null) {
                CartProduct productFavoriteCartLock;
                ProductAction productFavoritePurchaseLock = ticketModel.getPendingAction();
                if (productFavoritePurchaseLock == null || (productFavoritePurchaseLock = ticketModel.getUsableAction()) == null) {
                    productFavoriteCartLock = null;
                } else {
                    productFavoriteCartLock = productFavoritePurchaseLock.getCartProduct();
                }
                ProductDialogHelper productDialogHelper = new ProductDialogHelper(context, new FavoriteActionHandler(context));
                // An invalid identifier starts a product lookup by the cart's product details, and
                // the collector appends a buy item for each product delivered. Without product
                // details, nothing is added. A valid identifier adds one order item at once.
                if (!productFavoriteCartLock.isIdentifierValid()) {
                    if (productFavoriteCartLock.getProductDetails() != null) {
                        ProductRepositoryWrapperImpl productExecuter = new ProductRepositoryWrapperImpl(context);
                        productExecuter.getProductByIdentifier(productFavoriteCartLock.getProductDetails(), new ProductItemCollector(longClickItems, context, productDialogHelper, productFavoriteCartLock, ticketModel));
                    }
                } else {
                    longClickItems.add(new TicketOrderAction(context.getText(R.string.eos_ticket_redeem_button_label), productDialogHelper, ticketModel));
                }
            }
        }
        // Uninstall is offered only for tickets not bound to this device, matching the tap
        // handler's second branch.
        if (!ticketModel.isDeviceBound(context)) {
            longClickItems.add(new TicketDeleteAction(context.getText(R.string.eos_ticket_uninstall_ticket_menuitem_label), ticketModel, context, listener));
        }
        // For a force-activation ticket the redeem item is always first, so the menu needs more
        // than that one item. Otherwise any single item is enough. Example: a force-activation
        // ticket with only redeem gets no long press, but adding info makes two items and enables
        // it.
        if ((ticketModel.isForceActivation() && longClickItems.size() > 1) || (!ticketModel.isForceActivation() && !longClickItems.isEmpty())) {
            ticketView.setOnLongClickListener(new TicketLongClickListener(context, longClickItems, ticketModel));
        }

        TicketValidity state = ticketModel.getTicketState(0, context);
        TicketState stateId;
        // The instanceof checks run in this order, so a class extending two listed types takes the
        // first match, and unmatched types fall back to DOWNLOAD_FAILED. Several types share a
        // view state: Day, Future and Invalid give UPCOMING, while both return-trip states and
        // ValidTicketState give ACTIVE.
        if (state instanceof DayValidity) {
            stateId = TicketState.UPCOMING;
        } else if (state instanceof WeekValidity) {
            stateId = TicketState.DOWNLOADING;
        } else if (state instanceof MonthValidity) {
            stateId = TicketState.DOWNLOAD_FAILED;
        } else if (state instanceof FutureTicketState) {
            stateId = TicketState.UPCOMING;
        } else if (state instanceof InvalidTicketState) {
            stateId = TicketState.UPCOMING;
        } else if (state instanceof YearValidity) {
            stateId = TicketState.TRANSFER_FAILED;
        } else if (state instanceof ReturnTripPendingState) {
            stateId = TicketState.ACTIVE;
        } else if (state instanceof ReturnTripValidState) {
            stateId = TicketState.ACTIVE;
        } else if (state instanceof UnknownValidity) {
            stateId = TicketState.DOWNLOAD_FAILED;
        } else if (state instanceof ValidTicketState) {
            stateId = TicketState.ACTIVE;
        } else if (state instanceof WarnTicketState) {
            stateId = TicketState.EXPIRING;
        } else if (state instanceof SeasonValidity) {
            stateId = TicketState.IN_USE_ON_OTHER_DEVICE;
        } else {
            stateId = TicketState.DOWNLOAD_FAILED;
        }

        ticketView.setTicketState(stateId);
        // A single ticket never shows a stack, unlike the bundles bound by ValidTicketBinder.
        ticketView.setHasTicketStack(Boolean.FALSE);
        ticketView.setHeadlineText(ticketModel.getTitle());

        // Downloading and failed states show a fixed status text and no progress value. All other
        // states show the validity period and progress.
        if (stateId == TicketState.DOWNLOADING) {
            ticketView.setProgressbarText(context.getString(R.string.eos_ticket_list_progressbar_downloading));
        } else if (stateId == TicketState.DOWNLOAD_FAILED) {
            ticketView.setProgressbarText(context.getString(R.string.eos_ticket_not_downloaded_title));
        } else {
            String progressbarMessage;
            // A null, empty or whitespace-only validity string falls back to the begin and end
            // times. These are formatted as day.month.two-digit-year hour:minute and inserted into
            // the valid-datetime resource.
            if (ticketModel.getValidDatetimeString() == null || !TextUtils.isGraphic(ticketModel.getValidDatetimeString())) {
                Calendar now = Calendar.getInstance();
                now.setTimeInMillis(ticketModel.getValidityBeginMillis());
                // A null Locale makes String.format apply no localisation. The trailing space
                // becomes part of each formatted value.
                String validFrom = String.format((Locale) null, "%td.%tm.%ty %tH:%tM", now, now, now, now, now) + " ";
                now.setTimeInMillis(ticketModel.getValidityEndMillis());
                String validTo = String.format((Locale) null, "%td.%tm.%ty %tH:%tM", now, now, now, now, now) + " ";
                progressbarMessage = String.format(context.getResources().getString(
                    R.string.eos_ticket_list_progressbar_valid_datetime), validFrom, validTo) + " ";
            } else {
                progressbarMessage = ticketModel.getValidDatetimeString() + " ";
            }
            ticketView.setProgressbarText(progressbarMessage);
            long currentTimeMillis = ServiceLocator.getComponent(context).getClock().currentTimeMillis();
            // Progress is the elapsed share of the validity window in percent, truncated to int. A
            // zero or negative window skips it, so there is no division by zero. Example: begin
            // 1000, end 5000 and now 2000 give 1000 / 4000 * 100 = 25. Before begin the value is
            // negative, and after end it is above 100.
            if (ticketModel.getValidityEndMillis() - ticketModel.getValidityBeginMillis() > 0L) {
                ticketView.setProgress((int) (((double) currentTimeMillis - ticketModel.getValidityBeginMillis()) / (ticketModel.getValidityEndMillis() - ticketModel.getValidityBeginMillis()) * 100.0d));
            }
        }

        // Subtitle priority: the other-device notice first, then the ticket's own description,
        // then the label of the validity's display info.
        if (stateId == TicketState.IN_USE_ON_OTHER_DEVICE) {
            ticketView.setSubtitleText(context.getString(R.string.eos_ticket_used_on_other_device));
        } else if (ticketModel.hasDescription()) {
            ticketView.setSubtitleText(ticketModel.getDescription());
        } else {
            ticketView.setSubtitleText(ticketModel.getTicketState(0, context).createDisplayInfo(context).getLabel().toString());
        }
    }
}
