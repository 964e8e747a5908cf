/*
 * Pager adapter that shows each page of a ticket template as a WebView, filled from the ticket,
 * the template, a barcode, a colour code and beacon inspection state. instantiateItem creates a
 * WebView for each position, loads HTML from buildPageHtml and records the view in webViews.
 * buildPageHtml substitutes placeholders and caches the CSS in cssCache until notifyDataSetChanged
 * clears it and reloads every recorded page in place. Beacon inspection callbacks move to the UI
 * thread to set or clear securityInfo, which changes the beacon CSS and SECURITY_CODE. TapDetector
 * reads the margin and the click target through static accessors.
 */
package ticket.pager;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.viewpager.widget.PagerAdapter;

import de.rendavia.mticket.helper.DateFormatter;
import de.rendavia.mticket.helper.TemplatePlaceholders;

import de.rendavia.mticket.backend.BackendRegistry;
import de.rendavia.mticket.beacon.BeaconColorMapper;
import de.rendavia.mticket.beacon.BeaconScanResult;
import de.rendavia.mticket.beacon.BeaconTicketInspectionListener;
import de.rendavia.mticket.common.Logger;
import de.rendavia.mticket.model.ticket.Ticket2;
import de.rendavia.mticket.model.ticket.TicketTemplate;
import de.rendavia.mticket.ticket.RenteroTicketActivity;

import kotlin.text.StringsKt;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public final class TicketPagerAdapter extends PagerAdapter implements BeaconTicketInspectionListener
{
    /**
     * Touch slop in pixels, set to 10 density-independent pixels; at density 3 this is 30 px.
     */
    private final int margin;
    /**
     * WebViews currently attached, keyed by page position; destroyItem removes entries, so reloads
     * touch only live pages.
     */
    private final SparseArray<WebView> webViews;
    /**
     * Supplies resources, the application context, the UI thread and the ticket-state lookup.
     */
    private RenteroTicketActivity hostActivity;
    private Ticket2 ticket;
    private TicketTemplate ticketData;
    /**
     * Latest beacon scan while an inspection is running; null otherwise.
     */
    private BeaconScanResult securityInfo;
    /**
     * Click target for taps, separate from hostActivity; it is set only by setActivity and is null
     * until then.
     */
    private RenteroTicketActivity activity;
    /**
     * A null value is replaced with a grey default the first time a page is built.
     */
    private String colorCode;
    /**
     * Used only when both the backend and the ticket have ticket security enabled; otherwise the
     * template's own barcode image applies.
     */
    private String aztecBarcode;
    /**
     * Combined CSS, built on first use and reused until notifyDataSetChanged sets it back to null.
     */
    private String cssCache;

    public TicketPagerAdapter(RenteroTicketActivity hostActivity, Ticket2 ticket, TicketTemplate ticketData, String colorCode)
    {
        this.ticket = ticket;
        this.webViews = new SparseArray<>(3);
        this.securityInfo = null;
        this.cssCache = null;
        this.hostActivity = hostActivity;
        this.ticketData = ticketData;
        this.colorCode = colorCode;
        float density = hostActivity.getResources().getDisplayMetrics().density;
        // The 10 dp margin is converted to pixels once; at density 2.0 this yields 20.
        this.margin = (int) (10.0f * density);
    }

    /**
     * Builds the HTML for one page by putting values under the keys css, aztec_barcode,
     * activation_begin, activation_end, SECURITY_CODE and color_code, then replacing the page
     * template's placeholders through TemplatePlaceholders.replaceEach. The page index must be
     * valid for the template's page list.
     */
    private String buildPageHtml(int page)
    {
        TicketTemplate template = this.ticketData;
        String pageTemplate = template.getContent().getPages().get(page);
        HashMap values = new HashMap();
        String value;
        if (this.cssCache == null)
        {
            StringBuilder css = new StringBuilder();
            // For ipsi templates the logo width replaces every %f in the animation rule; for
            // example, a width of "120" yields width: 120px and margin-left:-120px.
            if ("ipsi".equals(template.getContent().getType()))
            {
                final String animationCss = "img.ipsi_animation { width: %fpx; position: relative; -webkit-animation-name: animation; animation-name: animation; -webkit-animation-iteration-count: infinite; animation-iteration-count: infinite; -webkit-animation-duration: 4s; animation-duration: 4s; } @-webkit-keyframes animation { 0% {left: 0px; top: 0px;} 50% {left: 100%; top: 0px; margin-left:-%fpx;} 100% {left: 0px; top: 0px;} } @keyframes animation { 0% {left: 0px; top: 0px;} 50% {left: 100%; top: 0px; margin-left:-%fpx;} 100% {left: 0px; top: 0px;} }";
                value = template.getContent().getLogoWidth();
                String widthCss = animationCss.replace("%f", value);
                css.append(widthCss);
            }

            // Global styles come first, followed by the style named after the label of the ticket
            // state derived from the header's warn time.
            value = template.getContent().getStyle("global");
            css.append(value);
            int variantId = template.getContent().getHeader().getWarnTime();
            final RenteroTicketActivity host = this.hostActivity;
            this.ticket.getTicketState(variantId, host);
            String layoutName = this.ticket.getTicketState(variantId, host).getLabel();
            css.append("\n\n");
            String layoutCss = template.getContent().getStyle(layoutName);
            css.append(layoutCss);
            // The beacon colour comes from the scan's major value; if the mapper returns null, no
            // beacon rules are added.
            if (this.securityInfo != null)
            {
                String beaconColor = BeaconColorMapper.getColorHex(this.securityInfo.getMajor());
                if (beaconColor != null)
                {
                    StringsKt.append(css, "\n\n.beacon { background-color: ", beaconColor, "; }\n\n.beacon_text { color: ", beaconColor);
                    css.append("; }");
                }
            }

            // Because the result is cached, a change to securityInfo or the ticket state appears
            // only after notifyDataSetChanged clears the cache.
            this.cssCache = css.toString();
        }

        value = this.cssCache;
        values.put("css", value);
        // Barcode precedence: the generated secured barcode if the backend supports it, the ticket
        // enables it and one has been set; otherwise the template's image; otherwise no
        // aztec_barcode value at all.
        if (BackendRegistry.requireActiveBackend().supportsTicketSecurity() && this.ticket.isTicketSecurityEnabled() && this.aztecBarcode != null)
        {
            value = this.aztecBarcode;
            values.put("aztec_barcode", value);
        } else if (template.getContent().getImages().containsKey("aztec_barcode"))
        {
            value = template.getContent().getImages().get("aztec_barcode");
            values.put("aztec_barcode", value);
        }

        // A missing validity date leaves its key out of the map; a present date is formatted as
        // dd.MM.yyyy HH:mm in the default locale.
        if (this.ticket.getReturnTripValidityBegin() != null)
        {
            Date activationBegin = this.ticket.getReturnTripValidityBegin();
            value = DateFormatter.getReadableDateTime(activationBegin, "dd.MM.yyyy HH:mm", Locale.getDefault());
            values.put("activation_begin", value);
        }

        if (this.ticket.getReturnTripValidityEnd() != null)
        {
            Date activationEnd = this.ticket.getReturnTripValidityEnd();
            value = DateFormatter.getReadableDateTime(activationEnd, "dd.MM.yyyy HH:mm", Locale.getDefault());
            values.put("activation_end", value);
        }

        // SECURITY_CODE is always put, as the beacon's minor value during an inspection or an
        // empty string otherwise.
        if (this.securityInfo != null)
        {
            value = String.valueOf(this.securityInfo.getMinor());
            values.put("SECURITY_CODE", value);
        } else
        {
            values.put("SECURITY_CODE", "");
        }

        // The default is stored back into the field, so later builds reuse it.
        if (this.colorCode == null)
        {
            this.colorCode = "#7b7c7c";
        }

        values.put("color_code", this.colorCode);
        return TemplatePlaceholders.replaceEach(pageTemplate, values);
    }

    /**
     * Drops the beacon data and rebuilds every live page, which removes the beacon CSS and empties
     * SECURITY_CODE.
     */
    public static void clearSecurityCode(TicketPagerAdapter adapter)
    {
        adapter.securityInfo = null;
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns the activity set by setActivity for TapDetector to call; it is null until that
     * setter runs.
     */
    static View.OnClickListener getClickListener(TicketPagerAdapter adapter)
    {
        return adapter.activity;
    }

    static int getMargin(TicketPagerAdapter adapter)
    {
        return adapter.margin;
    }

    /**
     * The callback may arrive off the main thread; posting the work keeps the field write and the
     * WebView reloads on the UI thread.
     */
    @Override
    public final void onTicketInspectionInProgress(BeaconScanResult securityInfo)
    {
        this.hostActivity.runOnUiThread(() -> {
            this.securityInfo = securityInfo;
            this.notifyDataSetChanged();
        });
    }

    /**
     * The view leaves the map before it is destroyed, so a later notifyDataSetChanged never
     * reloads a destroyed WebView.
     */
    @Override
    public final void destroyItem(ViewGroup pager, int position, Object object)
    {
        WebView webView = (WebView) object;
        pager.removeView(webView);
        SparseArray views = this.webViews;
        views.remove(position);
        webView.destroy();
    }

    @Override
    public final int getCount()
    {
        // The page count comes straight from the template's page list.
        return this.ticketData.getContent().getPages().size();
    }

    @Override
    public final Object instantiateItem(ViewGroup pager, int position)
    {
        // Positions above the page count are logged and yield null instead of a view.
        if (position > this.ticketData.getContent().getPages().size())
        {
            StringBuilder message = new StringBuilder("instantiateItem postion ");
            message.append(position);
            message.append("does not exists.");
            String text = message.toString();
            Logger.logError("TicketPagerAdapter", text);
            return null;
        } else
        {
            WebView webView = new WebView(this.hostActivity.getApplicationContext());
            webView.setAlpha(1.0F);
            TicketTemplate template = this.ticketData;
            boolean isIpsi = "ipsi".equals(template.getContent().getType());
            // JavaScript is turned on only for ipsi and vdv templates.
            if (isIpsi || "vdv".equals(template.getContent().getType()))
            {
                webView.getSettings().setJavaScriptEnabled(true);
            }

            String html = this.buildPageHtml(position);
            // HTML is loaded from a string with a placeholder base URL, and the transparent
            // background lets the pager show through.
            webView.loadDataWithBaseURL("http://ignore", html, "text/html", "utf-8", (String) null);
            webView.setBackgroundColor(0);
            // Each page gets its own detector, so a tap reports the WebView it happened on.
            TapDetector tapDetector = new TapDetector(this, webView);
            webView.setOnTouchListener(tapDetector);
            pager.addView(webView);
            // Recording the view lets notifyDataSetChanged reload this page later.
            this.webViews.put(position, webView);
            return webView;
        }
    }

    @Override
    public final boolean isViewFromObject(View view, Object object)
    {
        // Each page object is the WebView itself, so identity comparison is sufficient.
        boolean same;
        if (view == object)
        {
            same = true;
        } else
        {
            same = false;
        }

        return same;
    }

    @Override
    public final void notifyDataSetChanged()
    {
        // The cache is cleared first so the first rebuilt page recomputes the CSS from the current
        // state.
        this.cssCache = null;

        // Pages are reloaded in place because the base PagerAdapter reports positions as
        // unchanged, so the pager will not recreate existing views.
        int index;
        for (index = 0; index < this.webViews.size(); index = index + 1)
        {
            WebView webView = this.webViews.valueAt(index);
            int page = this.webViews.keyAt(index);
            if (webView != null)
            {
                String html = this.buildPageHtml(page);
                webView.loadDataWithBaseURL("http://ignore", html, "text/html", "utf-8", (String) null);
                webView.setBackgroundColor(0);
            }
        }

        // The superclass call still notifies the pager and any observers after the reloads.
        super.notifyDataSetChanged();
    }

    public final void setActivity(RenteroTicketActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Setting the barcode triggers an immediate rebuild of every live page.
     */
    public final void setAztecBarcode(String aztecBarcode)
    {
        this.aztecBarcode = aztecBarcode;
        this.notifyDataSetChanged();
    }

    @Override
    public final void onTicketInspectionFinished()
    {
        // Clearing is posted to the UI thread, for the same reason as when an inspection starts.
        Runnable task = () -> clearSecurityCode(this);
        this.hostActivity.runOnUiThread(task);
    }
}
