/*
 * Resolves a view's size for a coroutine from its layout params, measured size and padding.
 * getSize turns width and height into Dimension values through toDimension and gives null if
 * either is unknown. size returns a known size at once; otherwise it registers a PreDrawListener
 * that retries on each draw pass and resumes the caller, and attaches a CancelListener that
 * removes that listener.
 */
package ui.sizing;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import dc.l_2;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

/**
 * A {@link SizeResolver} that computes the size from the constraints of {@link #getView()}.
 *
 * @param <T> The type of the view being resolved.
 */
public interface ViewSizeResolver<T extends View> extends SizeResolver {

    /**
     * Lets PreDrawListener reach the private getSize from outside the interface.
     */
    static ProductDataForm sizeOf(ViewSizeResolver resolver) {
        return resolver.getSize();
    }


    /**
     * Whether to include the view's padding when computing the size.
     */
    default boolean includePadding() {
        // Implementations may return false to measure without subtracting padding.
        return true;
    }

    /**
     * Returns the view whose size is being computed.
     */
    T getView();

    @Override
    default Object size(Continuation<? super ProductDataForm> $completion) {

        ProductDataForm size = getSize();
        // Fast path: a size already available is returned without suspending.
        if (size != null) {

            return size;
        } else {

            l_2 cancellableContinuation = new l_2<>(1, IntrinsicsKt.intercepted($completion));
            cancellableContinuation.r();
            l_2 continuation = cancellableContinuation;
            ViewTreeObserver observer = getView().getViewTreeObserver();
            PreDrawListener preDrawListener = new PreDrawListener(this, observer, continuation);
            // The observer fetched here is kept by both listeners, which fall back to the view's
            // current observer if this one has died.
            observer.addOnPreDrawListener(preDrawListener);
            cancellableContinuation.t(new CancelListener((ViewSizeResolver<View>) (ViewSizeResolver) this, observer, preDrawListener));
            Object result = cancellableContinuation.q();
            CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
            return result;
        }
    }

    private ProductDataForm getSize() {
        ViewGroup.LayoutParams layoutParams;

        layoutParams = getView().getLayoutParams();
        // Missing layout params count as -1, the MATCH_PARENT value, so toDimension falls back to
        // the measured width.
        int widthParam = layoutParams != null ? layoutParams.width : -1;
        int width = getView().getWidth();
        int paddingX;
        //判断是否使用内间距补充
        if (includePadding()) {
            //获取内间距
            paddingX = getView().getPaddingLeft() + getView().getPaddingRight();
        } else {
            paddingX = 0;
        }
        Dimension widthDimension = toDimension(widthParam, width, paddingX);
        // Height is only computed once width is known; an unknown width returns null straight
        // away.
        if (widthDimension == null) {
            return null;
        } else {
            ViewGroup.LayoutParams heightParams = getView().getLayoutParams();
            int layoutHeight = heightParams != null ? heightParams.height : -1;
            int paddingY = includePadding() ? getView().getPaddingTop() + getView().getPaddingBottom() : 0;
            Dimension heightDimension = toDimension(layoutHeight, getView().getHeight(), paddingY);

            if (heightDimension == null) {
                return null;
            } else {
                return new ProductDataForm(widthDimension, heightDimension);
            }

        }

    }

    private static Dimension toDimension(int layoutDimension, int viewDimension, int padding) {
        // -2 is WRAP_CONTENT, which yields Undefined instead of a pixel count.
        if (layoutDimension == -2) { //如果参数是-2
            return Dimension.Undefined.INSTANCE;
        } else {
            // Example: layout width 300 with padding 20 + 20 gives Pixels(260); MATCH_PARENT (-1)
            // with measured width 500 and padding 40 gives Pixels(460); a measured width of 0
            // before layout gives null.
            int maxW = layoutDimension - padding;
            Dimension result;
            int maxC;
            if (maxW > 0) {
                maxC = maxW;
                FavoriteEntity.check(maxC);
                int it = maxC;
                result = Dimension.Pixels.of(it);
            } else {
                maxC = viewDimension - padding;
                if (maxC > 0) {
                    int available = maxC;
                    FavoriteEntity.check(available);
                    int px = available;
                    result = Dimension.Pixels.of(px);
                } else {
                    result = null;
                }
            }

            return result;
        }
    }

}
