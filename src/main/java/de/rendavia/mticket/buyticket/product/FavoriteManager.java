/*
 * Builds the dialogs for saving a product as a named favorite, plus the success, error and "name
 * exists" dialogs. showAddFavoriteDialog creates a dialog from its builder and stores it in
 * mDialog. That shared field is what the save callback dismisses and what the name-exists flow
 * shows after rebuilding. Saving goes through FavoriteRepositoryWrapper.addFavorite, whose Integer
 * status refreshes the products widget when it is 1 and is always passed on to the caller's
 * FavoriteSavedCallback.
 */
package de.rendavia.mticket.buyticket.product;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import dagger.assisted.Assisted;
import dagger.assisted.AssistedFactory;
import dagger.assisted.AssistedInject;

import de.rendavia.mticket.buyticket.favorite.FavoriteRepositoryWrapper;
import de.rendavia.mticket.common.GraphicUtils;
import de.rendavia.mticket.dialog.CustomErrorDialog;
import de.rendavia.mticket.dialog.CustomInfoDialog;
import de.rendavia.mticket.helper.EosViewUtils;
import de.rendavia.mticket.model.SummaryResult;
import de.rendavia.mticket.model.product.ProductIdentifier;
import de.rendavia.mticket.model.ticket.action.TicketAction;
import de.rendavia.mticket.services.widget.ProductsAppWidgetProvider;
import de.rentero.mobile.android.R;

public class FavoriteManager {
    public static final String TAG = "FavoriteManager";
    private final Context mContext;
    private final FavoriteRepositoryWrapper repositoryWrapper;
    /**
     * Stays null until showAddFavoriteDialog first runs; each later call replaces it with the
     * newly created dialog.
     */
    private AlertDialog mDialog = null;

    /**
     * The Context is supplied by the caller at creation time, while the repository wrapper comes
     * from injection.
     */
    @AssistedFactory
    public interface Factory {
        FavoriteManager create(Context context);
    }

    @AssistedInject
    public FavoriteManager(@Assisted Context context, FavoriteRepositoryWrapper wrapper) {
        this.mContext = context;
        this.repositoryWrapper = wrapper;
    }

    public AlertDialog.Builder showAddFavoriteDialog(final FavoriteSavedCallback favoriteSavedCallback, final String prodName, final TicketAction prodConfig, final ProductIdentifier productId, final SummaryResult summaryResult) {
        AlertDialog.Builder builder = new MaterialAlertDialogBuilder(this.mContext);
        builder.setTitle(this.mContext.getString(R.string.eos_ms_fav_prod_save_title));
        builder.setMessage(this.mContext.getString(R.string.eos_ms_fav_prod_save_text));
        LinearLayout inputLayout = new LinearLayout(this.mContext);
        // Both dimensions are -1, which is MATCH_PARENT. The margins come out as 20 left, 0 top,
        // 20 right and 10 bottom, each passed through GraphicUtils.convertPixToDip.
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
        layoutParams.setMargins(GraphicUtils.convertPixToDip(20.0f, this.mContext), GraphicUtils.convertPixToDip(0.0f, this.mContext), GraphicUtils.convertPixToDip(20.0f, this.mContext), GraphicUtils.convertPixToDip(10.0f, this.mContext));
        final EditText input = new EditText(this.mContext);
        input.setLayoutParams(layoutParams);
        input.setText(prodName);
        input.addTextChangedListener(new TextWatcher() {
            @Override // android.text.TextWatcher
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text shows the "not empty" error and grows the bottom margin from 10 to
                // 50. Any non-empty text restores the margin to 10 but leaves any error set on the
                // field.
                if (s.length() == 0) {
                    input.setError(FavoriteManager.this.mContext.getString(R.string.eos_ms_favorite_dialog_not_empty_error));
                    layoutParams.setMargins(GraphicUtils.convertPixToDip(20.0f, FavoriteManager.this.mContext), GraphicUtils.convertPixToDip(0.0f, FavoriteManager.this.mContext), GraphicUtils.convertPixToDip(20.0f, FavoriteManager.this.mContext), GraphicUtils.convertPixToDip(50.0f, FavoriteManager.this.mContext));
                } else {
                    layoutParams.setMargins(GraphicUtils.convertPixToDip(20.0f, FavoriteManager.this.mContext), GraphicUtils.convertPixToDip(0.0f, FavoriteManager.this.mContext), GraphicUtils.convertPixToDip(20.0f, FavoriteManager.this.mContext), GraphicUtils.convertPixToDip(10.0f, FavoriteManager.this.mContext));
                }
                // The same params object was mutated, so it is set again to make the view apply
                // the new margins.
                input.setLayoutParams(layoutParams);
            }

            @Override // android.text.TextWatcher
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override // android.text.TextWatcher
            public void afterTextChanged(Editable s) {
            }
        });
        inputLayout.addView(input);
        builder.setView(inputLayout);
        builder.setPositiveButton(this.mContext.getString(R.string.eos_ms_dialog_set), (dialogInterface, i) -> {
            String newName = input.getText().toString();
            // A blank name saves nothing; the button still closes the dialog as AlertDialog
            // buttons do by default.
            if (newName.length() > 0) {
                this.repositoryWrapper.addFavorite(newName, productId, prodConfig, summaryResult, integer -> {
                    AlertDialog alertDialog = this.mDialog;
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                    // Only status 1 triggers the widget refresh; every status, including others,
                    // is forwarded to the callback.
                    if (integer.intValue() == 1) {
                        ProductsAppWidgetProvider.updateProducts(this.mContext);
                    }
                    favoriteSavedCallback.onFavoriteSaved(integer);
                });
            }
        }).setNegativeButton(this.mContext.getString(R.string.eos_ms_dialog_cancel), (dialogInterface, i) -> {
            dialogInterface.dismiss();
        }).setCancelable(false);
        // The dialog is created and stored before the focus listener is set, because that listener
        // reads mDialog's window.
        this.mDialog = builder.create();
        input.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                this.mDialog.getWindow().setSoftInputMode(5);
            }
        });
        // Focus and the cursor are placed at the end of the prefilled name while the dialog is
        // being built.
        EosViewUtils.setKeyboardFocusAndCursorToEnd(input);
        return builder;
    }

    public AlertDialog.Builder showFavoriteSavedSuccessfulDialog(String prodName) {
        // The product name is formatted into the success message; the builder is returned so the
        // caller decides when to show it.
        return CustomInfoDialog.build(this.mContext, this.mContext.getString(R.string.eos_ms_favorite_dialog_saved_successful_msg, prodName)).setTitle(R.string.eos_ms_favorite_dialog_saved_successful_title);
    }

    public AlertDialog.Builder showFavoriteSaveErrorDialog() {
        // Uses a fixed message and title with no product data.
        return CustomErrorDialog.build(this.mContext, R.string.eos_ms_fav_prod_name_error).setTitle(R.string.eos_ms_fav_prod_name_error_title);
    }

    public AlertDialog.Builder showFavoriteNameExistsDialog(final FavoriteSavedCallback favoriteSavedCallback, final String prodName, final TicketAction prodConfig, final ProductIdentifier productId, final SummaryResult summaryResult) {
        // Confirming rebuilds the add dialog with the same name, configuration, id and summary, so
        // the user can enter a different name.
        return CustomInfoDialog.build(this.mContext, this.mContext.getString(R.string.eos_ms_fav_prod_name_exists, prodName)).setTitle(R.string.eos_ms_fav_prod_name_exists_title).setPositiveButton(R.string.eos_ms_dialog_set, (dialogInterface, i) -> {
            // The dialog created by showAddFavoriteDialog is shown here, so the save callback dismisses it.
            showAddFavoriteDialog(favoriteSavedCallback, prodName, prodConfig, productId, summaryResult);
            // mDialog is non-null here because the line above has just assigned it; the builder
            // that method returns is not used.
            this.mDialog.show();
        });
    }
}
