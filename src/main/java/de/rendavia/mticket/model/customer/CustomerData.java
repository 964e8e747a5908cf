/*
 * Stores a customer's personal and address data as seventeen string fields. The same set of fields
 * passes through Gson JSON, an Android Parcel, equals, hashCode and toString. The Parcel
 * constructor and writeToParcel handle the fields in one fixed order, which also matches the field
 * order of the all-args constructor. No field is validated, so any field can be null or hold any
 * text.
 */
package de.rendavia.mticket.model.customer;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class CustomerData implements Parcelable {

    @Expose
    @SerializedName("salutation")
    private String salutation;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("firstName")
    private String firstName;

    @Expose
    @SerializedName("lastName")
    private String lastName;

    @Expose
    @SerializedName("company")
    private String company;

    @Expose
    @SerializedName("coName")
    private String coName;

    @Expose
    @SerializedName("phone")
    private String phone;

    @Expose
    @SerializedName("mobilePhone")
    private String mobilePhone;

    @Expose
    @SerializedName("email")
    private String email;

    /**
     * Held as plain text. This class does not check or parse any date format.
     */
    @Expose
    @SerializedName("birthday")
    private String birthday;

    @Expose
    @SerializedName("addressAddition")
    private String addressAddition;

    @Expose
    @SerializedName("street")
    private String street;

    @Expose
    @SerializedName("streetNumber")
    private String streetNumber;

    @Expose
    @SerializedName("streetNumberAddition")
    private String streetNumberAddition;

    @Expose
    @SerializedName("postalCode")
    private String postalCode;

    @Expose
    @SerializedName("city")
    private String city;

    @Expose
    @SerializedName("country")
    private String country;

    /**
     * Rebuilds instances through the protected Parcel constructor.
     */
    public static final Creator<CustomerData> CREATOR = new Creator<CustomerData>() {
        @Override
        public CustomerData createFromParcel(Parcel in) {
            return new CustomerData(in);
        }

        @Override
        public CustomerData[] newArray(int size) {
            return new CustomerData[size];
        }
    };

    public String getAddressAddition() {
        return addressAddition;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCity() {
        return city;
    }

    public String getCoName() {
        return coName;
    }

    public String getCompany() {
        return company;
    }

    public String getCountry() {
        return country;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public String getPhone() {
        return phone;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getSalutation() {
        return salutation;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public String getStreetNumberAddition() {
        return streetNumberAddition;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Reads the seventeen strings in the exact order writeToParcel writes them. If a field is
     * added, reordered or removed in only one of the two methods, every later field is read into
     * the wrong place.
     */
    protected CustomerData(Parcel in) {
        salutation = in.readString();
        title = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        company = in.readString();
        coName = in.readString();
        phone = in.readString();
        mobilePhone = in.readString();
        email = in.readString();
        birthday = in.readString();
        addressAddition = in.readString();
        street = in.readString();
        streetNumber = in.readString();
        streetNumberAddition = in.readString();
        postalCode = in.readString();
        city = in.readString();
        country = in.readString();
    }

    /**
     * Leaves every field null, as Gson and the setters expect when they fill the object in
     * afterwards.
     */
    public CustomerData() {
    }

    /**
     * All seventeen parameters are strings that are matched only by position, so a swapped
     * argument compiles without error. The order follows the field declarations.
     */
    public CustomerData(String salutation, String title, String firstName, String lastName, String company, String coName, String phone, String mobilePhone, String email, String birthday, String addressAddition, String street, String streetNumber, String streetNumberAddition, String postalCode, String city, String country) {
        this.salutation = salutation;
        this.title = title;
        this.firstName = firstName;
        this.lastName = lastName;
        this.company = company;
        this.coName = coName;
        this.phone = phone;
        this.mobilePhone = mobilePhone;
        this.email = email;
        this.birthday = birthday;
        this.addressAddition = addressAddition;
        this.street = street;
        this.streetNumber = streetNumber;
        this.streetNumberAddition = streetNumberAddition;
        this.postalCode = postalCode;
        this.city = city;
        this.country = country;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes null fields as well, so the reader stays aligned field by field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(salutation);
        dest.writeString(title);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(company);
        dest.writeString(coName);
        dest.writeString(phone);
        dest.writeString(mobilePhone);
        dest.writeString(email);
        dest.writeString(birthday);
        dest.writeString(addressAddition);
        dest.writeString(street);
        dest.writeString(streetNumber);
        dest.writeString(streetNumberAddition);
        dest.writeString(postalCode);
        dest.writeString(city);
        dest.writeString(country);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CustomerData that = (CustomerData) o;
        // The negated OR of inequalities is true only when all seventeen fields are equal.
        // Objects.equals counts two nulls as equal, so two empty instances compare equal.
        return !(!Objects.equals(salutation, that.salutation) ||
                !Objects.equals(title, that.title) ||
                !Objects.equals(firstName, that.firstName) ||
                !Objects.equals(lastName, that.lastName) ||
                !Objects.equals(company, that.company) ||
                !Objects.equals(coName, that.coName) ||
                !Objects.equals(phone, that.phone) ||
                !Objects.equals(mobilePhone, that.mobilePhone) ||
                !Objects.equals(email, that.email) ||
                !Objects.equals(birthday, that.birthday) ||
                !Objects.equals(addressAddition, that.addressAddition) ||
                !Objects.equals(street, that.street) ||
                !Objects.equals(streetNumber, that.streetNumber) ||
                !Objects.equals(streetNumberAddition, that.streetNumberAddition) ||
                !Objects.equals(postalCode, that.postalCode) ||
                !Objects.equals(city, that.city) ||
                !Objects.equals(country, that.country));
    }

    @Override
    public int hashCode() {
        // Uses the same seventeen fields as equals, so equal objects always share a hash code.
        return Objects.hash(salutation, title, firstName, lastName, company, coName, phone, mobilePhone, email, birthday, addressAddition, street, streetNumber, streetNumberAddition, postalCode, city, country);
    }

    @Override
    public String toString() {
        // Lists every field, printing a null field as 'null' inside the quotes.
        return "CustomerData{" +
                "salutation='" + salutation + '\'' +
                ", title='" + title + '\'' +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", company='" + company + '\'' +
                ", coName='" + coName + '\'' +
                ", phone='" + phone + '\'' +
                ", mobilePhone='" + mobilePhone + '\'' +
                ", email='" + email + '\'' +
                ", birthday='" + birthday + '\'' +
                ", addressAddition='" + addressAddition + '\'' +
                ", street='" + street + '\'' +
                ", streetNumber='" + streetNumber + '\'' +
                ", streetNumberAddition='" + streetNumberAddition + '\'' +
                ", postalCode='" + postalCode + '\'' +
                ", city='" + city + '\'' +
                ", country='" + country + '\'' +
                '}';
    }

    public String toJson() {
        // Creates a default Gson for each call. It uses the SerializedName keys and leaves out
        // null fields, so an object with only firstName set to Ann becomes {"firstName":"Ann"}.
        // The static CREATOR field is never included.
        return new GsonBuilder().create().toJson(this);
    }

    public void setAddressAddition(String addressAddition) {
        this.addressAddition = addressAddition;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCoName(String coName) {
        this.coName = coName;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setSalutation(String salutation) {
        this.salutation = salutation;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setStreetNumber(String streetNumber) {
        this.streetNumber = streetNumber;
    }

    public void setStreetNumberAddition(String streetNumberAddition) {
        this.streetNumberAddition = streetNumberAddition;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
