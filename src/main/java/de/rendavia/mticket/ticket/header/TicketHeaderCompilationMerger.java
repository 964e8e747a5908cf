package de.rendavia.mticket.ticket.header;

import android.content.Context;

import de.rendavia.mticket.common.GraphicUtils;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.common.LogMessageRepositoryWrapper;
import de.rendavia.mticket.helper.EosViewUtils;
import payment.model.KeyValuePair;
import app.model.LogMessage;
import de.rendavia.mticket.model.ticket.BaseTicketMeta;
import de.rendavia.mticket.model.ticket.BaseTicketTemplate;
import de.rendavia.mticket.model.ticket.TicketHeader;
import de.rendavia.mticket.model.ticket.TicketHeaderCompilation;
import de.rendavia.mticket.model.ticket.TicketHeaderContentAnalogClock;
import de.rendavia.mticket.model.ticket.TicketHeaderContentColor;
import de.rendavia.mticket.model.ticket.TicketHeaderContentImage;
import de.rendavia.mticket.model.ticket.TicketHeaderContentInheritance;
import de.rendavia.mticket.model.ticket.TicketHeaderContentText;
import de.rentero.mobile.android.R;

/**
 * Static helpers for choosing a ticket's header and resolving inherited header slots.
 */
public final class TicketHeaderCompilationMerger {

    private static final String TAG = "TicketHeaderCompilationMerger";
    private static final String CODE_TICKET_DISPLAY_FAILURE = "ticket_display_failure";

    private TicketHeaderCompilationMerger() {

    }

    /**
     * Merges TicketHeaderCompilation objects.
     * <p>
     * TODO this method assumes that all values are set/overwrite the default values.
     * This might not be the case - filtering of NULL values has to be tested better.
     *
     * @param global   Global TicketHeader.
     * @param specific Specific TicketHeader.
     * @return Merged compilation.
     */
    public static TicketHeaderCompilation mergeCompilation(final TicketHeaderCompilation global, final TicketHeaderCompilation specific) {
        final TicketHeaderCompilation finalCompilation = new TicketHeaderCompilation();

        // A missing specific yields global as is; a missing global yields an empty compilation
        // even when specific is set.
        if (global == null || specific == null) {
            if (global != null) {
                return global;
            }
            //global is NULL here, returning an empty compilation
            return finalCompilation;
        }

        // Each slot is resolved on its own: an inheritance marker takes the global value, anything
        // else, including null, keeps the specific value.
        if (specific.getBackground() instanceof TicketHeaderContentInheritance) {
            finalCompilation.setBackground(global.getBackground());
        } else {
            finalCompilation.setBackground(specific.getBackground());
        }

        if (specific.getLeft() instanceof TicketHeaderContentInheritance) {
            finalCompilation.setLeft(global.getLeft());
        } else {
            finalCompilation.setLeft(specific.getLeft());
        }

        if (specific.getTop() instanceof TicketHeaderContentInheritance) {
            finalCompilation.setTop(global.getTop());
        } else {
            finalCompilation.setTop(specific.getTop());
        }

        if (specific.getBottom() instanceof TicketHeaderContentInheritance) {
            finalCompilation.setBottom(global.getBottom());
        } else {
            finalCompilation.setBottom(specific.getBottom());
        }

        if (specific.getRight() instanceof TicketHeaderContentInheritance) {
            finalCompilation.setRight(global.getRight());
        } else {
            finalCompilation.setRight(specific.getRight());
        }

        return finalCompilation;
    }

    /**
     * @param context        the context
     * @param ticketMeta     Meta ticket, which contains the common ticket information.
     * @param ticketTemplate Template ticket, where the TicketHeader should be retrieved from.
     * @return The ticket header to be used with the ticket. If no ticket header was found, a fallback is returned.
     */
    public static TicketHeader getTicketHeader(Context context, BaseTicketMeta ticketMeta, BaseTicketTemplate ticketTemplate) {
        TicketHeader ticketHeader;

        // A missing template, content or header, or an empty header, all fall back, and the
        // failure is both logged and stored as a log message with the ticket id.
        if (ticketTemplate == null || ticketTemplate.getContent() == null ||
                ticketTemplate.getContent().getHeader() == null ||
                ticketTemplate.getContent().getHeader().isEmpty()) {
            // ticketMeta must not be null here, since its purchase id is read for the message.
            String logmsg = "TicketHeader for Ticket " + ticketMeta.getPurchaseId() + " is null or empty. Using fallback header";
            LogCat.e(TAG, "getTicketHeader(): " + logmsg);
            final LogMessage logMessage = new LogMessage(CODE_TICKET_DISPLAY_FAILURE, logmsg, new KeyValuePair("ticket_id", ticketMeta.getPurchaseId()));
            new LogMessageRepositoryWrapper(context).insertLogMessage(logMessage);
            ticketHeader = getFallbackTicketHeader(context, ticketMeta, ticketTemplate);
        } else {
            ticketHeader = (TicketHeader) ticketTemplate.getContent().getHeader();
        }

        return ticketHeader;
    }

    /**
     * Provide a fallback header.
     *
     * @param context        the context
     * @param ticketMeta     Meta ticket, which contains the common ticket information.
     * @param ticketTemplate Template ticket, where the TicketHeader should be retrieved from.
     * @return The fallback ticket header.
     */
    private static TicketHeader getFallbackTicketHeader(Context context, BaseTicketMeta ticketMeta, BaseTicketTemplate ticketTemplate) {
        // Builds a header from theme colours and the ticket meta: background colour, bold title on
        // top, italic description below, a clock on the right and the logo on the left when the
        // template has one.
        final TicketHeader ticketHeader = new TicketHeader();

        final String backgroundColor = getColorString(context, R.attr.eos_ms_rentero_actionbar_background);
        final String textColor = getColorString(context, R.attr.eos_ms_rentero_actionbar_text);

        final TicketHeaderCompilation globalHeaderCompilation  = new TicketHeaderCompilation();
        final TicketHeaderContentColor ticketHeaderContentColor = new TicketHeaderContentColor();
        ticketHeaderContentColor.setColor(backgroundColor);
        globalHeaderCompilation.setBackground(ticketHeaderContentColor);
        final TicketHeaderContentText ticketHeaderContentText = new TicketHeaderContentText();
        ticketHeaderContentText.setText(ticketMeta.getTitle());
        ticketHeaderContentText.setColor(textColor);
        ticketHeaderContentText.setSize(19);
        ticketHeaderContentText.setBold(true);
        globalHeaderCompilation.setTop(ticketHeaderContentText);
        final TicketHeaderContentText ticketHeaderContentText2 = new TicketHeaderContentText();
        ticketHeaderContentText2.setText(ticketMeta.getDescription());
        ticketHeaderContentText2.setColor(textColor);
        ticketHeaderContentText2.setSize(16);
        ticketHeaderContentText2.setBold(false);
        ticketHeaderContentText2.setItalic(true);
        globalHeaderCompilation.setBottom(ticketHeaderContentText2);
        final TicketHeaderContentAnalogClock ticketHeaderContentAnalogClock = new TicketHeaderContentAnalogClock();
        ticketHeaderContentAnalogClock.setColor("#FFFFFF"); //white
        globalHeaderCompilation.setRight(ticketHeaderContentAnalogClock);
        // Both ticketTemplate and its content are null-checked, since this is reached when content
        // is null too.
        if (ticketTemplate!=null && ticketTemplate.getContent() != null &&
                 ticketTemplate.getContent().getImages().containsKey("logo")) {
            final TicketHeaderContentImage ticketHeaderContentImage = new TicketHeaderContentImage();
            ticketHeaderContentImage.setKey("logo");
            globalHeaderCompilation.setLeft(ticketHeaderContentImage);
        }
        ticketHeader.setGlobalCompilation(globalHeaderCompilation);

        // The warn compilation sets only the right slot, turning the clock red; every other slot
        // stays unset.
        final TicketHeaderCompilation warnHeaderCompilation = new TicketHeaderCompilation();
        final TicketHeaderContentAnalogClock ticketHeaderContentAnalogClockWarn = new TicketHeaderContentAnalogClock();
        ticketHeaderContentAnalogClockWarn.setColor("#FF0000"); //red
        warnHeaderCompilation.setRight(ticketHeaderContentAnalogClockWarn);
        ticketHeader.setWarnCompilation(warnHeaderCompilation);

        final TicketHeaderCompilation futureTicketCompilation = new TicketHeaderCompilation();
        // An explicit null on the right hides the clock for tickets not yet valid.
        futureTicketCompilation.setRight(null); //no time display
        ticketHeader.setFutureCompilation(futureTicketCompilation);

        return ticketHeader;
    }

    /**
     * Resolves a theme attribute to a colour and formats it as the string form the header content
     * types take.
     */
    private static String getColorString(Context context, int attr_id) {
        return GraphicUtils.convertColorToString(EosViewUtils.getThemeColor(context, attr_id));
    }

}
