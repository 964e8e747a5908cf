/*
 * Feeds a RecyclerView with a flat list of catalog nodes, showing category groups and product
 * leaves as list item views and any other node as an inflated fallback row. getItemViewType maps
 * each node to a view type, onCreateViewHolder builds the matching holder, and onBindViewHolder
 * lets the holder fill itself through ViewHolderBinder before playing a row animation and toggling
 * one per-row view. Clicks come back through the click listeners to onItemClicked, which either
 * opens a non-empty category via productFragment or hands a product to ProductClickHandler using
 * hostFragment's activity. The animated flag is set by the owner and cleared on every click.
 */
package app.buyticket.productlist;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import androidx.recyclerview.widget.RecyclerView;

import app.melridex.MelridexAccessor;
import app.profile.CurrencyFormatter;

import catalog.CatalogNode;
import catalog.CategoryGroup;
import catalog.ProductLeaf;

import de.rendavia.mticket.RenteroActivity;
import de.rendavia.mticket.backend.BackendRegistry;
import de.rendavia.mticket.buyticket.product.ProductClickHandler;
import de.rendavia.mticket.common.Logger;
import de.rendavia.mticket.model.product.BaseProduct;
import de.rendavia.mticket.model.product.category_tree.app_models.Category;
import de.rendavia.mticket.model.ticket.security.SecurityLevel;

import eos.uptrade.ui_components.EosUiListItemProduct;

import java.util.List;

import util.Strings;

public final class ProductListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Lets onBindViewHolder fill any holder without knowing its concrete class; all three holders
     * below implement it.
     */
    interface ViewHolderBinder {
        void bind(ProductListAdapter adapter, CatalogNode node);
    }

    /**
     * Null until setItems is first called; getItemCount then reports 0, so no position is bound.
     */
    private List<CatalogNode> items;
    /**
     * Chooses which of two animations onBindViewHolder plays; onItemClicked resets it to false.
     */
    private boolean animated = false;
    /**
     * Supplies the activity and a string resource when a product is clicked, while productFragment
     * receives the category selections.
     */
    private final ProductCategoryFragment hostFragment;
    private final ProductCategoryFragment productFragment;

    public ProductListAdapter(final ProductCategoryFragment hostFragment, final ProductCategoryFragment productFragment) {
        this.hostFragment = hostFragment;
        this.productFragment = productFragment;
    }

    public void setItems(List<CatalogNode> items) {
        this.items = items;
        // The whole list is replaced and every row rebound with no diffing, so visible rows play
        // their bind animation again.
        notifyDataSetChanged();
    }

    void setAnimated(final boolean animated) {
        this.animated = animated;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Category groups get type 1 and product leaves type 0; any other node gets -1, which
        // onCreateViewHolder turns into the inflated fallback row.
        CatalogNode item = items.get(position);

        if (item instanceof CategoryGroup) {
            return 1;
        }

        if (item instanceof ProductLeaf) {
            return 0;
        }

        return -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final CatalogNode item = items.get(position);

        if (holder instanceof ProductListAdapter.ViewHolderBinder) {
            ((ViewHolderBinder) holder).bind(this, item);
        }

        final View view = holder.itemView;
        // The animation starts on every bind, including rebinds while scrolling, so the flag's
        // value at bind time decides which one plays.
        if (animated) {
            view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), 2130771996));
        } else {
            view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), 2130771997));
        }

        // The view with this id is hidden on the last row and shown on the others, and is set
        // again on each bind because rows are recycled. With 5 items, position 4 hides it and
        // positions 0 to 3 show it; rows without that view are left unchanged.
        if ((this.getItemCount() - 1 == position) && (holder.itemView.findViewById(2131428315) != null)) {
            holder.itemView.findViewById(2131428315).setVisibility(View.INVISIBLE);
        } else if (holder.itemView.findViewById(2131428315) != null) {
            holder.itemView.findViewById(2131428315).setVisibility(View.VISIBLE);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Types 0 and 1 both use an EosUiListItemProduct built in code at full parent width; only
        // the holder class differs, and it decides how bind fills the view.
        if (viewType == 0) {
            final EosUiListItemProduct mEosUiListItemProduct = new EosUiListItemProduct(parent.getContext());
            view = mEosUiListItemProduct;
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            ProductListAdapter.ProductViewHolder viewHolder = new ProductListAdapter.ProductViewHolder(view);
            // The holder's view field is assigned after construction and must be set before the
            // holder is bound.
            viewHolder.productView = mEosUiListItemProduct;
            return viewHolder;
        }

        if (viewType == 1) {
            final EosUiListItemProduct mEosUiListItemProduct = new EosUiListItemProduct(parent.getContext());
            view = mEosUiListItemProduct;
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            ProductListAdapter.CategoryViewHolder viewHolder = new ProductListAdapter.CategoryViewHolder(view);
            viewHolder.categoryView = mEosUiListItemProduct;
            return viewHolder;
        }

        // Any other type, such as -1, gets an inflated layout not attached to the parent, since
        // RecyclerView attaches the row itself.
        view = inflater.inflate(2131623997, parent, false);
        return new ProductListAdapter.EmptyViewHolder(view);
    }

    /**
     * Opens the subcategories of a clicked category, or the clicked product.
     * @param item the clicked entry
     */
    public void onItemClicked(final CatalogNode item) {
        // Clearing the flag before navigating means rows bound after this click play the second
        // animation.
        animated = false;

        if (item instanceof CategoryGroup) {
            final CategoryGroup categoryGroup = (CategoryGroup) item;

            // A category without children is not opened, and since it is no ProductLeaf either,
            // the click then does nothing.
            if (!categoryGroup.getChildren().isEmpty()) {
                productFragment.onCategorySelected(categoryGroup.getCategory(), false);
                return;
            }
        }

        if (item instanceof ProductLeaf) {
            // The product path first notifies productFragment with a null category and true, then
            // hands the product to ProductClickHandler.
            productFragment.onCategorySelected(null, true);

            final ProductLeaf productLeaf = (ProductLeaf) item;

            // The host activity is cast to RenteroActivity; when the fragment has no activity the
            // product is not handled, though onCategorySelected has already run.
            RenteroActivity renteroActivity = (RenteroActivity) hostFragment.getActivity();
            if (renteroActivity != null) {
                final String flavorLoyaltyId = hostFragment.getString(2132017862);
                ProductClickHandler.handleProductClick(productLeaf.getProduct(), null, null, renteroActivity, flavorLoyaltyId);
            }
        }
    }

    /*
     *  ProductViewHolder for data binding ViewObjects for products (BaseProduct)
     *  Each ViewHolder has to implement linked interface ViewHolderBinder
     *
     */
    public static final class ProductViewHolder extends RecyclerView.ViewHolder implements ViewHolderBinder {

        @Override
        public void bind(final ProductListAdapter adapter, final CatalogNode item) {
            String headline;
            String subtitle;
            ProductLeaf productLeaf = (ProductLeaf) item;

            // The badge is cleared first because the view is recycled and the price branch below
            // may not set it.
            productView.setBadgeText1(new SpannableStringBuilder(""));
            if (productLeaf.getProduct() != null) {
                final BaseProduct productInfo = productLeaf.getProduct();
                headline = productInfo.getTitle();
                subtitle = productInfo.getSubtitle();

                // The price badge appears only when the backend enables price display and both
                // price and currency are present.
                if (BackendRegistry.getInstance().isPriceDisplayEnabled() && productInfo.getPrice() != null && productInfo.getCurrency() != null) {
                    final String priceText = CurrencyFormatter.formatCurrency(productInfo.getPrice(), productInfo.getCurrency());
                    final String preText = productView.getContext().getString(2132017786);
                    final SpannableStringBuilder ssb = new SpannableStringBuilder(Strings.concat(preText, " ", priceText));
                    final StyleSpan bss = new StyleSpan(android.graphics.Typeface.BOLD);
                    // The bold span covers just the price, starting after the prefix and the
                    // space. With a 4-character prefix and a 6-character price the text has 11
                    // characters and the span runs from 5 to 11, leaving the prefix plain.
                    ssb.setSpan(bss, preText.length() + 1, preText.length() + priceText.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    productView.setBadgeText1(ssb);
                }

                MelridexAccessor melridexAccessor = BackendRegistry.getInstance().getMelridexAccessor(productView.getContext());
                // The row is enabled when there is no accessor, when the accessor reports SECURE,
                // or when the product does not require security or is exempt; it is disabled only
                // when security is required, not exempt and the level is not SECURE.
                if (melridexAccessor == null || (melridexAccessor.getSecurityLevel() == SecurityLevel.SECURE || (!productInfo.requiresSecurity() || productInfo.isSecurityExempt()))) {
                    productView.setEnabled(true);
                } else {
                    productView.setEnabled(false);
                }
            } else {
                // Without a product the error is logged and both texts are set empty, but the row
                // still gets a click listener below.
                Logger.logError("ProductListRecyclerViewAdapter.ProductViewHolder",
                        "There ain't no content without a matching product identifier. Compare product_identifier of categories part in " +
                                "ProductResponse and identifier of products part in ProductResponse."
                );

                subtitle = "";
                headline = "";
            }
            productView.setHeadlineText(headline);
            productView.setSubtitleText(subtitle);
            // A new listener is made on each bind so a recycled view reports the node it now
            // shows.
            productView.setOnClickListener(new ProductClickListener(adapter, item));
        }

        EosUiListItemProduct productView;

        public ProductViewHolder(View itemView) {
            super(itemView);
        }
    }

    /*
     *  CategoryViewHolder for data binding ViewObjects for categories (Category)
     *  Each ViewHolder has to implement linked interface ViewHolderBinder
     *
     */
    public static final class CategoryViewHolder extends RecyclerView.ViewHolder implements ViewHolderBinder {

        @Override
        public void bind(final ProductListAdapter adapter, final CatalogNode item) {
            CategoryGroup categoryGroup = (CategoryGroup) item;
            Category category = categoryGroup.getCategory();
            String headline = category.getName();

            categoryView.setHeadlineText(headline);

            // A null or empty description leaves the subtitle as it was.
            if ((category.getDescription() != null) && (!category.getDescription().isEmpty())) {
                categoryView.setSubtitleText(category.getDescription());
            }

            categoryView.setOnClickListener(new CategoryClickListener(adapter, item));
        }

        EosUiListItemProduct categoryView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Empty view holder for no productview
     *
     */
    public static final class EmptyViewHolder extends RecyclerView.ViewHolder implements ViewHolderBinder {

        @Override
        public void bind(final ProductListAdapter adapter, final CatalogNode item) {
            // left empty intentionally
        }

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
