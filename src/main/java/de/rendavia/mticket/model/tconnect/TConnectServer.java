/*
 * Holds one server configuration as twelve strings (id, label, logo identifier, request parameter
 * names and several URIs) that the constructor fills and the getters expose unchanged. It also
 * implements Android's Parcelable so a configuration can travel between components: writeToParcel
 * writes the twelve strings in a fixed order, and the Parcel constructor, reached through CREATOR,
 * reads them back in that same order. Neither side checks for null, so unset fields stay null.
 */
package de.rendavia.mticket.model.tconnect;

import android.os.Parcel;
import android.os.Parcelable;

import de.rendavia.mticket.model.BaseModel;

/**
 * This class represents a server configuration. A server configuration says where the App
 * should look for resources like the TConnect-Authentication server and the personal data pages.
 */
public class TConnectServer extends BaseModel implements Parcelable {

    private String id;
    private String label;
    private String logo_resource_identifier;
    private String request_code_parameter;
    private String request_error_parameter;
    private String request_error_description_parameter;
    private String personal_data_uri;
    private String personal_data_done_uri;
    private String personal_data_cancel_uri;
    private String auth_uri;
    private String done_uri;
    private String registration_done_uri;

    /**
     * Leaves every field null; only the other constructors or code outside this class can give
     * them values.
     */
    public TConnectServer() {
    }

    /**
     * The parameter order differs from the field declaration order, for example label comes after
     * the two error parameters, so callers must match this signature rather than the field list.
     */
    public TConnectServer(String id, String authUri, String doneUri, String registrationDoneUri, String requestCodeParam,
                          String requestErrorParameter, String requestErrorDescriptionParameter,
                          String label, String logoResourceIdentifier, String personalDataUri,
                          String personalDataDoneUri, String personalDataCancelUri) {
        this.id = id;
        this.auth_uri = authUri;
        this.done_uri = doneUri;
        this.registration_done_uri = registrationDoneUri;
        this.request_code_parameter = requestCodeParam;
        this.request_error_parameter = requestErrorParameter;
        this.request_error_description_parameter = requestErrorDescriptionParameter;
        this.label = label;
        this.logo_resource_identifier = logoResourceIdentifier;
        this.personal_data_uri = personalDataUri;
        this.personal_data_done_uri = personalDataDoneUri;
        this.personal_data_cancel_uri = personalDataCancelUri;
    }

    /**
     * Reads strings in exactly the order writeToParcel writes them; changing one side alone would
     * shift values into the wrong fields, for example auth_uri would receive the done URI.
     */
    protected TConnectServer(Parcel in) {
        id = in.readString();
        auth_uri = in.readString();
        done_uri = in.readString();
        registration_done_uri = in.readString();
        request_code_parameter = in.readString();
        request_error_parameter = in.readString();
        request_error_description_parameter = in.readString();
        label = in.readString();
        logo_resource_identifier = in.readString();
        personal_data_uri = in.readString();
        personal_data_done_uri = in.readString();
        personal_data_cancel_uri = in.readString();
    }

    /**
     * Parcelable requires this public static field named CREATOR; the framework calls
     * createFromParcel to rebuild an instance from a parcel.
     */
    public static final Creator<TConnectServer> CREATOR = new Creator<TConnectServer>() {
        @Override
        public TConnectServer createFromParcel(Parcel in) {
            return new TConnectServer(in);
        }

        @Override
        public TConnectServer[] newArray(int size) {
            // Returns an array of the requested size whose slots are all null.
            return new TConnectServer[size];
        }
    };

    public String getAuthUri() {
        return auth_uri;
    }

    public String getDoneUri() {
        return done_uri;
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public String getLogoResourceIdentifier() {
        return logo_resource_identifier;
    }

    public String getPersonalDataCancelUri() {
        return personal_data_cancel_uri;
    }

    public String getPersonalDataDoneUri() {
        return personal_data_done_uri;
    }

    public String getPersonalDataUri() {
        return personal_data_uri;
    }

    public String getRegistrationDoneUri() {
        return registration_done_uri;
    }

    /**
     * The getter name shortens the field name request_code_parameter.
     */
    public String getRequestCodeParam() {
        return request_code_parameter;
    }

    public String getRequestErrorDescriptionParameter() {
        return request_error_description_parameter;
    }

    public String getRequestErrorParameter() {
        return request_error_parameter;
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel carries no file descriptors, since only strings are
        // written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The flags argument is ignored, and null fields are written as null strings and read back
        // as null.
        parcel.writeString(id);
        parcel.writeString(auth_uri);
        parcel.writeString(done_uri);
        parcel.writeString(registration_done_uri);
        parcel.writeString(request_code_parameter);
        parcel.writeString(request_error_parameter);
        parcel.writeString(request_error_description_parameter);
        parcel.writeString(label);
        parcel.writeString(logo_resource_identifier);
        parcel.writeString(personal_data_uri);
        parcel.writeString(personal_data_done_uri);
        parcel.writeString(personal_data_cancel_uri);
    }
}
