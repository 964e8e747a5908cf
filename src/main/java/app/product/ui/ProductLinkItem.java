/*
 * Product row that underlines its label. On click, it opens the layout's URL in a ProductFragment
 * through the hosting RenteroActivity's navigator.
 */
package app.product.ui;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;

import app.field.FieldHandle;
import app.ui.fragment.ProductFragment;
import de.rendavia.mticket.RenteroActivity;
import de.rendavia.mticket.common.Logger;
import ui.row.ListItemRow;
import ui.row.RowView;
import de.rendavia.mticket.model.product.BaseLayoutField;

public final class ProductLinkItem extends ProductListItem {

    public
    ProductLinkItem(final FieldHandle blockHost) {
        super(blockHost);
    }

    @Override
    protected final void bindHeadline(final RowView item, final BaseLayoutField product) {
        final String label = product.getLabel();

        // The underline spans the whole label; a null or empty label leaves the headline unset.
        if (label != null && label.length() > 0) {
            final SpannableString label1 = new SpannableString(product.getLabel());
            label1.setSpan(new UnderlineSpan(), 0, product.getLabel().length(), 0);
            ((ListItemRow) item).setLeftText(label1);
        }
    }

    @Override
    protected final void
    handleClick(final RowView target) {
        // Without a URL, an error is logged and nothing opens.
        if(this.getBlock().getProduct().parseLayout().getUrl() != null){

            final String url = this.getProduct().parseLayout().getUrl();

            // The fragment is shown through the navigator under the tag BaseWebFragment.
            final ProductFragment frag = new ProductFragment(url, "", true, true);

            final Context context = getContext3();
            if (context instanceof RenteroActivity) {
                ((RenteroActivity) context).getNavigator().showFragment(frag, null, true, "BaseWebFragment");
            }else{
                // A host other than RenteroActivity cannot navigate, so the click fails hard
                // instead of being ignored.
                throw new IllegalStateException("invalid context");
            }
        }else{
            Logger.logError("ViewTypeDisplayLink", "Content does not contain required key \"url\"");
        }
    }

}
