/*
 * Shows the user's saved favorites in a list, with an empty card when there are none, and opens,
 * renames or deletes them. The list comes from FavoriteListViewModel as observed data, and each
 * emission passes through onFavoriteListLoaded into the adapter. A tap on an external favorite
 * opens ExternalProductFragment directly. Any other tap stores the favorite in mSelectedFavorite
 * and asks the view model for its product, which comes back through onProductLoaded. A long press
 * opens an options dialog leading to rename or delete. Injection in onAttach must run before
 * onCreateView, which needs the factory, and onCreateView must run before onViewCreated, because
 * the observer uses the adapter and the empty card.
 */
package de.rendavia.mticket.buyticket.favorite;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import de.rendavia.mticket.BaseCartFragment;
import de.rendavia.mticket.buyticket.product.ExternalProductFragment;
import de.rendavia.mticket.buyticket.product.GetProductByIdentifierCallback;
import de.rendavia.mticket.buyticket.product.ProductClickedHandler;
import de.rendavia.mticket.common.ListDialogUtils;
import de.rendavia.mticket.di.product.MainComponentLocator;
import de.rendavia.mticket.dialog.CustomInfoDialog;
import de.rendavia.mticket.helper.EosViewUtils;
import de.rendavia.mticket.model.product.BaseFavorite;
import de.rendavia.mticket.model.product.BaseProduct;
import de.rendavia.mticket.model.ticket.action.TicketActionExternal;
import de.rendavia.mticket.tracking.Tracking;
import de.rendavia.mticket.viewmodels.MobileShopViewModelFactory;
import de.rentero.mobile.android.R;

import eos.uptrade.ui_components.EosUiEmptyCard;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class FavoriteListFragment extends BaseCartFragment implements GetProductByIdentifierCallback {

    public static final String TAG = "FavoriteListFragment";
    private FavoriteListViewModel viewModel;
    private EosUiEmptyCard mEosUiEmptyCard;
    private FavoriteListAdapter mAdapter;
    /**
     * Set on each non-external tap and read in onProductLoaded, so a product that arrives later is
     * paired with whichever favorite was stored here last.
     */
    private BaseFavorite mSelectedFavorite;

    /**
     * Filled by injection in onAttach and needed by onCreateView to build the view model.
     */
    @Inject
    public MobileShopViewModelFactory viewModelFactoryProvider;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Scoped to this fragment, so the same FavoriteListViewModel is returned for as long as
        // this fragment instance stays alive.
        viewModel = new ViewModelProvider(FavoriteListFragment.this, viewModelFactoryProvider).get(FavoriteListViewModel.class);
        View view = inflater.inflate(R.layout.eos_ms_fragment_favoritelist, container, false);

        RecyclerView recyclerView = view.findViewById(R.id.rentero_favorite_listview);
        // The adapter is kept in a field because onFavoriteListLoaded submits lists to it and
        // renameFavorite checks its current list for duplicate names.
        recyclerView.setAdapter(mAdapter = new FavoriteListAdapter(this::onItemClick, this::onItemLongClick));

        mEosUiEmptyCard = view.findViewById(R.id.rentero_empty_view);
        return view;
    }

    private void onItemClick(BaseFavorite favorite) {
        // External favorites skip the product lookup and open their screen straight from the
        // favorite's ticket action, which must be a TicketActionExternal for the cast to succeed.
        if (favorite.getProductIdentifier().isExternalProduct()) {
            ExternalProductFragment fragment = new ExternalProductFragment();
            fragment.setTicketAction((TicketActionExternal) favorite.getTicketAction());
            getEosFragmentManager().performFragmentTransaction(fragment, "ExternalProductFragment");
        } else {
            mSelectedFavorite = favorite;
            loadProductByBaseFavorite(favorite);
        }
    }

    private boolean onItemLongClick(BaseFavorite favorite, int position) {
        showFavoriteOptionsDialog(favorite, position);
        return true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tied to the view lifecycle, so list updates stop reaching the adapter and empty card
        // once the view is destroyed.
        viewModel.getFavoriteList().observe(getViewLifecycleOwner(), this::onFavoriteListLoaded);
        getNavigationController().setHeadline(R.string.eos_ms_headline_favorites);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        // Injection runs before super.onAttach, and the injector also fills BaseCartFragment's
        // factory field, so both factories are set before the base class handles the attach.
        MainComponentLocator.getMainComponent(context).inject(this);
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        // getContext() is cast to Activity for the tracker, so this assumes the fragment is
        // attached to an Activity.
        Tracking.getTracker()
                .trackPageEvent((Activity) getContext(),
                        getString(R.string.eos_ms_rentero_tracking_view_favorite_list));
    }

    @Override
    protected void setupNavigation() {
        // Both the navigation bar and its divider are hidden for this screen, though onViewCreated
        // still sets the headline text.
        getNavigationController().hide();
        getNavigationController().hideDivider();
    }

    @Override
    public boolean isAuthenticationRequired() {
        return false;
    }

    private void loadProductByBaseFavorite(final BaseFavorite fav) {
        mSelectedFavorite = fav;
        // This fragment is passed as the callback, so the result comes back through
        // onProductLoaded, which pairs it with mSelectedFavorite.
        viewModel.loadProductByProductIdentifier(fav.getProductIdentifier(), this);
    }

    private void gotoProductFragment(final BaseProduct product, final BaseFavorite favorite) {
        // Only the product, its favorite and the activity are passed on, and the other two
        // arguments are null.
        ProductClickedHandler.onProductClicked(product, favorite, null, mActivity, null);
    }

    private void deleteFavorite(final BaseFavorite fav, final int itemPosition) {
        int deleteString = R.string.eos_ms_fav_prod_delete_confirm;
        // The favorite's name is formatted into the confirmation text, so the dialog names the
        // favorite being deleted.
        String text = String.format(mActivity.getResources().getString(deleteString), fav.getFavoriteName());
        CustomInfoDialog.build(requireContext(), text)
                .setPositiveButton(getString(R.string.eos_ms_dialog_set), (d, w) -> {
                    // Only the positive button removes the favorite. The adapter is not touched
                    // here, so the shown list changes only when the view model's list emits again.
                    viewModel.removeFavorite(fav);
                })
                .setNegativeButton(getString(R.string.eos_ms_dialog_cancel), null)
                .show();
    }

    private void renameFavorite(@NonNull final BaseFavorite fav, final int itemPosition) {
        final EditText et = new EditText(getActivity());
        et.setText(fav.getFavoriteName());
        AlertDialog dialog = CustomInfoDialog.build(requireContext(), R.string.eos_ms_fav_prod_rename_title, R.string.eos_ms_fav_prod_rename_text)
                .setView(et)
                .setPositiveButton(getString(R.string.eos_ms_dialog_set), (dialog1, which) -> {
                    // The new name is checked against every favorite in the adapter's current list
                    // with a case-sensitive equals, including the favorite being renamed. For
                    // example, renaming "Work" to "Work" finds a match and shows the name-exists
                    // dialog instead of saving.
                    final boolean favExists = mAdapter.getCurrentList()
                            .stream()
                            .anyMatch(item -> item.getFavoriteName().equals(et.getText().toString()));

                    if (favExists) {
                        int dialogText = R.string.eos_ms_fav_prod_name_exists;
                        String dText = getString(dialogText, et.getText().toString());
                        CustomInfoDialog.build(requireContext(), dText)
                                .setTitle(R.string.eos_ms_fav_prod_name_exists_title)
                                .show();

                    } else {
                        // The favorite object is renamed in place before the view model persists
                        // it.
                        fav.setFavoriteName(et.getText().toString());
                        viewModel.renameFavorite(fav);
                    }
                })
                .setNegativeButton(getString(R.string.eos_ms_dialog_cancel), null)
                .create();

        // The dialog is built with create() rather than show() so its window can be referenced
        // here. When the field gains focus, the soft keyboard is forced visible on that window.
        et.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });
        dialog.show();
        // Focusing the field after show() triggers the listener above, which brings up the
        // keyboard with the cursor after the existing name.
        EosViewUtils.setKeyboardFocusAndCursorToEnd(et);
    }


    public void onFavoriteListLoaded(final List<BaseFavorite> favorites) {
        // An empty list fades in the empty card, and any other list hides it. In both cases the
        // list is still submitted, so an empty list also clears the adapter.
        if (favorites.isEmpty()) {
            mEosUiEmptyCard.setVisibility(View.VISIBLE);
            mEosUiEmptyCard.animate().alpha(1.0f);
        } else {
            mEosUiEmptyCard.setVisibility(View.GONE);
            mEosUiEmptyCard.animate().alpha(0.0f);
        }
        mAdapter.submitList(favorites);
    }

    @Override
    public void onProductLoaded(BaseProduct baseProduct) {
        // A null product opens nothing, and the stored favorite stays in place until the next tap.
        if (baseProduct != null) {
            gotoProductFragment(baseProduct, mSelectedFavorite);
        }
    }

    /**
     * Builds a dialog titled with the favorite's name, with rename first, delete second and a
     * cancel button. Each entry forwards the favorite and its position.
     */
    private void showFavoriteOptionsDialog(BaseFavorite favorite, int position) {
        final ArrayList<ListDialogUtils.DialogItem> entries = new ArrayList<>();
        entries.add(new ListDialogUtils.DialogItem(this.getText(R.string.eos_ms_fav_prod_rename_title)) {
            @Override
            public void onClick(final DialogInterface dialog, final int item) {
                renameFavorite(favorite, position);
            }
        });

        entries.add(new ListDialogUtils.DialogItem(this.getText(R.string.eos_ms_dialog_delete)) {
            @Override
            public void onClick(final DialogInterface dialog, final int item) {
                deleteFavorite(favorite, position);
            }
        });

        ListDialogUtils.newMaybeList(getContext(), entries)
                .setNegativeButton(R.string.eos_ms_dialog_cancel, null)
                .setTitle(favorite.getFavoriteName())
                .show();
    }
}
