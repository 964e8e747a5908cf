/*
 * Turns one stored value into a result chosen by an index, so one class can serve several deferred
 * computations. invoke casts value to the type its case expects, so a mismatched index and value
 * fail with ClassCastException when invoked, not when constructed. Each result is either a
 * delegated lookup or a log text built from the value.
 */
package app.task;

import app.function.Function0;
import app.signet.CollectionUtils;
import core.Pair2;
import text.BlueprintListFactory;
import ticketing.shop.OrderResult;
import ticketing.shop.Voucher;

import java.util.List;

public final class IndexedTask implements Function0 {
    public final int index;
    public final Object value;

    public IndexedTask(int index, Object value) {
        this.index = index;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        // Indexes 0 to 4 have their own cases; any other index, negative ones included, falls to
        // default and treats value as a String.
        switch (this.index) {
            case 0: {
                return StopInfoProvider.checkDeadline((StopInfoProvider) this.value);
            }
            case 1: {
                return CollectionUtils.fromPair((Pair2) this.value);
            }
            case 2: {
                // String.valueOf yields "null" for a null list instead of throwing.
                return String.valueOf((List) this.value);
            }
            case 3: {
                return "Invalid voucher type '" + ((Voucher) this.value).getType() + " for createCiBoOrder'";
            }
            case 4: {
                return BlueprintListFactory.format("Could not update order ", " - Not found", ((OrderResult) this.value).getId());
            }
            default: {
                // For example, value "12" gives "areaNumber: 12", and a null value gives
                // "areaNumber: null".
                return "areaNumber: " + (String) this.value;
            }
        }
    }
}
