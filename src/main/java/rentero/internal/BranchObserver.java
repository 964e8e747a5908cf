/*
 * Observer class with two uses chosen by branch: 0 treats target as a Context and forwards each
 * OrderDetail to dispatchDownloadUpdate, while any other value treats target as Tracking and hands
 * it the loaded list.
 */
package rentero.internal;

import android.content.Context;

import androidx.lifecycle.Observer;

import app.favorite.Tracking;

import java.util.List;

import orders.OrderDetail;

public final class BranchObserver implements Observer {
    public final int branch;
    public final Object target;

    public BranchObserver(int branch, Object target) {
        this.branch = branch;
        this.target = target;
    }

    @Override
    public final void onChanged(Object value) {
        switch (this.branch) {
            case 0:
                RenteroLibraryInternal.dispatchDownloadUpdate((Context) this.target, (OrderDetail) value);
                break;
            default:
                ((Tracking) this.target).onItemsLoaded((List) value);
                break;
        }
    }
}
