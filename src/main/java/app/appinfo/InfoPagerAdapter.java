/*
 * Pager adapter for the tabbed info screen; it always reports exactly two pages.
 */
package app.appinfo;

import androidx.annotation.NonNull;

import app.pager.TabFragmentAdapter;

public final class InfoPagerAdapter extends TabFragmentAdapter {

    public InfoPagerAdapter(@NonNull TabbedInfoFragment fragment) {
        super(fragment);
    }

    @Override
    public final int getItemCount() {
        return 2;
    }
}
