/*
 * Shows one level of a category tree as a list in which each row is either a category or a
 * product, both drawn with the same EosUiListItemProduct view. setCategoryTreeLevel swaps in the
 * list and refreshes every row. getItemViewType picks the row kind from the node's class, and
 * onBindViewHolder hands the node to the holder's bind, which routes row clicks back to this
 * adapter's onClick. onClick either asks the level callback to open a non-empty category or, for a
 * product, notifies the level callback and then the product callback. The reversed flag, shared by
 * setReversed, onClick and setAnimation, picks the slide direction for rows bound after it
 * changes.
 */
package de.rendavia.mticket.buyticket.productlist;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.common.FormatUtils;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.model.product.BaseProduct;
import de.rendavia.mticket.model.product.category_tree.CategoryTreeNode;
import de.rendavia.mticket.model.product.category_tree.ProductTreeNode;
import de.rendavia.mticket.model.product.category_tree.TreeNode;
import de.rendavia.mticket.model.product.category_tree.app_models.Category;
import de.rentero.mobile.android.R;

import eos.uptrade.ui_components.EosUiListItemProduct;

import java.util.List;

public class ProductListRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemClickCallback {

    /**
     * View-type codes returned by getItemViewType. Any other node yields -1, which
     * onCreateViewHolder maps to the empty layout.
     */
    private final static int PRODUCT_VIEW_TYPE = 0;

    private final static int CATEGORY_VIEW_TYPE = 1;
    private final ProductClickCallback mProductClickCallback;
    private final CategoryLevelUpdateCallback mCategoryLevelUpdateCallback;
    /**
     * Current level. It is null until the first setCategoryTreeLevel, and getItemCount treats null
     * as an empty list. The reference is kept as passed in, and rows read from it when they bind.
     */
    private List<TreeNode> categoryTreeLevel;

    /**
     * False slides rows in from the right and true from the left. onClick resets it to false, so
     * only setReversed turns it on.
     */
    private boolean reversed = false;

    public ProductListRecyclerViewAdapter(ProductClickCallback mProductClickCallback, CategoryLevelUpdateCallback mCategoryLevelUpdateCallback){
        this.mProductClickCallback = mProductClickCallback;
        this.mCategoryLevelUpdateCallback = mCategoryLevelUpdateCallback;
    }
    /**
     * Replaces the whole level and rebinds every visible row, so each of them replays its slide-in
     * animation through onBindViewHolder.
     */
    public void setCategoryTreeLevel(List<TreeNode> categoryTreeLevel){
        this.categoryTreeLevel = categoryTreeLevel;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        // The inflater is only needed for the fallback branch, because both real row kinds build
        // their view in code.
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == PRODUCT_VIEW_TYPE) {
            EosUiListItemProduct view = new EosUiListItemProduct(parent.getContext());
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new ProductViewHolder(view);
        } else if (viewType == CATEGORY_VIEW_TYPE) {
            EosUiListItemProduct view = new EosUiListItemProduct(parent.getContext());
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new CategoryViewHolder(view);
        } else {
            // Reached for the -1 type, that is, a node that is neither a category nor a product.
            // Its holder binds nothing.
            View view = inflater.inflate(R.layout.eos_ms_empty_layout, parent, false);
            return new OtherViewHolder(view);
        }
    }

    @Override
    public int getItemViewType(final int position) {
        // Unlike getItemCount, this assumes the list is set. RecyclerView only asks for positions
        // below getItemCount, which is 0 while the list is null.
        TreeNode node = categoryTreeLevel.get(position);

        if ((node instanceof CategoryTreeNode)) {
            return CATEGORY_VIEW_TYPE;
        } else if (node instanceof ProductTreeNode) {
            return PRODUCT_VIEW_TYPE;
        } else {
            return -1;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        TreeNode node = categoryTreeLevel.get(position);

        // Each holder made by onCreateViewHolder implements this interface, so for those holders
        // the cast always succeeds.
        if (holder instanceof ProductListViewHolderInterface) {
            ((ProductListViewHolderInterface) holder).bind(this, node);
        }

        // The animation starts on every bind, including rebinds while scrolling, not only when a
        // row first appears.
        setAnimation(holder.itemView);
        // Hides the divider on the last row only. Every other row must be set back to visible
        // because holders are recycled and may have been the last row before. Example: with 5
        // items, position 4 hides it and positions 0 to 3 show it.
        if(getItemCount()-1 ==  position && holder.itemView.findViewById(R.id.rentero_divider) != null){
            holder.itemView.findViewById(R.id.rentero_divider).setVisibility(View.INVISIBLE);
        } else if (holder.itemView.findViewById(R.id.rentero_divider) != null){
            holder.itemView.findViewById(R.id.rentero_divider).setVisibility(View.VISIBLE);
        }
    }

    private void setAnimation(View itemView) {
        Animation animation;
        if(reversed){
            animation = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.eos_ms_list_element_slide_in_left);
        }else{
            animation = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.eos_ms_list_element_slide_in_right);
        }
        itemView.startAnimation(animation);
    }

    @Override
    public int getItemCount() {
        return this.categoryTreeLevel == null ? 0 : this.categoryTreeLevel.size();
    }

    @Override
    public void onClick(TreeNode node) {
        // Every click resets the direction, so whatever level comes next slides in from the right.
        reversed = false;
        if ((node instanceof CategoryTreeNode)) {
            final CategoryTreeNode categoryTreeNode = (CategoryTreeNode) node;

            // An empty category does not return here. It falls through to the product check, and
            // if the node is not a ProductTreeNode the click does nothing.
            if (!categoryTreeNode.getItems().isEmpty()) {
                mCategoryLevelUpdateCallback.updateCategoryLevel(categoryTreeNode.getCategory(), false);
                return;
            }
        }

        if (node instanceof ProductTreeNode) {
            // The level callback gets a null category and true before the product callback runs,
            // so a listener sees the level update first.
            mCategoryLevelUpdateCallback.updateCategoryLevel(null, true);
            mProductClickCallback.onProductClicked((ProductTreeNode) node);
        }
    }

    void setReversed(boolean reversed){
        this.reversed = reversed;
    }

    public static class ProductViewHolder extends RecyclerView.ViewHolder implements ProductListViewHolderInterface {

        EosUiListItemProduct eosUiListItem;

        ProductViewHolder(@NonNull final EosUiListItemProduct view) {
            super(view);
            eosUiListItem = view;
        }

        @Override
        public void bind(final ItemClickCallback itemClickCallback, final TreeNode node) {
            // The cast relies on getItemViewType sending only ProductTreeNode positions to this
            // holder type.
            final ProductTreeNode productNode = (ProductTreeNode) node;

            String headline = "";
            String subheadline = "";

            // The badge is cleared first so a recycled row never keeps the price of the product it
            // showed before.
            eosUiListItem.setBadgeText1(new SpannableStringBuilder());
            if (productNode.getBaseProduct() != null) {
                final BaseProduct baseProduct = productNode.getBaseProduct();
                headline = baseProduct.getTicketName();
                subheadline = baseProduct.getTicketDescription();

                // The "from" price badge needs the backend feature plus both a price and a
                // currency. If any is missing, the badge stays empty.
                if (BackendManager.getActiveBackend().hasFeatureProductListStartingPrice() &&
                        baseProduct.getStartingPrice() != null && baseProduct.getCurrency() != null) {
                    final String startingPriceString = FormatUtils.formatPrice(baseProduct.getStartingPrice(), baseProduct.getCurrency());
                    final String startingPrefixString = eosUiListItem.getContext().getString(R.string.eos_ms_rentero_product_price_starting);
                    SpannableStringBuilder ssb = new SpannableStringBuilder(startingPrefixString + " " + startingPriceString);
                    // Only the price after the prefix and its following space is bold. Example: a
                    // 3-character prefix and a 6-character price give text of length 10, and the
                    // bold span runs from 4 to 10.
                    ssb.setSpan(new StyleSpan(Typeface.BOLD), startingPrefixString.length() + 1, startingPrefixString.length() + startingPriceString.length() + 1
                            , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    eosUiListItem.setBadgeText1(ssb);
                }
            } else {
                // With no product, the headline and subtitle stay empty strings, but the row still
                // gets a click listener below.
                LogCat.e("ProductListRecyclerViewAdapter.ProductViewHolder", "There ain't no content without a matching product identifier. Compare product_identifier of categories part in ProductResponse and identifier of products part in ProductResponse.");
            }

            eosUiListItem.setHeadlineText(headline);
            eosUiListItem.setSubtitleText(subheadline);

            eosUiListItem.setOnClickListener(v -> itemClickCallback.onClick(node));
        }

    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder implements ProductListViewHolderInterface {

        EosUiListItemProduct eosUiListItem;

        CategoryViewHolder(@NonNull final EosUiListItemProduct view) {
            super(view);
            eosUiListItem = view;
        }

        @Override
        public void bind(final ItemClickCallback itemClickCallback, final TreeNode node) {
            // The cast relies on getItemViewType sending only CategoryTreeNode positions here.
            // getCategory's result is used without a null check.
            final Category category = ((CategoryTreeNode) node).getCategory();

            eosUiListItem.setHeadlineText(category.getName());
            // A missing or empty description clears the subtitle.
            if(category.getDescription() != null && !category.getDescription().isEmpty()){
                eosUiListItem.setSubtitleText(category.getDescription());
            } else {
                eosUiListItem.setSubtitleText("");
            }
            eosUiListItem.setOnClickListener(v -> itemClickCallback.onClick(node));
        }

    }

    /**
     * Holder for the empty fallback layout. It sets no click listener, so such rows never reach
     * onClick.
     */
    public static class OtherViewHolder extends RecyclerView.ViewHolder implements ProductListViewHolderInterface {

        OtherViewHolder(@NonNull final View view) {
            super(view);
        }

        @Override
        public void bind(final ItemClickCallback itemClickCallback, final TreeNode node) {}

    }


    /**
     * Lets onBindViewHolder hand any node to any holder without knowing its concrete type. Each
     * implementation casts the node itself.
     */
    interface ProductListViewHolderInterface {

        void bind(final ItemClickCallback itemClickCallback, final TreeNode node);

    }


}
