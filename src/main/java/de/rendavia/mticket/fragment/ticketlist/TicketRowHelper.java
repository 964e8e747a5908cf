/*
 * Binds a ticket to an EosUiTicket row in the ticket list. updateViewHolder sets the tap and
 * long-press handlers, maps the ticket's domain state to one of the view's display states, and
 * fills the headline, progress text, progress bar and subtitle. A tap goes through
 * handleTicketClick, which offers a template re-download, asks to transfer the ticket to this
 * device, or opens the ticket. A long press opens a list dialog whose entries are built once per
 * bind from the active backend's feature flags and the ticket's data, and each entry acts only
 * when chosen. Current time comes from the network time utility, not the device clock.
 */
package de.rendavia.mticket.fragment.ticketlist;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import de.rendavia.mticket.RenteroLibrary;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.buyticket.favorite.FavoriteRepositoryWrapperImpl;
import de.rendavia.mticket.buyticket.product.ExternalProductFragment;
import de.rendavia.mticket.buyticket.product.FavoriteManager;
import de.rendavia.mticket.buyticket.product.FavoriteSavedCallback;
import de.rendavia.mticket.buyticket.product.ProductFragment;
import de.rendavia.mticket.buyticket.product.ProductRepositoryWrapperImpl;
import de.rendavia.mticket.buyticket.product.GetProductByIdentifierCallback;
import de.rendavia.mticket.common.ConvertUtils;
import de.rendavia.mticket.common.ListDialogUtils;
import de.rendavia.mticket.common.ListUtils;
import de.rendavia.mticket.di.product.MainComponentLocator;
import de.rendavia.mticket.dialog.CustomErrorDialog;
import de.rendavia.mticket.dialog.CustomInfoDialog;
import de.rendavia.mticket.exception.TicketNotFoundException;
import de.rendavia.mticket.fragment.receipt.ReceiptFragment;
import de.rendavia.mticket.internal.RenteroLibraryInternal;
import de.rendavia.mticket.model.cartprice.CartProduct;
import de.rendavia.mticket.model.ticket.BaseTicketMeta;
import de.rendavia.mticket.model.ticket.action.TicketAction;
import de.rendavia.mticket.model.ticket.action.TicketActionExternal;
import de.rendavia.mticket.model.ticket.action.TicketActionInternal;
import de.rendavia.mticket.model.ticket.ticketstate.TicketState;
import de.rendavia.mticket.model.ticket.ticketstate.TicketStateDownloadPending;
import de.rendavia.mticket.model.ticket.ticketstate.TicketStateDownloading;
import de.rendavia.mticket.model.ticket.ticketstate.TicketStateError;
import de.rendavia.mticket.model.ticket.ticketstate.TicketStateFuture;
import de.rendavia.mticket.model.ticket.ticketstate.TicketStateInvalid;
import de.rendavia.mticket.model.ticket.ticketstate.TicketStateNoDevice;
import de.rendavia.mticket.model.ticket.ticketstate.TicketStateReturnTripPending;
import de.rendavia.mticket.model.ticket.ticketstate.TicketStateReturnTripValid;
import de.rendavia.mticket.model.ticket.ticketstate.TicketStateUnknown;
import de.rendavia.mticket.model.ticket.ticketstate.TicketStateValid;
import de.rendavia.mticket.model.ticket.ticketstate.TicketStateWarn;
import de.rendavia.mticket.model.ticket.ticketstate.TicketStateWrongDevice;
import de.rendavia.mticket.ticket.ClaimTicketCallback;
import de.rendavia.mticket.ticket.TicketNotifier;
import de.rendavia.mticket.tracking.Tracking;
import de.rentero.mobile.android.R;

import eos.uptrade.ui_components.EosUiTicket;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Helper class for binding of {@link TicketListFragment} rows.
 */
public class TicketRowHelper {

    private static final String TAG = "TicketRowHelper";

    private TicketRowHelper() {
        // Util class, no instantiation
    }

    /**
     * Call once per bind. The listeners, state, headline, progress text and subtitle are all set
     * again and the options list is rebuilt from scratch, so a recycled view keeps no entries from
     * the ticket it showed before.
     */
    public static void updateViewHolder(final Context context, EosUiTicket view, final BaseTicketMeta meta,
                                        final String trackingIdent, final ClaimTicketCallback claimTicketCallback,
                                        TicketViewHolderCallback ticketViewHolderCallback) {
        // A tap does the same as the dialog's show-ticket entry, except that the entry also
        // records its own purchase-dialog tracking event first.
        view.setOnClickListener(v -> handleTicketClick(context, meta, trackingIdent, claimTicketCallback));

        // The list is built now, at bind time, not when the long press happens. The favourite
        // entry may be appended later from a product lookup callback, and the long-press lambda
        // below reads this same list, so it also sees such a late entry.
        final ArrayList<ListDialogUtils.DialogItem> items = showTicketOptionsDialog(context, meta, trackingIdent,
                ticketViewHolderCallback, claimTicketCallback);

        view.setOnLongClickListener(v -> {
            // if template is present, at least show ticket is added as dialog option
            if ((meta.hasTemplate() && items.size() > 1) || (!meta.hasTemplate() && !items.isEmpty())) {
                // The dialog only opens when there is more than the plain "show ticket" entry,
                // because that entry alone just repeats the normal click.
                ListDialogUtils
                        .newMaybeList(context, items)
                        .setNegativeButton(R.string.eos_ms_dialog_cancel, null)
                        .setTitle(meta.getTitle())
                        .show();
                // Returning true marks the long press as consumed; false leaves it unhandled for
                // the view.
                return true;
            }
            return false;
        });

        // setup ticket
        EosUiTicket.TicketState state = getTicketState(context, meta);
        view.setTicketState(state);
        view.setHasTicketStack(false);
        view.setHeadlineText(meta.getTitle());

        // Downloading and failed states replace the validity text with a status message and skip
        // the progress bar update entirely.
        if (state == EosUiTicket.TicketState.DOWNLOADING) {
            view.setProgressbarText(context.getString(R.string.eos_ms_rentero_ticketstatus_loading));
        } else if (state == EosUiTicket.TicketState.DOWNLOAD_FAILED) {
            view.setProgressbarText(context.getString(R.string.eos_ms_error_ticket_download_failed));
        } else {
            view.setProgressbarText(getTicketValidity(context, meta));

            long currentTime = MainComponentLocator.getMainComponent(context).getNetworkTimeUtils().getNetworkTime();

            // The length check guards the division, so a zero or negative window leaves
            // setProgress uncalled. The value is elapsed time over window length: with begin 1000,
            // end 5000 and now 2000 it is 1000 / 4000 * 100 = 25. Before the begin or after the
            // end it goes below 0 or above 100, and it is passed to the view as is.
            if (meta.getValidityEnd() - meta.getValidityBegin() > 0L) {
                view.setProgress((int) (((double) (currentTime - meta.getValidityBegin())) /
                        ((double) (meta.getValidityEnd() - meta.getValidityBegin())) * 100.0));
            }
        }

        // Subtitle priority: the wrong-device text comes first, then the state's status text when
        // there is no description, otherwise the description. A null status object gives an empty
        // subtitle.
        if (state == EosUiTicket.TicketState.IN_USE_ON_OTHER_DEVICE) {
            view.setSubtitleText(context.getString(R.string.eos_ms_rentero_ticketstatus_wrong_device));
        } else if (!meta.hasDescription()) {
            final StatusObject statusObject = getStatusObject(context, meta);
            view.setSubtitleText(statusObject != null ? statusObject.getText().toString() : "");
        } else {
            view.setSubtitleText(meta.getDescription());
        }
    }

    /**
     * Prefers the ticket's own validity string when it holds at least one visible character.
     * Otherwise it formats the begin and end millis and inserts them into the validity template
     * resource.
     */
    private static String getTicketValidity(Context context, BaseTicketMeta meta) {
        if (meta.getValidDatetimeString() != null && TextUtils.isGraphic(meta.getValidDatetimeString())) {
            return meta.getValidDatetimeString() + " ";
        } else {
            final Calendar calendar = Calendar.getInstance();

            calendar.setTimeInMillis(meta.getValidityBegin());
            // Each %t conversion consumes one argument, so the same calendar is passed five times,
            // for day, month, two-digit year, hour and minute. The calendar is set to the end time
            // before the second format, so vlt holds the begin and vlv the end.
            String vlt = ConvertUtils
                    .convertCalendarToString(null, "%td.%tm.%ty %tH:%tM", calendar, calendar,
                            calendar, calendar, calendar) + " ";

            calendar.setTimeInMillis(meta.getValidityEnd());
            String vlv = ConvertUtils
                    .convertCalendarToString(null, "%td.%tm.%ty %tH:%tM", calendar, calendar,
                            calendar, calendar, calendar) + " ";

            String template = context.getResources().getString(R.string.eos_ms_ticket_validity);
            // Both inserted values and the final result each carry a trailing space.
            return String.format(template, vlt, vlv) + " ";
        }
    }

    /**
     * Reads the same domain state as getTicketState, with the same second argument 0, and asks it
     * for its display text.
     */
    private static StatusObject getStatusObject(Context context, BaseTicketMeta meta) {
        return meta.getTicketState(context, 0).getStatusObject(context);
    }

    /**
     * Several domain states share one view state: pending download, future and invalid all show as
     * upcoming, and both return-trip states show as active. A null or unmatched state fails every
     * instanceof test and falls through to DOWNLOAD_FAILED.
     */
    private static EosUiTicket.TicketState getTicketState(Context context, BaseTicketMeta meta) {
        final TicketState ticketState = meta.getTicketState(context, 0);

        if (ticketState instanceof TicketStateDownloadPending) {
            return EosUiTicket.TicketState.UPCOMING;
        } else if (ticketState instanceof TicketStateDownloading) {
            return EosUiTicket.TicketState.DOWNLOADING;
        } else if (ticketState instanceof TicketStateError) {
            return EosUiTicket.TicketState.DOWNLOAD_FAILED;
        } else if (ticketState instanceof TicketStateFuture) {
            return EosUiTicket.TicketState.UPCOMING;
        } else if (ticketState instanceof TicketStateInvalid) {
            return EosUiTicket.TicketState.UPCOMING;
        } else if (ticketState instanceof TicketStateNoDevice) {
            return EosUiTicket.TicketState.TRANSFER_FAILED;
        } else if (ticketState instanceof TicketStateReturnTripPending) {
            return EosUiTicket.TicketState.ACTIVE;
        } else if (ticketState instanceof TicketStateReturnTripValid) {
            return EosUiTicket.TicketState.ACTIVE;
        } else if (ticketState instanceof TicketStateUnknown) {
            return EosUiTicket.TicketState.DOWNLOAD_FAILED;
        } else if (ticketState instanceof TicketStateValid) {
            return EosUiTicket.TicketState.ACTIVE;
        } else if (ticketState instanceof TicketStateWarn) {
            return EosUiTicket.TicketState.EXPIRING;
        } else if (ticketState instanceof TicketStateWrongDevice) {
            return EosUiTicket.TicketState.IN_USE_ON_OTHER_DEVICE;
        }

        return EosUiTicket.TicketState.DOWNLOAD_FAILED;
    }

    /**
     * Builds the long-press entries but shows no dialog itself. When their conditions hold,
     * entries are added in this order: show ticket, notification, receipt, buy again, save as
     * favourite, transfer. The favourite entry can end up after transfer if the product lookup
     * answers after this method returns.
     */
    private static ArrayList<ListDialogUtils.DialogItem> showTicketOptionsDialog(final Context context, final BaseTicketMeta meta,
                                                                                 final String trackingIdent, TicketViewHolderCallback ticketViewHolderCallback,
                                                                                 final ClaimTicketCallback claimTicketCallback) {
        final ArrayList<ListDialogUtils.DialogItem> items = new ArrayList<>();

        // Read once at bind time. The buy-again entry uses this value when clicked, so the rebuy
        // origin reflects the time of binding, not the time of the click.
        final long currentTime = MainComponentLocator.getMainComponent(context).getNetworkTimeUtils().getNetworkTime();

        // Show-ticket is added first and only when there is a template; the long-press size check
        // in updateViewHolder depends on that.
        if (meta.hasTemplate()) {
            items.add(new ListDialogUtils.DialogItem(context.getText(R.string.eos_ms_rentero_btn_show_ticket)) {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Tracking.getTracker().trackListItemEvent(
                            context.getString(R.string.eos_ms_rentero_tracking_ticket_list_listitem_purchase_dialog), null);
                    handleTicketClick(context, meta, trackingIdent, claimTicketCallback);
                }
            });
        }

        // ticket notification
        if (BackendManager.getActiveBackend().hasFeatureTicketNotifications() && meta.hasTemplate()) {
            items.add(new ListDialogUtils.DialogItem(context.getText(R.string.eos_ms_rentero_btn_show_notification)) {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    TicketNotifier.getInstance(context).sendNotification(meta);
                }
            });
        }

        // receipt
        if (BackendManager.getActiveBackend().hasFeatureRequestReceipt() && meta.getPurchaseId() != null) {
            items.add(new ListDialogUtils.DialogItem(context.getText(R.string.eos_ms_rentero_btn_request_receipt)) {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ReceiptFragment receiptFragment = new ReceiptFragment(meta.getPurchaseId());
                    ticketViewHolderCallback.showReceiptFragment(receiptFragment);
                }
            });
        }

        // buy again
        if (BackendManager.getActiveBackend().hasFeatureBuyAgain() && meta.canBuyAgain()) {
            items.add(new ListDialogUtils.DialogItem(context.getText(R.string.eos_ms_rentero_btn_buy_again)) {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // When the ticket has no rebuy action, an internal PRODUCT_RENTERO_REBUY
                    // action carrying the rebuy cart product is appended to the ticket's action
                    // list before getRebuyNextAction is read below.
                    if (meta.getRebuyNextAction() == null) {
                        TicketActionInternal productAction = new TicketActionInternal();
                        productAction.setAction("PRODUCT_RENTERO_REBUY");
                        productAction.setCartProduct(meta.getRebuyCartProduct());

                        List<TicketAction> ticketActions = meta.getTicketActions();
                        ticketActions.add(productAction);
                        meta.setTicketActions(ticketActions);
                    }

                    // Expired tickets are tagged as rebuys from the history, all others as rebuys
                    // from the ticket list.
                    String origin = meta.isExpired(currentTime) ? "rebuy_history" : "rebuy_ticketlist";
                    meta.getRebuyNextAction().setOrigin(origin);

                    // The next action's external flag decides both the cast and the screen:
                    // internal actions open ProductFragment, external ones
                    // ExternalProductFragment.
                    if (!meta.getRebuyNextAction().isExternal()) {
                        ProductFragment productFragment = new ProductFragment((TicketActionInternal) meta.getRebuyNextAction());
                        ticketViewHolderCallback.showProductFragment(productFragment);
                    } else {
                        ExternalProductFragment externalProductFragment = new ExternalProductFragment();
                        externalProductFragment.setTicketAction((TicketActionExternal) meta.getRebuyNextAction());
                        ticketViewHolderCallback.showExternalProductFragment(externalProductFragment);
                    }
                }
            });
        }

        if (BackendManager.getActiveBackend().hasFeatureFavorites()
                && BackendManager.getActiveBackend().hasFeatureCreateFavoriteFromTicket()
                && meta.getFavoriteCartProduct() != null) {
            final CartProduct cartProduct = meta.getFavoriteCartProduct();

            final FavoriteManager favoriteManager = new FavoriteManager(context, new FavoriteRepositoryWrapperImpl(context));

            // Internal products need a product identifier and a successful lookup before the entry
            // is added; external products get the entry at once.
            if (!cartProduct.isExternalProduct()) {
                if (cartProduct.getProductIdentifier() != null) {
                    final ProductRepositoryWrapperImpl productRepositoryWrapper = new ProductRepositoryWrapperImpl(context);
                    // The entry is added inside the lookup callback and only for a non-null
                    // product, so an internal product without an identifier gets no favourite
                    // entry.
                    productRepositoryWrapper.getProductByIdentifier(cartProduct.getProductIdentifier(), (GetProductByIdentifierCallback) mProduct -> {
                        if (mProduct != null) {
                            items.add(new ListDialogUtils.DialogItem(context.getText(R.string.eos_ms_rentero_btn_save_as_fav)) {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    favoriteManager.showAddFavoriteDialog(new FavoriteSavedCallback() {
                                        @Override
                                        public void onFavoriteSaved(Integer savedSuccessful) {
                                            // Result codes: 1 shows the saved dialog, 0 shows the
                                            // error dialog, and any other value shows the
                                            // name-exists dialog with a create-favourite action
                                            // for the same cart product. Passing this makes that
                                            // dialog report back to this same callback, so a retry
                                            // runs through these three branches again.
                                            if (savedSuccessful == 1) {
                                                favoriteManager.showFavoriteSavedSuccessfulDialog(mProduct.getTicketName()).show();
                                            } else if (savedSuccessful == 0) {
                                                favoriteManager.showFavoriteSaveErrorDialog().show();
                                            } else {
                                                final TicketActionInternal action = new TicketActionInternal();
                                                action.setAction("PRODUCT_RENTERO_CREATE_FAVORITE");
                                                action.setCartProduct(cartProduct);

                                                favoriteManager.showFavoriteNameExistsDialog(this, mProduct.getTicketName(), action,
                                                        mProduct.getProductIdentifier(), null).show();
                                            }
                                        }
                                    }, meta.getTitle(), meta.getFavoriteNextAction(), meta.getProductIdentifier(), null).show();
                                }
                            });
                        }
                    });
                }
            } else {
                items.add(new ListDialogUtils.DialogItem(context.getText(R.string.eos_ms_rentero_btn_save_as_fav)) {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The save result is ignored for external products, so no success or error
                        // dialog follows.
                        favoriteManager.showAddFavoriteDialog(integer -> {}, meta.getTitle(),
                                meta.getFavoriteNextAction(), meta.getProductIdentifier(), null).show();
                    }
                });
            }
        }

        // send ticket to another device
        if (!meta.isTicketForThisDevice(context)) {
            // Offered whenever the ticket is not bound to this device, whatever the backend
            // features; choosing it asks for confirmation before claiming.
            items.add(new ListDialogUtils.DialogItem(context.getText(R.string.eos_ms_rentero_btn_transfer_ticket)) {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showConfirmTicketTransferDialog(context, meta, claimTicketCallback);
                }
            });
        }

        return items;
    }

    /**
     * Tracks the tap, then acts on the first matching condition: download error, ticket not for
     * this device, template present. A ticket matching none of these, such as one still without a
     * template, gets only the tracking event.
     */
    private static void handleTicketClick(Context context, BaseTicketMeta meta,
                                          String trackingIdent, final ClaimTicketCallback claimTicketCallback) {
        Tracking.getTracker().trackListItemEvent(trackingIdent, null);

        if (meta.hasDownloadError()) {
            // The purchase id is read now and captured for the retry button, which downloads
            // templates for this one purchase only.
            final String purchaseId = meta.getPurchaseId();

            CustomErrorDialog.build(context, R.string.eos_ms_error_ticket_download_failed)
                    .setTitle(R.string.eos_ms_error_ticket_download_failed_title)
                    .setPositiveButton(R.string.eos_ms_error_ticket_download_failed_button_download, (d, w) ->
                            RenteroLibraryInternal.downloadTicketTemplates(context, ListUtils.list(purchaseId)))
                    .setNegativeButton(R.string.eos_ms_error_ticket_download_failed_button_cancel, null)
                    .show();
        } else if (!meta.isTicketForThisDevice(context)) {
            showConfirmTicketTransferDialog(context, meta, claimTicketCallback);
        } else if (meta.hasTemplate()) {
            // A missing ticket leaves the tap with no visible effect.
            try {
                RenteroLibraryInternal.showTicket(context, meta.getPurchaseId());
            } catch (TicketNotFoundException e) {
                // ignore
            }
        }
    }


    /**
     * The claim runs only from the positive button and gets claimTicketCallback passed on;
     * cancelling just closes the dialog.
     */
    private static void showConfirmTicketTransferDialog(final Context context, final BaseTicketMeta meta,
                                                        final ClaimTicketCallback claimTicketCallback) {
        CustomInfoDialog.build(context,
                R.string.eos_ms_rentero_dialog_transfer_ticket_title,
                R.string.eos_ms_rentero_dialog_transfer_ticket_message)
                .setNegativeButton(R.string.eos_ms_dialog_cancel, null)
                .setPositiveButton(R.string.eos_ms_rentero_dialog_transfer_ticket_action_1, (d, w) ->
                        RenteroLibraryInternal.claimTicket(context, meta, claimTicketCallback)
                )
                .show();
    }
}
