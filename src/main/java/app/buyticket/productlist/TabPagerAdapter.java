/*
 * Pager adapter over a fixed list of two tabs, products then favorites, built in the constructor.
 * Each position is looked up in tabIds and switched on to give the page title, the page fragment
 * or the header title; only the products tab receives the stored arguments. A tab outside those
 * two cases raises an IllegalStateException whose message lists that tab, the current list, the
 * handled tabs and all enum values.
 */
package app.buyticket.productlist;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.favorite.FavoritesFragment;

import de.rendavia.mticket.buyticket.productlist.ProductListTabId;
import de.rendavia.mticket.common.GsonFactory;
import de.rendavia.mticket.model.product.category_tree.app_models.Category;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class TabPagerAdapter extends FragmentPagerAdapter {
    private final ArrayList<ProductListTabId> tabIds = new ArrayList<>();

    private final FragmentActivity context;
    private final Bundle arguments;

    public TabPagerAdapter(final FragmentActivity activity, final FragmentManager fragmentManager, Bundle arguments) {
        super(fragmentManager, 0);
        this.context = activity;
        this.arguments = arguments;

        // Insertion order fixes positions: 0 is products and 1 is favorites, and getCount returns
        // this list's size of 2.
        tabIds.add(ProductListTabId.PRODUCTS);
        tabIds.add(ProductListTabId.FAVORITES);
    }

    /**
     * Create Exception
     *
     * @param tabId the tab that could not be handled
     * @return <code>IllegalStateException</code> with diagnostic information
     */
    private IllegalStateException unknownTabException(ProductListTabId tabId) {
        // Every part is rendered through tabToString, so the message shows identity hash, name and
        // numeric id for each tab.
        final String tabStr = tabToString(tabId);
        final String tabListStr = tabListToString(tabIds);
        final String knownList = tabListToString(
                Collections.unmodifiableList(
                        new ArrayList<>(Arrays.asList(ProductListTabId.PRODUCTS, ProductListTabId.FAVORITES))
                )
        );
        final String enumValuesList = tabListToString(Arrays.asList(ProductListTabId.values()));
        return new IllegalStateException(
                "tab=" + tabStr + " tabs=" + tabListStr + " known=" + knownList + " enumValues=" + enumValuesList
        );
    }

    private static String tabToString(ProductListTabId tabId) {
        if (tabId == null) {
            return "null";
        } else {
            // A non-null tab renders as Tab@, its identity hash, then its name and toInt value in
            // braces; null renders as the word null.
            return "Tab@" + System.identityHashCode(tabId) + "{" +
                            tabId + "(" + tabId.toInt() + ")" +
                    "}";
        }
    }

    private static String tabListToString(List<ProductListTabId> tabList) {
        final StringBuilder sb = new StringBuilder();
        sb.append('[');
        for (final ProductListTabId tabId : tabList) {
            // A separator goes before every entry except the first: after the opening bracket the
            // length is 1, so only later entries see a longer buffer. Two tabs give [a, b] and an
            // empty list gives [].
            if (sb.length() > 1) {
                sb.append(", ");
            }
            sb.append(tabToString(tabId));
        }
        sb.append(']');

        return sb.toString();
    }

    @Override
    public int getCount() {
        return tabIds.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        final ProductListTabId tabId = tabIds.get(position);

        switch (tabId) {
            case PRODUCTS:
                return context.getString(2132017582);
            case FAVORITES:
                return context.getString(2132017579);
            default:
                throw unknownTabException(tabId);
        }
    }

    @Override
    public Fragment getItem(int position) {
        final ProductListTabId tabId = tabIds.get(position);
        Fragment fragment;

        switch (tabId) {
            case PRODUCTS:
                // Each call creates a new fragment; the products tab gets the Bundle passed to the
                // constructor and favorites gets no arguments.
                fragment = new ProductCategoryFragment();
                fragment.setArguments(arguments);
                break;
            case FAVORITES:
                fragment = new FavoritesFragment();
                break;
            default:
                throw unknownTabException(tabId);
        }

        return fragment;

    }

    public String getCategoryTitle(int position) {
        final ProductListTabId tabId = tabIds.get(position);

        switch (tabId) {
            case PRODUCTS:
                // For products the name of the category parsed from the product-category argument
                // is used; missing arguments or a null parse result fall back to a string
                // resource.
                if (arguments != null) {
                    String categoryTree = arguments.getString("de.rendavia.mticket.RenteroLibrary.PRODUCT_CATEGORY", "");
                    if (categoryTree != null) {
                        final Category category = (Category) GsonFactory.getGson().parse(Category.class, categoryTree);
                        if (category != null) {
                            return category.getName();
                        }
                    }
                }
                return context.getString(2132017468);
            case FAVORITES:
                return context.getString(2132017461);
            default:
                throw unknownTabException(tabId);
        }
    }
}
