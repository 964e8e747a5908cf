/*
 * Draws a divider drawable under each visible RecyclerView child, inset on both sides by a
 * horizontal padding dimension. It also sets every item's top and bottom margins to a vertical
 * padding dimension. The divider comes either from the theme's listDivider attribute or from a
 * given drawable resource. onDraw starts each divider below the child's bottom margin, so the
 * divider sits in the gap those margins create.
 */
package de.rendavia.mticket.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import de.rentero.mobile.android.R;

/**
 * Draws a divider below each recycler view item and sets vertical margins on the items.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    private final Drawable divider;
    private final float paddingHorizontal;
    private final float paddingVertical;

    public DividerItemDecoration(Context context) {
        // Index 0 matches listDivider's position in ATTRS. recycle() hands the TypedArray back for
        // reuse, so it must come after the drawable is read.
        TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        divider = styledAttributes.getDrawable(0);
        styledAttributes.recycle();
        paddingHorizontal = context.getResources()
                .getDimension(R.dimen.eos_ms_rentero_product_list_divider_padding_horizontal);
        paddingVertical = context.getResources()
                .getDimension(R.dimen.eos_ms_rentero_product_list_divider_padding_vertical);
    }

    /**
     * Constructor using the given drawable resource as divider
     */
    public DividerItemDecoration(Context context, final int id) {
        divider = ContextCompat.getDrawable(context, id);
        paddingHorizontal = context.getResources()
                .getDimension(R.dimen.eos_ms_rentero_product_list_divider_padding_horizontal);
        paddingVertical = context.getResources()
                .getDimension(R.dimen.eos_ms_rentero_product_list_divider_padding_vertical);

    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Dimensions are truncated to int. For example, a padding of 16.5px gives left 16 and
        // right equal to the width minus 16.
        int left = (int) paddingHorizontal;
        int right = parent.getWidth() - (int) paddingHorizontal;

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // Example: a child bottom of 200, a margin of 8 and an intrinsic height of 2 give
            // vertical bounds 208 to 210.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Spacing is written into the view's layout params rather than into outRect, which keeps
        // the superclass's empty offsets.
        layoutParams.bottomMargin = (int) paddingVertical;
        layoutParams.topMargin = (int) paddingVertical;
    }
}
