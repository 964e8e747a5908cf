/*
 * Holds one ticket's purchase metadata (validity times, price, follow-up actions, device binding,
 * return trip) and answers time-based questions about it for a given current time. Validity end
 * falls back from display_valid_end to validity_end and then to epoch 0, and template expiry puts
 * display_ticket_template_end in front of that chain. getTicketState caches a TicketState built by
 * TicketStateFactory and rebuilds it once now passes the cached state's end or after a setter
 * clears it. Instances are filled either by Gson from snake_case fields or by fromDto; transient
 * fields are runtime flags that Gson skips.
 */
package de.rendavia.mticket.model.ticket;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import de.rendavia.mobileservice.ticket.dto.TicketMetaDto;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.common.LegacyDateUtils;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.di.product.MainComponentLocator;
import de.rendavia.mticket.model.BaseModel;
import de.rendavia.mticket.model.cartprice.CartProduct;
import de.rendavia.mticket.model.product.ProductIdentifier;
import de.rendavia.mticket.model.ticket.action.TicketAction;
import de.rendavia.mticket.model.ticket.activation.Activation;
import de.rendavia.mticket.model.ticket.ticketstate.TicketState;
import de.rendavia.mticket.model.ticket.ticketstate.TicketStateFactory;

import java.math.BigDecimal;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

public class BaseTicketMeta extends BaseModel {
    private static final String TAG = "BaseTicketMeta";

    /**
     * Runtime-only flags that Gson does not serialize; their setters also clear the cached ticket
     * state, so the next getTicketState call sees the new values.
     */
    private transient boolean hasTemplate = false;
    private transient boolean loading = false;
    private transient boolean hasDownloadError = false;

    private String backend_key;
    private String customer_code;
    private String meta_id;
    private String purchase_id;
    private String title;
    private String description;
    private boolean anonymous;
    private Date validity_begin;
    private Date validity_end;
    private Date display_valid_end;
    private Date display_ticket_template_end;
    private String valid_datetime_string;
    private Date purchase_datetime;
    private String distribution_method;
    /**
     * The JSON key next_actions maps onto this field; all other persisted fields use their own
     * names as keys.
     */
    @SerializedName("next_actions")
    private List<TicketAction> ticketActions;
    private BigDecimal price;
    private BigDecimal vat;
    private String currency;
    private String device_identifier;
    private Activation activation;
    private Date return_trip_validity_begin;
    private Date return_trip_validity_end;
    private boolean ticket_security_enabled = false;
    private boolean ticket_security_fallback = false;

    /**
     * Transient, so it is never read from or written to JSON; it is filled only through its
     * setter.
     */
    private transient Map<String, String> templatePlaceholderSubstitutions;

    /**
     * Cached result of getTicketState; null means the next call rebuilds it through
     * TicketStateFactory.
     */
    private TicketState mTicketState;

    public boolean hasDescription() {
        // TextUtils.isGraphic needs at least one printable, non-whitespace character, so an empty
        // or blank description counts as absent.
        return description != null && TextUtils.isGraphic(description);
    }

    public boolean hasDeviceIdentifier() {
        return device_identifier != null && TextUtils.isGraphic(device_identifier);
    }

    public String getBackendKey() {
        return backend_key;
    }

    public String getCustomerCode() {
        return customer_code;
    }

    public String getMetaId() {
        // Derived once and stored, so a later setPurchaseId or setBackendKey does not change it.
        // With purchase "P1" and no backend key the result is "P1_null".
        if (meta_id == null) {
            meta_id = purchase_id + "_" + backend_key;
        }
        return meta_id;
    }

    public String getPurchaseId() {
        return purchase_id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public long getValidityBegin() {
        // A missing begin falls back to 0, so the ticket counts as already begun and isFuture is
        // false for any positive time.
        if (validity_begin == null) {
            LogCat.w(TAG, "getValidityBegin(): The parameter validity_begin of the ticket "
                    + getPurchaseId() + " is null. Using Fallback " + "01.01.1970 00:00:00.");
            return new Date(0).getTime();
        }
        return validity_begin.getTime();
    }

    public void setValidityBegin(long mTimeInMillis) {
        // Unlike the return-trip setters, this does not clear the cached ticket state.
        this.validity_begin = new Date(mTimeInMillis);
    }

    public long getValidityEnd() {
        // A missing end falls back to 0, so without a display end the ticket counts as expired for
        // any positive current time.
        if (validity_end == null) {
            LogCat.w(TAG, "getValidityEnd(): The parameter validity_end of the ticket "
                    + getPurchaseId() + " is null. Using Fallback " + "01.01.1970 00:00:00.");
            return new Date(0).getTime();
        }
        return validity_end.getTime();
    }

    public void setValidityEnd(long mTimeInMillis) {
        this.validity_end = new Date(mTimeInMillis);
    }

    /**
     * Returns true when the current ticket optionally has a display_valid_end attribute.
     *
     * @return true when the ticket has a display valid end otherwise false.
     */
    public boolean hasDisplayValidEnd() {
        // Negative timestamps count as absent, which matches setDisplayValidEnd storing null for
        // negative input.
        return this.display_valid_end != null && this.display_valid_end.getTime() >= 0L;
    }

    /**
     * Returns display_valid_end on calling this method to get the time where the end of the ticket
     * is set to be shown. If display_valid_end is not present in the json file then return '-1'.
     *
     * @return display_valid_end date in milliseconds if exists otherwise return '-1'.
     */
    public long getDisplayValidEnd() {
        if (this.display_valid_end != null) {
            return this.display_valid_end.getTime();
        }
        // The -1 sentinel is negative, so passing it back to setDisplayValidEnd clears the field
        // again.
        return -1;
    }

    /**
     * Setter for the given display_valid_end attribute.
     *
     * @param endTime End time to be displayed of the current ticket.
     */
    public void setDisplayValidEnd(long endTime) {
        if (endTime >= 0L) {
            this.display_valid_end = new Date(endTime);
        } else {
            this.display_valid_end = null;
        }
    }

    public long getEffectiveValidityEnd() {
        // The display end overrides the real end. Example: validity_end 1000 and display_valid_end
        // 5000 give 5000, so isExpired(3000) is false.
        return hasDisplayValidEnd() ? this.display_valid_end.getTime() : getValidityEnd();
    }

    //***************************************
    //Template display EnD Time
    //***************************************

    /**
     * Returns true when the current ticket optionally has a display_ticket_template_end attribute.
     *
     * @return true when the ticket has a display template end otherwise false.
     */
    public boolean hasDisplayTicketTemplateEnd() {
        return this.display_ticket_template_end != null && this.display_ticket_template_end.getTime() >= 0L;
    }

    /**
     * Returns display_ticket_template_end on calling this method to get the time while the template of the ticket
     * should be shown. If display_ticket_template_end is not present in the json file then return
     * '-1'.
     *
     * @return display_ticket_template_end date in milliseconds if exists otherwise return '-1'.
     */
    public long getDisplayTicketTemplateEnd() {
        if (this.display_ticket_template_end != null) {
            return this.display_ticket_template_end.getTime();
        }
        return -1;
    }

    /**
     * Setter for the given display_ticket_template_end attribute.
     *
     * @param endTime End time of displaying the template for the current ticket.
     */
    public void setDisplayTicketTemplateEnd(long endTime) {
        if (endTime >= 0L) {
            this.display_ticket_template_end = new Date(endTime);
        } else {
            this.display_ticket_template_end = null;
        }
    }

    public long getEffectiveTemplateExpiredTime() {
        // Fallback order: template end, then display end, then validity end, then 0.
        return hasDisplayTicketTemplateEnd() ? getDisplayTicketTemplateEnd() : getEffectiveValidityEnd();
    }


    /**
     * Checks whether the distribution method of the ticket is print.
     *
     * @return true when the ticket is distributed for printing.
     */
    public boolean isPrintTicket() {
        // The constant goes first, so a null distribution method yields false instead of throwing.
        return "print".equals(distribution_method);
    }

    /**
     * External entitlement check.
     *
     * @return true when the ticket is an external entitlement
     */
    public boolean isExternalEntitlement() {
        return "external_entitlement".equals(distribution_method);
    }

    public long getPurchaseDatetime() {
        // Needs purchase_datetime to be set; unlike the validity getters there is no fallback, so
        // null throws a NullPointerException.
        return purchase_datetime.getTime();
    }

    public void setPurchaseDatetime(long mTimeInMillis) {
        this.purchase_datetime = new Date(mTimeInMillis);
    }

    public boolean hasTemplate() {
        return hasTemplate;
    }

    public void setTemplate(boolean hasTemplate) {
        this.hasTemplate = hasTemplate;

        // Clears the cache so the next getTicketState reflects the new template flag.
        invalidateTicketState();
    }

    public long getWarnTimeEnd(int preActiveWarnSeconds) {
        // The multiplication runs in int before widening, so values above 2147483 seconds wrap.
        // Example: purchase at 10000 ms with 60 seconds gives 70000.
        return purchase_datetime.getTime() + (preActiveWarnSeconds * 1000);
    }

    public boolean isExpired(long currentTimeMillis) {
        // Strict comparison: at exactly the end time the ticket is not expired, and isValid is
        // still true.
        return getEffectiveValidityEnd() < currentTimeMillis;
    }

    public boolean isTemplateExpired(Context ctx) {
        // Takes the current time from network time rather than the device clock.
        long currentTime = MainComponentLocator.getMainComponent(ctx).getNetworkTimeUtils().getNetworkTime();
        return isTemplateExpired(currentTime);
    }

    public boolean isTemplateExpired(long currentTimeMillis) {
        return getEffectiveTemplateExpiredTime() < currentTimeMillis;
    }

    public boolean isValid(long currentTimeMillis) {
        // Both bounds are inclusive. Example: begin 100 and end 200 are valid at 100 and 200 but
        // not at 201.
        return getValidityBegin() <= currentTimeMillis && getEffectiveValidityEnd() >= currentTimeMillis;
    }

    public boolean isWarn(long currentTimeMillis, int preActiveWarnSeconds) {
        // Warns only once validity has begun and within [purchase, purchase + seconds). Example:
        // purchase 1000 with 30 seconds warns until, but not at, 31000.
        if (isFuture(currentTimeMillis)) {
            return false;
        }
        // A purchase time still ahead of now suppresses the warning. A null purchase time throws
        // here.
        if (purchase_datetime.getTime() > currentTimeMillis) {
            return false;
        }
        return getWarnTimeEnd(preActiveWarnSeconds) > currentTimeMillis;
    }

    public boolean isFuture(long currentTimeMillis) {
        // Strict, so a ticket whose begin equals now is not in the future.
        return getValidityBegin() > currentTimeMillis;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        invalidateTicketState();
    }

    public boolean hasDownloadError() {
        return hasDownloadError;
    }

    public void setDownloadError(boolean hasDownloadError) {
        this.hasDownloadError = hasDownloadError;
        invalidateTicketState();
    }

    public Date getPurchaseDatetimeAsDate() {
        return purchase_datetime;
    }

    public List<TicketAction> getTicketActions() {
        // Stores the new empty list in the field, so items callers add through the returned list
        // are kept.
        if (ticketActions == null) {
            ticketActions = new ArrayList<>();
        }
        return ticketActions;
    }

    public TicketAction getRebuyNextAction() {
        // Returns the first match in list order and skips null entries; these three lookups share
        // this pattern.
        for (TicketAction ticketAction : getTicketActions()) {
            if (ticketAction != null && ticketAction.forRebuy()) {
                return ticketAction;
            }
        }
        return null;
    }

    public TicketAction getFavoriteNextAction(){
        for (TicketAction ticketAction : getTicketActions()) {
            if (ticketAction != null && ticketAction.forFavorites()) {
                return ticketAction;
            }
        }
        return null;
    }

    public TicketAction getTopSellerNextAction(){
        for (TicketAction ticketAction : getTicketActions()) {
            if (ticketAction != null && ticketAction.forTopSeller()) {
                return ticketAction;
            }
        }
        return null;
    }

    public ProductIdentifier getProductIdentifier(){
        // Priority is rebuy, then favorite, then top seller; each lookup scans the list again.
        // Returns null when no action matches.
        return getRebuyNextAction()!=null? getRebuyNextAction().getCartProduct().getProductIdentifier() :
                getFavoriteNextAction()!=null? getFavoriteNextAction().getCartProduct().getProductIdentifier() :
                getTopSellerNextAction()!=null? getTopSellerNextAction().getCartProduct().getProductIdentifier() :
                null;
    }

    public boolean canBuyAgain(){
        return getRebuyNextAction()!=null;
    }

    public CartProduct getRebuyCartProduct(){
        if(getRebuyNextAction() != null){
            return getRebuyNextAction().getCartProduct();
        }
        return null;
    }
    public CartProduct getFavoriteCartProduct(){
        if(getFavoriteNextAction() != null){
            return getFavoriteNextAction().getCartProduct();
        }
        return null;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public String getPriceString() {
        // BigDecimal.toString can yield exponent form such as "1E+3", which setPriceString parses
        // back to the same value.
        return price == null ? null : price.toString();
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public void setPriceString(String priceString) {
        // Non-numeric text makes the BigDecimal constructor throw NumberFormatException and leaves
        // the old price in place.
        this.price = priceString == null ? null : new BigDecimal(priceString);
    }

    public BigDecimal getVat() {
        return vat;
    }

    public void setVat(BigDecimal vat) {
        this.vat = vat;
    }

    public String getVatString() {
        return vat == null ? null : vat.toString();
    }

    public void setVatString(String vatString) {
        this.vat = vatString == null ? null : new BigDecimal(vatString);
    }

    public String getCurrency() {
        return currency;
    }

    public String getDeviceIdentifier() {
        return device_identifier;
    }

    public boolean hasActivation() {
        // True only when an activation exists and it reports a return trip.
        return activation != null && activation.hasReturnTrip();
    }

    public Activation getActivation() {
        return activation;
    }

    public Date getReturnTripValidityBegin() {
        return return_trip_validity_begin;
    }

    public void setReturnTripValidityBegin(Date return_trip_validity_begin) {
        this.return_trip_validity_begin = return_trip_validity_begin;

        invalidateTicketState();
    }

    public Date getReturnTripValidityEnd() {
        return return_trip_validity_end;
    }

    public void setReturnTripValidityEnd(Date return_trip_validity_end) {
        this.return_trip_validity_end = return_trip_validity_end;

        invalidateTicketState();
    }

    public boolean isReturnTripActivated() {
        // Both dates must be set for the return trip to count as activated.
        return return_trip_validity_begin != null && return_trip_validity_end != null;
    }

    public boolean isReturnTripPending(long currentTime) {
        // Pending means past validity_end but before display_valid_end. Without a display end the
        // getter returns -1, so this is false. Example: end 1000, display end 5000, now 3000 gives
        // true.
        return !isReturnTripActivated() && currentTime > getValidityEnd() && currentTime < getDisplayValidEnd();
    }

    public boolean isReturnTripValid(Date currentTime) {
        // Only the end is checked and it is exclusive; the begin is not compared. currentTime must
        // not be null.
        return isReturnTripActivated() && currentTime.before(getReturnTripValidityEnd());
    }

    public Map<String, String> getTemplatePlaceholderSubstitutions() {
        return templatePlaceholderSubstitutions;
    }

    public boolean isTicketSecurityEnabled() {
        return ticket_security_enabled;
    }

    public boolean isTicketSecurityFallback() {
        return ticket_security_fallback;
    }

    public boolean isTicketForThisDevice(Context context){
        // The ticket is bound to a device only when the backend has a security provider and the
        // ticket has security enabled; otherwise every device passes.
        if(BackendManager.getActiveBackend().hasTicketSecurityProvider()) {
            if(isTicketSecurityEnabled()) {
                // ticket has been locked to device
                String deviceIdentifier = BackendManager.getActiveBackend().getTicketSecurityProvider(context).getDeviceIdentifier();
                if (deviceIdentifier == null) {
                    // A null provider identifier becomes "none" before comparison. A ticket with
                    // no stored identifier never matches here.
                    deviceIdentifier = "none";
                }
                return deviceIdentifier.equals(getDeviceIdentifier());
            }
            else{
                return true;
            }
        }
        else{
            return true;
        }
    }

    public boolean hasAnyDeviceId(){
        // Unlike hasDeviceIdentifier, a whitespace-only identifier counts as present here.
        return getDeviceIdentifier()!=null && !TextUtils.isEmpty(getDeviceIdentifier());
    }

    public TicketState getTicketState(Context applicationContext, int warningAgeSeconds) {
        // Uses network time, so the state matches the times used by isTemplateExpired(Context).
        Date now = MainComponentLocator.getMainComponent(applicationContext)
                .getNetworkTimeUtils().getCurrentDate();

        return getTicketState(applicationContext, now, warningAgeSeconds);
    }

    public TicketState getTicketState(
            Context applicationContext,
            Date now,
            int warningAgeSeconds
    ) {
        // A cached state without an end stays until a setter clears it. A cached state is returned
        // even when warningAgeSeconds differs from the call that built it.
        if (mTicketState == null || (mTicketState.hasEnd() && now.after(mTicketState.getEnd()))) {
            mTicketState = TicketStateFactory.getCurrentState(
                    applicationContext,
                    now,
                    this,
                    warningAgeSeconds
            );
        }

        return mTicketState;
    }

    public TicketIdentifier getTicketIdentifier() {
        // Uses purchase_id, not the derived meta id, so the backend key is not part of the
        // identifier.
        TicketIdentifier ticketIdentifier = new TicketIdentifier();
        ticketIdentifier.setTicketId(purchase_id);
        ticketIdentifier.setCustomerCode(customer_code);
        ticketIdentifier.setAnonymous(anonymous);
        return ticketIdentifier;
    }

    public String getDistributionMethod() {
        return distribution_method;
    }

    public String getValidDatetimeString() {
        return valid_datetime_string;
    }

    public void setBackendKey(String key) {
        this.backend_key = key;
    }

    public void setCustomerCode(String customerCode) {
        this.customer_code = customerCode;
    }

    public void setMetaId(String id) {
        // An explicit id replaces the purchase_backend form that getMetaId would derive.
        this.meta_id = id;
    }

    public void setPurchaseId(String pid) {
        this.purchase_id = pid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    public void setDistributionMethod(String distributionMethod) {
        this.distribution_method = distributionMethod;
    }

    public void setTicketActions(List<TicketAction> ticketActions) {
        // Null is accepted; getTicketActions later replaces it with an empty list.
        this.ticketActions = ticketActions;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDeviceIdentifier(String deviceIdentifier) {
        this.device_identifier = deviceIdentifier;
    }

    public void setActivation(Activation activation) {
        this.activation = activation;
    }

    public void setTemplatePlaceholderSubstitutions(Map<String, String> substitutions) {
        this.templatePlaceholderSubstitutions = substitutions;
    }

    public void setValidDatetimeString(String validDatetimeString) {
        this.valid_datetime_string = validDatetimeString;
    }

    public void setTicketSecurityEnabled(boolean ticket_security_enabled) {
        // Neither security setter clears the cached ticket state.
        this.ticket_security_enabled = ticket_security_enabled;
    }

    public void setTicketSecurityFallback(boolean ticket_security_fallback) {
        this.ticket_security_fallback = ticket_security_fallback;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof lets subclass instances compare equal. Backend key, meta id, return-trip
        // dates, security flags, transient fields and the cached state are ignored.
        if (!(o instanceof BaseTicketMeta)) return false;
        BaseTicketMeta that = (BaseTicketMeta) o;
        if (anonymous != that.anonymous) return false;
        if (!Objects.equals(purchase_id, that.purchase_id)) return false;
        if (!Objects.equals(title, that.title)) return false;
        if (!Objects.equals(description, that.description)) return false;
        if (!Objects.equals(customer_code, that.customer_code)) return false;
        if (!Objects.equals(validity_begin, that.validity_begin)) return false;
        if (!Objects.equals(validity_end, that.validity_end)) return false;
        if (!Objects.equals(display_valid_end, that.display_valid_end)) return false;
        if (!Objects.equals(display_ticket_template_end, that.display_ticket_template_end))
            return false;
        if (!Objects.equals(valid_datetime_string, that.valid_datetime_string)) return false;
        if (!Objects.equals(purchase_datetime, that.purchase_datetime)) return false;
        if (!Objects.equals(distribution_method, that.distribution_method)) return false;
        // A null action list is treated as an empty list here and in hashCode, without
        // changing the stored field.
        if (!(ticketActions != null ? ticketActions : Collections.emptyList())
                .equals(that.ticketActions != null ? that.ticketActions : Collections.emptyList())) return false;
        if (!Objects.equals(price, that.price)) return false;
        if (!Objects.equals(vat, that.vat)) return false;
        if (!Objects.equals(currency, that.currency)) return false;
        if (!Objects.equals(device_identifier, that.device_identifier)) return false;
        return Objects.equals(activation, that.activation);
    }

    @Override
    public int hashCode() {
        // Covers the same fields as equals, with the same null-list handling, so equal objects
        // share a hash.
        int result = purchase_id != null ? purchase_id.hashCode() : 0;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (anonymous ? 1 : 0);
        result = 31 * result + (customer_code != null ? customer_code.hashCode() : 0);
        result = 31 * result + (validity_begin != null ? validity_begin.hashCode() : 0);
        result = 31 * result + (validity_end != null ? validity_end.hashCode() : 0);
        result = 31 * result + (display_valid_end != null ? display_valid_end.hashCode() : 0);
        result = 31 * result + (display_ticket_template_end != null ? display_ticket_template_end.hashCode() : 0);
        result = 31 * result + (valid_datetime_string != null ? valid_datetime_string.hashCode() : 0);
        result = 31 * result + (purchase_datetime != null ? purchase_datetime.hashCode() : 0);
        result = 31 * result + (distribution_method != null ? distribution_method.hashCode() : 0);
        result = 31 * result + (ticketActions != null ? ticketActions : Collections.emptyList()).hashCode();
        result = 31 * result + (price != null ? price.hashCode() : 0);
        result = 31 * result + (vat != null ? vat.hashCode() : 0);
        result = 31 * result + (currency != null ? currency.hashCode() : 0);
        result = 31 * result + (device_identifier != null ? device_identifier.hashCode() : 0);
        result = 31 * result + (activation != null ? activation.hashCode() : 0);
        return result;
    }

    private void invalidateTicketState() {
        // Only the loading, template, download-error and return-trip setters call this.
        mTicketState = null;
    }

    public Date getMaxReturnTripValidityEnd() {
        // Requires activation to be non-null; otherwise this throws a NullPointerException.
        return activation.getReturnTrip().getMaxValidityEnd();
    }

    public static BaseTicketMeta fromDto(TicketMetaDto metaDto, Instant now) {
        // backend_key and meta_id stay null, so getMetaId yields "<purchase>_null" unless
        // setBackendKey is called before the first getMetaId.
        BaseTicketMeta ticketMeta = new BaseTicketMeta();

        ticketMeta.purchase_id = metaDto.getPurchaseId();
        ticketMeta.title = metaDto.getTitle();
        ticketMeta.description = metaDto.getDescription();
        ticketMeta.anonymous = metaDto.getAnonymous();
        ticketMeta.customer_code = metaDto.getCustomerCode();

        // Each timestamp is converted by LegacyDateUtils.toDate with the same instant passed in by
        // the caller.
        ticketMeta.validity_begin = LegacyDateUtils.toDate(metaDto.getValidityBegin(), now);
        ticketMeta.validity_end = LegacyDateUtils.toDate(metaDto.getValidityEnd(), now);
        ticketMeta.display_valid_end = LegacyDateUtils.toDate(metaDto.getDisplayValidEnd(), now);
        ticketMeta.display_ticket_template_end = LegacyDateUtils.toDate(metaDto.getDisplayTicketTemplateEnd(), now);

        ticketMeta.valid_datetime_string = metaDto.getValidDateTime();
        ticketMeta.purchase_datetime = LegacyDateUtils.toDate(metaDto.getPurchaseDateTime(), now);

        ticketMeta.distribution_method = metaDto.getDistributionMethod();

        // Converts every DTO action in order; the DTO's action list must not be null.
        ticketMeta.ticketActions = metaDto.getTicketActions().stream()
                .map(TicketAction::fromDto)
                .collect(Collectors.toList());

        ticketMeta.price = metaDto.getPrice();
        ticketMeta.vat = metaDto.getVat();
        ticketMeta.currency = metaDto.getCurrency();

        ticketMeta.device_identifier = metaDto.getDeviceIdentifier();

        // Only converts the activation when the DTO has one; otherwise the field stays null.
        ticketMeta.activation = metaDto.getActivation() == null ? null : Activation.fromDto(metaDto.getActivation(), now);

        ticketMeta.return_trip_validity_begin = LegacyDateUtils.toDate(metaDto.getReturnTripValidityBegin(), now);
        ticketMeta.return_trip_validity_end = LegacyDateUtils.toDate(metaDto.getReturnTripValidityEnd(), now);

        // The transient flags and substitutions keep their defaults after this conversion.
        ticketMeta.ticket_security_enabled = metaDto.getTicketSecurityEnabled();
        ticketMeta.ticket_security_fallback = metaDto.getTicketSecurityFallback();

        return ticketMeta;
    }
}
