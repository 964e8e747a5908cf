/*
 * Models a purchased ticket that is mapped from JSON (it extends JsonModel and uses Gson names) or
 * built from a TicketMetaDto by create, and works out which validity state to display.
 * getTicketState combines the dates, the forced-state flags, the activation wrapper and the device
 * binding check into one TicketValidity. It caches the result in mTicketState until a force or
 * return-trip setter clears it or the cached state's end passes. Date getters turn missing dates
 * into 0 or -1 so comparisons run on plain millis. The first-match action lookups feed getProduct.
 */
package de.rendavia.mticket.model.ticket;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.math.BigDecimal;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import app.pricing.ProductAction;
import app.trip.ReturnTripWrapper;
import ticket.validity.DayValidity;
import ticket.validity.FutureTicketState;
import ticket.validity.InvalidTicketState;
import ticket.validity.MonthValidity;
import ticket.validity.ReturnTripPendingState;
import ticket.validity.ReturnTripValidState;
import ticket.validity.SeasonValidity;
import ticket.validity.TicketValidity;
import ticket.validity.UnknownValidity;
import ticket.validity.ValidTicketState;
import ticket.validity.WarnTicketState;
import ticket.validity.WeekValidity;
import ticket.validity.YearValidity;
import de.rendavia.mobileservice.ticket.dto.TicketMetaDto;
import de.rendavia.mticket.common.LegacyDateUtils;
import de.rendavia.mticket.di.product.MainComponentLocator;
import de.rendavia.mticket.model.ticket.security.TicketSecurityProvider;
import de.rendavia.mticket.backend.BackendRegistry;
import de.rendavia.mticket.common.Logger;
import de.rendavia.mticket.model.product.ProductIdentifier;
import payment.model.JsonModel;
import com.google.gson.annotations.SerializedName;

/**
 * Represents a purchased ticket.
 */
public class Ticket2 extends JsonModel {

    @Nullable
    private String title;
    @Nullable
    private String description;

    @Nullable
    private ReturnTripWrapper activation;

    /**
     * Null until getMetaId derives it from purchase_id and backend_key, or setMetaId sets it.
     */
    @Nullable
    private String meta_id;

    private String purchase_id;
    private String backend_key;

    private boolean anonymous;
    @Nullable
    private String customer_code;

    /**
     * A null begin reads as epoch 0 in getValidityBeginMillis, so the ticket counts as already
     * begun.
     */
    @Nullable
    private Date validity_begin;
    @Nullable
    private Date validity_end;
    /**
     * When null or negative, getEffectiveDisplayEndMillis falls back to the validity end.
     */
    @Nullable
    private Date display_valid_end;
    /**
     * getDisplayEndMillis prefers this over the effective display end when it is set and
     * non-negative.
     */
    @Nullable
    private Date display_ticket_template_end;

    @Nullable
    private String valid_datetime_string;

    /**
     * Has no null guard: getTicketState, getPurchaseMillisWithOffset and getPurchaseDatetimeMillis
     * dereference it, so it must be set before any of them is called.
     */
    private Date purchase_datetime;
    private String distribution_method;

    /**
     * Read from "next_actions" and may be null; getTicketActions replaces null with an empty list.
     */
    @Nullable
    @SerializedName("next_actions")
    private List<ProductAction> ticketActions;

    @Nullable
    private BigDecimal price;
    @Nullable
    private BigDecimal vat;
    @Nullable
    private String currency;

    @Nullable
    private String device_identifier;

    /**
     * Gson skips transient fields, so these flags live only in memory; the setForce*State setters
     * change them and clear the cached state.
     */
    private transient boolean forceActivation = false;
    private transient boolean forceInvalid = false;
    private transient boolean forcePending = false;

    /**
     * When false, isDeviceBound reports the ticket as bound without asking the backend.
     */
    private boolean ticket_security_enabled = false;
    private boolean ticket_security_fallback = false;
    /**
     * Calculated in Method: getTicketState()
     */
    private TicketValidity mTicketState;

    /**
     * Both return-trip dates must be non-null for hasReturnTripValidity; their setters clear the
     * cached state.
     */
    @Nullable
    private Date return_trip_validity_begin;
    @Nullable
    private Date return_trip_validity_end;

    /**
     * Builds a ticket from its transfer data, turning every backend date into a Date through
     * LegacyDateUtils with the given backend time, so all dates share one time reference.
     */
    public static Ticket2 create(@NonNull final TicketMetaDto ticketData,
                                 @NonNull final Instant backendTime) {
        final Ticket2 ticket = new Ticket2();

        ticket.setPurchaseId(ticketData.getPurchaseId());
        ticket.setTitle(ticketData.getTitle());
        ticket.setDescription(ticketData.getDescription());
        ticket.setAnonymous(ticketData.getAnonymous());
        ticket.setCustomerCode(ticketData.getCustomerCode());

        // Every backend date goes through the same backendTime, so the comparisons in
        // getTicketState share one time base.
        ticket.validity_begin = LegacyDateUtils.toDate(ticketData.getValidityBegin(), backendTime);
        ticket.validity_end = LegacyDateUtils.toDate(ticketData.getValidityEnd(), backendTime);
        // display end is allowed to be empty
        ticket.display_valid_end = LegacyDateUtils.toDate(ticketData.getDisplayValidEnd(), backendTime);
        ticket.display_ticket_template_end = LegacyDateUtils.toDate(ticketData.getDisplayTicketTemplateEnd(), backendTime);

        ticket.setValidDatetimeString(ticketData.getValidDateTime());
        ticket.purchase_datetime = LegacyDateUtils.toDate(ticketData.getPurchaseDateTime(), backendTime);
        ticket.setDistributionMethod(ticketData.getDistributionMethod());
        // Each DTO action gets a fresh TicketDtoMapper and is cast to ProductAction; the cast
        // throws ClassCastException if the mapper yields another type.
        ticket.setTicketActions(ticketData.getTicketActions().stream().map(action -> (ProductAction) new TicketDtoMapper(0).apply(action)).collect(Collectors.toList()));

        // price and vat are taken as BigDecimal directly, bypassing the String-parsing setters.
        ticket.price = ticketData.getPrice();
        ticket.vat = ticketData.getVat();
        ticket.setCurrency(ticketData.getCurrency());

        ticket.setDeviceIdentifier(ticketData.getDeviceIdentifier());

        // Activation stays null when the DTO has none; otherwise it is wrapped with the same
        // backend time.
        ticket.setActivation(ticketData.getActivation() == null ? null : ReturnTripWrapper.create(ticketData.getActivation(), backendTime));

        // These setters also clear mTicketState, which is still null on a new ticket.
        ticket.setReturnTripValidityBegin(LegacyDateUtils.toDate(ticketData.getReturnTripValidityBegin(), backendTime));
        ticket.setReturnTripValidityEnd(LegacyDateUtils.toDate(ticketData.getReturnTripValidityEnd(), backendTime));

        ticket.setTicketSecurityEnabled(ticketData.getTicketSecurityEnabled());
        ticket.setTicketSecurityFallback(ticketData.getTicketSecurityFallback());
        return ticket;

    }

    /**
     * When the list is null, stores and returns a new empty ArrayList, so callers never get null
     * and later calls see the same list.
     */
    @NonNull
    public List<ProductAction> getTicketActions() {
        if (ticketActions == null) {
            ticketActions = new ArrayList<>();
        }
        return ticketActions;
    }

    /**
     * Copies only the purchase id, customer code and anonymous flag; dates, actions and prices are
     * not carried over.
     */
    @NonNull
    public TicketIdentifier toTicketTemplate() {
        final TicketIdentifier ticketTemplate = new TicketIdentifier();
        ticketTemplate.setTicketId(purchase_id);
        ticketTemplate.setCustomerCode(customer_code);
        ticketTemplate.setAnonymous(anonymous);
        return ticketTemplate;
    }


    /**
     * Recomputes only when nothing is cached or the cached state has an end that the current
     * network time has passed; otherwise the cached object is returned unchanged. The date-based
     * branch runs only when activation is forced or the effective display end has passed; in every
     * other case the result comes from the pending flag and the device binding. offsetSeconds
     * shifts only the purchase time.
     */
    @NonNull
    public TicketValidity getTicketState(final int offsetSeconds, @NonNull final Context context) {

        // The time comes from network time, not the device clock; nowWithOffset is that time in
        // millis, and the offset enters only through getPurchaseMillisWithOffset.
        final Date now = MainComponentLocator.getMainComponent(context).getNetworkTimeUtils().getCurrentDate();
        final long nowWithOffset = now.getTime();

        // Example: a cached state ending at 12:00 is rebuilt on a call at 12:01, while a state
        // whose hasEnd() is false stays until a setter clears the cache.
        if ((this.mTicketState == null) || (this.mTicketState.hasEnd() && (nowWithOffset > mTicketState.getEnd().getTime()))) {

            // forceInvalid is checked first, so it wins over the other forced flags and over all
            // dates.
            if (this.forceInvalid) {
                this.mTicketState = new WeekValidity(now, null);
            } else {
                if (this.forceActivation || this.isDisplayExpired(nowWithOffset)) {
                    // A null validity begin reads as 0, so this future branch is then never taken.
                    if (this.getValidityBeginMillis() > nowWithOffset) {
                        this.mTicketState = new FutureTicketState(
                                new Date(this.purchase_datetime.getTime()),
                                new Date(this.getValidityBeginMillis()));
                    }
                    // validity has begun and the ticket was purchased less than the offset ago
                    else if (this.getValidityBeginMillis() <= nowWithOffset
                            && this.purchase_datetime.getTime() <= nowWithOffset
                            && this.getPurchaseMillisWithOffset(offsetSeconds) > nowWithOffset) {
                        // Example: purchase at 10:00:00, offsetSeconds 120, now 10:01:00; purchase
                        // plus offset is 10:02:00, later than now, so the state runs from 10:00:00
                        // to 10:02:00.
                        this.mTicketState = new WarnTicketState(
                                new Date(this.purchase_datetime.getTime()),
                                new Date(this.getPurchaseMillisWithOffset(offsetSeconds)));
                    } else {
                        // Activated means an activation wrapper is present and reports a return
                        // trip.
                        if (this.isActivated()) {
                            if (this.hasReturnTripValidity()) {
                                // In case it has the valid begin and end date
                                if (this.hasReturnTripValidity() && nowWithOffset < return_trip_validity_end.getTime()) {
                                    // Valid only until the return-trip end; past it the ticket is
                                    // invalid from the display valid end, which is -1 (just before
                                    // the epoch) when unset.
                                    this.mTicketState = new ReturnTripValidState(
                                            return_trip_validity_begin,
                                            return_trip_validity_end);
                                } else {
                                    this.mTicketState = new InvalidTicketState(
                                            new Date(this.getDisplayValidEndMillis()),
                                            null);
                                }

                                // IN case it does not have the valid begin and end date
                            } else if (!this.hasReturnTripValidity() && nowWithOffset > this.getValidityEndMillis() && nowWithOffset < this.getDisplayValidEndMillis()) {
                                // Example: validity end 18:00, display valid end 20:00, now 19:00
                                // and no return-trip dates, so the state is pending from 18:00 to
                                // 20:00.
                                this.mTicketState = new ReturnTripPendingState(
                                        new Date(this.getValidityEndMillis()),
                                        new Date(this.getDisplayValidEndMillis()));
                            } else {
                                // Both bounds are exclusive here, unlike isValidAt; a null
                                // validity end reads as 0, so this check then fails.
                                if (nowWithOffset > this.getValidityBeginMillis() && nowWithOffset < this.getValidityEndMillis()) {
                                    this.mTicketState = new ValidTicketState(
                                            new Date(this.getPurchaseMillisWithOffset(offsetSeconds)),
                                            new Date(this.getValidityEndMillis()));
                                } else {
                                    this.mTicketState = new InvalidTicketState(
                                            new Date(this.getDisplayValidEndMillis()),
                                            null);
                                }
                            }
                        } else {
                            // Not activated: valid from validity begin through the effective
                            // display end, both inclusive.
                            if (this.isValidAt(nowWithOffset)) {
                                final Date start;
                                // The start is the later of purchase plus offset and validity
                                // begin. Example: purchase 08:00 with a 60 s offset and begin
                                // 07:00 gives 08:01; with begin 09:00 it gives 09:00.
                                if ((this.getPurchaseMillisWithOffset(offsetSeconds) - this.getValidityBeginMillis()) > 0) {
                                    start = new Date(this.getPurchaseMillisWithOffset(offsetSeconds));
                                } else {
                                    start = new Date(this.getValidityBeginMillis());
                                }
                                this.mTicketState = new ValidTicketState(
                                        start,
                                        new Date(this.getEffectiveDisplayEndMillis()));
                            } else {
                                // Past the effective display end the state is invalid from that
                                // end; otherwise no rule matched and the state is unknown.
                                if (this.isDisplayExpired(nowWithOffset)) {
                                    this.mTicketState = new InvalidTicketState(new Date(this.getEffectiveDisplayEndMillis()), null);
                                } else {
                                    this.mTicketState = new UnknownValidity(null, null);
                                }
                            }
                        }
                    }
                } else {
                    // forcePending is consulted only when activation is not forced and the display
                    // has not expired.
                    if (this.forcePending) {
                        this.mTicketState = new MonthValidity(now, null);
                    } else {
                        // Not bound with no stored device id gives YearValidity, not bound with a
                        // stored id gives SeasonValidity, and bound gives DayValidity.
                        if (!isDeviceBound(context)) {
                            if (this.device_identifier == null || TextUtils.isEmpty(this.device_identifier)) {
                                this.mTicketState = new YearValidity(now, null);
                            } else {
                                this.mTicketState = new SeasonValidity(now, null);
                            }
                        } else {
                            this.mTicketState = new DayValidity(now, null);
                        }
                    }
                }
            }
        }
        return mTicketState;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    public void setTitle(@Nullable final String title) {
        this.title = title;
    }

    /**
     * Returns the first non-null action whose isTaxIncluded() is true, or null when none matches.
     */
    @Nullable
    public ProductAction getActiveAction() {
        for (final ProductAction action : getTicketActions()) {
            if (action != null && action.isTaxIncluded()) {
                return action;
            }
        }
        return null;
    }

    public void setValidDatetimeString(@Nullable final String validDatetimeString) {
        this.valid_datetime_string = validDatetimeString;
    }

    @Nullable
    public String getValidDatetimeString() {
        return valid_datetime_string;
    }

    /**
     * Does not clear mTicketState, so a cached state stays in use until its end passes or another
     * setter resets it.
     */
    public void setValidityBeginMillis(final long milliseconds) {
        this.validity_begin = new Date(milliseconds);
    }

    /**
     * Missing begin reads as 0; the logLevel and Date locals do not affect the result.
     */
    public long getValidityBeginMillis() {
        if (this.validity_begin == null) {
            final int logLevel = Logger.level;
            final Date beginning = new Date(0);
            return beginning.getTime();
        } else {
            return this.validity_begin.getTime();
        }
    }

    public void setValidityEndMillis(final long milliseconds) {
        this.validity_end = new Date(milliseconds);
    }

    /**
     * Missing end reads as 0, which also becomes the effective display end when display_valid_end
     * is unset.
     */
    public long getValidityEndMillis() {
        if (this.validity_end == null) {
            final int logLevel = Logger.level;
            final Date end = new Date(0);
            return end.getTime();
        } else {
            return this.validity_end.getTime();
        }
    }

    /**
     * Parses with new BigDecimal, so a non-numeric string throws NumberFormatException; null
     * clears the value.
     */
    public void setVat(@Nullable final String vat) {
        this.vat = vat == null ? null : new BigDecimal(vat);
    }

    @Nullable
    public BigDecimal getVat() {
        return vat;
    }

    /**
     * offsetSeconds * 1000 is computed as an int before widening, so offsets must stay under
     * 2,147,484 seconds. Example: purchase at 1,000,000 ms with offset 120 gives 1,120,000 ms.
     */
    public long getPurchaseMillisWithOffset(final int offsetSeconds) {
        return (this.purchase_datetime.getTime() + (offsetSeconds * 1000));
    }

    public boolean isActivated() {
        return activation != null && activation.hasReturnTrip();
    }

    /**
     * isGraphic needs at least one printable character, so a blank string counts as no
     * description.
     */
    public boolean hasDescription() {
        return description != null && TextUtils.isGraphic(description);
    }

    public boolean hasDeviceIdentifier() {
        return device_identifier != null && TextUtils.isGraphic(device_identifier);
    }

    public boolean isForcePending() {
        return forcePending;
    }

    public boolean isForceActivation() {
        return forceActivation;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    /**
     * Strictly after the effective display end; a call at exactly that millisecond is not yet
     * expired.
     */
    public boolean isDisplayExpired(final long todayNow) {
        return this.getEffectiveDisplayEndMillis() < todayNow;
    }

    /**
     * Exact, case-sensitive match; a null distribution method gives false.
     */
    public boolean isExternalEntitlement() {
        return "external_entitlement".equals(distribution_method);
    }

    public boolean isForceInvalid() {
        return forceInvalid;
    }

    /**
     * Inclusive at both ends, so the exact begin and end milliseconds count as valid.
     */
    public boolean isValidAt(final long someTimeInMillis) {
        return (this.getValidityBeginMillis() <= someTimeInMillis) && (this.getEffectiveDisplayEndMillis() >= someTimeInMillis);
    }

    public boolean hasReturnTripValidity() {
        return return_trip_validity_begin != null && return_trip_validity_end != null;
    }

    /**
     * The display end is the template end when set, otherwise the effective display end, and it is
     * compared against the current network time.
     */
    public boolean isWithinWarnPeriod(@NonNull final Context context) {
        final long warnThreshold = MainComponentLocator.getMainComponent(context).getNetworkTimeUtils().getNetworkTime();
        return getDisplayEndMillis() < warnThreshold;
    }

    /**
     * Counts as bound when the active backend lacks ticket security or the ticket has it off.
     * Otherwise it compares the provider's device id with the stored one; a missing provider or id
     * becomes "none", so the result is true only if the stored id is also "none".
     */
    public boolean isDeviceBound(@NonNull final Context context) {
        if (!BackendRegistry.requireActiveBackend().supportsTicketSecurity() || !ticket_security_enabled)
            return true;
        final TicketSecurityProvider securityAccessor = BackendRegistry.requireActiveBackend().getTicketSecurityProvider(context);
        String id = "none";
        if (securityAccessor != null) {
            final String sceId = securityAccessor.getDeviceIdentifier();
            if (sceId != null)
                id = sceId;
        }
        return id.equals(device_identifier);
    }

    public boolean isTicketSecurityEnabled() {
        return ticket_security_enabled;
    }

    /**
     * Returns the product of the pending, the usable or the active action, in that order.
     *
     * @return the product identifier, or null if there is no such action.
     */
    @Nullable
    public ProductIdentifier getProduct() {
        final ProductIdentifier product;
        if (getPendingAction() != null) {
            // Each lookup scans the action list again here, and a matching action's getPrice()
            // must be non-null.
            product = getPendingAction().getPrice().getProductIdentifier();
        } else if (getUsableAction() != null) {
            product = getUsableAction().getPrice().getProductIdentifier();
        } else if (getActiveAction() != null) {
            product = getActiveAction().getPrice().getProductIdentifier();
        } else {
            product = null;
        }
        return product;
    }

    public boolean isTicketSecurityFallback() {
        return ticket_security_fallback;
    }

    public void setActivation(@Nullable final ReturnTripWrapper activation) {
        this.activation = activation;
    }

    @Nullable
    public ReturnTripWrapper getActivation() {
        return activation;
    }

    public void setAnonymous(final boolean anonymous) {
        this.anonymous = anonymous;
    }

    /**
     * Compares the persisted fields plus the three force flags; backend_key, meta_id, the security
     * flags, the return-trip dates and the cached state are not compared.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof Ticket2)) return false;
        final Ticket2 ticket2 = (Ticket2) o;
        if (anonymous != ticket2.anonymous) return false;
        if (!Objects.equals(purchase_id, ticket2.purchase_id))
            return false;
        if (!Objects.equals(title, ticket2.title))
            return false;
        if (!Objects.equals(description, ticket2.description))
            return false;
        if (!Objects.equals(customer_code, ticket2.customer_code))
            return false;
        if (!Objects.equals(validity_begin, ticket2.validity_begin))
            return false;
        if (!Objects.equals(validity_end, ticket2.validity_end))
            return false;
        if (!Objects.equals(display_valid_end, ticket2.display_valid_end))
            return false;
        if (!Objects.equals(display_ticket_template_end, ticket2.display_ticket_template_end))
            return false;
        if (!Objects.equals(valid_datetime_string, ticket2.valid_datetime_string))
            return false;
        if (!Objects.equals(purchase_datetime, ticket2.purchase_datetime))
            return false;
        if (!Objects.equals(distribution_method, ticket2.distribution_method))
            return false;
        if (!getTicketActions().equals(ticket2.getTicketActions()))
            return false;
        if (!Objects.equals(price, ticket2.price)) return false;
        if (!Objects.equals(vat, ticket2.vat)) return false;
        if (!Objects.equals(currency, ticket2.currency))
            return false;
        if (!Objects.equals(device_identifier, ticket2.device_identifier))
            return false;
        if (!(Boolean.valueOf(forceInvalid).equals(ticket2.forceInvalid)))
            return false;
        if (!(Boolean.valueOf(forceActivation).equals(ticket2.forceActivation)))
            return false;
        if (!(Boolean.valueOf(forcePending).equals(ticket2.forcePending)))
            return false;
        return Objects.equals(activation, ticket2.activation);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, in a fixed 31-multiplier chain.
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
        // getTicketActions() is hashed here, so a null list and an empty list, which equals treats
        // as equal, hash alike.
        result = 31 * result + getTicketActions().hashCode();
        result = 31 * result + (price != null ? price.hashCode() : 0);
        result = 31 * result + (vat != null ? vat.hashCode() : 0);
        result = 31 * result + (currency != null ? currency.hashCode() : 0);
        result = 31 * result + (device_identifier != null ? device_identifier.hashCode() : 0);
        result = 31 * result + (activation != null ? activation.hashCode() : 0);
        result = 31 * result + (forceInvalid ? 1 : 0);
        result = 31 * result + (forceActivation ? 1 : 0);
        result = 31 * result + (forcePending ? 1 : 0);
        return result;
    }

    @Nullable
    public String getCurrency() {
        return currency;
    }

    /**
     * getMetaId reads this only while meta_id is null, so setting it after the meta id was derived
     * does not change that id.
     */
    public void setBackendKey(@NonNull final String backendKey) {
        this.backend_key = backendKey;
    }

    @Nullable
    public String getCustomerCode() {
        return customer_code;
    }

    public void setCurrency(@Nullable final String currency) {
        this.currency = currency;
    }

    @Nullable
    public String getDescription() {
        return description;
    }

    public void setCustomerCode(@Nullable final String customerCode) {
        this.customer_code = customerCode;
    }

    @Nullable
    public String getDeviceIdentifier() {
        return device_identifier;
    }

    public void setDescription(@Nullable final String description) {
        this.description = description;
    }

    /**
     * Returns -1 when unset, the same marker that setDisplayTicketTemplateEndMillis turns back
     * into null.
     */
    public long getDisplayTicketTemplateEndMillis() {
        if (display_ticket_template_end != null) return display_ticket_template_end.getTime();
        else return -1;
    }

    public void setDeviceIdentifier(@Nullable final String deviceIdentifier) {
        this.device_identifier = deviceIdentifier;
    }

    /**
     * Returns -1 when unset; getTicketState can then build a Date from -1.
     */
    public long getDisplayValidEndMillis() {
        if (display_valid_end != null) return display_valid_end.getTime();
        else return -1;
    }

    /**
     * Sets the date when the ticket template display ends. A negative value sets it to null.
     *
     * @param milliseconds the end time in milliseconds
     */
    public void setDisplayTicketTemplateEndMillis(final long milliseconds) {
        if (milliseconds >= 0)
            this.display_ticket_template_end = new Date(milliseconds);
        else
            this.display_ticket_template_end = null;
    }

    /**
     * A negative value clears the date, so the -1 from the getter round-trips to null.
     */
    public void setDisplayValidEndMillis(final long milliseconds) {
        if (milliseconds >= 0)
            this.display_valid_end = new Date(milliseconds);
        else
            this.display_valid_end = null;
    }

    @Nullable
    public String getDistributionMethod() {
        return distribution_method;
    }

    public void setDistributionMethod(@Nullable final String distributionMethod) {
        this.distribution_method = distributionMethod;
    }

    /**
     * Example: with no template end and a display valid end at 20:00 the result is 20:00; with
     * neither set it is the validity end, or 0.
     */
    public long getDisplayEndMillis() {
        if (display_ticket_template_end != null && display_ticket_template_end.getTime() >= 0)
            return getDisplayTicketTemplateEndMillis();
        else return getEffectiveDisplayEndMillis();
    }

    /**
     * Falls back to the validity end when the display valid end is null or negative.
     */
    public long getEffectiveDisplayEndMillis() {
        if (display_valid_end != null && display_valid_end.getTime() >= 0)
            return this.display_valid_end.getTime();
        else return getValidityEndMillis();
    }

    /**
     * Returns the first non-null action whose isEnabled() is true, or null when none matches.
     */
    @Nullable
    public ProductAction getUsableAction() {
        for (final ProductAction action : getTicketActions()) {
            if (action != null && action.isEnabled()) {
                return action;
            }
        }
        return null;
    }

    /**
     * Dereferences activation and its return trip directly, so callers must check isActivated()
     * first or get a NullPointerException.
     */
    public Date getActivationDate() {
        return activation.getReturnTrip().getMaxValidityEnd();
    }

    /**
     * Clearing the cache makes the next getTicketState call recompute with the new flag.
     */
    public void setForcePendingState(final boolean forcePendingState) {
        this.forcePending = forcePendingState;
        this.mTicketState = null;
    }

    @NonNull
    public String getMetaId() {
        // Derived once and stored; string concatenation turns null parts into "null". Example:
        // purchase "P1" and backend "b" give "P1_b".
        if (this.meta_id == null) this.meta_id = this.purchase_id + "_" + this.backend_key;
        return this.meta_id;
    }

    public void setForceInvalidState(final boolean forceInvalidState) {
        this.forceInvalid = forceInvalidState;
        this.mTicketState = null;
    }

    /**
     * Passing null makes the next getMetaId derive the id again.
     */
    public void setMetaId(@Nullable final String metaId) {
        this.meta_id = metaId;
    }

    @Nullable
    public BigDecimal getPrice() {
        return price;
    }

    /**
     * Parses with new BigDecimal, so a non-numeric string throws NumberFormatException; null
     * clears the value.
     */
    public void setPrice(@Nullable final String price) {
        this.price = price == null ? null : new BigDecimal(price);
    }

    public long getPurchaseDatetimeMillis() {
        return purchase_datetime.getTime();
    }

    public void setPurchaseDatetimeMillis(final long purchaseDatetimeMillis) {
        this.purchase_datetime = new Date(purchaseDatetimeMillis);
    }

    @NonNull
    public String getPurchaseId() {
        return purchase_id;
    }

    public void setPurchaseId(@NonNull final String purchaseId) {
        this.purchase_id = purchaseId;
    }

    /**
     * Returns the first non-null action whose isRefundable() is true, or null when none matches.
     */
    @Nullable
    public ProductAction getPendingAction() {
        for (final ProductAction action : getTicketActions()) {
            if (action != null && action.isRefundable()) {
                return action;
            }
        }
        return null;
    }

    public void setReturnTripValidityBegin(@Nullable final Date returnTripValidityBegin) {
        this.return_trip_validity_begin = returnTripValidityBegin;
        mTicketState = null;
    }

    @Nullable
    public Date getReturnTripValidityBegin() {
        return return_trip_validity_begin;
    }

    public void setReturnTripValidityEnd(@Nullable final Date returnTripValidityEnd) {
        this.return_trip_validity_end = returnTripValidityEnd;
        mTicketState = null;
    }

    @Nullable
    public Date getReturnTripValidityEnd() {
        return return_trip_validity_end;
    }

    public void setForceActivationState(final boolean forceActivationState) {
        this.forceActivation = forceActivationState;
        this.mTicketState = null;
    }

    public void setTicketSecurityEnabled(final boolean ticketSecurityEnabled) {
        this.ticket_security_enabled = ticketSecurityEnabled;
    }

    public void setTicketSecurityFallback(final boolean ticketSecurityFallback) {
        ticket_security_fallback = ticketSecurityFallback;
    }

    /**
     * Null is accepted; getTicketActions replaces it with an empty list on first read.
     */
    public void setTicketActions(@Nullable final List<ProductAction> ticketActions) {
        this.ticketActions = ticketActions;
    }
}
