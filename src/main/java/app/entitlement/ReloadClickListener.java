/*
 * Dialog button listener that sends the entitlement fields request again through
 * ExternalEntitlementFragment.reload on its fragment.
 */
package app.entitlement;

import android.content.DialogInterface;

public final class ReloadClickListener implements DialogInterface.OnClickListener {

  public final ExternalEntitlementFragment fragment;

  public ReloadClickListener(ExternalEntitlementFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    ExternalEntitlementFragment.reload(fragment);
  }
}
