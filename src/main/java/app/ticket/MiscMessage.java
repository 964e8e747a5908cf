/*
 * Returns a value chosen by kind when invoked: constant texts for kinds 0, 1, 5 and 6, fresh empty
 * collections for kinds 2 and 4, and Unit for kind 3.
 */
package app.ticket;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class MiscMessage implements Function0 {
    public final int kind;

    public MiscMessage(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return "Logout";
            case 1:
                return "Missing location permission!";
            case 2:
                // A new map and a new list are created on each call, so two invocations never
                // return the same collection.
                return new LinkedHashMap();
            case 3:
                return Unit.INSTANCE;
            case 4:
                return new ArrayList();
            case 5:
                return "trying to fill up zones";
            case 6:
                return "passengercountoption -> filter by number of passengers...";
            default:
                return xc.e_2.a.a();
        }
    }
}
