/*
 * Lazy supplier that formats value according to kind. Kind 0 formats a vehicle list, kind 1 uses
 * an exception's toString, kind 2 formats a subscription contract end Length, and any other kind
 * formats a Pair2 through CollectionUtils.formatPair.
 */
package app.messages;

import app.device.Length;
import app.signet.CollectionUtils;
import app.tuples.Pair2;
import kotlin.jvm.functions.Function0;

import java.util.ArrayList;

public final class ResultMessageSupplier implements Function0 {
    public final int kind;
    /**
     * Must be of the type that its kind casts to, or invoke() throws ClassCastException.
     */
    public final Object value;

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return "Found vehicles: " + (ArrayList) value;
            case 1:
                return ((Exception) value).toString();
            case 2:
                return "getSubscriptionContractEnd Result: " + (Length) value;
            default:
                return CollectionUtils.formatPair((Pair2)value);
        }
    }

    public ResultMessageSupplier(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }
}
