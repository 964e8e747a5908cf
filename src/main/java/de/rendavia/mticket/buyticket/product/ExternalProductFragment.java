/*
 * Shows a product that comes from an external relation service and collects its layout-block field
 * values, then either reports the loaded product to a parent fragment or opens a ProductFragment
 * with it. onCreate reads the arguments to pick the product source: a database identifier, a
 * relation identifier, an embedded product or a rebuy ticket action. onViewCreated then builds the
 * fields from the product or from the rebuy action. The proceed button sends the field values
 * through requestExternalProduct, whose response goes to handleExternalProductResponse.
 * mCartProduct, mGuid and the relation product survive recreation through onSaveInstanceState, and
 * the relation product is cached for ten minutes under the guid.
 */
package de.rendavia.mticket.buyticket.product;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.rendavia.mticket.BaseCartFragment;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.common.GsonUtils;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.di.product.MainComponentLocator;
import androidx.appcompat.app.AlertDialog;
import de.rendavia.mticket.dialog.CustomErrorDialog;
import de.rendavia.mticket.helper.EosViewUtils;
import de.rendavia.mticket.helper.HapticFeedbackHandler;
import de.rendavia.mticket.helper.ProductNotFoundHelper;
import de.rendavia.mticket.model.cartprice.CartProduct;
import de.rendavia.mticket.model.price.ValidationError;
import de.rendavia.mticket.model.product.BaseFavorite;
import de.rendavia.mticket.model.product.BaseLayoutBlock;
import de.rendavia.mticket.model.product.BaseProduct;
import de.rendavia.mticket.model.product.BaseRelationProduct;
import de.rendavia.mticket.model.product.ExternalProductCache;
import de.rendavia.mticket.model.product.ExternalProductIdentifier;
import de.rendavia.mticket.model.product.PresentableProduct;
import de.rendavia.mticket.model.product.ProductIdentifier;
import de.rendavia.mticket.model.product.ProductRelationRequestBody;
import de.rendavia.mticket.model.ticket.action.TicketActionExternal;
import de.rendavia.mticket.request.HttpResponseStatus;
import de.rendavia.mticket.request.RequestHandler;
import de.rendavia.mticket.request.RequestResultCallback;
import de.rendavia.mticket.request.product.ProductRelationRequest;
import de.rendavia.mticket.view.FieldIdentifier;
import de.rendavia.mticket.view.LayoutBlockManager;
import de.rendavia.mticket.view.LayoutFieldManager;
import de.rendavia.mticket.view.ProductFieldHandler;
import de.rendavia.mticket.viewmodels.MobileShopViewModelFactory;
import de.rentero.mobile.android.R;

import eos.uptrade.ui_components.EosUiButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import javax.inject.Inject;

public class ExternalProductFragment extends BaseCartFragment implements LayoutFieldManager.OnFieldValueChangedListener, View.OnClickListener,
        GetProductByIdentifierCallback, FavoriteSavedCallback {

  public static final int FAILED_REQUEST = -10400;

  public static final String TAG = "ExternalProductFragment";
  public static final String ARG_EXTERNAL_IDENTIFIER = ExternalProductFragment.class.getName() + ".EXTERNAL_IDENTIFIER";
  public static final String ARG_FAVORITE = ExternalProductFragment.class.getName() + ".FAVORITE";
  /**
   * Set to true only by forParentCallback; when true, results and errors are reported to the
   * parent fragment through ResultCallback and this fragment removes itself instead of opening a
   * ProductFragment.
   */
  public static final String ARG_DELIVER_TO_PARENT = ExternalProductFragment.class.getName() + ".OPENED_FOR_CALLBACK";

  /**
   * Saved-state key for an ExternalProductCache holding the guid and the relation product;
   * restoreExternalProductCache accepts it only when the guid matches and it is under ten minutes
   * old.
   */
  private static final String KEY_EXTERNAL_PRODUCT_CACHE = ExternalProductFragment.class.getName() + ".EXTERNAL_PRODUCT_CACHE";

  /**
   * Read as an argument in getArguments and also written by handleExternalProductResponse into the
   * arguments of the ProductFragment it opens.
   */
  static final String EXTERNAL_BASE_PRODUCT = "EXTERNAL_BASE_PRODUCT";
  private boolean deliverToParent;
  private List<ValidationError> mErrors;
  private BaseProduct mProduct;
  private CartProduct mCartProduct;
  /**
   * Becomes true at the first user edit seen by onFieldValueChanged and is kept across recreation
   * through the saved state.
   */
  private boolean mLocalChanges = false;
  private String mOrigin;
  /**
   * Together with mRestoringSavedValues, this gates onFieldValueChanged so that only user edits
   * made after the fields exist update mCartProduct.
   */
  private boolean mFieldViewsCreated = false;
  private boolean mRestoringSavedValues = false;
  private boolean mAcceptedLogin = false;
  /**
   * Identifies the cart product: getCartProduct stamps it on every CartProduct, and it must match
   * for a saved relation-product cache to be reused.
   */
  private String mGuid;
  private ScrollView mScrollView;
  private ViewGroup mBlockContainer;
  private LayoutBlockManager mLayoutBlockManager;
  private EosUiButton mBtnProceed;
  private View mGrpButtons;
  private ExternalProductIdentifier mExternalProductIdentifier;
  private EosUiButton mBtnFavoriteAdd;
  private EosUiButton mBtnFavoriteSave;
  private BaseFavorite mFavorite;
  private View mEmptyView;
  private BaseRelationProduct mRelationProduct;
  private ProductNotFoundHelper mProductNotFoundHelper;
  private ProductFieldHandler mFieldHandler;
  /**
   * Rebuy or favorite action; while it is set, the fields are built from its layout blocks, and
   * onProductLoaded clears it after the rebuilt view is shown.
   */
  private TicketActionExternal mTicketAction = null;
  private ExternalProductViewModel viewModel;

  @Inject
  public MobileShopViewModelFactory viewModelFactoryProvider;

  @Inject
  FavoriteManager.Factory favoriteManagerFactory;
  private FavoriteManager mFavoriteManager;

  /**
   * Copies the caller's arguments into a new Bundle so the deliver-to-parent flag is added only to
   * this fragment's copy.
   */
  public static ExternalProductFragment forParentCallback(@NonNull final Bundle arguments) {
    final ExternalProductFragment fragment = new ExternalProductFragment();
    final Bundle b = new Bundle(arguments);
    b.putBoolean(ARG_DELIVER_TO_PARENT, true);
    fragment.setArguments(b);
    return fragment;
  }

  @Override
  public void onAttach(@NonNull Context context) {
    // Injection must come first, because favoriteManagerFactory stays unset until inject runs.
    MainComponentLocator.getMainComponent(context).inject(this);
    mFavoriteManager = favoriteManagerFactory.create(context);
    super.onAttach(context);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Read before argument parsing, because getArguments starts an immediate request when this
    // flag is set.
    deliverToParent = getArguments() != null && getArguments().getBoolean(ARG_DELIVER_TO_PARENT, false);
    // The view model must exist before getArguments, since loadProductFromDatabase uses it.
    viewModel = new ViewModelProvider(this, viewModelFactoryProvider).get(ExternalProductViewModel.class);
    mProductNotFoundHelper = new ProductNotFoundHelper(getContext(), getEosFragmentManager(), getCartContextProvider());

    Bundle arguments = getArguments();
    // The restored cart product is read first so that a favorite's price parameters replace it
    // only on first creation.
    if (savedInstanceState != null) {
      mCartProduct = savedInstanceState.getParcelable(ProductFragment.KEY_CART_PRODUCT);
      mLocalChanges = savedInstanceState.getBoolean(ProductFragment.KEY_LOCAL_CHANGES);
    }
    // When setTicketAction was called before onCreate, all argument parsing is skipped, including
    // origin, favorite and guid setup.
    if (mTicketAction == null) {
      getArguments(savedInstanceState, arguments);
    }
    mAcceptedLogin = getGlobalCartContext().isLoginAccepted();
  }

  /**
   * Only the first key found decides the product source, checked in this order: product_identifier
   * (loaded asynchronously through the view model), the relation identifier, the embedded base
   * product, then a cart product for rebuy; origin, external identifier, favorite and guid are
   * read in all cases.
   */
  private void getArguments(Bundle savedInstanceState, Bundle arguments) {
    if (arguments != null) {
      if (arguments.containsKey("origin")) {
        mOrigin = arguments.getString("origin");
      }

      if (arguments.containsKey("product_identifier")) {
        String productIdentifierString = arguments.getString("product_identifier");
        ProductIdentifier identifier = GsonUtils.getGson().fromJson(productIdentifierString, ProductIdentifier.class);
        loadProductFromDatabase(identifier);
      } else if (arguments.containsKey("de.rendavia.mticket.RenteroLibrary.RELATION_PRODUCT")) {
        mExternalProductIdentifier = arguments.getParcelable(
                "de.rendavia.mticket.RenteroLibrary.RELATION_PRODUCT");
        // Only in parent-callback mode is the request sent right away; otherwise it waits until
        // the proceed button sends it with the field values.
        if (deliverToParent) {
          requestExternalProduct(mExternalProductIdentifier, null);
        }
      } else if (arguments.getParcelable(EXTERNAL_BASE_PRODUCT) != null) {
        mProduct = arguments.getParcelable(EXTERNAL_BASE_PRODUCT);
      } else if (arguments.getParcelable(ProductFragment.ARG_CART_PRODUCT) != null) {
        setProductByRebuy(arguments, savedInstanceState);
      } else {
        LogCat.e(TAG, "ExternalProductFragment needs an Argument "
                + "with key \"product_identifier\" which has a productIdentifier or or an Argument "
                + "with the key \"de.rendavia.mticket.RenteroLibrary.PRODUCT\" "
                + "which has a RenteroLibraryProduct object");
      }

      // The JSON-encoded external identifier is a fallback that is used only when no
      // relation-product argument supplied one.
      if (mExternalProductIdentifier == null) {
        final String key = ARG_EXTERNAL_IDENTIFIER;
        if (arguments.containsKey(key)) {
          mExternalProductIdentifier = GsonUtils.getGson().fromJson(
                  arguments.getString(key),
                  ExternalProductIdentifier.class
          );
        }
      }

      mFavorite = arguments.getParcelable(ARG_FAVORITE);
      // A favorite prefills the fields from its price parameters only on first creation; after
      // recreation the saved cart product is used instead.
      if (mFavorite != null && savedInstanceState == null) {
        mCartProduct = mFavorite.getPriceParameters();
      }

      setGuid(savedInstanceState);
    } else {
      LogCat.e(TAG, "ExternalProductFragment needs an Argument "
              + "with key \"product_identifier\" which has a productIdentifier or or an Argument "
              + "with the key \"de.rendavia.mticket.RenteroLibrary.PRODUCT\" "
              + "which has a RenteroLibraryProduct object");
    }
  }

  /**
   * The rebuy action is taken only on first creation, and mGuid is cleared so that setGuid, called
   * afterwards, restores it from saved state or generates a new one.
   */
  private void setProductByRebuy(Bundle arguments, Bundle savedInstanceState) {
    TicketActionExternal action = arguments.getParcelable(ProductFragment.ARG_TICKET_ACTION);
    if (savedInstanceState == null) {
      mTicketAction = action;
    }
    mGuid = null;
  }

  /**
   * Keeps a guid that is already set; otherwise it restores the saved guid on recreation or makes
   * a random UUID on first creation.
   */
  private void setGuid(Bundle savedInstanceState) {
    if (mGuid == null) {
      if (savedInstanceState != null) {
        mGuid = savedInstanceState.getString(ProductFragment.ARG_CART_PRODUCT_GUID);
      } else {
        mGuid = generateGuid();
      }
    }
  }

  private void loadProductFromDatabase(ProductIdentifier identifier) {
    viewModel.loadProductByProductIdentifier(identifier, this);
  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    // The cache is restored before the view is built, so a cached product is already in mProduct
    // when updateView runs; this depends on mGuid having been set in onCreate.
    restoreExternalProductCache(savedInstanceState);
    return recreateView(inflater, container);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    setMenuItems();
    // In the rebuy path the fields are first built from the action's blocks alone while the
    // product loads; onProductLoaded rebuilds them with the product's blocks added.
    if (mTicketAction != null) {
      loadProductFromDatabase(mTicketAction.getProductIdentifier());
      updateViewForRebuy(mTicketAction);
    } else {
      updateView(savedInstanceState);
    }
  }

  /**
   * With a product, this builds the fields, starts an empty CartProduct or fills the fields from
   * the existing one, applies the origin and restores the field state; without a product it shows
   * the empty view. In both cases it then updates the buttons and errors and enables proceed.
   */
  private void updateView(Bundle savedInstanceState) {
    if (mProduct != null) {
      mEmptyView.setVisibility(View.GONE);
      setFieldHandler();
      if (mCartProduct == null) {
        mCartProduct = new CartProduct();
      } else {
        fillFields(mCartProduct);
      }
      setOrigin();
      mFieldHandler.restoreInstanceState(savedInstanceState);
    } else {
      mEmptyView.setVisibility(View.VISIBLE);
    }
    updateButtons(mProduct);
    updateErrors();
    mBtnProceed.setEnabled(true);
  }

  /**
   * The product's blocks, when the product is already loaded, come before the action's own blocks;
   * the fields are filled from the action's cart product and given no saved state.
   */
  private void updateViewForRebuy(TicketActionExternal rebuyAction) {
    mEmptyView.setVisibility(View.GONE);
    List<BaseLayoutBlock> productLayoutBlocks = new ArrayList<>();
    if (mProduct != null) {
      productLayoutBlocks.addAll(mProduct.toPresentableProduct().getLayoutBlocks());
    }
    inflateLayoutBlocks(rebuyAction, productLayoutBlocks);
    fillFields(rebuyAction);
    mFieldHandler.restoreInstanceState(null);
    mBtnProceed.setEnabled(true);
  }

  /**
   * Falls back to the relation product as the field source when there is no base product.
   */
  private void setFieldHandler() {
    if (mProduct != null) {
      inflateLayoutBlocks(mProduct.toPresentableProduct());
    } else {
      inflateLayoutBlocks(mRelationProduct);
    }
    mRestoringSavedValues = false;
  }

  @NonNull
  private View recreateView(@NonNull LayoutInflater inflater, final ViewGroup container) {
    final View view = inflater.inflate(R.layout.eos_ms_fragment_product, container, false);
    // In the layout editor preview, the view is returned without looking up children or wiring
    // listeners.
    if (view.isInEditMode()) {
      return view;
    }

    mScrollView = view.findViewById(R.id.rentero_product_parent_view);
    mBlockContainer = view.findViewById(R.id.rentero_product_inflation_area);
    mGrpButtons = view.findViewById(R.id.grp_navigation);
    mBtnProceed = view.findViewById(R.id.btn_continue);
    view.findViewById(R.id.eos_quickcheckout_container).setVisibility(View.GONE);
    mBtnProceed.setText(getString(R.string.eos_ms_button_proceed_relation_product));
    mBtnProceed.setOnClickListener(this);
    mEmptyView = view.findViewById(R.id.empty);

    mBtnFavoriteSave = view.findViewById(R.id.rentero_favorite_save_button);
    mBtnFavoriteSave.setOnClickListener(this);

    mBtnFavoriteAdd = view.findViewById(R.id.rentero_favorite_add_button);
    mBtnFavoriteAdd.setOnClickListener(this);
    return view;
  }

  /**
   * Example: a cache created at 1,000,000 ms is accepted while now is below 1,600,000 ms; at
   * exactly 1,600,000 ms the sum is not greater, so the cache is ignored and the product must be
   * requested again.
   */
  private void restoreExternalProductCache(Bundle savedInstanceState) {
    if (savedInstanceState != null && savedInstanceState.containsKey(KEY_EXTERNAL_PRODUCT_CACHE)) {
      ExternalProductCache external =
              savedInstanceState.getParcelable(KEY_EXTERNAL_PRODUCT_CACHE);

      // mGuid must already be set here; a cache saved for a different guid is ignored.
      if (external != null && mGuid.equals(external.getGuid())) {
        long cacheCreateDate = external.getCreatedAt().getTime();
        long now = System.currentTimeMillis();
        // Cache is valid for 10 minutes
        if (cacheCreateDate + (10 * 60 * 1000) > now) {
          BaseRelationProduct relationProduct = external.getExternalProduct();

          mRelationProduct = relationProduct;
          mProduct = relationProduct.getProduct();
        }
      }
    }
  }

  private void setOrigin() {
    if (mOrigin != null) {
      mCartProduct.setOrigin(mOrigin);
      fillFields(mCartProduct);
    }
  }

  /**
   * The optional JSON carries the current field values as layout blocks; the views stay locked
   * until handleExternalProductResponse unlocks them on success, while the error path shows a
   * dialog.
   */
  private void requestExternalProduct(ExternalProductIdentifier externalProductIdentifier, @Nullable JsonObject jsonObject) {
    ProductRelationRequestBody productRelationRequestBody = new ProductRelationRequestBody(externalProductIdentifier);
    if (jsonObject != null) {
      productRelationRequestBody.setLayoutBlocks(jsonObject);
    }
    ProductRelationRequest productRelationRequest = new ProductRelationRequest(mActivity, productRelationRequestBody);
    setLoadingState(true);
    new RequestHandler<BaseRelationProduct>(
            new RequestResultCallback<BaseRelationProduct>() {
              @Override
              public void onSuccess(BaseRelationProduct relationProduct) {
                handleExternalProductResponse(relationProduct);
              }

              @Override
              public void onError(HttpResponseStatus responseStatus) {
                showExternalProductRequestErrorDialog(responseStatus);
              }
            }
    ) {
    }.executeWithName(productRelationRequest, TAG);
  }

  /**
   * The dialog is shown only while the fragment has a context. On dismiss, parent-callback mode
   * reports the error and removes this fragment, but only if it is still added; otherwise the
   * screen is left.
   */
  private void showExternalProductRequestErrorDialog(HttpResponseStatus responseStatus) {
    if (getContext() != null) {
      AlertDialog.Builder errorDialog = CustomErrorDialog.build(
              requireContext(),
              responseStatus);
      errorDialog.setOnDismissListener(dialogInterface -> {
        if (deliverToParent) {
          if (isAdded()) {
            requireResultCallback().onExternalProductError(mOrigin);
            // commitAllowingStateLoss lets the removal go through even after the host state has
            // been saved.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
          }
        } else {
          popBackStackOrFinishActivity();
        }
      });
      errorDialog.show();
    }
  }

  /**
   * Unlocks the views and stores the relation product. When the product is present, it either goes
   * to the parent or into a new ProductFragment together with the origin; when it is null, nothing
   * is delivered and this screen stays. The fields are refilled from mCartProduct and the options
   * menu is refreshed in either case.
   */
  private void handleExternalProductResponse(BaseRelationProduct relationProduct) {
    setLoadingState(false);
    mEmptyView.setVisibility(View.GONE);
    mRelationProduct = relationProduct;
    mProduct = relationProduct.getProduct();

    if (mProduct != null) {
      if (deliverToParent) {
        if (isAdded()) {
          requireResultCallback().onExternalProductLoaded(mOrigin, mProduct);
          getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
      } else {
        final Bundle b = new Bundle();
        b.putString("origin", mOrigin);
        b.putParcelable(EXTERNAL_BASE_PRODUCT, mProduct);
        final ProductFragment fragment = new ProductFragment();
        fragment.setArguments(b);
        if (mActivity != null) {
          mActivity.getEosFragmentManager().performFragmentTransaction(fragment, "ProductFragment");
        }
      }
    }
    if (mCartProduct != null) {
      fillFields(mCartProduct);
    }
    if (mActivity != null) {
      mActivity.invalidateOptionsMenu();
    }
  }

  /**
   * Clears the container so each call rebuilds every field from scratch with a new
   * LayoutBlockManager and ProductFieldHandler; from then on, field changes are tracked.
   */
  private void inflateLayoutBlocks(final PresentableProduct presentableProduct) {
    // inflate the custom product attributes
    mBlockContainer.removeAllViews();
    mLayoutBlockManager = new LayoutBlockManager(this, mBlockContainer, false);
    mLayoutBlockManager.addBlocks(presentableProduct.getLayoutBlocks());
    mFieldHandler = new ProductFieldHandler(getActivity(), mLayoutBlockManager.getBlocks(), presentableProduct, this);
    mFieldViewsCreated = true;
  }

  /**
   * Each call to getLayoutBlocks builds a new list with the product's blocks first, then the
   * action's; the identifier and matching name come from the action.
   */
  private void inflateLayoutBlocks(final TicketActionExternal ticketAction, final List<BaseLayoutBlock> productLayoutBlocks) {
    inflateLayoutBlocks(new PresentableProduct() {
      @Override
      public List<BaseLayoutBlock> getLayoutBlocks() {
        List<BaseLayoutBlock> productLayoutBlockList = new ArrayList<>();
        productLayoutBlockList.addAll(productLayoutBlocks);
        productLayoutBlockList.addAll(ticketAction.getLayoutBlockList());
        return productLayoutBlockList;
      }

      @Override
      public ProductIdentifier getProductIdentifier() {
        return ticketAction.getProductIdentifier();
      }

      @Override
      public String getTicketMatchingName() {
        return ticketAction.getTicketMatchingName();
      }
    });
  }

  /**
   * Converts the cart product to JSON with Gson, and the handler fills the matching fields.
   * mRestoringSavedValues is true while this runs, so change callbacks fired by the filling
   * neither mark local changes nor rebuild mCartProduct. It does nothing until the field handler
   * exists.
   */
  private void fillFields(final CartProduct cartProduct) {
    if (cartProduct == null || mFieldHandler == null) {
      return;
    }
    mRestoringSavedValues = true;
    JsonElement jsonElement = GsonUtils.getGson().toJsonTree(cartProduct);
    JsonObject jsonObjectCartProduct = jsonElement.getAsJsonObject();
    mFieldHandler.fillFields(jsonObjectCartProduct);
    mRestoringSavedValues = false;
  }

  private void fillFields(TicketActionExternal ticketAction) {
    fillFields(ticketAction.getCartProduct());
  }

  /**
   * The button group is shown only for a saleable product; save-favorite appears only when an
   * existing favorite is being edited, and add-favorite appears whenever the product can be
   * stored.
   */
  private void updateButtons(final BaseProduct product) {
    if (product != null && !product.isUnsaleable()) {
      mGrpButtons.setVisibility(View.VISIBLE);
      mBtnProceed.setVisibility(View.VISIBLE);
      if (isProdStorableAsFav() && mFavorite != null) {
        mBtnFavoriteSave.setVisibility(View.VISIBLE);
      }
      if (isProdStorableAsFav()) {
        mBtnFavoriteAdd.setVisibility(View.VISIBLE);
      }
    } else {
      mGrpButtons.setVisibility(View.GONE);
    }
  }

  /**
   * Requires both the backend's favorites feature and a loaded, saleable product.
   */
  private boolean isProdStorableAsFav() {
    return BackendManager.getActiveBackend().hasFeatureFavorites() &&
            mProduct != null &&
            !mProduct.isUnsaleable();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Permissions are requested only once the fields exist, since the field handler is what raises
    // the need for them.
    if (mFieldHandler != null) {
      mFieldHandler.onResume();
      requestRequiredPermissionsNow();
    }
    // Hands back the results that onActivityResult deferred while the fragment was not resumed.
    replayDeferredActivityResults();
    if (mCartProduct != null && mProduct != null) {
      mCartProduct.setNameAndCategory(getContext(), mProduct);
    }
  }

  @Override
  public void onPause() {
    if (mFieldHandler != null) {
      mFieldHandler.onPause();
    }
    super.onPause();
  }

  @Override
  public void onSaveInstanceState(@NonNull Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putParcelable(ProductFragment.KEY_CART_PRODUCT, mCartProduct);
    outState.putBoolean(ProductFragment.KEY_LOCAL_CHANGES, mLocalChanges);
    outState.putString(ProductFragment.ARG_CART_PRODUCT_GUID, mGuid);
    if (mRelationProduct != null) {
      ExternalProductCache externalProductCache = new ExternalProductCache(mGuid, mRelationProduct);
      outState.putParcelable(KEY_EXTERNAL_PRODUCT_CACHE, externalProductCache);
    }
    if (mFieldHandler != null) {
      mFieldHandler.saveInstanceState(outState);
    }
  }

  @Override
  public void onDestroyView() {
    mErrors = null;
    super.onDestroyView();
  }

  @Override
  public void onDestroy() {
    if (mFieldHandler != null) {
      mFieldHandler.onDestroy();
    }
    super.onDestroy();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // A result that arrives while the fragment is not resumed is deferred instead of updating the
    // fields now.
    if (!isResumed()) {
      deferActivityResult(requestCode, resultCode, data);
      return;
    }
    if (resultCode == Activity.RESULT_OK) {
      handleResultOk(requestCode);
    }
    if (mFieldHandler != null) {
      mFieldHandler.onActivityResult(requestCode, resultCode, data);
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * Only request code 31 (login acceptance) is handled here, and it stores the acceptance in the
   * global cart context; other codes are ignored.
   */
  private void handleResultOk(final int requestCode) {
    // request code of the login acceptance
    if (requestCode == 31) {
      mAcceptedLogin = true;
      getGlobalCartContext().setLoginAccepted(mAcceptedLogin);
    }
  }

  @Override
  public void onFieldActivityResult(@NonNull FieldIdentifier identifier, int requestCode, int resultCode, Intent data) {
    if (mFieldHandler != null) {
      mFieldHandler.onFieldActivityResult(identifier, requestCode, resultCode, data);
    }
    super.onFieldActivityResult(identifier, requestCode, resultCode, data);
  }

  /**
   * The menu provider is tied to the view lifecycle and is active from STARTED; any item selection
   * is reported as handled with no other effect.
   */
  private void setMenuItems() {
    requireActivity().addMenuProvider(new MenuProvider() {
      @Override
      public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.eos_ms_product_cart, menu);
      }

      @Override
      public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
        return true;
      }
    }, getViewLifecycleOwner(), Lifecycle.State.STARTED);
  }

  /**
   * Returns null when no fields exist. Otherwise it reads the field values into JSON (the flags go
   * to putFieldValues), maps them to a CartProduct with Gson and adds the guid, the anonymous flag
   * and the origin. mProduct must be set, because the anonymous flag is read from it.
   */
  private CartProduct getCartProduct(boolean onlyNonEmptyFields, boolean allowValidation) {
    CartProduct cartProduct = null;
    if (mFieldHandler != null) {
      final JsonObject jsonObjectLayoutBlocks = new JsonObject();
      mFieldHandler.putFieldValues(jsonObjectLayoutBlocks, onlyNonEmptyFields, allowValidation);
      cartProduct = GsonUtils.getGson().fromJson(jsonObjectLayoutBlocks, CartProduct.class);
      cartProduct.setGuid(mGuid);
      cartProduct.setPurchaseableAnonymous(mProduct.isAnonymous());

      // extern specific
      if (mOrigin != null) {
        cartProduct.setOrigin(mOrigin);
      }
    }
    return cartProduct;
  }

  @Override
  public void onClick(View v) {
    if (getActivity() != null) {
      View currentView = getActivity().getCurrentFocus();
      if (currentView != null) {
        currentView.clearFocus();
      }
    }
    final int id = v.getId();
    if (id == R.id.btn_continue) {
      // With a cart product, a loaded relation product or a rebuy action, the input goes through
      // validation; otherwise the raw field values are sent to fetch the external product.
      if (mCartProduct != null || (mRelationProduct != null && mRelationProduct.getProduct() != null) || mTicketAction != null) {
        preValidateProduct();
      } else {
        JsonObject jsonObjectLayoutBlocks = new JsonObject();
        mFieldHandler.putFieldValues(jsonObjectLayoutBlocks, false, false);
        requestExternalProduct(mExternalProductIdentifier, jsonObjectLayoutBlocks);
      }
    } else if (id == R.id.rentero_favorite_save_button) {
      // The current favorite is overwritten with the summary and the current field values, and
      // then a success dialog named after the favorite is shown.
      mFieldHandler.buildSummaryResult(true, result -> {
        // overwrite favorite
        viewModel.updateFavorite(mFavorite, result, getCartProduct(false, true));

        if (getActivity() != null) {
          Dialog dialog = mFavoriteManager.showFavoriteSavedSuccessfulDialog(mFavorite.getFavoriteName()).create();
          dialog.show();
        }
      });
    } else if (id == R.id.rentero_favorite_add_button) {
      // A new create-favorite action is built from the current field values only when no action
      // exists; an existing rebuy action is reused unchanged.
      if (mTicketAction == null) {
        mTicketAction = TicketActionExternal.create(
                "PRODUCT_EXTERNAL_CREATE_FAVORITE",
                getCartProduct(false, true),
                mExternalProductIdentifier);
      }
      mFieldHandler.buildSummaryResult(true, result -> {
        Dialog dialog = mFavoriteManager.showAddFavoriteDialog(
                this,
                mProduct.getTicketName(),
                mTicketAction,
                mProduct.getProductIdentifier(),
                result
        ).create();
        dialog.show();
      });
    }
  }

  @Override
  public void onFieldValueChanged(LayoutFieldManager layoutFieldManager) {
    // Each user edit rebuilds mCartProduct from every field without validation, so the saved state
    // always holds the latest input.
    if (!mRestoringSavedValues && mFieldViewsCreated) {
      mLocalChanges = true;
      mCartProduct = getCartProduct(false, false);
    }
  }

  @Override
  public void notifyFieldPermissionRequired(String permission) {
    super.notifyFieldPermissionRequired(permission);
    if (isResumed()) {
      requestRequiredPermissionsNow();
    }
  }

  /**
   * Checks run in this order: initialization, then local field errors, then the server request.
   */
  private void preValidateProduct() {
    // Not initialized means there is no field handler, or there is neither a saleable product nor
    // a ticket action; the views are simply unlocked.
    if (mFieldHandler == null || ((mProduct == null || mProduct.isUnsaleable()) && mTicketAction == null)) {
      LogCat.e(TAG, "preValidateProduct: not initialized == true");
      setLoadingState(false);
      return;
    }

    // On local errors there is haptic feedback and a scroll to an error field, and no request is
    // sent.
    if (mFieldHandler.hasLocalErrors(true)) {
      // show GUI issues and don't send to server
      HapticFeedbackHandler.performErrorFeedback(getView());
      EosViewUtils.scrollToErrorField(mFieldHandler, mScrollView);
      return;
    }

    // send to server for finalization
    validateProduct();
  }

  /**
   * Without an external identifier there is nothing to request, so the views are just unlocked.
   */
  private void validateProduct() {
    if (mExternalProductIdentifier != null) {
      JsonObject jsonObjectLayoutBlocks = new JsonObject();
      mFieldHandler.putFieldValues(jsonObjectLayoutBlocks, false, false);
      requestExternalProduct(mExternalProductIdentifier, jsonObjectLayoutBlocks);
    } else {
      setLoadingState(false);
    }
  }

  @Override
  protected void setupNavigation() {
    super.setupNavigation();
    getNavigationController().hide();
    getNavigationController().setHeadline(R.string.eos_ms_headline_product);
  }

  /**
   * The contact data map becomes a JSON object, and the field handler fills the fields by their
   * roles.
   */
  @Override
  protected void onContactDataReceived(HashMap<String, String> contactData) {
    final JsonObject jsonObjectContactData =
            GsonUtils.getGson().toJsonTree(contactData).getAsJsonObject();
    if (mFieldHandler != null) {
      mFieldHandler.fillByRole(jsonObjectContactData);
    }
  }

  /**
   * (Un-)Locks the view temporary and forbids any user interaction.
   *
   * @param disable Boolean to set the status of the Views
   */
  public void setViewsDisabledTemporary(final boolean disable) {
    if (mBtnProceed != null) {
      mBtnProceed.setEnabled(!disable);
    }
    if (getNavigationController() != null) {
      getNavigationController().setButtonEnabled(!disable);
    }
    if (mLayoutBlockManager != null) {
      mLayoutBlockManager.setLayoutFieldViewsDisabledTemporary(disable);
    }
  }

  /**
   * Errors that arrive before the fields exist are kept and applied by updateView later;
   * onDestroyView clears them.
   */
  public void setErrors(List<ValidationError> errors) {
    setViewsDisabledTemporary(false);
    mErrors = errors;
    updateErrors();
  }

  private void updateErrors() {
    if (mErrors != null && mFieldHandler != null) {
      mFieldHandler.setErrors(mErrors);
    }
  }

  private String generateGuid() {
    return UUID.randomUUID().toString();
  }

  /**
   * The product-not-found helper gets the first chance to handle the status, and the base class
   * gets it only if the helper declines; the views are unlocked in both cases.
   */
  @Override
  public void onError(HttpResponseStatus responseStatus) {
    if (!mProductNotFoundHelper.handleResponseStatus(responseStatus)) {
      super.onError(responseStatus);
    }
    setViewsDisabledTemporary(false);
    setLoadingState(false);
  }

  private void setLoadingState(boolean isLoading) {
    setViewsDisabledTemporary(isLoading);
  }

  /**
   * Called when the view model finishes loading. In the rebuy path the fields are rebuilt with the
   * product's blocks, and then the action is cleared so later loads go through updateView with no
   * saved state.
   */
  @Override
  public void onProductLoaded(BaseProduct product) {
    mProduct = product;
    if (mTicketAction != null) {
      updateViewForRebuy(mTicketAction);
      mTicketAction = null;
    } else {
      updateView(null);
    }
    if (getActivity() != null) {
      getActivity().invalidateOptionsMenu();
    }
  }

  @Override
  public boolean isAuthenticationRequired() {
    return false;
  }

  /**
   * A result of 1 shows the success dialog and 0 the error dialog; any other value is treated as a
   * name clash, and a name-exists dialog is offered with a freshly built summary.
   */
  @Override
  public void onFavoriteSaved(Integer result) {
    if (result == 1) {
      if (getActivity() != null) {
        Dialog dialog = mFavoriteManager.showFavoriteSavedSuccessfulDialog(mProduct.getTicketName()).create();
        dialog.show();
      }
    } else if (result == 0) {
      if (getActivity() != null) {
        mFavoriteManager.showFavoriteSaveErrorDialog().show();
      }
    } else {
      mFieldHandler.buildSummaryResult(true, summaryResult -> {
        Dialog dialog = mFavoriteManager.showFavoriteNameExistsDialog(
                this,
                mProduct.getTicketName(),
                mTicketAction,
                mProduct.getProductIdentifier(),
                summaryResult
        ).create();
        dialog.show();
      });
    }
  }

  /**
   * When called before onCreate, argument parsing is skipped, so the action's parameters become
   * the only source of the external identifier.
   */
  public void setTicketAction(TicketActionExternal externalAction) {
    mTicketAction = externalAction;
    mExternalProductIdentifier = externalAction.getParams();
  }

  /**
   * Throws when there is no parent fragment, and the cast throws when the parent does not
   * implement ResultCallback.
   */
  private ResultCallback requireResultCallback() {
    return Objects.requireNonNull((ResultCallback) getParentFragment());
  }

  /**
   * The parent's contract in parent-callback mode: each call is followed by removal of this
   * fragment.
   */
  interface ResultCallback {
    void onExternalProductError(String origin);

    void onExternalProductLoaded(String origin, BaseProduct product);
  }
}
