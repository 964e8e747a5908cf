package clock;

import android.content.Context;
import android.view.View;

/**
 * A plain block in one colour; the ticket header shows it where its template places an analog
 * clock.
 */
public class ColorBlockView extends View {

    /**
     * The colour is fixed at construction as the view's background.
     */
    public ColorBlockView(int color, Context context) {
        super(context);
        setBackgroundColor(color);
    }
}
