package de.rendavia.mticket.helper;

import android.content.Context;

import de.rendavia.mticket.EosFragmentManager;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.dialog.CustomErrorDialog;
import de.rendavia.mticket.fragment.context.CartContextProvider;
import de.rendavia.mticket.request.HttpResponseStatus;
import de.rentero.mobile.android.R;

import java.net.HttpURLConnection;

/**
 * This helper can be reused, where a 404 http status should handle the response
 */
public class ProductNotFoundHelper {
    private static final String TAG = "ProductNotFoundHelper";

    private Context mContext;
    private EosFragmentManager mFragmentManager;
    private CartContextProvider mContextProvider;

    public ProductNotFoundHelper(Context context, EosFragmentManager fragmentManager, CartContextProvider contextProvider) {
        this.mContext = context;
        this.mFragmentManager = fragmentManager;
        this.mContextProvider = contextProvider;
    }

    /**
     * Handle the response status, do stuff I case of an 404 status code
     *
     * @param status of the http response which should be checked
     * @return true if status is an 404
     */
    public boolean handleResponseStatus(HttpResponseStatus status) {
        // Only 404 is handled; for anything else, including null, false is returned and the caller
        // handles it.
        if (status != null && status.getStatusCode() == HttpURLConnection.HTTP_NOT_FOUND) {
            final String message;
            if (status.hasServerMessage()) {
                message = status.getServerMessage();
            } else {
                message = mContext.getString(R.string.eos_ms_error_not_found);
            }

            CustomErrorDialog.build(mContext, message)
                    .setNeutralButton(R.string.eos_ms_dialog_set, (dialog, which) -> {
                        //CLOSE ALL ACTIVITY FRAGMENTS (basket, product-data)
                        mContextProvider.getCartContext().clearData();

                        // With a dashboard the whole back stack is popped (flag 1 is
                        // POP_BACK_STACK_INCLUSIVE with a null name); without one it returns to
                        // the product list.
                        if (BackendManager.getActiveBackend().hasFeatureDashboard()) {
                            // 1 = pop back stack inclusive
                            mFragmentManager.popBackStack(null, 1);
                        } else {
                            mFragmentManager.popBackStack("ProductListFragment");
                        }
                    })
                    .show();

            return true;
        }

        return false;
    }
}
