package de.rendavia.mticket.gson.adapter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.common.LogCat;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateDeserializer implements JsonDeserializer<Date>
{
    /**
     * LogCat tag.
     */
    private static final String TAG = "DateDeserializer";

    /**
     * The format to use while deserialization is done.
     */
    private static final String DATE_FORMAT_DEFAULT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Date format.
     */
    private DateFormat mFormatter;

    /**
     * Constructs a new DateDeserializer with {@link #DATE_FORMAT_DEFAULT default} date format.
     */
    public DateDeserializer()
    {
        this(DATE_FORMAT_DEFAULT);
    }

    /**
     * Constructs a new DateDeserializer with specific date format. It is used when it is necassary
     * to use different than default one.
     *
     * @param dateFormat format of the date.
     */
    public DateDeserializer(String dateFormat)
    {
        // Locale.ENGLISH keeps parsing independent of the device locale.
        mFormatter = new SimpleDateFormat(dateFormat, Locale.ENGLISH);

        try
        {
            // Backend times are read in the backend's time zone; when no backend is active the
            // exception is only logged and the formatter keeps the device default zone.
            mFormatter.setTimeZone(BackendManager.getActiveBackend().getTimeZone());
        }
        catch (IllegalStateException e)
        {
            LogCat.e(TAG, e.getMessage());
        }
    }


    /**
     * Deserializes a {@link String} into {@link Date}
     *
     * @param json    element to deserialize.
     * @param typeOfT ignored
     * @param context ignored
     * @return the converted {@link Date} object or {@code null} if something went wrong.
     * @throws JsonParseException never thrown
     */
    @Override
    public Date deserialize(final JsonElement json, final Type typeOfT,
            final JsonDeserializationContext context) throws JsonParseException
    {
        try
        {
            if (json.isJsonPrimitive())
            {
                final JsonPrimitive primitive = json.getAsJsonPrimitive();
                if (primitive.isString())
                {
                    // SimpleDateFormat is not thread-safe and this instance is shared by every
                    // call, so concurrent parses need separate deserializers.
                    return mFormatter.parse(primitive.getAsString());
                }
                else if (primitive.isNumber())
                {
                    // Numeric values are taken as milliseconds since the epoch, for example 0
                    // becomes 1970-01-01 00:00:00 UTC.
                    return new Date(primitive.getAsLong());
                }
            }
            return null;

        }
        catch (ParseException e)
        {
            LogCat.e(TAG, "deserialize " + e.getClass().getSimpleName() + ": " + e.getMessage());
            return null;
        }
    }
}
