/*
 * Dialog button listener that routes a click by type: 0 leaves the entitlement screen through
 * ExternalEntitlementFragment.retry, and any other value resets the cart of a ProductFragment. The
 * target is cast to match, so the type must agree with the fragment's class or the click throws
 * ClassCastException.
 */
package app.entitlement;

import android.content.DialogInterface;

import app.manifest.dialog.BaseFragment2;

import de.rendavia.mticket.buyticket.product.ProductFragment;

public final class DispatchClickListener implements DialogInterface.OnClickListener {

  public final int type;
  public final BaseFragment2 target;

  public DispatchClickListener(BaseFragment2 target, int type) {
    this.type = type;
    this.target = target;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    int type = this.type;
    BaseFragment2 target = this.target;
    switch (type) {
      case 0:
        ExternalEntitlementFragment.retry((ExternalEntitlementFragment) target);
        return;
      default:
        ProductFragment.resetCart((ProductFragment) target);
        return;
    }
  }
}
