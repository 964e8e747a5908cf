/*
 * Shows messages on fragments that extend it. Injection in onAttach supplies the factory, onCreate
 * builds a MessageViewModel, and onViewCreated hides the optional inline panel and observes the
 * view model's history list. Each delivered list is filtered by the view model, and each remaining
 * message is sent by type to a MessagesHandler, which builds inline, dialog or fullscreen views.
 * The fragment is the handler's listener and is passed to it at construction, so cancel clicks,
 * link clicks and history saves come back through the notify and save methods. The inline panel
 * and the one fullscreen dialog are state shared by these calls.
 */
package de.rendavia.mticket;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import de.rendavia.mticket.di.product.MainComponentLocator;
import de.rendavia.mticket.fragment.web.information.ViewInformationFragment;
import de.rendavia.mticket.internal.RenteroLibraryInternal;
import de.rendavia.mticket.messages.MessageViewModel;
import de.rendavia.mticket.model.manifest.Message;
import de.rendavia.mticket.model.manifest.MessageHistory;
import de.rendavia.mticket.viewmodels.MobileShopViewModelFactory;
import de.rentero.mobile.android.R;

import java.util.List;

import javax.inject.Inject;

public abstract class BaseMessageFragment extends BaseCartFragment implements MessagesHandlerInterface, MessageHistorySaveCallback {


    public static final String TAG = "BaseMessageFragment";

    /**
     * Optional container with id message_inline, null when the subclass layout lacks it. Its
     * visibility also serves as the flag that an inline message is already showing.
     */
    private ViewGroup mMessagePanel;
    private MessageViewModel viewModel;
    private MessagesHandler messagesHandler;
    /**
     * Created for the first fullscreen_launch message and never set back to null, so later
     * fullscreen messages are skipped for this instance, even after a dismissal.
     */
    private Dialog mFullscreenDialogMessage;

    /**
     * Set by the injection in onAttach, and it must be present before onCreate builds the view
     * model.
     */
    @Inject
    public MobileShopViewModelFactory viewModelFactoryProvider;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Injection runs before onCreate, which reads the injected factory.
        MainComponentLocator.getMainComponent(context).inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this fragment, so the view model outlives configuration changes as long as the
        // fragment does.
        viewModel = new ViewModelProvider(this, viewModelFactoryProvider).get(MessageViewModel.class);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mMessagePanel = view.findViewById(R.id.message_inline);
        if (mMessagePanel != null) mMessagePanel.setVisibility(View.GONE);

        // Bound to the view lifecycle, so a recreated view registers again and a destroyed view
        // gets no updates.
        viewModel.getHistory().observe(getViewLifecycleOwner(), this::onMessageListLoaded);
    }

    /**
     * Subclasses return the inline type they host, such as inline_dashboard or inline_cart. Inline
     * messages of any other type are ignored by that subclass.
     */
    protected abstract String getInlineMessageType();

    public void onMessageListLoaded(List<Message> loadedMessages) {
        // When messages are not activated, the list is ignored and the panel keeps whatever
        // visibility it has.
        if (RenteroLibraryInternal.areMessagesActivated()) {
            if (messagesHandler == null) {
                messagesHandler = new MessagesHandler(this);
            }
            messagesHandler.setListener(this);

            // An empty result from this filter hides the panel in the else branch below.
            List<Message> messagesFiltered = viewModel.filterMessagesByHistory(loadedMessages);


            if (!messagesFiltered.isEmpty()) {
                for (Message message : messagesFiltered) {
                    switch (message.getType()) {
                        case "inline_dashboard":
                            // The GONE check lets only the first matching inline message fill the
                            // panel. For example, two inline_dashboard messages on a dashboard
                            // screen show only the first until the panel is hidden again.
                            if (getInlineMessageType().equals(message.getType()) && getMessagePanel().getVisibility() == View.GONE) {
                                getMessagePanel().setVisibility(View.VISIBLE);
                                messagesHandler.createInlineMessage(
                                        requireContext(),
                                        viewModel.getCurrentSessionId(),
                                        message, getMessagePanel()
                                );
                            }
                            break;
                        case "inline_cart":
                            if (getInlineMessageType().equals(message.getType()) && getMessagePanel().getVisibility() == View.GONE) {
                                getMessagePanel().setVisibility(View.VISIBLE);
                                messagesHandler.createInlineMessage(requireContext(), viewModel.getCurrentSessionId(), message, getMessagePanel());
                            }
                            break;
                        case "dialog_launch":
                            // A dialog is created for every entry of this type, with no guard
                            // against duplicates.
                            messagesHandler.createDialogMessage(viewModel.getCurrentSessionId(), message, requireContext());
                            break;
                        case "fullscreen_launch":
                            if (mFullscreenDialogMessage == null) {
                                mFullscreenDialogMessage = new Dialog(requireContext(), R.style.eos_ms_CustomFullscreenDialogTheme);
                                mFullscreenDialogMessage.setCancelable(true);
                                mFullscreenDialogMessage.show();

                                // Inflated without a parent and set as the dialog content, then
                                // passed to the handler to fill with the message.
                                RelativeLayout dialogView = (RelativeLayout) LayoutInflater.from(requireContext()).inflate(R.layout.eos_ms_rentero_message_fullscreen_launch, null);
                                mFullscreenDialogMessage.setContentView(dialogView);

                                messagesHandler.createFullscreenDialogMessage(requireContext(), viewModel.getCurrentSessionId(), message, dialogView);
                            }
                            break;
                    }
                }
            } else {
                // An empty filtered list hides the panel when the layout contains one.
                if (getMessagePanel() != null) {
                    getMessagePanel().setVisibility(View.GONE);
                }
            }
        }
    }


    @Override
    public void saveMessageHistory(MessageHistory messageHistory) {
        // Forwards a history change to the view model as the MessageHistorySaveCallback.
        viewModel.updateHistory(messageHistory);
    }

    @Override
    public void notifyMessageInlineDialogCancelClick() {
        // Hiding the panel also frees it for the next matching inline message in
        // onMessageListLoaded.
        if (getMessagePanel() != null) {
            getMessagePanel().setVisibility(View.GONE);
        }
    }

    @Override
    public void notifyMessageFullscreenDialogCancelClick() {
        if (mFullscreenDialogMessage != null && mFullscreenDialogMessage.isShowing()) {
            mFullscreenDialogMessage.dismiss();
        }
    }

    @Override
    public void notifyMessageOpenWebLinkClicked(String urlLink) {
        if (urlLink != null) {
            final String informationTitle = requireActivity().getResources().getString(R.string.eos_ms_headline_information);
            ViewInformationFragment informationFragment = new ViewInformationFragment(urlLink, informationTitle);
            // Opens the link inside the app in a ViewInformationFragment, titled with the
            // information headline and added under the tag ViewInformationFragment.
            getEosFragmentManager().performFragmentTransaction(informationFragment, null, true, "ViewInformationFragment");
        } else {
            Toast.makeText(getContext(), "Link Uri ERROR", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void notifyMessageOpenStoreLinkClicked(String storeLink) {
        if (storeLink != null) {
            // The store link goes to whichever app handles ACTION_VIEW for the parsed URI.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(storeLink));
            startActivity(intent);
        } else {
            Toast.makeText(getContext(), getString(R.string.eos_ms_error_toast_message_link_broken), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dismissing here stops the dialog from outliving the visible fragment. The field stays
        // set, so no new fullscreen message appears afterwards.
        if (mFullscreenDialogMessage != null && mFullscreenDialogMessage.isShowing()) {
            mFullscreenDialogMessage.dismiss();
        }
    }

    private ViewGroup getMessagePanel() {
        return mMessagePanel;
    }
}
