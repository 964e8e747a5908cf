/*
 * Rename entry of the favorite options dialog. Picking it opens a second dialog with an EditText
 * prefilled with the current name, a confirm button wired to RenameClickListener, and a cancel
 * button with no listener.
 */
package app.favorite;

import androidx.appcompat.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import app.dialog.SimpleDialogs;
import de.rendavia.mticket.helper.EosViewUtils;
import de.rendavia.mticket.common.DialogUtils;
import de.rendavia.mticket.model.product.BaseFavorite;

final class RenameOption extends DialogUtils.ChoiceItem {

    final ProductOptionsFragment fragment;
    final BaseFavorite product;

    RenameOption(ProductOptionsFragment fragment, CharSequence title, BaseFavorite product, int i) {
        super(title);
        this.fragment = fragment;
        this.product = product;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int i = ProductOptionsFragment.requestCode;
        ProductOptionsFragment fragment = this.fragment;
        EditText input = new EditText(fragment.getActivity());
        BaseFavorite product = this.product;
        // Prefilled with the current name, so the user edits it instead of retyping it.
        input.setText(product.getFavoriteName());
        AlertDialog.Builder custom = SimpleDialogs.createWithTitleAndMessage(fragment.requireContext(), 2132017443, 2132017442);
        custom.setView(input);
        custom.setPositiveButton(fragment.getString(2132017373), new RenameClickListener(fragment, input, product));
        custom.setNegativeButton(fragment.getString(2132017344), null);
        Dialog dialog = custom.create();
        // The focus listener needs the built dialog, so it is attached after create(); kind 0
        // makes it set the dialog's soft input mode when the field gains focus.
        input.setOnFocusChangeListener(new FocusChangeListener(0, dialog));
        dialog.show();
        // Focus is set after show(), so the dialog window exists when the field gains focus.
        EosViewUtils.setKeyboardFocus(input);
    }

}
