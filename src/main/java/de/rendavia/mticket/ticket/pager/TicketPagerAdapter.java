/*
 * Renders each page of a ticket template as a WebView inside a ViewPager, filling the page's
 * placeholders with ticket data, a barcode image, validity times, a beacon security code and
 * colours. instantiateItem builds a WebView per page and records it in mViews by position, and
 * destroyItem removes it again. A change of beacon state or barcode image goes through
 * notifyDataSetChanged, which drops the cached CSS and reloads every live WebView with freshly
 * built content. A touch listener on each WebView reports taps, but not drags, to an optional
 * click listener.
 */
package de.rendavia.mticket.ticket.pager;

import android.app.Activity;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.viewpager.widget.PagerAdapter;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.beacon.BeaconColorMapper;
import de.rendavia.mticket.beacon.BeaconScanResult;
import de.rendavia.mticket.beacon.BeaconTicketInspectionListener;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.helper.DateFormatter;
import de.rendavia.mticket.helper.TemplatePlaceholders;
import de.rendavia.mticket.model.ticket.BaseTicketMeta;
import de.rendavia.mticket.model.ticket.BaseTicketTemplate;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class TicketPagerAdapter extends PagerAdapter implements BeaconTicketInspectionListener {

    private static final String TAG = "TicketPagerAdapter";
    private static final String COLOR_CODE_FALLBACK = "#7b7c7c";

    private Activity mActivity;
    private BaseTicketMeta mMeta;
    private BaseTicketTemplate mTemplate;
    private String mAztecImage;
    private String mDynamicColor;

    /**
     * Live WebViews keyed by page position; only pages the pager currently holds are present, and
     * notifyDataSetChanged reloads exactly these.
     */
    private final SparseArray<WebView> mViews = new SparseArray<>(3);

    /**
     * Non-null while a beacon inspection is in progress; it drives both the SECURITY_CODE
     * placeholder and the beacon CSS rules.
     */
    private BeaconScanResult mBeaconScanResult = null;
    /**
     * CSS built once by getCssStyle and shared by all pages; reset to null in notifyDataSetChanged
     * so the next build picks up a new ticket state or beacon colour.
     */
    private String mCachedCss = null;

    private final int mScrollThreshold;
    private View.OnClickListener mOnWebviewClickListener;

    public TicketPagerAdapter(Activity activity, BaseTicketMeta meta, BaseTicketTemplate template, String dynamicColor) {
        mActivity = activity;
        mMeta = meta;
        mTemplate = template;
        mDynamicColor = dynamicColor;
        float density = activity.getResources().getDisplayMetrics().density;
        // Converts the dip threshold to pixels; with a density of 2.0 the 10 dip threshold becomes
        // 20 px, and the cast drops any fraction.
        mScrollThreshold = (int)(SCROLL_THRESHOLD_DIP * density);
    }

    private WebView createWebView(int position) {
        final WebView webView = new WebView(mActivity.getApplicationContext());
        webView.setAlpha(1f);

        if ("ipsi".equals(mTemplate.getContent().getType())
            || "vdv".equals(mTemplate.getContent().getType())) {
            // JavaScript is only enabled for templates that need it
            webView.getSettings().setJavaScriptEnabled(true);
        }
        // The page HTML is passed as a string, so every placeholder must be filled before loading;
        // the transparent background lets whatever lies behind the WebView show through.
        webView.loadDataWithBaseURL("http://ignore", getPageContent(position), "text/html", "utf-8", null);
        webView.setBackgroundColor(Color.TRANSPARENT);
        // Tells a tap from a scroll within one gesture: ACTION_DOWN arms mDown, a move farther
        // than mScrollThreshold from the start point disarms it, and ACTION_UP fires the click
        // only if it is still armed.
        webView.setOnTouchListener(new View.OnTouchListener() {
            float mStartX = 0;
            float mStartY = 0;
            boolean mDown = false;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mStartX = event.getX();
                    mStartY = event.getY();
                    mDown = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Distance is measured from the down point, not from the previous move, so
                    // small moves that add up past the threshold also cancel the tap. Example:
                    // start (0,0), move to (12,16) gives 20, which is not greater than a 20 px
                    // threshold and still counts as a tap.
                    if (mDown && Math.hypot(mStartX - event.getX(), mStartY - event.getY()) > mScrollThreshold) {
                        mDown = false;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (mDown) {
                        if (mOnWebviewClickListener != null) {
                            // The WebView itself is passed as the clicked view.
                            mOnWebviewClickListener.onClick(webView);
                        }
                        mDown = false;
                    }
                    break;
                // A cancelled gesture never counts as a tap.
                case MotionEvent.ACTION_CANCEL:
                    mDown = false;
                    break;
                }
                // We do NOT consume the event, we just observe for click-events
                return false;
            }
        });
        return webView;
    }

    /**
     * Reloads an existing WebView in place with rebuilt content; a null entry is ignored.
     */
    private void updateWebView(WebView webView, int position) {
        if (webView == null) {
            return;
        }

        webView.loadDataWithBaseURL("http://ignore", getPageContent(position), "text/html", "utf-8", null);
        webView.setBackgroundColor(Color.TRANSPARENT);

    }

    /**
     * Collects every placeholder value into one map and substitutes them into the page template.
     * The order of puts matters: the ticket's own substitutions are added after css, barcode and
     * activation times and replace them on equal keys, while SECURITY_CODE and color_code come
     * last and win over any substitution of the same name.
     */
    private String getPageContent(int position) {
        final String page = mTemplate.getContent().getPages().get(position);
        final Map<String, String> replacements = new HashMap<>();

        //put css w/ placeholders to be replaced also in placeholdersMap
        replacements.put("css", getCssStyle(mMeta, mTemplate));

        // The image from updateAztecImage is used only when the active backend has a ticket
        // security provider and the ticket enables it; otherwise the template's own image is used
        // if present, and with neither the placeholder gets no entry.
        if (BackendManager.getActiveBackend().hasTicketSecurityProvider()
                && mMeta.isTicketSecurityEnabled()
                && mAztecImage != null) {
            replacements.put("aztec_barcode", mAztecImage);
        } else if (mTemplate.getContent().getImages().containsKey("aztec_barcode")) {
            replacements.put("aztec_barcode", mTemplate.getContent().getImages().get("aztec_barcode"));
        }

        if (mMeta.getReturnTripValidityBegin() != null) {
            // Both validity bounds use the same day.month.year hour:minute pattern in the device
            // locale; a missing bound leaves its placeholder without an entry.
            String begin = DateFormatter.getReadableDateTime(mMeta.getReturnTripValidityBegin(), "dd.MM.yyyy HH:mm", Locale.getDefault());
            replacements.put("activation_begin", begin);
        }

        if (mMeta.getReturnTripValidityEnd() != null) {
            String end = DateFormatter.getReadableDateTime(mMeta.getReturnTripValidityEnd(), "dd.MM.yyyy HH:mm", Locale.getDefault());
            replacements.put("activation_end", end);
        }

        if (mMeta.getTemplatePlaceholderSubstitutions() != null) {
            replacements.putAll(mMeta.getTemplatePlaceholderSubstitutions());
        }

        // The beacon's minor value becomes the security code; with no inspection running the
        // placeholder is still given a value, the empty string.
        if (mBeaconScanResult != null) {
            replacements.put("SECURITY_CODE", String.valueOf(mBeaconScanResult.getMinor()));
        } else {
            replacements.put("SECURITY_CODE", "");
        }

        // A missing dynamic colour is replaced by the fallback and stored, so later calls reuse
        // it.
        if (mDynamicColor == null) {
            mDynamicColor = COLOR_CODE_FALLBACK;
        }
        replacements.put("color_code", mDynamicColor);

        // All placeholders are replaced in a single pass
        return TemplatePlaceholders.replaceEach(page, replacements);
    }

    /**
     * Assembles the CSS in this order: the animation rules for "ipsi" templates, the template's
     * global style, the style named by the ticket's current state, then beacon colour rules while
     * an inspection runs. The result stays cached until notifyDataSetChanged, so a state change
     * only shows after that call.
     */
    private String getCssStyle(BaseTicketMeta meta, BaseTicketTemplate template) {
        if (mCachedCss == null) {
            StringBuilder sb = new StringBuilder();

            if ("ipsi".equals(template.getContent().getType())) {
                // String.replace substitutes every "%f", so the logo width fills the width and
                // both negative margins; a width of "80" yields "width: 80px" and
                // "margin-left:-80px".
                sb.append(IPSI_CSS.replace("%f", template.getContent().getLogoWidth()));
            }

            sb.append(template.getContent().getStyle("global"));

            // The header's warn time is passed to getTicketState, whose result names the
            // state-specific style appended below.
            int warnTime = template.getContent().getHeader().getWarnTime();
            meta.getTicketState(mActivity, warnTime);
            String cssStyleName = meta.getTicketState(mActivity, warnTime).getCSSStyleName();
            sb.append("\n\n");
            sb.append(template.getContent().getStyle(cssStyleName));

            // The beacon major value is mapped to a colour; if the mapper returns null, no beacon
            // rules are added.
            if (mBeaconScanResult != null) {
                String beaconColor = BeaconColorMapper.getColorHex(mBeaconScanResult.getMajor());
                if (beaconColor != null) {
                    sb.append("\n\n.beacon { background-color: ");
                    sb.append(beaconColor);
                    sb.append("; }\n\n");
                    sb.append(".beacon_text { color: ");
                    sb.append(beaconColor);
                    sb.append("; }");
                }
            }

            mCachedCss = sb.toString();
        }
        return mCachedCss;
    }

    /**
     * Creates the WebView for a page, attaches it to the container and records it so later reloads
     * reach it; the returned WebView is also the object isViewFromObject matches against.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (position > mTemplate.getContent().getPages().size()) {
            // No WebView is added for a page that does not exist
            LogCat.e(TAG, "instantiateItem postion " + position + "does not exists.");
            return null;
        }
        WebView webView =  createWebView(position);
        container.addView(webView);
        mViews.put(position, webView);
        return webView;
    }

    @Override
    public int getCount() {
        return mTemplate.getContent().getPages().size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the WebView returned by instantiateItem; it is destroyed only after it has
        // left both the container and mViews.
        final WebView webView = (WebView)object;
        container.removeView(webView);
        mViews.remove(position);
        webView.destroy();
    }
    /**
     * Clears the CSS cache before reloading so each live page is rebuilt with the current state,
     * then lets the pager refresh.
     */
    @Override
    public void notifyDataSetChanged() {
        mCachedCss = null;
        int count = mViews.size();
        for (int i = 0; i < count; ++i) {
            updateWebView(mViews.valueAt(i), mViews.keyAt(i));
        }
        super.notifyDataSetChanged();
    }

    @Override
    public void onTicketInspectionInProgress(BeaconScanResult result) {
        mActivity.runOnUiThread(() -> {
            mBeaconScanResult = result;
            notifyDataSetChanged();
        });
    }

    @Override
    public void onTicketInspectionFinished() {
        mActivity.runOnUiThread(() -> {
            mBeaconScanResult = null;
            notifyDataSetChanged();
        });
    }

    /**
     * Stores the barcode image and reloads every live page at once, on the calling thread; whether
     * the image is shown depends on the security check in getPageContent.
     */
    public void updateAztecImage(String image) {
        mAztecImage = image;
        notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Distance in dip a finger may move and still count as a tap.
     */
    private static final float SCROLL_THRESHOLD_DIP = 10;

    /**
     * Slides the ipsi animation image to the right edge and back every 4 seconds; the negative
     * margin of one image width stops it at the edge instead of past it. "%f" is a marker replaced
     * by plain text, not a format pattern.
     */
    private static final String IPSI_CSS = "img.ipsi_animation { " +
                "width: %fpx; " +
                "position: relative; " +
                "-webkit-animation-name: animation; " +
                "animation-name: animation; " +
                "-webkit-animation-iteration-count: infinite; " +
                "animation-iteration-count: infinite; " +
                "-webkit-animation-duration: 4s; " +
                "animation-duration: 4s; " +
            "} "+
            "@-webkit-keyframes animation { " +
                "0% {left: 0px; top: 0px;} " +
                "50% {left: 100%; top: 0px; margin-left:-%fpx;} " +
                "100% {left: 0px; top: 0px;} " +
            "} " +
            "@keyframes animation { " +
                "0% {left: 0px; top: 0px;} " +
                "50% {left: 100%; top: 0px; margin-left:-%fpx;} " +
                "100% {left: 0px; top: 0px;} " +
            "}";

    /**
     * The listener may be null, in which case taps are ignored.
     */
    public void setOnWebviewClickListener(View.OnClickListener onWebviewClickListener) {
        mOnWebviewClickListener = onWebviewClickListener;
    }
}
