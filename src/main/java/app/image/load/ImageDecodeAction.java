/*
 * Compose callback that renders the ticket screen by passing eleven values captured at
 * construction to TicketScreens.ticketScreen, together with the Composer it receives; it returns
 * Unit. The captured ticket data, caches, clock, bitmap, transformation and three callbacks are
 * final. Each invocation therefore renders with the same inputs, and only the Composer changes
 * between calls.
 */
package app.image.load;

import kotlin.Unit;

import androidx.compose.runtime.Composer;

import android.graphics.Bitmap;

import app.function.Function0;
import app.function.Function1;
import app.function.Function2;
import app.image.ImageTransformation;

import cart.CartProduct;

import ticket.element.TicketData;
import ticket.ui.BitmapState;
import ticket.ui.DiskCache;
import ticket.ui.PageType;
import ticket.ui.header.Block;

import timesync.ClockSource;

public final class ImageDecodeAction implements Function2 {

    public final TicketData source;
    public final PageType request;
    public final Block.Indicator loader;
    public final BitmapState memoryCache;
    public final ClockSource dispatcher;
    public final DiskCache diskCache;
    public final Bitmap bitmap;
    public final ImageTransformation transformation;
    public final Function0 fallback;
    public final Function0 onSuccess;
    public final Function1 onError;

    public ImageDecodeAction(TicketData source, PageType request, Block.Indicator loader,
                      BitmapState memoryCache, ClockSource dispatcher, DiskCache diskCache,
                      Bitmap bitmap, ImageTransformation transformation, Function0 fallback,
                      Function0 onSuccess, Function1 onError, int flags) {
        this.source = source;
        this.request = request;
        this.loader = loader;
        this.memoryCache = memoryCache;
        this.dispatcher = dispatcher;
        this.diskCache = diskCache;
        this.bitmap = bitmap;
        this.transformation = transformation;
        this.fallback = fallback;
        this.onSuccess = onSuccess;
        this.onError = onError;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // The change mask comes from the constant 1, not from the second argument. That argument's
        // Integer is unboxed only as a cast, which still throws if something other than an Integer
        // is passed.
        int $changed = CartProduct.updateChangedFlags(1);
        TicketData ticketData = this.source;
        PageType safePadding = this.request;
        Block.Indicator indicator = this.loader;
        BitmapState memoryCache = this.memoryCache;
        ClockSource calendar = this.dispatcher;
        DiskCache iconCache = this.diskCache;
        Bitmap bitmap = this.bitmap;
        ImageTransformation transformation = this.transformation;
        Function0 function0 = this.fallback;
        Function0 onConfirmation = this.onSuccess;
        Function1 onError = this.onError;
        // The argument order must match ticketScreen's parameter list: the eleven captured values
        // first, then the Composer and the change mask last. Several of them share the types
        // Function0 and Function1, so swapping fallback and onSuccess would still compile but
        // would wire the wrong callbacks.
        TicketScreens.ticketScreen(ticketData, safePadding, indicator, memoryCache, calendar, iconCache, bitmap, transformation, function0, onConfirmation, onError, composer, $changed);
        return Unit.INSTANCE;
    }
}
