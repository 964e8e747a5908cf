/*
 * OkHttp request body that streams bytes from a channel, asking its supplier for that channel on
 * every write. The content length is the given value, or -1 when none was given, and no media type
 * is set. Failures other than IOException are wrapped in TransferException, so callers of writeTo
 * only see IOException.
 */
package app.transfer;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import streams.Buffers;

import io.ktor.utils.io.f_2;

import kotlin.ExceptionsKt;
import kotlin.jvm.functions.Function0;

public final class ChannelContent extends RequestBody {
    private final Long contentLength;
    private final Function0<f_2> channelSupplier;

    public ChannelContent(Long l, Function0<? extends f_2> function0) {
        this.contentLength = l;
        this.channelSupplier = (Function0<f_2>) function0;
    }

    @Override
    public final MediaType contentType() {
        return null;
    }

    @Override
    public final long contentLength() {
        Long l = this.contentLength;
        if (l != null) {
            return l.longValue();
        }
        // -1 tells OkHttp the length is unknown, so no fixed Content-Length is sent.
        return -1L;
    }

    @Override
    public final void writeTo(BufferedSink sink) throws IOException {
        try {
            // The supplier runs on every writeTo call, so each send asks for its own channel.
            Source asSource = Okio.source(Buffers.wrap(this.channelSupplier.invoke()));
            Throwable th = null;
            try {
                sink.writeAll(asSource);
            } catch (Throwable th3) {
                try {
                    asSource.close();
                } catch (Throwable th4) {
                    // A failure while closing after a failed write is attached as suppressed, so
                    // the write error stays the one that is thrown.
                    ExceptionsKt.addSuppressed(th3, th4);
                }
                throw th3;
            }
            try {
                asSource.close();
            } catch (Throwable th2) {
                th = th2;
            }
            if (th != null) {
                throw th;
            }
        } catch (IOException e) {
            throw e;
        } catch (Throwable th5) {
            // IOExceptions pass through unchanged above, and only other throwables get wrapped
            // here.
            throw new TransferException(th5);
        }
    }
}
