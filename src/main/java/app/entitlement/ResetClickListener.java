/*
 * Button listener for the dialog shown after a successful link; it calls S().q() on the fragment's
 * activity.
 */
package app.entitlement;

import android.content.DialogInterface;

public final class ResetClickListener implements DialogInterface.OnClickListener {
  public final ExternalEntitlementFragment owner;

  public ResetClickListener(ExternalEntitlementFragment owner) {
      this.owner = owner;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    owner.activity.S().q();
  }
}
