/*
 * Immutable record of one invocation, stamped with a millisecond timestamp: its kind, the method
 * name, JSON arguments, an outcome and an optional exception kept as stack-trace text.
 * Constructors either stamp the current time or take one, and they either render a throwable to
 * text or take text that is already rendered. appendDescription builds a multi-line report from
 * these values and leaves the arguments part to the overridable describeArguments. The parcel
 * constructor and writeToParcel must keep the same field order for events to round-trip.
 */
package de.rendavia.mticket.peer.invocation;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.rendavia.mticket.common.ParcelJsonUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

public class InvocationEvent implements Parcelable {

    private static final String DESCRIPTION_ARGUMENTS_TEMPLATE = "Arguments: %s";
    private static final String DESCRIPTION_EXCEPTION = "Exception: ";
    private static final String DESCRIPTION_RESULT = "Result: ";
    private static final String DESCRIPTION_METHOD = "Method: ";
    private static final String DESCRIPTION_TIME = "Time: ";
    private final Kind kind;
    private final long timestamp;
    private final String method;
    private final JsonElement arguments;
    private final Result result;
    /**
     * Holds the full printStackTrace output, or null when no exception was given; because it is
     * stored as text, it parcels as a plain string.
     */
    private final String exception;

    /**
     * Stamps System.currentTimeMillis() at construction and turns a non-null exception into its
     * stack-trace text.
     */
    public InvocationEvent(final Kind kind, final String method, final JsonObject arguments, final Result result,
            final RuntimeException exception) {
        this.timestamp = System.currentTimeMillis();
        this.kind = kind;
        this.method = method;
        if (exception != null) {
            final StringWriter stringWriter = new StringWriter();
            exception.printStackTrace(new PrintWriter(stringWriter));
            this.exception = stringWriter.toString();
        } else {
            this.exception = null;
        }
        this.arguments = arguments;
        this.result = result;
    }

    /**
     * Works like the first constructor, but the caller supplies the timestamp and may pass any
     * Throwable, not only a RuntimeException.
     */
    public InvocationEvent(final long timestamp, final Kind kind, final String method, final JsonObject arguments,
            final Result result, final Throwable exception) {
        this.timestamp = timestamp;
        this.kind = kind;
        this.method = method;
        if (exception != null) {
            final StringWriter stringWriter = new StringWriter();
            exception.printStackTrace(new PrintWriter(stringWriter));
            this.exception = stringWriter.toString();
        } else {
            this.exception = null;
        }
        this.arguments = arguments;
        this.result = result;
    }

    /**
     * Stores already-rendered exception text as given and accepts any JsonElement as the
     * arguments.
     */
    public InvocationEvent(final long timestamp, final Kind kind, final String method, final JsonElement arguments,
            final Result result, final String exception) {
        this.timestamp = timestamp;
        this.kind = kind;
        this.method = method;
        this.exception = exception;
        this.arguments = arguments;
        this.result = result;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Kind and result are rebuilt
     * from their enum ordinals, so an out-of-range ordinal throws ArrayIndexOutOfBoundsException.
     */
    public InvocationEvent(final Parcel in) {
        this.timestamp = in.readLong();
        this.kind = Kind.values()[in.readInt()];
        this.method = in.readString();
        this.exception = in.readString();
        this.arguments = ParcelJsonUtils.readJsonNode(in);
        this.result = Result.values()[in.readInt()];
    }

    public static final Creator<InvocationEvent> CREATOR = new Creator<InvocationEvent>() {
        @Override
        public InvocationEvent createFromParcel(final Parcel in) {
            throw new UnsupportedOperationException();
        }

        @Override
        public InvocationEvent[] newArray(final int size) {
            return new InvocationEvent[size];
        }
    };

    /**
     * Appends lines such as "Time: <date>", "Method: pay", the arguments text and "Result:
     * RESULT_FAIL". The exception line is added only when the text is non-null and non-empty, and
     * result must be non-null here.
     */
    public final void appendDescription(final StringBuilder stringBuilder) {
        stringBuilder.append(DESCRIPTION_TIME)
                     .append(new Date(this.timestamp))
                     .append("\n")
                     .append(DESCRIPTION_METHOD)
                     .append(this.method)
                     .append("\n");
        stringBuilder.append(this.describeArguments()).append("\n");
        stringBuilder.append(DESCRIPTION_RESULT).append(this.result.name());
        if (this.exception != null && this.exception.length() > 0) {
            stringBuilder.append("\n").append(DESCRIPTION_EXCEPTION + this.exception);
        }
    }

    @SuppressWarnings("WeakerAccess")
    public String describeArguments() {
        final GsonBuilder gsonBuilder;
        final String body;
        if (this.arguments == null) {
            body = "null";
        } else {
            gsonBuilder = new GsonBuilder();
            gsonBuilder.setPrettyPrinting();
            body = gsonBuilder.create().toJson(this.arguments);
        }

        return String.format(DESCRIPTION_ARGUMENTS_TEMPLATE, body);
    }

    public final JsonElement getArguments() {
        return this.arguments;
    }

    public final String getException() {
        return this.exception;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final Kind getKind() {
        return this.kind;
    }

    public final String getMethod() {
        return this.method;
    }

    public final Result getResult() {
        return this.result;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The order here is the wire format: timestamp, kind ordinal, method, exception,
        // arguments, result ordinal. Reordering enum constants changes how stored ordinals decode,
        // and a null kind or result fails here.
        dest.writeLong(this.timestamp);
        dest.writeInt(this.kind.ordinal());
        dest.writeString(this.method);
        dest.writeString(this.exception);
        ParcelJsonUtils.writeJsonNode(this.arguments, dest);
        dest.writeInt(this.result.ordinal());
    }

    public enum Type {
        TYPE_DEFAULT, TYPE_PRODUCT
    }

    public enum Kind {
        KIND_TEST, KIND_ACTIVITY, KIND_CALL, KIND_CALLBACK
    }

    public enum Result {
        RESULT_SUCCESS, RESULT_FAIL, RESULT_EXCEPTION
    }

}
