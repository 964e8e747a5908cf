/*
 * Fragment hosting a ViewPager whose tabs come from TabPagerAdapter, keeping the screen header in
 * step with the selected tab. The header is cleared on every start and retitled from
 * getCategoryTitle whenever the page listener's w callback reports a position.
 */
package app.buyticket.productlist;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import app.manifest.dialog.BaseFragment;

import injection.RequestHeaders;

public class ProductListHostFragment extends BaseFragment {

    private TabPagerAdapter pagerAdapter;
    private ViewPager pager;

    @Override
    public final boolean isOptionEnabled() {
        return false;
    }

    @Override
    public void onAttach(Context context) {
        // Injection runs before super.onAttach, so injected members are already set when the base
        // class attaches.
        RequestHeaders.of(context).inject(this);
        super.onAttach(context);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View llContent = (ViewGroup) inflater.inflate(2131624020, container, false);
        pager = llContent.findViewById(2131428391);

        // The child fragment manager ties the tab fragments to this fragment; its arguments go to
        // the adapter, which hands them to the products tab.
        pagerAdapter = new TabPagerAdapter(getActivity(), getChildFragmentManager(), getArguments());

        pager.I(1);
        pager.setAdapter(pagerAdapter);
        pager.c(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void w(int position) {
                getHeader().setTitle(pagerAdapter.getCategoryTitle(position));
            }});
        return llContent;
    }

    @Override
    public void onStart() {
        super.onStart();

        // clear header data initially
        getHeader().clear();
    }

}
