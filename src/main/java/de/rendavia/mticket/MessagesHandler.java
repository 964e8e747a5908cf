/*
 * Builds manifest-driven messages in three forms (an inline header, a fullscreen web view and a
 * popup dialog), wires their buttons to actions, and records shown, cancel and never-show-again
 * events in a MessageHistory handed to the save callback. Each create method fills its views, maps
 * up to three actions to buttons, and then calls messageShown. Button clicks go through
 * createActionItems for views or setListener for dialogs, and both switch on the action type
 * string. The listener must be set before a message is built, because wiring is skipped while it
 * is null. mDialog is never cleared here, so only the first dialog is ever shown.
 */
package de.rendavia.mticket;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import de.rendavia.mticket.di.product.MainComponentLocator;
import de.rendavia.mticket.model.manifest.Message;
import de.rendavia.mticket.model.manifest.MessageAction;
import de.rendavia.mticket.model.manifest.MessageHistory;
import de.rentero.mobile.android.R;

import eos.uptrade.ui_components.EosUiButton;

import java.util.Date;
import java.util.List;

/**
 * Is used to create messages, process user interaction on them and add them to the activity.
 */
public class MessagesHandler {
    public static final String TAG = MessagesHandler.class.getSimpleName();
    /**
     * Replaced on every createDialogMessage call, even when that call returns early because a
     * dialog already exists.
     */
    private AlertDialog.Builder builder;
    /**
     * Holds the dialog returned by show(); once set, createDialogMessage returns immediately for
     * every later message.
     */
    private AlertDialog mDialog;
    /**
     * Null until setListener(MessagesHandlerInterface) is called; while null, view buttons get no
     * click handler and dialog button clicks do nothing beyond the dialog's own handling.
     */
    private MessagesHandlerInterface listener;
    /**
     * Receives every MessageHistory update: shown, cancelled and never-show-again.
     */
    private MessageHistorySaveCallback mCallback;

    /**
     * @param callback The interface which is implemented from the Activity which owns displayed messages, and is notified about
     *                 certain events.
     */
    public MessagesHandler(MessageHistorySaveCallback callback) {
        this.mCallback = callback;
    }

    /**
     * create inline message view to show as header (data from manifest.json).
     *
     * @param context      context to show message
     * @param sessionId    to save result in history object
     * @param message      data object for creating
     * @param mMessageView messageContainer to add result dynamic
     */
    public void createInlineMessage(final Context context, final String sessionId, Message message, ViewGroup mMessageView) {
        // All views are looked up inside mMessageView, so the container must hold these ids.
        final TextView title = (TextView) mMessageView.findViewById(R.id.message_inline_headline);
        TextView subtitle = (TextView) mMessageView.findViewById(R.id.message_inline_subtitle);
        // Buttons
        EosUiButton inlineAcitonButton1 = (EosUiButton) mMessageView.findViewById(R.id.message_inline_button_1);
        EosUiButton inlineAcitonButton2 = (EosUiButton) mMessageView.findViewById(R.id.message_inline_button_2);
        EosUiButton inlineAcitonButton3 = (EosUiButton) mMessageView.findViewById(R.id.message_inline_button_3);
        EosUiButton inlineAcitonButtonCancel = (EosUiButton) mMessageView.findViewById(R.id.message_inline_button_cancel);
        // hide all
        title.setVisibility(View.GONE);
        subtitle.setVisibility(View.GONE);
        inlineAcitonButton1.setVisibility(View.GONE);
        inlineAcitonButton2.setVisibility(View.GONE);
        inlineAcitonButton3.setVisibility(View.GONE);
        inlineAcitonButtonCancel.setVisibility(View.GONE);

        if (message.getTitle() != null) {
            title.setText(message.getTitle());
            title.setVisibility(View.VISIBLE);
        }
        if (message.getContent() != null) {
            subtitle.setText(message.getContent());
            subtitle.setVisibility(View.VISIBLE);
        }
        // Only visible actions count, and only the first three get buttons; with four visible
        // actions the fourth is ignored. The cancel action is handled separately below.
        List<MessageAction> actions = message.getVisibleActions();
        // show regular action buttons
        if (actions.size() > 0) {
            showButton(context, sessionId, 0, inlineAcitonButton1, message, actions);
        }
        if (actions.size() > 1) {
            showButton(context, sessionId, 1, inlineAcitonButton2, message, actions);
        }
        if (actions.size() > 2) {
            showButton(context, sessionId, 2, inlineAcitonButton3, message, actions);
        }
        // show cancel button if exists
        if (message.getCancelAction() != null) {
            // Unlike the fullscreen variant, the cancel button's text is not set here, so it keeps
            // the text from the layout.
            createActionItems(context, sessionId, inlineAcitonButtonCancel, message.getCancelAction(), message);
            inlineAcitonButtonCancel.setVisibility(View.VISIBLE);
        }
        // Recorded after the views are filled, and even when nothing became visible.
        messageShown(context, sessionId, message);
    }

    /**
     * create fullscreen message view to show as full width webview (data from manifest.json).
     *
     * @param context      context to show message
     * @param sessionId    to save result in history object
     * @param message      data object for creating
     * @param mMessageView messageContainer to add result dynamic
     */
    public void createFullscreenDialogMessage(final Context context, final String sessionId, Message message, RelativeLayout mMessageView) {
        WebView overlayWebView = (WebView) mMessageView.findViewById(R.id.webview);
        // Buttons
        EosUiButton overlayButton1 = (EosUiButton) mMessageView.findViewById(R.id.message_fullscreen_button_1);
        EosUiButton overlayButton2 = (EosUiButton) mMessageView.findViewById(R.id.message_fullscreen_button_2);
        EosUiButton overlayButton3 = (EosUiButton) mMessageView.findViewById(R.id.message_fullscreen_button_3);
        EosUiButton overlayCancelButton = (EosUiButton) mMessageView.findViewById(R.id.message_fullscreen_button_cancel);
        // show content
        overlayWebView.loadDataWithBaseURL("", message.getContent(), "text/html", "UTF-8", "");
        //hide all
        overlayButton1.setVisibility(View.GONE);
        overlayButton2.setVisibility(View.GONE);
        overlayButton3.setVisibility(View.GONE);
        overlayCancelButton.setVisibility(View.GONE);

        List<MessageAction> actions = message.getVisibleActions();
        if (actions.size() > 0) {
            showButton(context, sessionId, 0, overlayButton1, message, actions);
        }
        if (actions.size() > 1) {
            showButton(context, sessionId, 1, overlayButton2, message, actions);
        }
        if (actions.size() > 2) {
            showButton(context, sessionId, 2, overlayButton3, message, actions);
        }
        // Here the cancel button takes its label from the cancel action's title.
        if (message.getCancelAction() != null) {
            overlayCancelButton.setText(message.getCancelAction().getTitle());
            createActionItems(context, sessionId, overlayCancelButton, message.getCancelAction(), message);
            overlayCancelButton.setVisibility(View.VISIBLE);
        }
        messageShown(context, sessionId, message);
    }

    /**
     * create dialog view to show as popup message (data from manifest.json).
     *
     * @param sessionId to save result in history object
     * @param message   data object for creating
     * @param context   context to show message
     */
    public void createDialogMessage(String sessionId, Message message, Context context) {
        builder = new MaterialAlertDialogBuilder(context);
        // Only the first dialog per handler is ever shown, because mDialog is not reset in this
        // class.
        if (mDialog != null) {
            // a dialog has already been shown
            return;
        }
        if (message.getTitle() != null) {
            builder.setTitle(message.getTitle());
        }
        if (message.getContent() != null) {
            builder.setMessage(message.getContent());
        }
        // Uses all actions, not only the visible ones as the view variants do; slot 0 becomes the
        // positive button, slot 1 the negative and slot 2 the neutral.
        List<MessageAction> actions = message.getActions();
        if (actions.size() > 0) {
            createActionItemStandardDialog(context, sessionId, builder, actions.get(0), message, 0);
        }
        if (actions.size() > 1) {
            createActionItemStandardDialog(context, sessionId, builder, actions.get(1), message, 1);
        }
        if (actions.size() > 2) {
            createActionItemStandardDialog(context, sessionId, builder, actions.get(2), message, 2);
        }
        // With no actions, a synthetic cancel action with the localized cancel label is added as
        // the positive button, so the user can still close the dialog.
        if (actions.isEmpty()) {
            // without any actions, add a default cancel button
            MessageAction tmpCancel = new MessageAction();
            tmpCancel.markAsCancel();
            tmpCancel.setTitle(context.getResources().getString(R.string.eos_ms_dialog_cancel));
            createActionItemStandardDialog(context, sessionId, builder, tmpCancel, message, 0);
        }
        builder.setCancelable(true);
        // Back press or a tap outside cancels the dialog and records the cancel through
        // messageCanceled.
        builder.setOnCancelListener(dialog -> messageCanceled(context, sessionId, message));
        // The shown event is saved before the dialog appears; storing the result of show() then
        // blocks later dialogs.
        messageShown(context, sessionId, message);
        mDialog = builder.show();
    }

    /**
     * Callers pass number only when it is below actions.size(), so actions.get(number) stays in
     * range.
     */
    private void showButton(Context context, String sessionId, int number, EosUiButton eosUiButton, Message message, List<MessageAction> actions) {
        eosUiButton.setVisibility(View.VISIBLE);
        eosUiButton.setText(actions.get(number).getTitle());
        createActionItems(context, sessionId, eosUiButton, actions.get(number), message);
    }

    /**
     * Gives a view button a click handler based on the action type; a missing listener, a null
     * type or an unknown type leaves the button without one.
     */
    private void createActionItems(final Context context, final String sessionId, EosUiButton eosUiButton, final MessageAction messageAction, final Message message) {
        if (listener == null) {
            return;
        }
        if (messageAction.getType() == null) {
            return;
        }

        switch (messageAction.getType()) {
            case "cancel":
                eosUiButton.setOnClickListener(view -> {
                    messageCanceled(context, sessionId, message);
                    // Message types "inline_dashboard" and "inline_cart" close through the inline
                    // callback, and "fullscreen_launch" through the fullscreen one; other types
                    // only record the cancel.
                    if (message.getType().equals("inline_dashboard") || message.getType().equals("inline_cart")) {
                        listener.notifyMessageInlineDialogCancelClick();
                    }
                    if (message.getType().equals("fullscreen_launch")) {
                        listener.notifyMessageFullscreenDialogCancelClick();
                    }
                });
                break;
            case "web":
                eosUiButton.setOnClickListener(view -> {
                    // For non-fullscreen messages a web or store click only forwards the link: the
                    // message stays and nothing is recorded.
                    listener.notifyMessageOpenWebLinkClicked(messageAction.getLink());
                    if (message.getType().equals("fullscreen_launch")) {
                        listener.notifyMessageFullscreenDialogCancelClick();
                        messageCanceled(context, sessionId, message);
                    }
                });
                break;
            case "store":
                eosUiButton.setOnClickListener(view -> {
                    listener.notifyMessageOpenStoreLinkClicked(messageAction.getLink());
                    if (message.getType().equals("fullscreen_launch")) {
                        listener.notifyMessageFullscreenDialogCancelClick();
                        messageCanceled(context, sessionId, message);
                    }
                });
                break;
            case "never-show-again":
                eosUiButton.setOnClickListener(view -> {
                    // Only the flag is saved; no cancel date or session is recorded.
                    messageNeverShowAgain(message);
                    if (message.getType().equals("inline_dashboard") || message.getType().equals("inline_cart")) {
                        listener.notifyMessageInlineDialogCancelClick();
                    }
                    if (message.getType().equals("fullscreen_launch"))
                        listener.notifyMessageFullscreenDialogCancelClick();
                });
                break;
            default:
                break;
        }
    }

    private void createActionItemStandardDialog(final Context context, final String sessionId, AlertDialog.Builder builder, final MessageAction messageAction, final Message message, int number) {
        String text = messageAction.getTitle();
        // Slot number picks the button: 0 positive, 1 negative, 2 neutral, and any other number
        // adds nothing.
        if (number == 0) {
            builder.setPositiveButton(text, (dialog, which) -> setListener(context, sessionId, message, messageAction, dialog));
        } else if (number == 1) {
            builder.setNegativeButton(text, (dialog, which) -> setListener(context, sessionId, message, messageAction, dialog));
        }
        if (number == 2) {
            builder.setNeutralButton(text, (dialog, which) -> setListener(context, sessionId, message, messageAction, dialog));
        }
    }

    /**
     * Dialog counterpart of createActionItems: cancel records and dismisses, never-show-again
     * saves the flag and dismisses, web and store only forward the link. dismiss() does not
     * trigger the OnCancelListener, so a cancel click is recorded once.
     */
    private void setListener(Context context, String sessionId, Message message, MessageAction messageAction, DialogInterface dialog) {
        if (listener == null) {
            return;
        }
        if (messageAction.getType() == null) {
            return;
        }
        switch (messageAction.getType()) {
            case "cancel":
                messageCanceled(context, sessionId, message);
                dialog.dismiss();
                break;
            case "web":
                listener.notifyMessageOpenWebLinkClicked(messageAction.getLink());
                break;
            case "store":
                listener.notifyMessageOpenStoreLinkClicked(messageAction.getLink());
                break;
            case "never-show-again":
                messageNeverShowAgain(message);
                dialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * called if user cancel or dismiss the message
     *
     * @param context   context to get current time
     * @param sessionId to save result in history save
     * @param message   see {@link Message}
     */
    private void messageCanceled(Context context, String sessionId, Message message) {
        // The timestamp comes from network time, not the device clock, and is stored as a Date.
        long dateInMilis = MainComponentLocator.getMainComponent(context).getNetworkTimeUtils().getNetworkTime();
        Date date = new Date(dateInMilis);
        // Reuses the history already attached to the message, which keeps its shown fields. A new
        // object is not attached to the message here.
        MessageHistory history = getHistory(message);
        history.setId(message.getId());
        history.setLastCancelSessionId(sessionId);
        history.setLastCancelDate(date);
        mCallback.saveMessageHistory(history);
    }

    private void messageShown(Context context, String sessionId, Message message) {
        long dateInMilis = MainComponentLocator.getMainComponent(context).getNetworkTimeUtils().getNetworkTime();
        Date date = new Date(dateInMilis);
        MessageHistory history = getHistory(message);
        history.setId(message.getId());
        history.setLastShownDate(date);
        history.setLastShownSessionId(sessionId);
        // Attaching the history means later cancel or never-show-again updates change this same
        // object. For example, shown and then cancelled gives one history holding both the shown
        // and the cancel data.
        message.setHistory(history);
        mCallback.saveMessageHistory(history);
    }


    /**
     * Needs no context because no time or session is recorded.
     */
    private void messageNeverShowAgain(Message message) {
        MessageHistory history = getHistory(message);
        history.setId(message.getId());
        history.setNeverShowAgain(true);
        mCallback.saveMessageHistory(history);
    }

    private MessageHistory getHistory(Message message) {
        if (message.getHistory() != null) {
            return message.getHistory();
        }
        // A fresh history is returned when the message has none, so callers always get a non-null
        // object.
        return new MessageHistory();
    }

    public void setListener(MessagesHandlerInterface listener) {
        // Must run before any create method, since button wiring is decided when the message is
        // built.
        this.listener = listener;
    }
}
