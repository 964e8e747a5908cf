package de.rendavia.mticket.sharedprefs;

/**
 * Shared preference keys. The strings are persisted, so changing one orphans values already saved
 * under the old key.
 */
public enum MobileShopPrefKey {


    /* Sets true once user clicks on anonymous purchase at least one time */
    HAS_USER_CLICKED_ANONYMOUS_PURCHASE_AT_LEAST_ONCE("rentero_ano_onc"),

    /* has the user the permission for deleting his/her account */
    ACCOUNT_DELETION_POSSIBLE("rentero_dela"),

    /* stores the customer's language */
    CUSTOMER_LANGUAGE("rentero_lang"),

    /* stores the backend instance */
    RENTERO_INSTANCE("rentero_be"),

    /* stores the version of the backend instance */
    RENTERO_VERSION("tickoes_ver"),

    /* stores the version date of the backend instance */
    RENTERO_VERSION_DATE("tickoes_verdate"),

    /* key for storing the customer's username */
    CUSTOMER_USERNAME("rentero_us"),

    /* key for storing the customer's password */
    CUSTOMER_PASSWORD("rentero_ps"),

    /* key for storing the customer's purchase confirmation choice */
    CUSTOMER_CONFIRMED_PURCHASE("tickos_conpur"),

    /* key for storing the customer's login timestamp */
    CUSTOMER_LOGIN_TIMESTAMP("rentero_lots"),

    /* used for pre-filling purchase fields of an unregistered customer */
    UNREGISTERED_CUSTOMER_FIELDS_FOR_PREFILL("rentero_unregistered_prefill"),

    /* used for pre-filling the personal data checkbox of unregistered customers */
    UNREGISTERED_CUSTOMER_CHECKBOX_PREFILL_PERSONALDATA("rentero_unregistered_prefill_checkbox"),

    /* state of the login checkbox */
    CHECKBOX_LOGIN("rentero_cblin"),

    /* state of the purchase confirmation checkbox */
    CHECKBOX_CONFIRM_PURCHASE("rentero_cbcopu"),

    /* state of the station geolocation checkbox */
    CHECKBOX_STATION_GEOLOCATION("rentero_stgeo"),

    /* state of the fingerprint confirmation checkbox */
    CHECKBOX_FINGERPRINT_CONFIRMATION("rentero_fingerprint_confirmation"),

    /* is used to store the timestamp of the last successful tickets sync */
    LAST_TICKET_SYNC("rentero_lts"),

    /* is used to store the timestamp of the last successful manifest sync */
    LAST_MANIFEST_SYNC("rentero_lms"),

    /* the last username entered in a login attempt */
    LAST_LOGIN_ATTEMPT_USERNAME("rentero-llau"),

    /* stores the server time **/
    SERVER_TIME("rentero_stime"),

    /* stores the elapsed system time belonging to SERVER_TIME **/
    SERVER_TIME_ELAPSED_SYSTEM("rentero_stime_elapsed"),

    /* is used to store the last active tab information */
    LAST_ACTIVE_TAB("rentero_lactab"),

    /* is used to store the amount of time an invalid ticket is kept - value in seconds */
    KEEP_INVALID_TICKETS_SEC("rentero_kinvtickis"),

    /* is used to store the amount of time a current ticket is kept - value in seconds */
    KEEP_CURRENT_TICKETS_SEC("rentero_kcurtickis"),

    /* is used to store if the hint about the ticket validity period is shown */
    SHOW_VALIDITY_HINT("rentero_shvalihint"),

    /* whether a purchase is in progress */
    PURCHASE_IN_PROGRESS("rentero_purinprog"),

    /* is used to store the current anonymous type of the device */
    ANONYMOUS_TYPE("rentero_antyp"),

    /* identifies if the default payment method can be set */
    DEFAULT_PAYMENT_METHOD_SETTABLE("rentero_defpayset"),

    /* identifies the current selected backend */
    ACTIVE_BACKEND("rentero_actback"),

    /* identifies the current selected debug backend host */
    ACTIVE_DEBUG_HOST("rentero_act_debug_host"),

    /* identifies the current selected debug backend port */
    ACTIVE_DEBUG_PORT("rentero_act_debug_port"),

    /* Last login authType **/
    AUTH_TYPE("rentero_autty"),

    /* stores the product presets hash **/
    PRODUCT_PRESETS_HASH("rentero_prosethas"),

    /* stores the product hash **/
    PRODUCT_HASH("rentero_prohas"),

    /* stores whether dynamic content is required **/
    DYNAMIC_CONTENT_REQUIRED("rentero_dyncontrequ"),

    /* stores the Access Token **/
    TCONNECT_ACCESS_TOKEN("rentero_tconacestok"),

    /* stores the Username **/
    TCONNECT_USERNAME("rentero_tcouname"),

    /* stores the Firstname **/
    TCONNECT_FIRST_NAME("rentero_tcofname"),

    /* stores the Lastname **/
    TCONNECT_LAST_NAME("rentero_tcolname"),

    /* stores the widget update uptime **/
    WIDGET_UPDATE_UPTIME("widget_uptime"),

    /* stores the selected product category id **/
    SELECTED_PRODUCT_CATEGORY_ID("rentero_prodcatid"),

    /* stores the cart context **/
    CART_CONTEXT("rentero_carcon"),

    /* stores the last active product tab **/
    LAST_ACTIVE_PRODUCT_TAB("rentero_laacprodtab"),

    /* stores the voucher link uri **/
    VOUCHER_LINK_URI("rentero_voucliuri"),

    /* stores the messages hash **/
    MESSAGES_HASH("rentero_msgshash"),

    /**
     * stores data for authorization
     */
    AUTHORIZATION("rentero_atoia"),

    /**
     * stores the last date the cart was changed
     */
    CART_LAST_CHANGE_DATE("cart_last_change_date"),

    /**
     * intermediate response data after buy request
     */
    TEMP_BUY_RESPONSE("rentero_temp_buy_response"),

    /**
     * stores the current category tree
     */
    CATEGORIES_TREE("rentero_categories_tree"),


    /**
     * Key for the payment method preselected for quick checkout.
     */
    DEFAULT_QUICK_CHECKOUT_PAYMENT_KEY("default_quick_checkout_payment_key"),

    /**
     * identifies the current selected debug backend route.
     */
    ACTIVE_DEBUG_ROUTE("rentero_ACTIVE_DEBUG_ROUTE"),

    /**
     * identifies the name of the maintenance cookie
     */
    MAINTENANCE_COOKIE_NAME("tickets_maintenance_cookie_name"),

    /**
     * identifies the value of the maintenance cookie
     */
    MAINTENANCE_COOKIE_VALUE("rentero_maintenance_cookie_value"),

    /**
     * identifies the last successful customer storage sync
     */
    LAST_CUSTOMER_STORAGE_SYNC("rentero_last_customer_storage_sync");

    /**
     * Preference key string under which this entry's value is stored.
     */
    private final String key;

    MobileShopPrefKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
