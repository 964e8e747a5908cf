/*
 * Abstract header view that inflates a layout chosen by its subclass, records which of five named
 * area containers that layout has, and turns ticket header elements into child views for those
 * areas. setTicket stores the ticket and template, derives the header layout from the ticket's
 * validity state and the template's warn time, and passes it to the subclass's bindHeader. The
 * subclass then calls createView for each element and addChildToArea to place the result.
 * createView and loadDrawable read the ticket and template stored by setTicket. Creation errors
 * are logged and stored as log messages instead of being thrown, and views that need releasing are
 * collected for destroy.
 */
package de.rendavia.mticket.ticket.header;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.rendavia.mticket.view.ticket.AcceleratorView;
import app.countdown.AnimatedIconView;
import app.countdown.CountdownTicketView;
import app.countdown.ElapsedTicketView;
import app.countdown.IndicatorView;
import app.countdown.RotatingIconView;
import app.countdown.ScrollingImageView;

import de.rendavia.mticket.view.Destroyable;
import app.identity.ConcatHelper;
import app.model.LogMessage;
import app.util3.ColorResolver;

import de.rendavia.mticket.R;
import de.rendavia.mticket.common.GraphicUtils;
import de.rendavia.mticket.common.LogMessageRepositoryWrapper;
import de.rendavia.mticket.common.Logger;
import de.rendavia.mticket.model.ticket.CircularAnimation;
import de.rendavia.mticket.model.ticket.CountdownSecurityMethod;
import de.rendavia.mticket.model.ticket.CountupSecurityMethod;
import de.rendavia.mticket.model.ticket.LinearAnimation;
import de.rendavia.mticket.model.ticket.SecurityDotsElement;
import de.rendavia.mticket.model.ticket.TextElement;
import de.rendavia.mticket.model.ticket.Ticket2;
import de.rendavia.mticket.model.ticket.TicketHeaderAnalogClock;
import de.rendavia.mticket.model.ticket.TicketHeaderAnimatedImage;
import de.rendavia.mticket.model.ticket.TicketHeaderColor;
import de.rendavia.mticket.model.ticket.TicketHeaderConfig;
import de.rendavia.mticket.model.ticket.TicketHeaderElement;
import de.rendavia.mticket.model.ticket.TicketHeaderGradientColor;
import de.rendavia.mticket.model.ticket.TicketHeaderGyroscopeImage;
import de.rendavia.mticket.model.ticket.TicketHeaderImage;
import de.rendavia.mticket.model.ticket.TicketHeaderLayout;
import de.rendavia.mticket.model.ticket.TicketTemplate;

import clock.ColorBlockView;

import payment.model.KeyValuePair;

import ticket.validity.TicketValidity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Content view implementation for mTicket ticket content header type.
 */
public abstract class TicketHeaderView extends RelativeLayout implements Destroyable {

    /**
     * Shared by all instances: the ids of the five header areas that the constructor looks for in
     * each inflated layout.
     */
    private static ArrayList areaIds = new ArrayList(5);

    static {
        areaIds.add(Integer.valueOf(R.id.area_background));
        areaIds.add(Integer.valueOf(R.id.area_left));
        areaIds.add(Integer.valueOf(R.id.area_right));
        areaIds.add(Integer.valueOf(R.id.area_top));
        areaIds.add(Integer.valueOf(R.id.area_bottom));
    }

    private TicketTemplate ticketConfig;
    private Ticket2 ticket;
    /**
     * Views whose own destroy must be called when this header is destroyed; createView adds only
     * gyroscope image views here.
     */
    private HashSet destroyables = new HashSet();

    /**
     * Area id to container, filled only with ids that the inflated layout actually has, so getArea
     * returns null for the rest.
     */
    private HashMap<Integer, ViewGroup> areaViews = new HashMap<>(5);

    /**
     * Only constructor. Inflates the layout obtained via {@link #getLayoutResId()} and collects its header areas.
     *
     * @param context context used for view inflation and access to device dependent resources.
     * @param attrs   XML layout resource attributes.
     */
    public TicketHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // getLayoutResId is called while the superclass constructor runs, before subclass fields
        // are initialised, so implementations must return a value that does not depend on instance
        // state.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot set to true, the inflated views become children of this view and the
        // return value is the root, so the lookups below search the whole header tree.
        ViewGroup lay = (ViewGroup) inflater.inflate(getLayoutResId(), this, true);
        for(Integer id : (ArrayList<Integer>)areaIds) {
            ViewGroup area = lay.findViewById(id);
            // Ids missing from the subclass layout are skipped rather than stored as null.
            if(area != null) {
                areaViews.put(id, area);
            }
        }
    }

    /**
     * Builds a plain view with a gradient background from one to three color strings, with a
     * left-to-right or top-to-bottom direction.
     */
    private View createGradientView(TicketHeaderGradientColor element) {
        View v = new View(getContext());

        GradientDrawable.Orientation direction = GradientDrawable.Orientation.LEFT_RIGHT;
        // Only "horizontal" (case-insensitive) gives LEFT_RIGHT; any other value gives TOP_BOTTOM,
        // so the initial value above is always overwritten.
        if (element.getDirection().equalsIgnoreCase("horizontal")) {
            direction = GradientDrawable.Orientation.LEFT_RIGHT;
        } else {
            direction = GradientDrawable.Orientation.TOP_BOTTOM;
        }

        int[] gradientColors = new int[element.getColors().size()];
        // A single color is stored twice, so the drawable gets two equal stops and draws a solid
        // fill; the loop below then writes the same value into index 0 again.
        if (element.getColors().size() == 1) {
            int singleColor = GraphicUtils.parseColor(element.getColors().get(0));
            gradientColors = new int[] {singleColor, singleColor};
        } else if (element.getColors().size() > 1 && element.getColors().size() <= 3) {
            // Two or three colors give an array with one slot per color, which the loop below
            // fills.
            gradientColors = new int[gradientColors.length];
        } else {
            // Zero or more than three colors end here, and the view is returned without any
            // background.
            Logger.logError("TicketHeaderView", "Error in createGradientView: " + element.getColors().size() + " colors found.");
            return v;
        }
        for (int i = 0; i < element.getColors().size(); i++) {
            gradientColors[i] = GraphicUtils.parseColor(element.getColors().get(i));
        }

        GradientDrawable gradient = new GradientDrawable(direction, gradientColors);

        v.setBackground(gradient);

        return v;
    }

    /**
     * Inflater resource id that will be the layout for this content view.
     */
    abstract int getLayoutResId();


    public final void setTicket(Ticket2 ticket, TicketTemplate template) {
        this.ticket = ticket;
        this.ticketConfig = template;

        // The warn time from the header config is passed to the ticket so that the validity state,
        // and with it the chosen header layout, can depend on how close the ticket is to expiry.
        int warnTime = getTemplate().getWarnTime();
        TicketHeaderLayout header = ticket.getTicketState(warnTime, getContext()).getProductInfo(getTemplate());
        bindHeader(header);
    }

    /**
     * Inflate and config header view elements to represent provided header config.
     * Can be used to reconfigure the {@link TicketHeaderView}, after setting {@link TicketHeaderConfig} data,
     * with changing {@link Ticket2} values.
     */
    protected abstract void bindHeader(TicketHeaderLayout headerLayout);

    /**
     * Replace the content of the header area with the given id by the child view.
     * If there is no area with this id, an error will be logged.
     *
     * @param areaId id of container
     * @param child  child view to add in container
     */
    protected final void addChildToArea(int areaId, View child) {
        // Existing children are removed first, so binding again replaces the area content instead
        // of stacking it; a null child leaves the area empty.
        ViewGroup area = getArea(areaId);
        if (area != null) {
            area.removeAllViews();
            if (child != null) {
                area.addView(child);
            } else {
                // resource name and log level are read, but nothing is logged
                String resName = getResources().getResourceName(areaId);
                int logLevel = Logger.NONE;
            }
        } else {
            // Logged when the subclass layout has no container with this id, for example when it
            // is not one of the five ids in areaIds.
            Logger.logError("TicketHeaderView", "addChildToHeaderArea: area with id " + areaId + " not found!");
        }
    }

    /**
     * Get the container of a header area.
     *
     * @param areaId area id in root view.
     * @return the container area, null if the area is missing.
     */
    protected final ViewGroup getArea(int areaId) {
        // The int id is autoboxed to match the Integer keys of the map.
        return areaViews.get(areaId);
    }

    /**
     * Creates a view from the given element based on the element type.
     *
     * @param element TicketHeaderElement that is to be interpreted and inflated
     * @return the created view, null if the element type is not supported or the creation failed
     */
    public final View createView(TicketHeaderElement element) {
        // Stays null when no branch matches the element type or when creation throws, so callers
        // must handle a null view.
        View result = null;
        try {
            // The countdown and count-up elements are passed to styleText, so they are
            // TextElements; they are tested before the plain TextElement branch, otherwise they
            // would be shown as static text.
            if (element instanceof CountdownSecurityMethod) {
                CountdownSecurityMethod settings = (CountdownSecurityMethod) element;
                int warnTime = ticketConfig.getContent().getHeader().getWarnTime();
                TicketValidity validity = ticket.getTicketState(warnTime, getContext());
                // The countdown view gets the end time of the ticket's current validity, computed
                // with the same warn time that setTicket uses.
                result = new CountdownTicketView(getContext(), settings, validity.getEnd().getTime());
                // The cast needs the countdown view to be a TextView; a ClassCastException here
                // would be caught below and the result stays set, so the method returns the
                // unstyled view.
                styleText((TextView) result, settings);

                ((CountdownTicketView) result).setTicking(true);

            } else if (element instanceof CountupSecurityMethod) {
                CountupSecurityMethod settings = (CountupSecurityMethod) element;
                // The elapsed-time view gets the template and ticket themselves rather than a
                // precomputed time.
                result = new ElapsedTicketView(getContext(), settings, ticketConfig, ticket);
                styleText((TextView) result, settings);
                ((ElapsedTicketView) result).applyCenterGravity();

                ((ElapsedTicketView) result).setTicking(true);

            } else if (element instanceof TextElement) {
                TextElement settings = (TextElement) element;
                result = new TextView(getContext());
                ((TextView) result).setText(settings.getText());
                styleText((TextView) result, settings);

            } else if (element instanceof TicketHeaderColor) {
                TicketHeaderColor settings = (TicketHeaderColor) element;
                result = new View(getContext());
                result.setBackgroundColor(GraphicUtils.parseColor(settings.getColor()));

            } else if (element instanceof TicketHeaderGradientColor) {
                TicketHeaderGradientColor settings = (TicketHeaderGradientColor) element;
                result = createGradientView(settings);
            } else if (element instanceof TicketHeaderAnalogClock) {
                TicketHeaderAnalogClock settings = (TicketHeaderAnalogClock) element;
                // An analog clock element is shown as a ColorBlockView filled with the element's
                // color.
                result = new ColorBlockView(GraphicUtils.parseColor(settings.getColor()), getContext());
            } else if (element instanceof TicketHeaderImage) {
                if(element instanceof TicketHeaderAnimatedImage) {
                    TicketHeaderAnimatedImage settings = (TicketHeaderAnimatedImage) element;
                    result = createImage(settings);
             } else if(element instanceof TicketHeaderGyroscopeImage) {
                    TicketHeaderGyroscopeImage settings = (TicketHeaderGyroscopeImage) element;
                    // A missing image key yields the fallback drawable (see loadDrawable), so the
                    // view is still created.
                    Drawable d = loadDrawable(settings.getKey());
                    AcceleratorView iv = new AcceleratorView(getContext(), d);
                    result = iv;
                    // released in destroy()
                    destroyables.add(iv);

                } else {
                    TicketHeaderImage settings = (TicketHeaderImage) element;
                    ImageView iv = new ImageView(getContext());
                    Drawable d = loadDrawable(settings.getKey());
                    iv.setImageDrawable(d);
                    iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    result = iv;
                }
            } else if (element instanceof SecurityDotsElement) {
                SecurityDotsElement settings = (SecurityDotsElement) element;
                // The indicator view is given the header height from the template, cast to
                // TicketHeaderConfig as in getTemplate.
                result = new IndicatorView(getContext(), settings, ((TicketHeaderConfig) ticketConfig.getContent().getHeader()).getHeight());
            }
        } catch (Exception e) {
            // The message joins the element type, the ticket's purchase id, the exception class
            // name and its message, for the log and for the stored log record.
            String message = new StringBuilder("Creation of view \"" + element.getType()
                    + "\" for Ticket " + ticket.getPurchaseId() + " failed. ")
                    .append(e.getClass().getSimpleName()).append(": ")
                    .append(e.getMessage())
                    .toString();
            Logger.logError("TicketHeaderView", "createView: " + message);

            // The failure is also stored as a "ticket_display_failure" log record keyed by the
            // ticket id, on top of the logcat entry.
            LogMessage logMessage = new LogMessage("ticket_display_failure", message, new KeyValuePair("ticket_id", ticket.getPurchaseId()));
            new LogMessageRepositoryWrapper(getContext()).insertLogMessage(logMessage);
        }
        return result;
    }

    /**
     * Looks the key up in the template's image map and resolves the mapped value to a drawable.
     * Unknown keys are logged, stored as a failure record, and replaced by the fallback_pixel
     * drawable.
     */
    private Drawable loadDrawable(String resourceKey) {
        Drawable d = null;
        if (ticketConfig.getContent().getImages().containsKey(resourceKey)) {
            String image = ticketConfig.getContent().getImages().get(resourceKey);
            d = ColorResolver.resolveDrawable(getContext(), image);
        } else {
                String message = ConcatHelper.join("The image \"", resourceKey, "\" could not be found. Probably the TicketTemplate is configured wrong. Using \"fallback_pixel\" image.");
            Logger.logError("TicketHeaderView", "getDrawable(String): " + message);
            LogMessage logMessage = new LogMessage("ticket_display_failure", message, new KeyValuePair("ticket_id", ticket.getPurchaseId()));
            new LogMessageRepositoryWrapper(getContext()).insertLogMessage(logMessage);
            d = getResources().getDrawable(R.drawable.fallback_pixel);
        }
        return d;
    }

    /**
     * A LinearAnimation gives a scrolling image. Any other animation is cast to CircularAnimation
     * for a rotating icon, so a third animation type throws a ClassCastException, which createView
     * catches.
     */
    public final AnimatedIconView createImage(TicketHeaderAnimatedImage header) {
        AnimatedIconView iv = null;
        Drawable icon = loadDrawable(header.getKey());
        if(header.getAnimation() instanceof LinearAnimation) {
            iv = new ScrollingImageView(getContext());
            ((ScrollingImageView)iv).setData((LinearAnimation)header.getAnimation(), icon);
        } else {
            iv = new RotatingIconView(getContext());
            ((RotatingIconView)iv).setTicketAndIcon((CircularAnimation)header.getAnimation(), icon);
        }

        return iv;
    }

    /**
     * Applies the element's color, size, style and alignment and forces one line ending in an
     * ellipsis. setTextSize(float) uses sp units.
     */
    private static void styleText(TextView tv, TextElement element) {
        tv.setTextColor(GraphicUtils.parseColor(element.getColor()));
        tv.setTextSize(element.getSize());
        if (element.isBold()) {
            tv.setTypeface(null, Typeface.BOLD);
        }
        // The checks run in order and each overrides the last: bold gives BOLD, italic then gives
        // ITALIC, and both give BOLD_ITALIC in the third check. With neither set, the typeface is
        // left unchanged.
        if (element.isItalic()) {
            tv.setTypeface(null, Typeface.ITALIC);
        }
        if (element.isBold() && element.isItalic()) {
            tv.setTypeface(null, Typeface.BOLD_ITALIC);
        }
        // "center" centres only horizontally and "right" aligns right; any other value, including
        // "left", aligns left.
        if (element.getAlignment().equalsIgnoreCase("center")) {
            tv.setGravity(Gravity.CENTER_HORIZONTAL);
        } else if (element.getAlignment().equalsIgnoreCase("right")) {
            tv.setGravity(Gravity.RIGHT);
        } else {
            tv.setGravity(Gravity.LEFT);
        }
        tv.setSingleLine(true);
        tv.setLines(1);
        tv.setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * Assumes the template header is a TicketHeaderConfig, which holds the warn time and height
     * used by the other methods.
     */
    protected final TicketHeaderConfig getTemplate() {
        return (TicketHeaderConfig) ticketConfig.getContent().getHeader();
    }

    @Override
    public final void destroy() {
        // Each collected view is destroyed in turn, and null entries are skipped.
        if (destroyables != null) {
            Iterator iter = destroyables.iterator();
            while (iter.hasNext()) {
                Destroyable d = (Destroyable) iter.next();
                if (d != null) {
                    d.destroy();
                }
            }
        }
    }
}
