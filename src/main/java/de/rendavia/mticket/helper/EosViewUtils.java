package de.rendavia.mticket.helper;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ScrollView;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.view.FieldHandler;
import de.rendavia.mticket.view.LayoutFieldManager;
import de.rentero.mobile.android.R;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Static helpers for focus, keyboard, scrolling and theme lookups; every theme lookup resolves
 * against the theme of the active backend, not the context's own theme.
 */
public class EosViewUtils {
    private static final String TAG = "EosViewUtils";

    private static final String DEFAULT_THEME = "eos_ms_ThemeDefault";

    /**
     * This method set the areas as active for an EditText and opens the keyboard
     * Additionally the cursor is set to the end of the text
     * Same as {@link EosViewUtils#setKeyboardFocus(View)} as well
     *
     * @param editText the view that should be focused
     */
    public static void setKeyboardFocusAndCursorToEnd(final EditText editText) {
        setKeyboardFocus(editText);

        // Posted to run after the focus post on line 55, because both use the same Handler queue
        // with 0 delay; the cursor move therefore follows the synthetic tap, which would otherwise
        // reset the selection to where it landed.
        new Handler().postDelayed(() -> editText.setSelection(editText.getText().length()), 0);
    }


    /**
     * This method set the areas as active for a view and opens the keyboard
     *
     * @param view the view that should be focused
     */
    public static void setKeyboardFocus(final View view) {
        // The tap is posted rather than dispatched at once so it reaches the view after the
        // current layout pass; a Handler created here binds to the calling thread's Looper, so
        // this must be called from a thread that has one.
        new Handler().postDelayed(() -> {
            long uptimeMillis = SystemClock.uptimeMillis();
            // Down and up share one timestamp at (0,0) in view coordinates, a zero-length tap that
            // makes the view take focus and raise the keyboard.
            MotionEvent eventDown = MotionEvent.obtain(uptimeMillis, uptimeMillis, MotionEvent.ACTION_DOWN, 0, 0, 0);
            MotionEvent eventUp = MotionEvent.obtain(uptimeMillis, uptimeMillis, MotionEvent.ACTION_UP, 0, 0, 0);

            view.dispatchTouchEvent(eventDown);
            view.dispatchTouchEvent(eventUp);

            // Obtained MotionEvents come from a pool and are returned here once both dispatches
            // are done; neither may be used afterwards.
            eventDown.recycle();
            eventUp.recycle();
        }, 0);
    }


    /**
     * Hides the keyboard
     *
     * @param act the activity that will be used to hide the keyboard
     */
    public static void hideKeyboard(final Activity act) {
        if (act == null) return;

        // Get the view that currently has focus
        View view = act.getCurrentFocus();


        // Hide the keyboard
        final InputMethodManager inputMethodManager = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);

        // With no focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        if (view != null && inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    /**
     * Scroll the ScrollView to the position of the first field with an error.
     *
     * @param fieldHandler contains the references to the fields.
     * @param scrollView   the ScrollView to scroll to.
     */
    public static void scrollToErrorField(final FieldHandler fieldHandler, final ScrollView scrollView) {
        LogCat.v(TAG, "scrollToErrorField");

        final LayoutFieldManager firstErrorField = fieldHandler.getFirstErrorField();
        if (firstErrorField != null) {
            LogCat.v(TAG, "scrollToErrorField " +
                    "firstErrorField=" + firstErrorField);
            // Starts with the error field's bottom edge inside its own block, then adds the
            // heights of all earlier blocks; for example a bottom of 120 px behind blocks of 300
            // and 200 px scrolls to 620. This assumes the blocks are stacked top to bottom in
            // index order.
            int height = firstErrorField.getViewType().getView().getBottom();
            final int blockIndex = fieldHandler.getLayoutBlockIndexByField(firstErrorField);
            for (int i = 0; i < blockIndex; i++) {
                final View blockView = fieldHandler.getBlockView(i);
                height = height + blockView.getHeight();
            }
            LogCat.v(TAG, "scrollToErrorField height: " + height);
            scrollView.scrollTo(0, height);
        } else {
            LogCat.d(TAG, "but no Error Field Found!");
        }
    }


    /**
     * Gets the color from the theme
     *
     * @param context the context from where the activeBackend can be received
     * @param attr_id the id to the theme key
     * @return the color of the theme key
     */
    public static int getThemeColor(Context context, int attr_id) {
        // 0 is returned when the attribute cannot be read as a color.
        int color = 0;
        TypedArray themeColor = getTypedArray(context, attr_id);
        try {
            // Index 0 is used because the TypedArray was built from a single attribute id.
            color = themeColor.getColor(0, color);
        } catch (Exception e) {
            Log.e("EosViewUtils", "getThemeColor() error at attr_name: " + context.getResources().getResourceName(attr_id) + " (id: " + attr_id + ")");
        } finally {
            // The TypedArray is recycled even when reading fails; it must not be touched after
            // this.
            themeColor.recycle();
        }
        return color;
    }

    /**
     * Gets a drawable from an attribute
     *
     * @param context the context in which the attributes loads
     * @param attr_id the attribute id
     * @return the drawable with the given id (if not found null)
     */
    public static Drawable getThemeDrawable(Context context, int attr_id) {
        TypedArray themeDrawable = getTypedArray(context, attr_id);
        Drawable drawable = null;
        try {
            drawable = themeDrawable.getDrawable(0);
        } catch (Exception e) {
            Log.e("EosViewUtils", "getThemeDrawable() error at attr_name: " + context.getResources().getResourceName(attr_id) + " (id: " + attr_id + ")");
        } finally {
            themeDrawable.recycle();
        }
        return drawable;
    }

    /**
     * Gets a resource id from an attribute
     *
     * @param context the context in which the attributes loads
     * @param attr_id the attribute id
     * @return the resource id with the given id (if not found 0)
     */
    public static int getThemeResourceId(Context context, int attr_id) {
        TypedArray themeDrawable = getTypedArray(context, attr_id);
        // 0 means no resource, matching the fallback of getIdentifier.
        int resourceId = 0;
        try {
            resourceId = themeDrawable.getResourceId(0, 0);
        } catch (Exception e) {
            Log.e("EosViewUtils", "getThemeDrawable() error at attr_name: " + context.getResources().getResourceName(attr_id) + " (id: " + attr_id + ")");
        } finally {
            themeDrawable.recycle();
        }
        return resourceId;
    }

    /**
     * Gets a stirng from an attribute
     *
     * @param context the context in which the attributes loads
     * @param attr_id the attribute id
     * @return the appropriate string if found, otherwise null
     */
    public static String getThemeString(Context context, int attr_id) {
        TypedArray themeString = getTypedArray(context, attr_id);
        String color = null;
        try {
            color = themeString.getString(0);
        } catch (Exception e) {
            Log.e("EosViewUtils", "getThemeString() error at attr_name: " + context.getResources().getResourceName(attr_id) + " (id: " + attr_id + ")");
        } finally {
            themeString.recycle();
        }
        return color;
    }

    /**
     * Reads the attribute from the active backend's style, not from the context theme's current
     * values; throws if no such style exists.
     */
    private static TypedArray getTypedArray(Context context, int attr_id) {
        return context.getTheme().obtainStyledAttributes(
                getActiveThemeId(context),
                new int[]{attr_id});
    }


    /**
     * Get the resource id for a drawable named via an string
     *
     * @param context
     * @param drawable_name
     * @return the drawablr resource id for a drawable
     */
    public static int getResourceIdByDrawableName(Context context, String drawable_name) {
        // The package is taken from a known SDK resource so names resolve inside the SDK's
        // resources even when it is bundled under a host app's package.
        String pkgName = context.getResources().getResourcePackageName(R.raw.eos_ms_info_options);
        return context.getResources().getIdentifier(drawable_name, "drawable", pkgName);
    }


    /**
     * Get the actual Drawable represented by a name.
     * Attention: This only works for the drawables of the MobileShop SDK! You should prefer all other mechanisms, if possible!
     * If you invoke this method, you know what you are doing!
     *
     * @param context       the context providing the resources
     * @param drawable_name the name of the drawable
     * @return the resolved Drawable, or null, if there was no matching drawable
     */
    public static Drawable getDrawableByName(Context context, String drawable_name) {
        int resId = getResourceIdByDrawableName(context, drawable_name);

        // getIdentifier returns 0 when no drawable has that name.
        if (resId == 0) {
            LogCat.e(TAG, "getDrawableByName(): No drawable found with the name \"" + drawable_name + "\"");
            return null;
        }
        return context.getResources().getDrawable(resId);
    }


    /**
     * Takes a Base64-encoded String and decodes this String to a Drawable. If not possible the Drawable in the
     * resources with the name eos_ms_fallback_pixel is taken.
     *
     * @param context      the context in which the drawable is created
     * @param encodedImage the base64 String
     * @return the decoded drawable or eos_ms_fallback_pixel if not possible
     */
    public static Drawable convertBase64ToDrawable(Context context, String encodedImage) {
        ByteArrayInputStream byteArrayInputStream = null;
        BitmapDrawable drawable;
        try {
            byteArrayInputStream = new ByteArrayInputStream(Base64.decode(encodedImage, Base64.DEFAULT));
            drawable = new BitmapDrawable(context.getResources(), byteArrayInputStream);
        } catch (Exception e) {
            LogCat.stackTrace(TAG, e.getMessage(), e);
            // On any decode failure the fallback pixel is returned instead, so callers never get
            // null from this method.
            drawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.eos_ms_fallback_pixel);
        } finally {
            //noinspection TryFinallyCanBeTryWithResources
            try {
                if (byteArrayInputStream != null) {
                    byteArrayInputStream.close();
                }
            } catch (IOException e) {
                LogCat.e(TAG, e.getMessage());
            }
        }
        return drawable;
    }


    /**
     * Get the theme id to be used, depending on the actively chosen backend
     *
     * @param context
     * @return the theme resource id
     */
    public static int getActiveThemeId(Context context) {
        // Falls back from the backend theme to DEFAULT_THEME; the RuntimeException means neither
        // style exists in the package.
        String activeTheme = BackendManager.getActiveBackend().getTheme();

        int themeId = getThemeResId(context, activeTheme);
        // Theme found
        if (themeId != 0) {
            return themeId;
        }

        // No theme found for active Backend => Take default or final fallback
        themeId = getThemeResId(context, DEFAULT_THEME);
        // Default theme found
        if (themeId != 0) {
            return themeId;
        }

        // No default theme found
        throw new RuntimeException("No machting Theme found. Even a default Theme is not available.");
    }

    protected static int getThemeResId(Context context, String theme) {
        String pkgName = ResourceUtils.getPackageIdentifier(context.getResources());
        return context.getResources().getIdentifier(theme, "style", pkgName);
    }


    public static int dpToPx(int dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        // Uses the system display density, not a context's, and truncates; for example 10 dp at
        // density 2.625 gives 26 px.
        return (int) (dp * density);
    }


    public static float getDimensionFromAttr(Context context, int attr_id) {
        TypedArray a = getTypedArray(context, attr_id);
        int dimension = 0;
        try {
            // A dimension attribute that is not set yields 0; unlike the other getters, exceptions
            // are not caught here.
            dimension = a.getDimensionPixelSize(0, 0);
        } finally {
            a.recycle();
        }

        return dimension;
    }


    /**
     * Get the underlying activity context from an arbitrary context
     *
     * @param context the open context
     * @return the activity, or null if the given context is null
     * @throws ClassCastException if no activity can be found
     */
    public static Activity unwrapActivityContext(Context context) {
        // Unwraps ContextWrapper layers until an Activity appears; a null context passes through
        // as null, while a non-Activity base context makes the cast throw ClassCastException.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }
}
