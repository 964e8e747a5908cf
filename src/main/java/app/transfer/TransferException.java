/*
 * IOException wrapper that lets non-IO failures pass through IO-only signatures.
 */
package app.transfer;

import java.io.IOException;

public final class TransferException extends IOException {
    public TransferException(Throwable th) {
        super(th);
    }
}
