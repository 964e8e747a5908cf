/*
 * Hosts the debug screen. It inflates a ViewPager2 with a tab strip, fills the pager from
 * DebugPagerAdapter, and links the tabs through TabLayoutMediator, which titles each tab with
 * getPageTitle. Page titles and adapter fragments are both chosen by position, so the two must
 * stay in step. The navigation controller is set up with a headline, then hidden, and its action
 * bar elevation is reset when the fragment stops.
 */
package de.rendavia.mticket.fragment.debug;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import de.rendavia.mticket.BaseFragment;
import de.rentero.mobile.android.R;

public class DebugPagerFragment extends BaseFragment {
    public static final String TAG = "DebugPagerFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.eos_ms_fragment_debug_pager, container, false);
        ViewPager2 pager = view.findViewById(R.id.rentero_debug_pager);
        TabLayout tabLayout = view.findViewById(R.id.rentero_debug_tabstrip);
        DebugPagerAdapter adapter = new DebugPagerAdapter(this);

        // COUNT-1 = 1 keeps one page on each side of the current one alive. With two pages, both
        // stay created while the user switches tabs.
        pager.setOffscreenPageLimit(DebugPagerAdapter.COUNT-1);
        pager.setAdapter(adapter);
        // The mediator calls this lambda for each tab position when attach runs, so the adapter
        // must be set on the pager first.
        TabLayoutMediator mediator = new TabLayoutMediator(tabLayout, pager, (tab, position) -> {
            tab.setText(getPageTitle(position));
        });
        mediator.attach();
        return view;
    }

    private CharSequence getPageTitle(int position) {
        // Mirrors the adapter's branches: position 0 gets the version title, matching
        // AppInfoFragment, and position 1 gets the log title, matching InvocationListFragment.
        if(position == 1) {
            return getString(R.string.eos_ms_rentero_tab_log);
        } else if(position == 2) {
            return getString(R.string.eos_ms_rentero_tab_debug);
        } else if(position == 3) {
            return getString(R.string.eos_ms_rentero_tab_timetable);
        } else {
            return getString(R.string.eos_ms_rentero_tab_version);
        }
    }

    @Override
    public void onStop() {
        // Undoes any elevation change before leaving, so the next screen starts from the default
        // action bar state.
        getNavigationController().resetActionBarElevation();
        super.onStop();
    }

    @Override
    protected void setupNavigation() {
        getNavigationController().setHeadline(getString(R.string.eos_ms_headline_information));
        getNavigationController().hide();
        getNavigationController().hideDivider();
    }

    @Override
    public boolean isAuthenticationRequired() {
        // The debug screen can be opened without the user being signed in.
        return false;
    }
}
