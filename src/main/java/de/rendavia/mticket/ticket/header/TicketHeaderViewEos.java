/*
 * Header that fills all five areas from the header layout, stretching every created view to its
 * area. Solid or gradient color elements on the left or right also clear their area's padding, so
 * the color reaches the edges.
 */
package de.rendavia.mticket.ticket.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import de.rendavia.mticket.R;
import de.rendavia.mticket.model.ticket.TicketHeaderColor;
import de.rendavia.mticket.model.ticket.TicketHeaderElement;
import de.rendavia.mticket.model.ticket.TicketHeaderGradientColor;
import de.rendavia.mticket.model.ticket.TicketHeaderLayout;

public class TicketHeaderViewEos extends TicketHeaderView {

    public TicketHeaderViewEos(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This must run after addChildToArea, because the padding is cleared on the view's parent,
     * which is set only once the view has been added to the area.
     */
    private static void resetParentPadding(TicketHeaderElement element, View v) {
        if (element instanceof TicketHeaderColor) {
            if (v != null && v.getParent() != null) {
                ((ViewGroup) v.getParent()).setPadding(0, 0, 0, 0);
            }
        } else if (element instanceof TicketHeaderGradientColor) {
            if (v != null && v.getParent() != null) {
                ((ViewGroup) v.getParent()).setPadding(0, 0, 0, 0);
            }
        }
    }

    /**
     * The params are replaced before the view is added, so the area keeps this size for it; null
     * views are left as they are.
     */
    private static void matchParent(View view) {
        if (view != null) {
            view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    final int getLayoutResId() {
        return R.layout.view_ticket_detail_header_eos_online_ticket;
    }

    @Override
    public final void bindHeader(TicketHeaderLayout header) {
        // remove empty inset and fill with match of parent
        View v = createView(header.getBackground());
        // A null view from createView is passed on unchanged, and addChildToArea then leaves that
        // area empty.
        matchParent(v);
        addChildToArea(R.id.area_background, v);

        v = createView(header.getLeft());
        matchParent(v);
        addChildToArea(R.id.area_left, v);
        resetParentPadding(header.getLeft(), v);

        v = createView(header.getTop());
        matchParent(v);
        addChildToArea(R.id.area_top, v);

        v = createView(header.getBottom());
        matchParent(v);
        addChildToArea(R.id.area_bottom, v);

        v = createView(header.getRight());
        matchParent(v);
        addChildToArea(R.id.area_right, v);
        resetParentPadding(header.getRight(), v);

    }
}
