/*
 * Reads "purchase_id" and "customer_code" from the query of the URL reached after a purchase. Each
 * method parses the query again and throws its own checked exception when its key is absent.
 * Decoding failures are logged, not thrown.
 */
package app.beltetro;

import de.rendavia.mticket.common.Logger;
import de.rendavia.mticket.common.UriHelper;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;

public final class PurchaseDoneUrlParser
{
    final class MissingCustomerCodeException extends Exception {

        public MissingCustomerCodeException(String s) {
            super(s);
        }
    }
    final class MissingPurchaseIdException extends Exception {
        public MissingPurchaseIdException(String s) {
            super(s);
        }
    }
    private URL url;

    public PurchaseDoneUrlParser(String s) throws MalformedURLException {
        url = new URL(s);
    }

    /**
     * Only checks that the key is present, because the decoded value is thrown away. Its visible
     * effects are the exception when "customer_code" is absent, or a log entry if decoding fails.
     */
    public final void checkCustomerCode() throws MissingCustomerCodeException {
        HashMap hashmap;
        hashmap = UriHelper.parseQuery(url.getQuery());
        if (!hashmap.containsKey("customer_code")) {
            throw new MissingCustomerCodeException((new StringBuilder()).append("The url called after the purchase does not contain an CustomerCode: ").append(url.toString()).toString());
        }

        try {
            URLDecoder.decode((String) hashmap.get("customer_code"), "UTF-8");
        } catch (UnsupportedEncodingException unsupportedencodingexception) {
            Logger.logErrorWithTrace("PurchaseDoneUrlParser", "UnsupportedEncodingException ", unsupportedencodingexception);
        }
    }

    /**
     * Returns the UTF-8-decoded value, or an empty string if decoding fails. For example, if
     * parseQuery returns the raw value "A%2B1", the method gives "A+1".
     */
    public final String getPurchaseId() throws MissingPurchaseIdException {
        String purchaseId;
        HashMap hashmap = UriHelper.parseQuery(url.getQuery());
        if (!hashmap.containsKey("purchase_id")) {
            throw new MissingPurchaseIdException((new StringBuilder()).append("The url called after the purchase does not contain an PurchaseId: ").append(url.toString()).toString());
        }

        try {
            purchaseId = URLDecoder.decode((String) hashmap.get("purchase_id"), "UTF-8");
        } catch (UnsupportedEncodingException unsupportedencodingexception) {
            Logger.logErrorWithTrace("PurchaseDoneUrlParser", "UnsupportedEncodingException ", unsupportedencodingexception);
            purchaseId = "";
        }
        return purchaseId;
    }
}
