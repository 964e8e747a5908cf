/*
 * Holds an HTML form's action, method and encoding as strings and passes them through a Parcel.
 * The Parcel constructor is protected, so outside code gets instances through CREATOR or a
 * subclass. The constructor reads the three strings in the same order that writeToParcel writes
 * them.
 */
package de.rendavia.mticket.model;

import android.os.Parcel;
import android.os.Parcelable;

public class HtmlForm implements Parcelable {
    private String action;
    private String method;
    private String encoding;

    /**
     * The read order (action, method, encoding) must stay in step with writeToParcel. Otherwise
     * the values land in the wrong fields.
     */
    protected HtmlForm(Parcel in) {
        action = in.readString();
        method = in.readString();
        encoding = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(action);
        dest.writeString(method);
        dest.writeString(encoding);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HtmlForm> CREATOR = new Creator<HtmlForm>() {
        @Override
        public HtmlForm createFromParcel(Parcel in) {
            return new HtmlForm(in);
        }

        @Override
        public HtmlForm[] newArray(int size) {
            return new HtmlForm[size];
        }
    };

    public String getAction() {
        return action;
    }

    public String getEncoding() {
        return encoding;
    }

    public String getMethod() {
        return method;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public void setMethod(String method) {
        this.method = method;
    }
}
