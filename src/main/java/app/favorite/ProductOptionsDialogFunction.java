/*
 * Long-press handler in function form. Given a favorite and its position, it shows a choice dialog
 * titled with the favorite's name, with rename and delete entries and a negative button with no
 * listener that closes the dialog. It returns TRUE after showing the dialog.
 */
package app.favorite;

import de.rendavia.mticket.common.DialogUtils;
import de.rendavia.mticket.model.product.BaseFavorite;
import kotlin.jvm.functions.Function2;

import java.util.ArrayList;

public final class ProductOptionsDialogFunction implements Function2 {
    public final ProductOptionsFragment fragment;

    public ProductOptionsDialogFunction(ProductOptionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        BaseFavorite baseFavorite = (BaseFavorite) obj;
        int intValue = ((Integer) obj2).intValue();
        int i = ProductOptionsFragment.requestCode;
        ArrayList choices = new ArrayList();
        // Insertion order sets the list order, so rename appears above delete.
        choices.add(new RenameOption(this.fragment, this.fragment.getText(2132017443), baseFavorite, intValue));
        choices.add(new DeleteOption(this.fragment, this.fragment.getText(2132017355), baseFavorite, intValue));
        androidx.appcompat.app.AlertDialog.Builder builder = DialogUtils.createChoiceDialog(this.fragment.getContext(), choices);
        builder.setNegativeButton(2132017344, null);
        builder.setTitle(baseFavorite.getFavoriteName());
        builder.show();
        return Boolean.TRUE;
    }
}
