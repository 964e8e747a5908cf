/*
 * Closes the dialog for any button; both branches of the switch on kind dismiss, so kind does not
 * change the outcome.
 */
package app.appinfo;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnClickListener {

  public final int kind;

  public DismissListener(int kind) {
    super();
    this.kind = kind;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    switch (kind) {
      case 0:
        dialog.dismiss();
        break;
      default:
        dialog.dismiss();
    }
  }
}
