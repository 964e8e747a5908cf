/*
 * Hosts the product and favorites tabs in a ViewPager. onCreateView builds a
 * ProductListPagerAdapter with the child fragment manager and this fragment's arguments, which
 * reach the product tab. A page-change listener then sets the navigation headline from the adapter
 * whenever the user switches pages.
 */
package de.rendavia.mticket.buyticket.productlist;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import de.rendavia.mticket.BaseCartFragment;
import de.rendavia.mticket.di.product.MainComponentLocator;
import de.rentero.mobile.android.R;

public class ProductListPagerFragment extends BaseCartFragment {

    public static final String TAG = "ProductListPagerFragment";

    private ViewPager mViewPager;
    private ProductListPagerAdapter mPageAdapter;

    public ProductListPagerFragment()
    {
        super();
    }

    @Override
    public boolean isAuthenticationRequired() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        // Injection runs before super.onAttach so injected fields exist before the base class uses
        // them.
        MainComponentLocator.getMainComponent(context).inject(this);
        super.onAttach(context);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, so the action bar stays flat whenever the pager comes back.
        getNavigationController().removeActionBarElevation();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflate the layout for this fragment
        final ViewGroup view =
                (ViewGroup) inflater.inflate(R.layout.eos_ms_fragment_productlist_pager, container, false);

        mViewPager = view.findViewById(R.id.rentero_productlist_pager);
        // The child fragment manager ties the page fragments to this fragment, and the arguments
        // go on to the product tab.
        mPageAdapter = new ProductListPagerAdapter(getActivity(), getChildFragmentManager(), getArguments());
        // With two pages, a limit of 1 keeps the page that is not shown alive as well.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setAdapter(mPageAdapter);

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The headline changes only on page selection; the initial page does not trigger
                // this.
                getNavigationController().setHeadline(mPageAdapter.getPageHeadline(position));
            }
        });
        return view;
    }
}
