/*
 * Compose callback that shows ticket details by forwarding eight captured values and the Composer
 * to TicketScreens.showTicketDetails. It returns whatever that call returns instead of a fixed
 * Unit.
 */
package app.image.load;

import androidx.compose.runtime.Composer;

import android.graphics.Bitmap;

import app.function.Function0;
import app.function.Function2;
import app.image.ImageTransformation;

import ticket.element.TicketData;
import ticket.ui.BitmapState;
import ticket.ui.DiskCache;

import timesync.ClockSource;

public final class ImageTransformAction implements Function2 {

    public final TicketData source;
    public final BitmapState memoryCache;
    public final ClockSource dispatcher;
    public final DiskCache diskCache;
    public final Bitmap bitmap;
    public final ImageTransformation transformation;
    public final Function0 fallback;
    /**
     * Passed as the first argument to showTicketDetails.
     */
    public final int size;

    public ImageTransformAction(TicketData source, BitmapState memoryCache, ClockSource dispatcher,
                         DiskCache diskCache, Bitmap bitmap, ImageTransformation transformation,
                         Function0 fallback, int size) {
        this.source = source;
        this.memoryCache = memoryCache;
        this.dispatcher = dispatcher;
        this.diskCache = diskCache;
        this.bitmap = bitmap;
        this.transformation = transformation;
        this.fallback = fallback;
        this.size = size;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        Function0 function0 = this.fallback;
        int i = this.size;
        TicketData ticket = this.source;
        BitmapState bitmapState = this.memoryCache;
        ClockSource clock = this.dispatcher;
        DiskCache diskCache = this.diskCache;
        Bitmap bitmap = this.bitmap;
        ImageTransformation transformation = this.transformation;
        // The argument order differs from the field order: size, transformation, composer,
        // fallback, ticket, disk cache, bitmap state, bitmap, clock. Keep the two in step when
        // either side changes.
        return TicketScreens.showTicketDetails(i, transformation, composer, function0, ticket, diskCache, bitmapState, bitmap, clock);
    }
}
