/*
 * Renders a read-only layout field as a list item with a headline label, a value text and an
 * optional info icon that opens a dialog. onCreateView builds the item, then postprocessLayout
 * fills the label, the value from the field content and the additional-info icon, in that order;
 * subclasses override these steps. The value is shown either as plain text or parsed as legacy
 * HTML, depending on the content's html flag. Clicks and JSON output are handed to an optional
 * ViewTypeBehavior, and the exisitsLabel and existsValue flags record whether anything was shown.
 */
package de.rendavia.mticket.view.viewtypes;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.JsonObject;

import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.model.product.BaseLayoutField;
import de.rendavia.mticket.tracking.Tracking;
import de.rendavia.mticket.view.LayoutFieldManager;
import de.rendavia.mticket.view.behavior.ViewTypeBehavior;
import de.rendavia.mticket.view.eos.ui.viewholder.EosUiViewHolder;
import de.rendavia.mticket.view.eos.ui.viewholder.EosUiViewHolderListItem;
import de.rentero.mobile.android.R;

import eos.uptrade.ui_components.EosUiListItem;

public class ViewTypeDisplayText extends ViewType implements IViewTypeWithBehavior {

    private static final String TAG = ViewTypeDisplayText.class.getSimpleName();

    private ViewTypeBehavior mBehavior;
    /**
     * Kept so that setAdditionalInfo can reach the item's right icon; it is assigned in
     * onCreateView and is null before that.
     */
    protected EosUiListItem mRootView;

    protected boolean exisitsLabel;

    protected boolean existsValue;

    public ViewTypeDisplayText(LayoutFieldManager fieldManager) {
        super(fieldManager);
        this.setViewEnabled(true);
    }

    @Override
    protected EosUiViewHolder onCreateView(LayoutInflater inflater, BaseLayoutField model) {
        mRootView = new EosUiListItem(getContext(), null, R.attr.eosUiListItemLabel);
        EosUiViewHolderListItem view = new EosUiViewHolderListItem(mRootView);
        postprocessLayout(view, model);
        return view;
    }

    /**
     * setAdditionalInfo relies on mRootView, so this must run after mRootView is assigned in
     * onCreateView.
     */
    protected void postprocessLayout(EosUiViewHolderListItem view, BaseLayoutField model) {
        setLabel(view, model);
        setDisplayText(view, model);
        setAdditionalInfo(model);
    }

    @Override
    public void setViewDisabledTemporary(boolean viewEnabled) {
        // The argument is ignored, and the field is always set enabled.
        setViewEnabled(true);
    }

    protected void setLabel(EosUiViewHolder holder, BaseLayoutField model) {
        // TextUtils.isGraphic rejects labels made only of whitespace, so a label of "  " leaves
        // the headline unset.
        if (model.getLabel() != null && TextUtils.isGraphic(model.getLabel())) {
            holder.setHeadlineText(model.getLabel());
            exisitsLabel = true;
        }
    }

    protected void setDisplayText(EosUiViewHolderListItem holder, BaseLayoutField model) {
        if (model.getContent().getText() != null) {
            String displayText = model.getContent().getText();
            if (!displayText.isEmpty()) {
                if (isHTML()) {
                    // Integer.MAX_VALUE lifts the line limit so long texts are not cut off; null
                    // or empty text leaves the value unset and existsValue unchanged.
                    holder.setValueTextWithMaxLines(HtmlCompat.fromHtml(displayText, HtmlCompat.FROM_HTML_MODE_LEGACY), Integer.MAX_VALUE);
                } else {
                    holder.setValueTextWithMaxLines(displayText, Integer.MAX_VALUE);
                }
                existsValue = true;
            }
        }
    }

    @Override
    protected void setDescription() {
        EosUiViewHolder holder = getViewHolder();
        BaseLayoutField model = getModel();
        if (model.getDescription() != null && (!model.getDescription().isEmpty())) {
            holder.setDescriptionText(model.getDescription());
        }
    }

    @Override
    protected String getDefaultValueFromContent() {
        return getModel().getContent().getText();
    }

    @Override
    public void putJsonValue(JsonObject rootObject, boolean ignoreLocalErrors, boolean saveFavourites) {
        ViewTypeBehavior behavior = getBehavior();
        LogCat.v(TAG, "putJsonValue behavior=" + behavior + " json= " + rootObject + " ignoreLocalErrors= " + ignoreLocalErrors
                + " saveFavourites=" + saveFavourites);
        // Without a behavior, the field writes nothing into the JSON object.
        if (behavior != null) {
            behavior.putJsonValue(this, rootObject, ignoreLocalErrors, saveFavourites);
        }
    }

    @Override
    protected void onViewClick(EosUiViewHolder holder) {
        ViewTypeBehavior behavior = getBehavior();
        LogCat.v(TAG, "onViewClick behavior=" + behavior);
        if (behavior != null) {
            behavior.onClick(this);
        }
    }

    @Override
    public void setValue(String value) {
        existsValue = true;
        // State 1 shows the value and clears any error text.
        updateView(getViewHolder(), value, 1);
    }

    @Override
    public void forceSetValue(String value) {
    }

    @Override
    public boolean isFocusable() {
        return false;
    }

    protected boolean isHTML() {
        // A missing content and a null html flag both count as plain text.
        if (getModel().getContent() != null && getModel().getContent().getHtml() != null) {
            return getModel().getContent().getHtml();
        } else {
            return false;
        }
    }

    @Override
    protected void updateView(EosUiViewHolder holder, String text, int state) {
        // State 1 sets the value text, parsed as HTML when isHTML is true, and clears the error;
        // state 2 sets only the error text; any other state changes nothing.
        switch (state) {
            case 1:
                if (isHTML()) {
                    holder.setValueText(HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY));
                } else {
                    holder.setValueText(text);
                }
                holder.setErrorText(null);
                break;
            case 2:
                holder.setErrorText(text);
                break;
        }
    }

    @Override
    public void setBehavior(ViewTypeBehavior behavior) {
        LogCat.w(TAG, "setBehavior behavior=" + behavior);
        mBehavior = behavior;
    }

    @Override
    public ViewTypeBehavior getBehavior() {
        LogCat.v(TAG, "getBehavior mBehavior=" + mBehavior);
        return mBehavior;
    }


    protected void setAdditionalInfo(BaseLayoutField model) {
        LogCat.v(TAG, "setAdditionalInfo ");
        // Only item styles that provide a right icon view get the info handling; otherwise this
        // step is skipped.
        if (mRootView.getRightIconView() != null) {
            String info = model.getContent().getAdditionalInfo();
            if (info != null) {
                mRootView.getRightIconView().setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.eos_ui_ic_info_fill));
                mRootView.getRightIconView().setOnClickListener(view -> {
                    // Each tap tracks a button event, then inflates a fresh dialog layout whose
                    // label shows the info parsed as legacy HTML, with one positive button that
                    // dismisses the dialog.
                    Tracking.getTracker().trackButtonEvent(getContext().getString(R.string.eos_ms_rentero_tracking_product_button_additional_info));
                    final MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(getContext());
                    View content = LayoutInflater.from(this.getContext()).inflate(R.layout.eos_ms_rentero_layoutfield_display, null);
                    TextView contentTextView = content.findViewById(R.id.rentero_layout_field_label);
                    contentTextView.setText(HtmlCompat.fromHtml(info, HtmlCompat.FROM_HTML_MODE_LEGACY));
                    dialogBuilder.setView(content);
                    dialogBuilder.setPositiveButton(R.string.eos_ms_dialog_set, (dialogInterface, i) -> dialogInterface.dismiss());
                    dialogBuilder.show();
                });
            } else {
                // When there is no info text, the icon is hidden entirely.
                mRootView.getRightIconView().setVisibility(View.GONE);
            }
        }
    }
}
