package app.appinfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import app.manifest.dialog.BaseFragment2;

import de.rendavia.mticket.R;

/**
 * Fragment to host all {@link BaseFragment2}s which provide information.
 *
 * <p>Uses a {@link TabLayoutMediator} to combine a {@link ViewPager2} and a
 * {@link TabLayout} and a custom {@link InfoPagerAdapter} to orchestrate the different fragments
 * in dependency of the selected tab.</p>
 */

public class TabbedInfoFragment extends BaseFragment2 {

    public static final int NO_FLAGS = 0;


    @Override
    public final View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        final View v = inflater.inflate(R.layout.fragment_info, container, false);

        final ViewPager2 viewPager2 = v.findViewById(R.id.pager);
        final TabLayout tabLayout = v.findViewById(R.id.fragment_info_tabs);
        final InfoPagerAdapter adapter = new InfoPagerAdapter(this);

        // Called before the adapter is set.
        viewPager2.m();
        viewPager2.setAdapter(adapter);

        // A TaskContinuation wrapping this fragment is passed as the tab configuration callback.
        final TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(
                tabLayout,
                viewPager2,
                new TaskContinuation(this)
        );
        // Tabs and pager are only linked after this call.
        tabLayoutMediator.a();

        return v;
    }

    @Override
    public final boolean requiresAuth() {
        return false;
    }

    @Override
    protected final void refreshData() {
        getSessionState().setTitle(getString(R.string.eos_info_titel));
        getSessionState().update();
        getSessionState().apply();
    }

    @Override
    public final void onStop() {
        // Resets the shared session state set in refreshData so the info title does not leak to
        // the next screen.
        getSessionState().reset();

        super.onStop();
    }
}
