/*
 * Shows a layout field's label as underlined headline text and, when tapped, opens the field
 * content's URL in a web information fragment pushed through the host activity's fragment manager.
 * Building the view, showing the value and handling additional info are inherited from the
 * display-text type; only the label rendering and the click handling differ.
 */
package de.rendavia.mticket.view.viewtypes;

import android.text.SpannableString;
import android.text.style.UnderlineSpan;

import de.rendavia.mticket.RenteroActivity;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.fragment.web.information.ViewInformationFragment;
import de.rendavia.mticket.model.product.BaseLayoutField;
import de.rendavia.mticket.view.LayoutFieldManager;
import de.rendavia.mticket.view.eos.ui.viewholder.EosUiViewHolder;

public class ViewTypeDisplayLink extends ViewTypeDisplayText {

    private static final String TAG = ViewTypeDisplayLink.class.getSimpleName();

    public ViewTypeDisplayLink(LayoutFieldManager fieldManager) {
        super(fieldManager);
        this.setViewEnabled(true);

    }

    @Override
    protected void setLabel(EosUiViewHolder holder, BaseLayoutField model) {
        // Labels that are null or empty are skipped, so the headline stays unset and exisitsLabel
        // keeps its previous value.
        if (model.getLabel() != null && model.getLabel().length() > 0) {
            SpannableString content = new SpannableString(model.getLabel());
            // The span covers the whole label, from index 0 to its length, with no span flags.
            content.setSpan(new UnderlineSpan(), 0, model.getLabel().length(), 0);
            holder.setHeadlineText(content);
            exisitsLabel = true;
        }
    }

    @Override
    protected void onViewClick(final EosUiViewHolder holder) {
        if (getLayoutFieldManager().getModel().getContent().getUrl() != null) {
            String url = getModel().getContent().getUrl();
            ViewInformationFragment infoFrag = new ViewInformationFragment(url, "", true, true);
            // Navigation goes through RenteroActivity's fragment manager; any other host context
            // fails loudly instead of silently ignoring the click.
            if (getContext() instanceof RenteroActivity) {
                ((RenteroActivity) getContext()).getEosFragmentManager().performFragmentTransaction(infoFrag, "BaseWebFragment");
            } else {
                throw new IllegalStateException("invalid context");
            }


        } else {
            // A missing URL only logs an error, and the click has no other effect.
            LogCat.e(TAG, "Content does not contain required key \"url\"");
        }
    }
}
