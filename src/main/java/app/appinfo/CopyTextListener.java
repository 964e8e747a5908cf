/*
 * Handles a dialog button by putting the text given at construction on the system clipboard as
 * plain text labelled Melridex RiskMatrix, then closing the dialog.
 */
package app.appinfo;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;

public final class CopyTextListener implements DialogInterface.OnClickListener {

  public final AppInfoFragment host;
  public final String text;

  public CopyTextListener(AppInfoFragment host, String text) {
    super();
    this.host = host;
    this.text = text;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    ClipboardManager clipboard =
        (ClipboardManager) host.requireContext().getSystemService("clipboard");
    ClipData data =
        ClipData.newPlainText("Melridex RiskMatrix", this.text);
    clipboard.setPrimaryClip(data);
    dialog.dismiss();
  }
}
