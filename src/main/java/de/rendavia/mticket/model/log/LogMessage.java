/*
 * Builds a log entry from a formatted date, a code, a message and a list of key/value params. It
 * also carries bookkeeping fields marked transient (id, retry date, error count, backend key),
 * which serializers that honour the modifier leave out. The constructors that take only a code and
 * a message chain to the no-arg one, which stamps the current time and the active backend's key.
 * The constructor that takes a date string does not, so its backend key stays null. Each
 * constructor with arguments appends five device params after the caller's params.
 */
package de.rendavia.mticket.model.log;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.common.DeviceUtils;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.model.KeyValueParam;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LogMessage {

    private transient Integer   message_id;
    private transient long      retrydate;
    private transient int       errorcount = 0;
    private transient String    backend_key;

    private String              date;
    private String              message_code;
    private String              message;

    private List<KeyValueParam> params = new ArrayList<>();

    /**
     * One formatter is shared by all instances, and Locale.US keeps the digits of the pattern
     * year-month-day hour:minute:second independent of the device locale.
     */
    private static SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    public LogMessage() {
        this.setDate(new Date());
        this.setBackendKey(BackendManager.getActiveBackend().getKey());
    }

    public LogMessage(String date, String messageCode, String message, Collection<KeyValueParam> keyValueParams) {
        this.setDate(date);
        this.setMessageCode(messageCode);
        this.setMessage(message);
        this.addParmas(keyValueParams);
        // The date string is only stored if it parses, so an unparsable one leaves date null.
        this.addDeviceParams();
    }

    public LogMessage(String messageCode, String message, KeyValueParam param) {
        this();
        this.setMessageCode(messageCode);
        this.setMessage(message);
        this.addParam(param);
        this.addDeviceParams();
    }

    public LogMessage(String messageCode, String message, Collection<KeyValueParam> keyValueParams) {
        this();
        this.setMessageCode(messageCode);
        this.setMessage(message);
        this.addParmas(keyValueParams);
        this.addDeviceParams();
    }

    public void setMessage(String message) {

        // Messages longer than 1,000,000 characters are cut to their first 1,000,000, and a null
        // message throws a NullPointerException at this length call.
        if (message.length() > 1000000) {
            message = message.substring(0, 1000000);
        }

        this.message = message;
    }

    public void setDate(Long timestamp) {
        // The timestamp is taken as milliseconds since the epoch, and a null Long throws when it
        // is unboxed.
        this.date = mDateFormat.format(new Date(timestamp));
    }

    public void setDate(Date date) {
        this.date = mDateFormat.format(date);
    }

    public void setDate(String dateString) {
        try {
            // The string is only validated by parsing and is then stored exactly as given. Because
            // parse(String) accepts a matching prefix, trailing text after the seconds is kept. On
            // a ParseException the previous date stays unchanged and the error is only logged.
            mDateFormat.parse(dateString);
            this.date = dateString;
        } catch (ParseException e) {
            LogCat.e(getClass().getSimpleName(), e.getClass() + ": " + e.getMessage());
        }
    }

    public void addParam(KeyValueParam key) {
        params.add(key);
    }

    public boolean addParmas(Collection<KeyValueParam> keyValueParams) {
        // keyValueParams must not be null; the call returns true when at least one param was
        // added.
        return params.addAll(keyValueParams);
    }

    public boolean removeParam(KeyValueParam key) {
        return params.remove(key);
    }

    public void clearParams() {
        params.clear();
    }

    /**
     * Appends five entries on every call without removing earlier ones, so a second call
     * duplicates them. The "device" entry joins manufacturer and model with one space.
     */
    public void addDeviceParams() {
        params.add(new KeyValueParam("device", DeviceUtils.getManufacturer() + " " + DeviceUtils.getModel(true)));
        params.add(new KeyValueParam("device_manufacturer", DeviceUtils.getManufacturer()));
        params.add(new KeyValueParam("device_model", DeviceUtils.getModel(true)));
        params.add(new KeyValueParam("device_os", DeviceUtils.getAndroidVersion(true)));
        params.add(new KeyValueParam("device_os_build", DeviceUtils.getBuildNumber()));
    }

    // getter
    public String getBackendKey() {
        return backend_key;
    }

    public String getDate() {
        return date;
    }

    public int getErrorcount() {
        return errorcount;
    }

    public String getMessage() {
        return message;
    }

    public String getMessageCode() {
        return message_code;
    }

    public Integer getMessageId() {
        return message_id;
    }

    public List<KeyValueParam> getParams() {
        return params;
    }

    public long getRetrydate() {
        return retrydate;
    }

    public boolean hasMessageId() {
        return message_id != null;
    }

    // setter

    public void setBackendKey(String backend_key) {
        this.backend_key = backend_key;
    }

    public void setErrorcount(int errorcount) {
        this.errorcount = errorcount;
    }

    public void setMessageCode(String message_code) {
        this.message_code = message_code;
    }

    public void setMessageId(Integer message_id) {
        this.message_id = message_id;
    }

    public void setParams(List<KeyValueParam> params) {
        // This replaces the list reference rather than copying it, so later addParam and
        // addDeviceParams calls write into the caller's list, and a null list makes them throw.
        this.params = params;
    }

    public void setRetrydate(long retrydate) {
        this.retrydate = retrydate;
    }

}
