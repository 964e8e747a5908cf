/*
 * Lazy supplier that chooses by kind. Kind 0 passes an ArrayList's first element to T_2.a with a
 * vehicle-found text, kind 1 prints a SystemLocation, kind 2 wraps a TicketingError in an
 * entitlement error message, and any other kind delegates to ProductListFilePersistence.describe.
 */
package app.messages;

import androidx.datastore.preferences.protobuf.T_2;
import app.device.SystemLocation;
import kotlin.jvm.functions.Function0;
import ticketing.error.TicketingError;
import ticketing.storage.ProductListFilePersistence;

import java.util.ArrayList;

public final class ResultMessageSupplier3 implements Function0 {
    public final int kind;
    public final Object value;

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                // An empty list makes get(0) throw IndexOutOfBoundsException.
                return T_2.a(((ArrayList)this.value).get(0), "Found new vehicleInfo. Sending VEHICLE_FOUND. ");
            case 1:
                return "Location: " + (SystemLocation) value;
            case 2:
                return "Error (" + (TicketingError)value + ") while requesting entitlement.";
            default:
                ProductListFilePersistence persistence = (ProductListFilePersistence) value;
                return ProductListFilePersistence.describe(persistence);
        }
    }

    public ResultMessageSupplier3(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }
}
