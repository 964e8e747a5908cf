/*
 * Reads the purchase id and the customer code from the query of the URL loaded after a purchase.
 * Both getters follow the same steps: parse the query, throw their own checked exception when
 * their key is missing, then URL-decode the value. PurchaseWebViewClient calls getPurchaseId and
 * then getCustomerCode, and treats any exception as a purchase without an id.
 */
package de.rendavia.mticket.fragment.web.purchase;

import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.common.UriHelper;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Map;

/**
 * Class to find out some information about the url called after purchase
 */
public class PurchaseDoneUrlParser {

    private static final String TAG = "PurchaseDoneUrlParser";

    private static final String PURCHASE_ID = "purchase_id";
    private static final String CUSTOMER_CODE = "customer_code";

    private URL mUrl;


    public PurchaseDoneUrlParser(String url) throws MalformedURLException {
        this.mUrl = new URL(url);
    }

    public String getPurchaseId() throws PurchaseIdNotFoundInUrlException {
        Map<String, String> params = UriHelper.parseQuery(mUrl.getQuery());

        if (!params.containsKey(PURCHASE_ID)) {
            throw new PurchaseIdNotFoundInUrlException(mUrl.toString());
        }

        // Stays empty only if UTF-8 were unsupported, which cannot happen on a Java platform. A
        // malformed escape such as '%zz' instead makes URLDecoder throw IllegalArgumentException
        // to the caller.
        String id = "";
        try {
            id = URLDecoder.decode(params.get(PURCHASE_ID), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogCat.stackTrace(TAG, "UnsupportedEncodingException ",e);
        }
        return id;
    }

    public String getCustomerCode() throws CustomerCodeNotFoundInUrlException {
        Map<String, String> params = UriHelper.parseQuery(mUrl.getQuery());

        if (!params.containsKey(CUSTOMER_CODE)) {
            throw new CustomerCodeNotFoundInUrlException(mUrl.toString());
        }

        // Decoded the same way as the purchase id. A customer_code that is present but empty gives
        // an empty string, not an exception.
        String id = "";
        try {
            id = URLDecoder.decode(params.get(CUSTOMER_CODE), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogCat.stackTrace(TAG, "UnsupportedEncodingException ",e);
        }
        return id;
    }

    class PurchaseIdNotFoundInUrlException extends Exception {
        public PurchaseIdNotFoundInUrlException(String url) {
            super("The url called after the purchase does not contain an " +
                    "PurchaseId: " + url);
        }
    }

    class CustomerCodeNotFoundInUrlException extends Exception {
        public CustomerCodeNotFoundInUrlException(String url) {
            super("The url called after the purchase does not contain an " +
                    "CustomerCode: " + url);
        }
    }
}
