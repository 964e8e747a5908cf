/*
 * Button listener for the dialog shown when the fields request fails; it leaves the fragment's
 * screen through popOrFinish.
 */
package app.entitlement;

import android.content.DialogInterface;

public final class RetryClickListener implements DialogInterface.OnClickListener {
  public final ExternalEntitlementFragment owner;

  public RetryClickListener(ExternalEntitlementFragment owner) {
      this.owner = owner;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    owner.popOrFinish();
  }
}
