/*
 * Decorates a RecyclerView list by giving every child equal top and bottom margins and drawing one
 * divider drawable beneath each visible child, inset from both sides.
 */
package app.field;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

public final class FieldDivider extends RecyclerView.ItemDecoration {

    private final Drawable divider;
    private final float dividerInset;
    private final float dividerSpacing;

    public FieldDivider(Context context) {
        divider = ContextCompat.getDrawable(context, 2131231028);
        dividerInset = context.getResources().getDimension(2131165351);
        dividerSpacing = context.getResources().getDimension(2131165352);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.topMargin = params.bottomMargin = (int) dividerSpacing;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent) {
        int start = (int) dividerInset;
        int end = parent.getWidth() - start;
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider starts just below the child's bottom margin and is as tall as the
            // drawable's intrinsic height; in a 1080-pixel-wide list with a 16-pixel inset it
            // spans x 16 to 1064.
            int offset = child.getBottom() + params.bottomMargin;
            divider.setBounds(start, offset, end, offset + divider.getIntrinsicHeight());
            divider.draw(canvas);
        }
    }
}
