/*
 * FrameLayout that hosts platform content inside a Flutter-rendered screen, placed by margins and
 * drawn through the transform and clip paths of a FlutterMutatorsStack. setGeometry must run
 * before the first draw, because both draw methods read the stack and the stored left and top
 * offset. All touches are intercepted and, when a TouchHandler is present, passed on with a matrix
 * that shifts them by the view's offset. addFocusListener and removeFocusListener keep at most one
 * global focus listener registered.
 */
package app.platform.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;

import io.flutter.embedding.engine.mutatorsstack.FlutterMutatorsStack;
import io.flutter.plugin.platform.l_2;

import java.util.Iterator;

import motion.events.TouchHandler;

public final class PlatformOverlayView extends FrameLayout {
    private FlutterMutatorsStack mutatorsStack;
    private int left;
    private int top;
    private int prevLeft;
    private int prevTop;
    private float screenDensity;
    private final TouchHandler touchHandler;
    ViewTreeObserver.OnGlobalFocusChangeListener focusListener;

    public PlatformOverlayView(Activity activity, float screenDensity, TouchHandler touchHandler) {
        super(activity, null);
        this.screenDensity = screenDensity;
        this.touchHandler = touchHandler;
    }

    /**
     * Stores the stack and offset that the draw methods and touch handling read, and sizes and
     * places the view with margins; setWillNotDraw(false) makes draw run, so the clip paths are
     * applied.
     */
    public final void setGeometry(FlutterMutatorsStack flutterMutatorsStack, int left, int top, int width, int height) {
        this.mutatorsStack = flutterMutatorsStack;
        this.left = left;
        this.top = top;
        LayoutParams layoutParams = new LayoutParams(width, height);
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;
        setLayoutParams(layoutParams);
        setWillNotDraw(false);
    }

    /**
     * Removing first means a repeated call replaces the earlier listener instead of stacking
     * another; if the observer is no longer alive, nothing is registered.
     */
    public final void addFocusListener(l_2 listener) {
        removeFocusListener();
        ViewTreeObserver viewTreeObserver = getViewTreeObserver();
        if (viewTreeObserver.isAlive() && this.focusListener == null) {
            FocusChangeListener focusChangeListener = new FocusChangeListener(listener, this);
            this.focusListener = focusChangeListener;
            viewTreeObserver.addOnGlobalFocusChangeListener(focusChangeListener);
        }
    }

    public final void removeFocusListener() {
        ViewTreeObserver viewTreeObserver = getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            ViewTreeObserver.OnGlobalFocusChangeListener onGlobalFocusChangeListener = this.focusListener;
            if (onGlobalFocusChangeListener != null) {
                this.focusListener = null;
                viewTreeObserver.removeOnGlobalFocusChangeListener(onGlobalFocusChangeListener);
            }
        }
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        canvas.save();
        // Works on a copy of the final matrix and pre-scales it by 1 / screenDensity, so child
        // pixels are fed into the stack's logical-unit transform. The post-translate by -left,
        // -top then cancels the margin offset the canvas already carries.
        Matrix matrix = new Matrix(this.mutatorsStack.getFinalMatrix());
        float scale = 1.0f / this.screenDensity;
        matrix.preScale(scale, scale);
        matrix.postTranslate((float) (-this.left), (float) (-this.top));
        canvas.concat(matrix);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    @Override
    public final void draw(Canvas canvas) {
        canvas.save();
        // Each clip path is copied before it is offset from parent space into this view's space,
        // and successive clipPath calls intersect, so only the region inside all paths is drawn.
        Iterator it = this.mutatorsStack.getFinalClippingPaths().iterator();
        while (it.hasNext()) {
            Path path = new Path((Path) it.next());
            path.offset((float) (-this.left), (float) (-this.top));
            canvas.clipPath(path);
        }
        super.draw(canvas);
        canvas.restore();
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // Returning true sends every touch to this view's onTouchEvent rather than to the
        // children.
        return true;
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        TouchHandler handler = this.touchHandler;
        if (handler == null) {
            return super.onTouchEvent(motionEvent);
        }
        // The matrix adds the offset back to event coordinates. Action 0 records the current
        // offset as the previous one, action 2 uses the offset saved at the previous event and
        // then stores the current one, and other actions use the current offset. For example, with
        // left 50 at action 0 and left 80 by the next action 2, that move is shifted by 50 and the
        // following one by 80.
        Matrix matrix = new Matrix();
        int action = motionEvent.getAction();
        if (action == 0) {
            int left = this.left;
            this.prevLeft = left;
            int top = this.top;
            this.prevTop = top;
            matrix.postTranslate((float) left, (float) top);
        } else if (action != 2) {
            matrix.postTranslate((float) this.left, (float) this.top);
        } else {
            matrix.postTranslate((float) this.prevLeft, (float) this.prevTop);
            this.prevLeft = this.left;
            this.prevTop = this.top;
        }
        handler.handleTouch(motionEvent, matrix);
        return true;
    }

    @Override
    public final boolean requestSendAccessibilityEvent(View view, AccessibilityEvent accessibilityEvent) {
        // When the first child's accessibility importance is 4, the event is dropped and false is
        // returned; otherwise normal parent handling applies.
        View childAt = getChildAt(0);
        if (childAt != null && childAt.getImportantForAccessibility() == 4) {
            return false;
        }
        return super.requestSendAccessibilityEvent(view, accessibilityEvent);
    }
}
