package cache2;

import Se.I_2;
import Se.L_2;
import Se.g_2;

import java.io.IOException;

/**
 * A sink that never throws IOExceptions, even if the underlying sink does;
 * they are passed to the callback instead.
 */
public final class FaultTolerantSink implements I_2 {

    private final I_2 delegate;
    private final ResumeTripCallback onException;
    /**
     * This flag is never reset. After the first write failure, every later write is discarded.
     */
    private boolean hasErrors;

    public FaultTolerantSink(I_2 sink, ResumeTripCallback onException) {
        delegate = sink;
        this.onException = onException;
    }

    @Override
    public final void J(long byteCount, g_2 source) {
        // After a failure the remaining data is discarded.
        if (hasErrors) {
            // Consuming the bytes leaves the source as if the write had succeeded, so callers see
            // no difference.
            source.skip(byteCount);
            return;
        }
        try {
            delegate.J(byteCount, source);
        } catch (final IOException e) {
            hasErrors = true;
            onException.invoke(e);
        }
    }

    @Override
    public final void flush() {
        try {
            // Flush and close still reach the delegate after a failure, so the callback can fire
            // more than once.
            delegate.flush();
        } catch (final IOException e) {
            hasErrors = true;
            onException.invoke(e);
        }
    }

    @Override
    public final void close() {
        try {
            // Close is always attempted, even after errors, so the delegate is released.
            delegate.close();
        } catch (final IOException e) {
            hasErrors = true;
            onException.invoke(e);
        }

    }

    @Override
    public final L_2 j() {
        return delegate.j();
    }
}
