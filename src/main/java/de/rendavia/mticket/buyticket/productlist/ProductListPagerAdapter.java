/*
 * Pager adapter that presents a fixed list of two tabs, products then favorites. getItem creates a
 * new fragment per tab, and only the product list receives the adapter's argument bundle. Titles
 * and headlines come from string resources, but the product headline prefers the name of a
 * category given as JSON in the arguments. Any tab not handled throws an IllegalStateException
 * whose message lists that tab, the current tabs, the known tabs and all enum values.
 */
package de.rendavia.mticket.buyticket.productlist;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import de.rendavia.mticket.buyticket.favorite.FavoriteListFragment;
import de.rendavia.mticket.common.GsonUtils;
import de.rendavia.mticket.common.ListUtils;
import de.rendavia.mticket.model.product.category_tree.app_models.Category;
import de.rentero.mobile.android.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProductListPagerAdapter extends FragmentPagerAdapter {

    private static final String TAG = "ProductListPagerAdapter";
    public static final int MAX_PAGE_COUNT = 2;

    /**
     * List order defines page positions: products at 0 and favorites at 1.
     */
    private final ArrayList<ProductListTabId> mTabs = new ArrayList<>();
    private final Context mContext;
    private final Bundle mArgs;

    public ProductListPagerAdapter(final Context context, final FragmentManager fragmentManager, final Bundle args)
    {
        super(fragmentManager);
        mContext = context;
        mArgs = args;

        mTabs.add(ProductListTabId.PRODUCTS);
        mTabs.add(ProductListTabId.FAVORITES);
    }

    @Override
    public Fragment getItem(final int position)
    {
        // A position outside the list makes ArrayList.get throw IndexOutOfBoundsException before
        // the switch is reached.
        final ProductListTabId tabId = mTabs.get(position);

        switch (tabId) {
            case FAVORITES:
                return new FavoriteListFragment();

            case PRODUCTS: {
                final ProductListFragment fragment = new ProductListFragment();
                // Every created product fragment gets this same bundle instance.
                fragment.setArguments(mArgs);
                return fragment;
            }

            default:
                throw invalidTab(tabId);
        }
    }

    @Override
    public int getCount()
    {
        return mTabs.size();
    }

    @Override
    public CharSequence getPageTitle(final int position)
    {
        final ProductListTabId tabId = mTabs.get(position);

        switch (tabId) {
            case FAVORITES:
                return mContext.getString(R.string.eos_ms_tab_name_favorites);

            case PRODUCTS:
                return mContext.getString(R.string.eos_ms_tab_name_products);

            default:
                throw invalidTab(tabId);
        }
    }

    public CharSequence getPageHeadline(final int position)
    {
        final ProductListTabId tabId = mTabs.get(position);

        switch (tabId) {
            case FAVORITES:
                return mContext.getString(R.string.eos_ms_headline_favorites);

            case PRODUCTS: {
                if (mArgs != null) {
                    final String categoryJson = mArgs.getString("de.rendavia.mticket.RenteroLibrary.PRODUCT_CATEGORY", "");

                    if (categoryJson != null) {
                        // If the JSON yields no category, the generic product headline below is
                        // used.
                        final Category category = GsonUtils.getGson().fromJson(categoryJson, Category.class);

                        if (category != null)
                            return category.getName();
                    }
                }

                return mContext.getString(R.string.eos_ms_headline_product);
            }

            default:
                throw invalidTab(tabId);
        }
    }

    public int getTabPosition(final ProductListTabId activeTab)
    {
        // Returns -1 for a tab that is not in the list.
        return mTabs.indexOf(activeTab);
    }

    public ProductListTabId getPageTabId(final int position)
    {
        return mTabs.get(position);
    }

    /**
     * Built but not thrown here; the callers throw it from their default branches.
     */
    private IllegalStateException invalidTab(final ProductListTabId tab) {
        return new IllegalStateException(
                "tab=" + tabIdentityString(tab) +
                        " tabs=" + tabsToString(mTabs) +
                        " known=" + tabsToString(ListUtils.unmodifiable(new ProductListTabId[]{ProductListTabId.PRODUCTS, ProductListTabId.FAVORITES})) +
                        " enumValues=" + tabsToString(Arrays.asList(ProductListTabId.values())));
    }

    private static String tabsToString(final List<ProductListTabId> tabs) {
        final StringBuilder tabsString = new StringBuilder();
        tabsString.append("[");
        for (final ProductListTabId tab : tabs) {
            // A length above 1 means a tab already follows the "[", so two tabs give "[A, B]" and
            // one gives "[A]".
            if (tabsString.length() > 1) {
                tabsString.append(", ");
            }
            tabsString.append(tabIdentityString(tab));
        }
        return tabsString.append("]").toString();
    }

    private static String tabIdentityString(final ProductListTabId tab) {
        if (tab == null) {
            return "null";
        }
        else {
            // Renders as Tab@identity-hash{name(toInt value)}, so two instances with equal names
            // still print differently.
            return "Tab@" + System.identityHashCode(tab) + "{" + tab + "(" + tab.toInt() + ")}";
        }
    }
}
