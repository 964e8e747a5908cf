/*
 * Holds one log entry as a formatted timestamp, a message code, a length-capped text and an
 * ordered list of key-value parameters. Both constructors that take a code finish by appending
 * device details, so those five entries come after any parameters the caller supplies. One shared
 * static formatter writes dates and also checks incoming date strings.
 */
package app.model;

import app.image.ResourceStringFormatter;

import android.os.Build;

import de.rendavia.mticket.backend.BackendRegistry;
import de.rendavia.mticket.common.DeviceInfo;
import de.rendavia.mticket.common.Logger;

import payment.model.KeyValuePair;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LogMessage {

    /**
     * Locale.US keeps digits and separators the same whatever the device locale is; one pattern
     * both writes and checks dates.
     */
    private static transient SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    private String date;
    private String message_code;
    private String message;
    private List<KeyValuePair> params = new ArrayList<>();

    public LogMessage() {
        setDate(new Date());
        BackendRegistry.requireActiveBackend().getIdentifier();
    }

    public LogMessage(String messageCode, String message, KeyValuePair keyValuePair) {
        this();
        this.message_code = messageCode;
        setMessage(message);
        addParam(keyValuePair);
        addDeviceInfo();
    }

    public LogMessage(String date, String messageCode, String message, Collection<KeyValuePair> keyValuePairs) {
        try {
            // The parsed value is discarded because parsing only checks the string. On
            // ParseException the error is logged and date stays null, since this constructor never
            // stamps the current time.
            dateFormat.parse(date);
            this.date = date;
        } catch (ParseException e) {
            Logger.logError(getClass().getSimpleName(), e.getClass() + ": " + e.getMessage());
        }
        this.message_code = messageCode;
        setMessage(message);
        params.addAll(keyValuePairs);
        addDeviceInfo();
    }

    /**
     * Each call appends all five entries again, so a second call after construction adds them
     * twice.
     */
    public final void addDeviceInfo() {
        String manufacturer = Build.MANUFACTURER;
        params.add(new KeyValuePair("device", manufacturer + " " + DeviceInfo.getDeviceName()));
        params.add(new KeyValuePair("device_manufacturer", manufacturer));
        params.add(new KeyValuePair("device_model", DeviceInfo.getDeviceName()));
        params.add(new KeyValuePair("device_os", ResourceStringFormatter.appendAndBuild(new StringBuilder("Android " + Build.VERSION.RELEASE).append(" (SDK: "), Build.VERSION.SDK_INT, ")")));
        params.add(new KeyValuePair("device_os_build", Build.DISPLAY));
    }

    public final void addParam(KeyValuePair keyValuePair) {
        params.add(keyValuePair);
    }

    public final String getDate() {
        return date;
    }

    public final String getMessage() {
        return message;
    }

    public final String getMessageCode() {
        return message_code;
    }

    /**
     * Returns the live list, so changes the caller makes alter this message.
     */
    public final List<KeyValuePair> getParams() {
        return params;
    }

    public final void markAsGelf() {
        message_code = "gelf";
    }

    public final void setDate(Date newDate) {
        date = dateFormat.format(newDate);
    }

    public final void setMessage(String text) {
        // text must be non-null. For example, a 1,000,005-character text keeps only its first
        // 1,000,000 characters.
        if (text.length() > 1000000) {
            text = text.substring(0, 1000000);
        }
        message = text;
    }
}
