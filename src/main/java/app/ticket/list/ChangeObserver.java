/*
 * Routes each LiveData update to one of two fragment callbacks, chosen by the integer kind fixed
 * at construction, and casts the untyped value to the type that callback expects.
 */
package app.ticket.list;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import app.buyticket.productlist.ProductCategoryFragment;

import state.TicketListState;

/**
 * LiveData observer that forwards each update to its target fragment, chosen by kind.
 */
public final class ChangeObserver implements Observer {
    public final int kind;
    public final Fragment target;

    public ChangeObserver(Fragment target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onChanged(Object value) {
        // Kind 0 expects a TicketListFragment target and a TicketListState value. Every other kind
        // expects a ProductCategoryFragment and a Boolean, so a mismatched pairing throws
        // ClassCastException.
        switch (kind) {
            case 0:
                TicketListFragment.updateHeader((TicketListFragment) target, (TicketListState) value);
                break;
            default:
                boolean b = (boolean) value;
                ProductCategoryFragment.setAdapterLoading((ProductCategoryFragment) target, b);
                break;
        }
    }
}
