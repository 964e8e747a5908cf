/*
 * Holds the outcome of one HTTP request as an integer status code, the HTTP reason phrase, an
 * optional message from the server, an optional exception and optional error-dialog data. Codes
 * from -2 to 5 stand for conditions found on the client side, while codes from 200 upward follow
 * HTTP status codes. Instances move between Android components as a Parcelable and can be turned
 * into JSON and back through the shared Gson instance. The constructors only set the code and
 * reason phrase, and setters fill in the remaining fields afterwards.
 */
package de.rendavia.mticket.request;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import de.rendavia.mticket.common.GsonUtils;
import de.rendavia.mticket.model.error.ErrorDialogInfo;

import java.io.IOException;
import java.net.HttpURLConnection;

public class HttpResponseStatus implements Parcelable
{

    @SuppressWarnings("unused")
    private static final String TAG = "HttpResponseStatus";
    /**
     * Values below 200 are not sent by any server; they are set locally when a request fails
     * before or outside an HTTP exchange.
     */
    public static final int NO_USER_LOGGED_IN = -2;
    public static final int UNKNOWN_ERROR = -1;
    public static final int NETWORK_UNREACHABLE = 0;

    @Deprecated
    public static final int NETWORK_NO_HTTP_RESPONSE = 1;
    public static final int NETWORK_CONNECTION_TIMEOUT = 2;
    public static final int NETWORK_SOCKET_TIMEOUT = 3;
    public static final int NETWORK_NO_INTERNET = 4;
    public static final int INVALID_SIGNATURE = 5;

    public static final int OK = 200;
    public static final int OK_NO_CONTENT = 204;
    public static final int BAD_REQUEST = 400;
    public static final int UNAUTHORIZED = 401;
    public static final int FORBIDDEN = 403;
    public static final int NOT_FOUND = 404;
    public static final int OUTDATED_APP_VERSION = 409;
    public static final int OUTDATED_OS_VERSION = 410;
    public static final int INTERNAL_SERVER_ERROR = 500;
    public static final int SYSTEM_MAINTENANCE = 503;

    /**
     * Starts as UNKNOWN_ERROR unless a constructor supplies a code, because the no-argument
     * constructor sets it that way.
     */
    private int status_code;
    private String status_code_msg = "";

    /**
     * Defaults to an empty string, so hasServerMessage() is false until a setter stores readable
     * text.
     */
    private String server_message = "";

    private Throwable exception;

    private ErrorDialogInfo mErrorDialog;

    /**
     * Holds the given status code
     *
     * @param status_code defined status code
     */
    public HttpResponseStatus(final int status_code)
    {
        setStatusCode(status_code);
    }

    /**
     * Create a new HttpResponseStatus with default values
     * <p>
     * Default status code is <code>UNKNOWN_ERROR</code>
     */
    public HttpResponseStatus()
    {
        setStatusCode(UNKNOWN_ERROR);
    }

    /**
     * Creates a new HttpResponseStatus, fills it with data from the
     * <code>HttpUrlConnection</code>
     *
     * @param connection the HttpUrlConnection to pass
     * @throws IOException
     */
    public HttpResponseStatus(final HttpURLConnection connection) throws IOException
    {
        // getResponseCode() may perform the request and throw IOException, and it returns -1 when
        // no valid status line arrives, which equals UNKNOWN_ERROR.
        this.setStatusCode(connection.getResponseCode());
        this.setStatusCodeMessage(connection.getResponseMessage());
    }

    /**
     * Returns true, if <code>server_message</code> isn't null and graphic
     *
     * @return <code>boolean</code>
     */
    public boolean hasServerMessage()
    {
        // TextUtils.isGraphic is true only if the text has at least one printable character, so a
        // message of only spaces or line breaks counts as absent.
        return (this.server_message != null) && (TextUtils.isGraphic(this.server_message));
    }

    /**
     * Returns true, if message inside exception is not null and exception is set
     * and graphic
     *
     * @return <code>boolean</code>
     */
    public boolean hasExceptionMessage()
    {
        // The order of the checks matters: hasException() must pass before getMessage() is called,
        // or a null exception would throw.
        return (this.hasException())
                && (this.exception.getMessage() != null)
                && (TextUtils.isGraphic(this.exception.getMessage()));
    }

    public String getExceptionMessage()
    {
        if (exception != null)
        {
            return exception.getMessage();
        }

        return null;
    }

    /**
     * Generates and returns the human readable output of the HttpResponseStatus
     * object
     *
     * @return <code>String</code>
     */
    @Override
    public String toString()
    {
        // For example, code 404 with reason "Not Found" and nothing else set gives
        // "HttpResponseStatus{status_code = 404, status_code_msg = Not Found}"; the server message
        // and exception parts are added only when present.
        String ret = "HttpResponseStatus{status_code = " + this.status_code;
        ret += ", status_code_msg = " + this.status_code_msg;
        if (this.hasServerMessage())
        {
            ret += ", server_message = " + this.server_message;
        }
        if (this.hasException())
        {
            ret += ", exception = " + this.exception.getClass().getSimpleName() + ": "
                    + this.exception.getMessage();
        }
        ret += "}";
        return ret;
    }

    /**
     * Constructor
     *
     * @param in <code>Parcel</code>
     */
    private HttpResponseStatus(final Parcel in)
    {
        // The fields are read in the same order writeToParcel writes them: code, reason, server
        // message, exception, dialog info. Any change to one method must be made to the other as
        // well.
        this.status_code = in.readInt();
        this.status_code_msg = in.readString();
        this.server_message = in.readString();
        this.exception = (Throwable) in.readSerializable();

        // The class loader of ErrorDialogInfo is passed so the parcel can recreate that type; the
        // value may be null if none was written.
        mErrorDialog = (ErrorDialogInfo) in.readParcelable(ErrorDialogInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags)
    {
        dest.writeInt(this.status_code);
        dest.writeString(this.status_code_msg);
        dest.writeString(this.server_message);
        // The exception is written through Java serialization, so the Throwable and everything it
        // refers to must be serializable for this to succeed.
        dest.writeSerializable(this.exception);

        dest.writeParcelable(mErrorDialog, flags);
    }

    public static final Parcelable.Creator<HttpResponseStatus> CREATOR = new Parcelable.Creator<HttpResponseStatus>()
    {

        @Override
        public HttpResponseStatus createFromParcel(final Parcel in)
        {
            return new HttpResponseStatus(in);
        }

        @Override
        public HttpResponseStatus[] newArray(int size)
        {
            return new HttpResponseStatus[size];
        }
    };

    public static String toJson(final HttpResponseStatus status)
    {
        // Gson writes the object's fields, including the exception and dialog info when they are
        // set.
        return GsonUtils.getGson().toJson(status, HttpResponseStatus.class);
    }

    public static HttpResponseStatus fromJson(final String json)
    {
        // Gson fills the fields straight from the JSON, so fields missing from the text keep the
        // values Gson assigns rather than the defaults set in the constructors.
        return GsonUtils.getGson().fromJson(json, HttpResponseStatus.class);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public ErrorDialogInfo getErrorDialogInfo()
    {
        return mErrorDialog;
    }

    public Throwable getException()
    {
        return exception;
    }

    public String getServerMessage()
    {
        return this.server_message;
    }

    public int getStatusCode()
    {
        return this.status_code;
    }

    public String getStatusCodeMessage()
    {
        return this.status_code_msg;
    }

    public boolean hasException()
    {
        return this.exception != null;
    }

    public void setErrorDialog(ErrorDialogInfo mErrorDialog)
    {
        this.mErrorDialog = mErrorDialog;
    }

    public void setException(final Throwable exception)
    {
        this.exception = exception;
    }

    public void setServerMessage(final String server_message)
    {
        this.server_message = server_message;
    }

    public void setStatusCode(final int status_code)
    {
        this.status_code = status_code;
    }

    public void setStatusCodeMessage(final String status_code_msg)
    {
        this.status_code_msg = status_code_msg;
    }

}
