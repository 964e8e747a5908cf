/*
 * Forwards a view click to AppInfoFragment.showAppInfoDialog with the fragment given at
 * construction.
 */
package app.appinfo;

import android.view.View;

public final class OwnerClickListener implements View.OnClickListener {

  public final AppInfoFragment owner;

  public OwnerClickListener(AppInfoFragment owner) {
    super();
    this.owner = owner;
  }

  @Override
  public final void onClick(View view) {
    AppInfoFragment.showAppInfoDialog(owner);
  }
}
