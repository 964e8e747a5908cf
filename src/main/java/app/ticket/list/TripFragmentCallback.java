/*
 * Handles two callbacks for the fragment it holds. On trip selection it puts the trip's database
 * id into a Bundle and passes it to a fragment transaction from the host activity. On a field
 * value change it saves the product as a favourite on an ExternalProductFragment. Each method
 * casts the held fragment to a different concrete type, so each callback only works with the
 * matching fragment.
 */
package app.ticket.list;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.V_2;

import app.field.FieldHandler;
import de.rendavia.mticket.buyticket.product.ExternalProductFragment;
import payment.model.ProductSummary;

public final class TripFragmentCallback implements TicketSelectionListener, FieldHandler.Listener {
    public final Fragment fragment;

    public TripFragmentCallback(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTicketSelected(long tripId) {
        TicketListFragment fragment = (TicketListFragment) this.fragment;
        Bundle arguments = new Bundle();
        // The trip id is stored as a long under TRIP_DATABASE_ID_KEY.
        arguments.putLong("TRIP_DATABASE_ID_KEY", tripId);

        V_2 transaction = fragment.requireActivity().F().p();
        transaction.m(arguments);
        transaction.e("TRIP_FRAGMENT_TAG");
        transaction.f();
    }

    @Override
    public void onValueChanged(ProductSummary product) {
        // The held fragment must be an ExternalProductFragment here, or the cast throws.
        ExternalProductFragment.saveAsFavorite((ExternalProductFragment) fragment, product);
    }
}
