/*
 * Header that fills the background, left, right and bottom areas; it has no top area. The left and
 * right views get full-width params whose gravity comes from their element's text alignment. The
 * bottom area is hidden when there is no bottom view, and every area is sized from the template
 * height.
 */
package de.rendavia.mticket.ticket.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import de.rendavia.mticket.R;
import de.rendavia.mticket.common.GraphicUtils;
import de.rendavia.mticket.model.ticket.CountdownSecurityMethod;
import de.rendavia.mticket.model.ticket.CountupSecurityMethod;
import de.rendavia.mticket.model.ticket.TextElement;
import de.rendavia.mticket.model.ticket.TicketHeaderLayout;

public class TicketHeaderViewVDV extends TicketHeaderView {

    public TicketHeaderViewVDV(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param alignment must be either "center", "right" or default. Default case includes "left".
     * @return the gravity for the 'WRAP_CONTENT' TextView
     */
    private static Integer parseGravity(String alignment) {
        if (alignment.equalsIgnoreCase("center")) {
            return Gravity.CENTER;
        } else if (alignment.equalsIgnoreCase("right")) {
            return Gravity.END | Gravity.CENTER_VERTICAL;
        } else {
            return Gravity.START | Gravity.CENTER_VERTICAL;
        }
    }

    /**
     * Converts the template height to pixels and sets it on the group, keeping any existing params
     * or creating MATCH_PARENT-wide ones. A null group is ignored.
     */
    private void setGroupHeight(ViewGroup v, int height) {
        int pixels = GraphicUtils.toPixels(height, getContext());
        if (v != null) {
            ViewGroup.LayoutParams params = v.getLayoutParams();
            if (params != null) {
                params.height = pixels;
            } else {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pixels);
            }
            v.setLayoutParams(params);
            v.requestLayout();
        }
    }

    @Override
    final int getLayoutResId() {
        return R.layout.view_ticket_detail_header_vdv_online_ticket;
    }

    @Override
    public final void bindHeader(TicketHeaderLayout header) {

        // A single height value sizes every area below.
        int height = getTemplate().getHeight();

        // All views are created before any are placed. Unlike the Eos header, a null view is
        // skipped rather than passed to addChildToArea, so an area keeps whatever an earlier bind
        // put there.
        View background = createView(header.getBackground());
        View left = createView(header.getLeft());
        View right = createView(header.getRight());
        View bottom = createView(header.getBottom());

        if (background != null) {
            addChildToArea(R.id.area_background, background);
        }

        if (left != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // Text-based elements align the view by their own alignment string. Other element
            // types default to start for the left view and end for the right view.
            if (header.getLeft() instanceof TextElement) {
                TextElement settings = (TextElement) header.getLeft();
                params.gravity = parseGravity(settings.getAlignment());
            } else if (header.getLeft() instanceof CountupSecurityMethod) {
                CountupSecurityMethod settings = (CountupSecurityMethod) header.getLeft();
                params.gravity = parseGravity(settings.getAlignment());
            } else if (header.getLeft() instanceof CountdownSecurityMethod) {
                CountdownSecurityMethod settings = (CountdownSecurityMethod) header.getLeft();
                params.gravity = parseGravity(settings.getAlignment());
            } else {
                params.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
            }

            left.setLayoutParams(params);

            addChildToArea(R.id.area_left, left);
        }

        if (right != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            if (header.getRight() instanceof TextElement) {
                TextElement settings = (TextElement) header.getRight();
                params.gravity = parseGravity(settings.getAlignment());
            } else if (header.getRight() instanceof CountupSecurityMethod) {
                CountupSecurityMethod settings = (CountupSecurityMethod) header.getRight();
                params.gravity = parseGravity(settings.getAlignment());
            } else if (header.getRight() instanceof CountdownSecurityMethod) {
                CountdownSecurityMethod settings = (CountdownSecurityMethod) header.getRight();
                params.gravity = parseGravity(settings.getAlignment());
            } else {
                params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            }

            right.setLayoutParams(params);

            addChildToArea(R.id.area_right, right);
        }

        View bottomArea = getArea(R.id.area_bottom);
        // With no bottom element, the whole bottom area is removed from the layout.
        if (bottom == null) {
            bottomArea.setVisibility(GONE);
        }

        if (bottom != null) {
            if (bottom instanceof ViewGroup) {
                setGroupHeight((ViewGroup) bottom, height);
            }
            addChildToArea(R.id.area_bottom, bottom);
            // The area is shown again because an earlier bind without a bottom element may have
            // hidden it.
            bottomArea.setVisibility(VISIBLE);
        }

        setGroupHeight(getArea(R.id.area_left), height);
        setGroupHeight(getArea(R.id.area_right), height);
        setGroupHeight(getArea(R.id.area_bottom), height);
        // With a bottom view, the background covers both rows: for example, a template height of
        // 40 gives the background 80 before pixel conversion.
        if (bottom == null) {
            setGroupHeight(getArea(R.id.area_background), height);
        } else {
            setGroupHeight(getArea(R.id.area_background), height * 2); // twice the height when a bottom view is present
        }
    }

}
