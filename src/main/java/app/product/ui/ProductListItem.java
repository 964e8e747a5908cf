/*
 * Base product row. Its headline is the product label, and its subtitle is the layout's HTML text,
 * rendered as HTML when the layout's HTML flag is set. Its right icon links to the layout's action
 * target. The row is always enabled, never focusable and ignores setValue. Once setItemListener
 * supplies a RevokeConfirmDialog, a click asks for revoke confirmation and writeToJson lets that
 * dialog decide what to write.
 */
package app.product.ui;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import app.dialog.SimpleDialogs;
import app.field.FieldHandle;
import app.manifest.dialog.InfoActionClickListener;
import de.rendavia.mticket.model.product.BaseLayoutField;
import eos.uptrade.ui_components.EosUiListItem;
import revoke.ui.RevokeCancelListener;
import revoke.ui.RevokeConfirmDialog;
import revoke.ui.RevokeConfirmListener;
import ui.row.ListItemRow;
import ui.row.RowView;

public class ProductListItem extends BaseField implements ItemListener {

    /**
     * Null until setItemListener is called; while null, clicks do nothing and writeToJson writes
     * nothing.
     */
    private RevokeConfirmDialog listener;

    /**
     * Assigned by createView here and in subclasses; setRightIcon reads it, so it must be set
     * first.
     */
    protected EosUiListItem listItem;

    public ProductListItem(final FieldHandle blockHost) {
        super(blockHost);
        this.setEnabled2(true);
    }

    protected final boolean
    isHtmlEnabled() {
        this.getProduct().parseLayout();
        // A missing flag counts as false.
        if (this.getProduct().parseLayout().getHtmlFlag() != null) {
            return this.getProduct().parseLayout().getHtmlFlag();
        }
        return false;
    }

    @Override
    public final boolean isFocusable() {
        return false;
    }

    @Override
    protected RowView createView(final LayoutInflater inflater, final BaseLayoutField product) {
        listItem = new EosUiListItem(getContext3(), null, R.attr.productItemStyle);
        final ListItemRow item = new ListItemRow(listItem);

        bindHeadline(item, product);
        bindDescription(item, product);

        this.setRightIcon(product);

        return item;
    }

    @Override
    protected final void bindView() {
        final RowView item = getFieldView();
        final BaseLayoutField product = this.getProduct();
        String desc = product.getDescription();

        // An empty description leaves any existing subtext in place.
        if (desc != null && !desc.isEmpty()) {
            item.setSubText(product.getDescription());
        }
    }

    protected final void
    setRightIcon(final BaseLayoutField product) {
        // Rows without a right icon view are skipped. With an action target, the arrow opens it
        // through InfoActionClickListener; otherwise the icon is hidden.
        if (this.listItem.getRightIconView() != null) {
            final String actionUrl = product.parseLayout().getActionTarget();

            if (actionUrl != null) {
                this.listItem.getRightIconView().setImageDrawable(
                        androidx.core.content.ContextCompat
                                .getDrawable(getContext3(), R.drawable.ic_arrow_forward_controls_24dp)
                );

                this.listItem.getRightIconView().setOnClickListener(
                        new InfoActionClickListener(1, this, actionUrl)
                );
            } else {
                this.listItem.getRightIconView().setVisibility(View.GONE);
            }
        }
    }

    protected void
    bindDescription(final ListItemRow item, final BaseLayoutField product) {
        // Null or empty HTML text leaves the subtitle unset; flag 0 for Html.fromHtml is
        // FROM_HTML_MODE_LEGACY.
        if (product.parseLayout().getHtmlText() != null){
            final String html = product.parseLayout().getHtmlText();
            if(!html.isEmpty()){
                if (this.isHtmlEnabled()) {
                    item.setMultilineSubtitle(Html.fromHtml(html, 0));
                }else {
                    item.setMultilineSubtitle(html);
                }
            }
        }
    }

    protected void
    bindHeadline(final RowView item, final BaseLayoutField product) {
        final String label = product.getLabel();

        if (label != null && TextUtils.isGraphic(label)) {
            final String label1 = product.getLabel();
            ((ListItemRow) item).setLeftText(label1);
        }
    }

    @Override
    protected String
    getDefaultValue() {
        return this.getProduct().parseLayout().getHtmlText();
    }

    @Override
    public final void
    setValue(final String payload) {
    }

    @Override
    protected void
    updateViewState(final RowView item, final String data, final int updateType) {
        // Type 1 shows data as right text and clears the error, type 2 shows it as the error, and
        // other types change nothing.
        switch (updateType) {
            case 1:
                if (isHtmlEnabled()) {
                    item.setRightText(Html.fromHtml(data, 0));
                } else {
                    item.setRightText(data);
                }
                item.setError(null);
                break;
            case 2:
                item.setError(data);
                break;
            default:
                break;
        }
    }

    @Override
    public final void
    writeToJson(com.google.gson.JsonObject target, boolean filterPushOnly, boolean forServer) {
        if (this.listener != null) {
            this.listener.revokeIfConfirmed(this, target);
        }
    }

    @Override
    public final void
    setValueFromInput(final String text) {
        // Shows the text as a type 1 update without storing a value.
        updateViewState(getFieldView(), text, 1);
    }

    @Override
    protected void
    handleClick(final RowView item) {
        if (this.listener == null) {
            return;
        }

        final androidx.appcompat.app.AlertDialog.Builder builder;
        builder = SimpleDialogs.createFromResource(R.string.revoke, getContext3());
        builder.setPositiveButton(R.string.ok, new RevokeConfirmListener(this.listener, this));
        builder.setNegativeButton(R.string.cancel, new RevokeCancelListener(this.listener));
        builder.show();
    }

    @Override
    public final void
    refreshEnabled(boolean enabled) {
        // Ignores the argument and stays enabled.
        setEnabled2(true);
    }

    @Override
    public final void
    setItemListener(final RevokeConfirmDialog listener) {
        this.listener = listener;
    }

}
