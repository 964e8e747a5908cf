/*
 * A long-press handler that opens a TabbedInfoFragment, tagged DebugPagerFragment, through the
 * option fragment's getActivityFragments.
 */
package app.options;

import android.view.View;

import app.appinfo.TabbedInfoFragment;

public final class DebugLongClickListener implements View.OnLongClickListener {
    public final InfoOptionFragment fragment;

    public DebugLongClickListener(InfoOptionFragment infoOptionFragment) {
        this.fragment = infoOptionFragment;
    }

    @Override
    public final boolean onLongClick(View it) {
        int i = InfoOptionFragment.DEFAULT_INDEX;
        fragment.getActivityFragments().show(new TabbedInfoFragment(), "DebugPagerFragment");
        // Returning true consumes the long press.
        return true;
    }
}
