/*
 * Supplies the pages of the debug ViewPager2. It creates a fragment for each position and reports
 * the page total from the shared COUNT field.
 */
package de.rendavia.mticket.fragment.debug;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import de.rendavia.mticket.debug.DebugOptionsFragment;
import de.rendavia.mticket.fragment.debug.invocation.InvocationListFragment;

public class DebugPagerAdapter extends FragmentStateAdapter {

    /**
     * Read by getItemCount and by DebugPagerFragment when it sets the offscreen limit.
     */
    public static int COUNT = 2;

    public DebugPagerAdapter(@NonNull Fragment fragment) {
        super(fragment);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // With COUNT at 2, the pager asks for positions 0 and 1. Position 0 falls through to
        // AppInfoFragment, and position 1 returns InvocationListFragment.
        if(position == 1) {
            return new InvocationListFragment();
        } else if(position == 2) {
            return new DebugOptionsFragment();
        } else if(position == 3) {
            return new TimetableFragment();
        } else {
            return new AppInfoFragment();
        }
    }

    @Override
    public int getItemCount() {
        return COUNT;
    }
}
