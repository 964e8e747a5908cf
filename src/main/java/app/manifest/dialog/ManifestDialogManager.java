/*
 * Shows a manifest message either as an AlertDialog or by filling a text or web layout, and routes
 * button clicks back to itself. Each action's type string picks the effect: web and store open
 * links through the navigator, cancel records a cancel date, and never-show-again marks the
 * message so it is not shown again. The listener classes only carry their arguments into the
 * static entry points here, which reach the private helpers. Each history change is saved through
 * the manifest store, with the caller's tag used as session id.
 */
package app.manifest.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import core.AppComponent;
import de.rendavia.mticket.model.manifest.Message;
import de.rendavia.mticket.model.manifest.MessageAction;
import de.rendavia.mticket.model.manifest.MessageHistory;

import eos.uptrade.ui_components.EosUiButton;

import java.util.Date;
import java.util.List;

public final class ManifestDialogManager {

    /**
     * Persists message histories; it is set once in the constructor and used by every record step.
     */
    private Stop manifestStore;

    /**
     * Opens links and closes inline or fullscreen messages; while it is null, bindButtonAction
     * binds no listeners and handleDialogAction does nothing.
     */
    private Stop navigator;

    private AlertDialog.Builder dialogBuilder;

    /**
     * Set by the first show call that gets past the early return and never cleared here, so later
     * show calls return without showing a dialog.
     */
    private AlertDialog dialog;

    public ManifestDialogManager(Stop manifestStore) {
        this.manifestStore = manifestStore;
    }

    /**
     * Places an action in one of the dialog's button slots by pos: 0 positive, 1 negative, 2
     * neutral; any other value adds nothing. All three listener types end in handleDialogAction,
     * so the slot only decides placement, not what the click does.
     */
    private void addButton(Context context, String tag, AlertDialog.Builder dialogBuilder, MessageAction action,
            Message message, int pos) {
        String buttonTitle = action.getTitle();
        if (pos == 0) {
            dialogBuilder.setPositiveButton(buttonTitle,
                    new PositiveButtonListener(context, this, message, action, tag));
        } else if (pos == 1) {
            dialogBuilder.setNegativeButton(buttonTitle,
                    new NeutralButtonListener(context, this, message, action, tag));
        }
        if (pos == 2) {
            dialogBuilder.setNeutralButton(buttonTitle,
                    new NegativeButtonListener(context, this, message, action, tag));
        }
    }

    /**
     * Attaches a click listener by action type. An unknown type, a null type or a missing
     * navigator leaves the button without a listener even though it may be visible.
     * never-show-again goes to acknowledgeMessage through InfoActionClickListener kind 0.
     */
    private void bindButtonAction(
            Context context, String tag, EosUiButton button, MessageAction action, Message message) {
        if (navigator != null && action.getType() != null) {
            switch (action.getType()) {
                case "store":
                    button.setOnClickListener(new OpenStoreClickListener(context, this, message, action, tag));
                    break;
                case "web":
                    button.setOnClickListener(new ManifestClickListener(context, this, message, action, tag));
                    break;
                case "cancel":
                    button.setOnClickListener(new CancelClickListener(this, context, tag, message));
                    break;
                case "never-show-again":
                    button.setOnClickListener(new InfoActionClickListener(0, this, message));
                    break;
            }
        }
    }


    /**
     * Records a cancel: the current time from the app's time provider becomes the last cancel
     * date, and the tag becomes the last cancel session id. When the message has no history, a new
     * one is saved to the store but not attached to the message.
     */
    private void recordDisplay(Context context, Message message, String tag) {
        long now = AppComponent.get(context).getTimeProvider().getCurrentTimeMillis();
        Date cancelDate = new Date(now);
        MessageHistory history = (message.getHistory() != null)
                ? message.getHistory()
                : new MessageHistory();

        history.setId(message.getId());
        history.setLastCancelSessionId(tag);
        history.setLastCancelDate(cancelDate);

        this.manifestStore.saveHistory(history);
    }

    /**
     * Same pattern as recordDisplay for the last-shown date and session id, except the history is
     * also attached to the message, so later record calls on it reuse the same object.
     */
    private void recordLastShown(Context context, Message message, String tag) {
        long now = AppComponent.get(context).getTimeProvider().getCurrentTimeMillis();
        Date lastShown = new Date(now);
        MessageHistory history = (message.getHistory() != null)
                ? message.getHistory()
                : new MessageHistory();

        history.setId(message.getId());
        history.setLastShownDate(lastShown);
        history.setLastShownSessionId(tag);

        message.setHistory(history);
        this.manifestStore.saveHistory(history);
    }

    /**
     * Shared body of the three dialog button listeners: web and store only open the action link;
     * cancel records a cancel and dismisses; never-show-again saves the flag and dismisses. Any
     * other type, a null type or a null navigator does nothing.
     */
    private void handleDialogAction(Context context, String tag, Message message, MessageAction action,
            DialogInterface dialogInterface) {
        if (this.navigator != null && action.getType() != null) {
            switch (action.getType()) {
                case "web":
                    this.navigator.openWebLink(action.getLink());
                    break;
                case "store":
                    this.navigator.openStore(action.getLink());
                    break;
                case "cancel":
                    recordDisplay(context, message, tag);
                    dialogInterface.dismiss();
                    break;
                // Unlike acknowledgeMessage, this path closes no inline or fullscreen view; it
                // only dismisses the dialog.
                case "never-show-again":
                    MessageHistory history = (message.getHistory() != null) ?
                            message.getHistory() : new MessageHistory();
                    history.setId(message.getId());
                    history.setNeverShowAgain(true);
                    this.manifestStore.saveHistory(history);
                    dialogInterface.dismiss();
                    break;
            }
        }
    }

    /**
     * The three click entry points are identical delegations to handleDialogAction; they differ
     * only in which listener class calls them.
     */
    public static void handleNegativeClick(ManifestDialogManager manifestDialogManager,
            Context context, String tag, Message message, MessageAction action,
            DialogInterface dialogInterface) {
        manifestDialogManager.handleDialogAction(context, tag, message, action, dialogInterface);
    }

    public static void handleNeutralClick(ManifestDialogManager manifestDialogManager, Context context,
            String tag, Message message, MessageAction action, DialogInterface dialogInterface) {
        manifestDialogManager.handleDialogAction(context, tag, message, action, dialogInterface);
    }

    /**
     * Needs a non-null navigator and message type. Only a fullscreen_launch message is then closed
     * and recorded as cancelled; other types stay on screen.
     */
    public static void onWebButtonClicked(Context context, ManifestDialogManager manifestDialogManager,
            Message message, MessageAction action, String tag) {
        manifestDialogManager.navigator.openWebLink(action.getLink());
        if (message.getType().equals("fullscreen_launch")) {
            manifestDialogManager.navigator.closeFullscreenMessage();
            manifestDialogManager.recordDisplay(context, message, tag);
        }
    }

    /**
     * Marks the message never to show again and saves it, then closes the view that matches its
     * type. inline_dashboard and inline_cart close the inline message, fullscreen_launch closes
     * the fullscreen one, and any other type closes nothing.
     */
    public static void acknowledgeMessage(ManifestDialogManager manifestDialogManager, Message message) {
        MessageHistory history = (message.getHistory() != null)
                ? message.getHistory()
                : new MessageHistory();

        history.setId(message.getId());
        history.setNeverShowAgain(true);
        manifestDialogManager.manifestStore.saveHistory(history);

        if (message.getType().equals("inline_dashboard") || message.getType().equals("inline_cart")) {
            manifestDialogManager.navigator.closeInlineMessage();
        }
        if (message.getType().equals("fullscreen_launch")) {
            manifestDialogManager.navigator.closeFullscreenMessage();
        }
    }

    public static void handlePositiveClick(ManifestDialogManager manifestDialogManager,
            Context context, String tag, Message message, MessageAction action,
            DialogInterface dialogInterface) {
        manifestDialogManager.handleDialogAction(context, tag, message, action, dialogInterface);
    }

    /**
     * Called when the dialog is cancelled; it only records the cancel.
     */
    public static void onCancelDismissed(ManifestDialogManager manifestDialogManager, Context context,
            String tag, Message message) {
        manifestDialogManager.recordDisplay(context, message, tag);
    }

    /**
     * Store counterpart of onWebButtonClicked, reached from OpenStoreClickListener.
     */
    public static void onStoreButtonClicked(Context context, ManifestDialogManager manifestDialogManager,
            Message message, MessageAction action, String tag) {
        manifestDialogManager.navigator.openStore(action.getLink());
        if (message.getType().equals("fullscreen_launch")) {
            manifestDialogManager.navigator.closeFullscreenMessage();
            manifestDialogManager.recordDisplay(context, message, tag);
        }
    }

    /**
     * Records the cancel first, then closes by type as acknowledgeMessage does, but without
     * setting never-show-again.
     */
    public static void applyInlineAction(
            ManifestDialogManager manifestDialogManager, Context context, String tag, Message message) {
        manifestDialogManager.recordDisplay(context, message, tag);
        if (message.getType().equals("inline_dashboard") || message.getType().equals("inline_cart")) {
            manifestDialogManager.navigator.closeInlineMessage();
        }
        if (message.getType().equals("fullscreen_launch")) {
            manifestDialogManager.navigator.closeFullscreenMessage();
        }
    }

    /**
     * The button is shown and labelled before binding, so it stays visible even when
     * bindButtonAction attaches no listener.
     */
    private void bindActionButton(
            Context context, String tag,
            int index, EosUiButton button, Message message, List<MessageAction> list) {
        button.setVisibility(View.VISIBLE);
        button.setText(list.get(index).getTitle());
        bindButtonAction(context, tag, button, list.get(index), message);
    }

    /**
     * Every part starts hidden and only present data is shown, so a reused layout keeps nothing
     * from a previous message.
     */
    public final void populateTextLayout(Context context, String tag,
            Message message, ViewGroup manifestTextLayout) {
        TextView title = manifestTextLayout.findViewById(2131427957);
        TextView content = manifestTextLayout.findViewById(2131427958);
        EosUiButton buttonSecondary1 = manifestTextLayout.findViewById(2131427953);
        EosUiButton buttonSecondary2 = manifestTextLayout.findViewById(2131427954);
        EosUiButton buttonPrimary = manifestTextLayout.findViewById(2131427955);
        EosUiButton buttonCancel = manifestTextLayout.findViewById(2131427956);

        title.setVisibility(View.GONE);
        content.setVisibility(View.GONE);
        buttonSecondary1.setVisibility(View.GONE);
        buttonSecondary2.setVisibility(View.GONE);
        buttonPrimary.setVisibility(View.GONE);
        buttonCancel.setVisibility(View.GONE);

        String titleText = message.getTitle();
        if (titleText != null) {
            title.setText(titleText);
            title.setVisibility(View.VISIBLE);
        }

        String contentText = message.getContent();
        if (contentText != null) {
            content.setText(contentText);
            content.setVisibility(View.VISIBLE);
        }

        // At most three visible actions are used, in list order: the first goes to
        // buttonSecondary1, the second to buttonSecondary2 and the third to buttonPrimary; later
        // ones are ignored. For example, two actions show both secondary buttons and leave primary
        // hidden.
        List<MessageAction> actions = message.getVisibleActions();

        if (actions.size() > 0) {
            bindActionButton(context, tag, 0, buttonSecondary1, message, actions);
        }

        if (actions.size() > 1) {
            bindActionButton(context, tag, 1, buttonSecondary2, message, actions);
        }

        if (actions.size() > 2) {
            bindActionButton(context, tag, 2, buttonPrimary, message, actions);
        }

        // Only the listener and visibility are set here; the cancel button keeps the text the
        // layout gives it.
        if (message.getCancelAction() != null) {
            bindButtonAction(context, tag, buttonCancel, message.getCancelAction(), message);
            buttonCancel.setVisibility(View.VISIBLE);
        }


        recordLastShown(context, message, tag);
    }

    /**
     * Web counterpart of populateTextLayout: the message content is rendered as HTML in a WebView,
     * and the same three-slot button rule applies.
     */
    public final void populateWebLayout(Context context, String tag,
            Message message, RelativeLayout manifestRemoteLayout) {
        WebView webviewWeb = manifestRemoteLayout.findViewById(2131428514);
        EosUiButton buttonSecondary1 = manifestRemoteLayout.findViewById(2131427948);
        EosUiButton buttonSecondary2 = manifestRemoteLayout.findViewById(2131427949);
        EosUiButton buttonPrimary = manifestRemoteLayout.findViewById(2131427950);
        EosUiButton buttonCancel = manifestRemoteLayout.findViewById(2131427951);

        webviewWeb.loadDataWithBaseURL("", message.getContent(), "text/html", "UTF-8", "");
        buttonSecondary1.setVisibility(View.GONE);
        buttonSecondary2.setVisibility(View.GONE);
        buttonPrimary.setVisibility(View.GONE);
        buttonCancel.setVisibility(View.GONE);

        List<MessageAction> actions = message.getVisibleActions();

        if (actions.size() > 0) {
            bindActionButton(context, tag, 0, buttonSecondary1, message, actions);
        }

        if (actions.size() > 1) {
            bindActionButton(context, tag, 1, buttonSecondary2, message, actions);
        }

        if (actions.size() > 2) {
            bindActionButton(context, tag, 2, buttonPrimary, message, actions);
        }

        // Here the cancel button also takes the cancel action's title as its text.
        if (message.getCancelAction() != null) {
            buttonCancel.setText(message.getCancelAction().getTitle());
            bindButtonAction(context, tag, buttonCancel, message.getCancelAction(), message);
            buttonCancel.setVisibility(View.VISIBLE);
        }

        recordLastShown(context, message, tag);
    }

    /**
     * Uses getActions rather than the visible-actions list the layouts use.
     */
    public final void show(Context context, Message message, String tag) {
        dialogBuilder = new AlertDialog.Builder(context);

        // Once a dialog exists, this returns before anything is recorded.
        if (dialog != null) {
            return;
        }

        String title = message.getTitle();
        if (title != null) {
            dialogBuilder.setTitle(title);
        }

        String content = message.getContent();
        if (content != null) {
            dialogBuilder.setMessage(content);
        }

        // Up to three actions fill the positive, negative and neutral slots in order; a fourth
        // action and any later ones are ignored.
        List<MessageAction> actions = message.getActions();
        if (actions.size() > 0) {
            MessageAction action1 = actions.get(0);
            addButton(context, tag, dialogBuilder, action1, message, 0);
        }
        if (actions.size() > 1) {
            MessageAction action2 = actions.get(1);
            addButton(context, tag, dialogBuilder, action2, message, 1);
        }
        if (actions.size() > 2) {
            MessageAction action3 = actions.get(2);
            addButton(context, tag, dialogBuilder, action3, message, 2);
        }
        // With no actions, a cancel action is built on the spot and put in the positive slot, so
        // the dialog still has one button; its title comes from a string resource.
        if (actions.isEmpty()) {
            MessageAction action = new MessageAction();
            action.markAsCancel();
            action.setTitle(context.getResources().getString(2132017344));
            addButton(context, tag, dialogBuilder, action, message, 0);
        }

        // A back-press cancel reaches DismissCancelListener and records a cancel, as the cancel
        // action does.
        dialogBuilder.setCancelable(true);
        dialogBuilder.setOnCancelListener(new DismissCancelListener(this, context, tag, message));

        // set last shown value
        recordLastShown(context, message, tag);

        dialog = dialogBuilder.show();
    }

    /**
     * Layout buttons get listeners only if this is set before a populate call; dialog buttons
     * check it when they are clicked.
     */
    public final void setNavigator(Stop manifestNavigator) {
        this.navigator = manifestNavigator;
    }
}
