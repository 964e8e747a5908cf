/*
 * Describes the outcome of an HTTP call: the status code and its reason text, an optional message
 * from the server, an optional exception and an optional ErrorDialogInfo, all of which can be
 * passed in a Parcel. Codes come either from the connection or, for failures without a response,
 * from the code chosen by HttpResponse, with -1 as the default. toJson and toString give
 * serialized and readable forms of the same data.
 */
package app.http2;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import de.rendavia.mticket.common.GsonFactory;

import de.rendavia.mticket.model.error.ErrorDialogInfo;

import java.io.IOException;
import java.net.HttpURLConnection;

public final class HttpResponseStatus implements Parcelable {
    /**
     * Holds either the HTTP code from the server or a code chosen for a failure; the no-argument
     * constructor uses -1.
     */
    private int status_code;
    private String status_code_msg;
    private String server_message;
    private Throwable exception;
    private ErrorDialogInfo mErrorDialog;

    public HttpResponseStatus() {
        this.status_code_msg = "";
        this.server_message = "";
        this.status_code = -1;
    }

    public HttpResponseStatus(int statusCode) {
        this.status_code_msg = "";
        this.server_message = "";
        this.status_code = statusCode;
    }

    /**
     * getResponseCode sends the request if needed and throws IOException when no response arrives;
     * getResponseMessage may return null, replacing the empty default.
     */
    public HttpResponseStatus(HttpURLConnection connection) throws IOException {
        this.status_code_msg = "";
        this.server_message = "";

        this.status_code = connection.getResponseCode();
        this.status_code_msg = connection.getResponseMessage();
    }

    public ErrorDialogInfo getErrorDialog() {
        return mErrorDialog;
    }

    public void setErrorDialog(ErrorDialogInfo errorDialog) {
        mErrorDialog = errorDialog;
    }

    /**
     * Goes through the shared Gson from GsonFactory, so that instance's configuration decides
     * which fields appear.
     */
    public static String toJson(HttpResponseStatus status) {
        return GsonFactory.getGson().toJson(status, HttpResponseStatus.class);
    }

    public Throwable getException() {
        return exception;
    }

    /**
     * Null both when there is no exception and when the exception has no message.
     */
    public String getExceptionMessage() {
        return exception != null ? exception.getMessage() : null;
    }

    public void setException(Throwable exception) {
        this.exception = exception;
    }

    public String getServerMessage() {
        return server_message;
    }

    public void setServerMessage(String server_message) {
        this.server_message = server_message;
    }

    public int getStatusCode() {
        return this.status_code;
    }

    public String getStatusCodeMsg() {
        return this.status_code_msg;
    }

    public boolean hasException() {
        return exception != null;
    }

    /**
     * isGraphic requires at least one printable non-space character: "Ticket expired" passes,
     * while "" or "   " do not.
     */
    public boolean hasServerMessage() {
        return server_message != null && TextUtils.isGraphic(server_message);
    }

    @Override
    public String toString() {
        // For example a 404 with a server message prints as HttpResponseStatus{status_code = 404,
        // status_code_msg = Not Found, server_message = Ticket expired}.
        String output = "HttpResponseStatus{" +
                "status_code = " + status_code +
                ", status_code_msg = " + status_code_msg;

        if (hasServerMessage()) {
            output += ", server_message = " + server_message;
        }

        if (hasException()) {
            output += ", exception = " +
                    exception.getClass().getSimpleName() + ": " +
                    exception.getMessage();
        }

        return output + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status_code);
        dest.writeString(status_code_msg);
        dest.writeString(server_message);
        dest.writeSerializable(exception);
        dest.writeParcelable(mErrorDialog, flags);
    }

    /**
     * Must mirror the write order in writeToParcel field by field.
     */
    HttpResponseStatus(Parcel in) {
        status_code = in.readInt();
        status_code_msg = in.readString();
        server_message = in.readString();
        exception = (Throwable) in.readSerializable();
        mErrorDialog = in.readParcelable(ErrorDialogInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<HttpResponseStatus> CREATOR = new Parcelable.Creator<HttpResponseStatus>() {
        @Override
        public HttpResponseStatus createFromParcel(Parcel in) {
            return new HttpResponseStatus(in);
        }

        @Override
        public HttpResponseStatus[] newArray(int size) {
            return new HttpResponseStatus[size];
        }
    };
}
