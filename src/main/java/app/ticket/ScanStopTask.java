/*
 * Runs one of two tasks depending on kind. Kind 0 formats a getMyTickets log line from two
 * strings, and any other kind stops a Bluetooth LE scan. The untyped first and second fields are
 * cast differently in each case.
 */
package app.ticket;

import android.bluetooth.le.BluetoothLeScanner;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import net.belteria.common.util.LeScanCallback;

public final class ScanStopTask implements Function0 {
    public final int kind;
    public final Object first;
    public final Object second;

    public ScanStopTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        Object second = this.second;
        Object first = this.first;
        switch (kind) {
            case 0: {
                // For example, first "a" and second "b" give "getMyTickets(a, b, 0, 0)"; a null
                // string appends "null".
                StringBuilder builder = new StringBuilder("getMyTickets(");
                builder.append((String) first);
                builder.append(", ");
                builder.append((String) second);
                builder.append(", 0, 0)");
                return builder.toString();
            }
            default: {
                // The casts sit outside the try, so a wrong payload type still throws
                // ClassCastException.
                BluetoothLeScanner scanner = (BluetoothLeScanner) first;
                LeScanCallback callback = (LeScanCallback) second;
                try {
                    // Any Throwable from stopScan is caught and passed to createFailure, and its
                    // result is not kept, so the method returns Unit whether or not the stop
                    // succeeded.
                    scanner.stopScan(callback);
                    Unit unit = Unit.INSTANCE;
                } catch (Throwable e) {
                    ResultKt.createFailure(e);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
