/*
 * On each invoke it builds a new Body over the stored source and passes it, with
 * DispatcherHolder.INSTANCE and the stored dispatcher, to z_2.e, then returns a() of that call's
 * result.
 */
package app.transfer;

import dispatch.DispatcherHolder;

import content.ChannelSource;

import io.ktor.utils.io.z_2;

import kotlin.jvm.functions.Function0;

public final class ChannelCopier implements Function0 {
    public final Hb.h dispatcher;
    public final ChannelSource source;

    public ChannelCopier(Hb.h coroutineDispatcher, ChannelSource channelSource) {
        this.dispatcher = coroutineDispatcher;
        this.source = channelSource;
    }

    @Override
    public final Object invoke() {
        // A fresh Body is made on every call, so repeated invokes never share one.
        return z_2.e(DispatcherHolder.INSTANCE, this.dispatcher, new Body(this.source, null), 2).a();
    }
}
