/*
 * Reads one device contact through the contacts provider and flattens it into a string map keyed
 * by the field names defined here, then helps copy some of those values into form fields.
 * getContactData runs one query per data kind: address, company, phone, email, name and birthday.
 * Each query is limited to one mimetype and the contact id, and each step fills only the keys it
 * finds a value for. The address step must run first, because it records whether a second address
 * exists, and that decides whether the company is read. The static helpers later take the finished
 * map and apply the contact photo and phone number to a FieldHandler.
 */
package de.rendavia.mticket;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.provider.ContactsContract;

import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.model.price.LayoutFieldIdentification;
import de.rendavia.mticket.peer.SQLiteUtils;
import de.rendavia.mticket.view.FieldHandler;
import de.rendavia.mticket.view.FieldIdentifier;
import de.rendavia.mticket.view.LayoutFieldManager;
import de.rendavia.mticket.view.viewtypes.ViewTypeProfileImage;

import java.io.FileNotFoundException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class ContactDataLoader {

    private static final String TAG = "ContactDataLoader";
    /**
     * Key under which getContactData stores the contact URI; applyPhoto reads it back to load the
     * photo.
     */
    public static final String CONTACT_URI = ContactDataLoader.class.getName() + ".URI";

    public static final String EOS_TITLE = "title";
    public static final String EOS_FIRST_NAME = "first_name";
    public static final String EOS_LAST_NAME = "last_name";
    public static final String EOS_EMAIL = "email";
    public static final String EOS_EMAIL2 = "email2";
    public static final String EOS_MOBILE_PHONE = "mobile_phone";
    public static final String EOS_PHONE = "phone";
    public static final String EOS_COMPANY = "company";
    public static final String EOS_STREET = "street";
    public static final String EOS_STREET_NUMBER = "street_number";
    public static final String EOS_POSTAL_CODE = "postal_code";
    public static final String EOS_CITY = "city";
    public static final String EOS_COUNTRY = "country";
    public static final String EOS_BIRTHDAY = "birthday";

    /**
     * These identify the customer phone and mobile phone fields that applyPhone looks up in the
     * form.
     */
    private static final LayoutFieldIdentification IDENT_CONTACT_PHONE = new FieldIdentifier(null, "customer", EOS_PHONE);
    private static final LayoutFieldIdentification IDENT_CONTACT_MOBILE_PHONE = new FieldIdentifier(null, "customer", EOS_MOBILE_PHONE);

    private final ContentResolver mContentResolver;
    /**
     * Taken from the URI's last path segment and matched against the contact id column in every
     * query.
     */
    private final String mContactId;
    private final String mContactUri;
    /**
     * Set by putAddress when a second address row exists; getContactData then skips the company.
     */
    private boolean mMultipleAddresses = false;

    public ContactDataLoader(Uri contactUri, Context context) {
        mContentResolver = context.getContentResolver();
        mContactId = contactUri.getLastPathSegment();
        mContactUri = contactUri.toString();
    }

    /**
     * Keys with no value in the contact are absent from the map. The exceptions are street and
     * street number, which are both set whenever the first address row has a street.
     */
    public HashMap<String, String> getContactData() {
        final HashMap<String, String> contact = new HashMap<String, String>();

        putAddress(contact);

        if (!mMultipleAddresses)
            putCompany(contact);

        putPhone(contact);

        putEmail(contact);

        putName(contact);

        putBirthday(contact);

        contact.put(CONTACT_URI, mContactUri);

        return contact;
    }

    /**
     * Selects the rows of one mimetype for this contact. additionalSelection is combined with the
     * base condition, and additionalArgs are appended after the mimetype and contact id to fill
     * its placeholders. sortOrder is passed to the provider unchanged.
     */
    private Cursor queryData(String mimetype, String[] projection, String additionalSelection, String sortOrder, String... additionalArgs) {
        // The mimetype, contact id and any additional values are passed as selection arguments,
        // not joined into the SQL text.
        final String selection = SQLiteUtils.concatenateWhere(
                ContactsContract.Data.MIMETYPE + " = ? AND " + ContactsContract.Data.CONTACT_ID + " = ?",
                additionalSelection
        );
        final String[] selectionArgs = DatabaseUtils.appendSelectionArgs(new String[]{mimetype, mContactId}, additionalArgs);

        return mContentResolver.query(
                ContactsContract.Data.CONTENT_URI,
                projection,
                selection,
                selectionArgs,
                sortOrder);
    }

    /**
     * Only the first name row is read. The prefix goes to title, the given name to first name and
     * the family name to last name, whatever their order in the projection.
     */
    private void putName(HashMap<String, String> contact) {
        final String[] projection = {
                ContactsContract.CommonDataKinds.StructuredName.PREFIX,
                ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME,
                ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
        };

        try (Cursor cursor = queryData(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, projection, null, null)) {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    String value;

                    value = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.PREFIX));
                    if (value != null) contact.put(EOS_TITLE, value);

                    value = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));
                    if (value != null) contact.put(EOS_FIRST_NAME, value);

                    value = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME));
                    if (value != null) contact.put(EOS_LAST_NAME, value);
                }
            }
        }
    }

    private void putAddress(HashMap<String, String> contact) {
        final String[] projection = {
                ContactsContract.CommonDataKinds.StructuredPostal.CITY,
                ContactsContract.CommonDataKinds.StructuredPostal.STREET,
                ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE,
                ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY,
        };

        Cursor cursor = null;
        try {
            // The fourth argument is the sort order, not a selection. The expression type !=
            // TYPE_HOME is 0 for home addresses and 1 for all others, so a home address, if the
            // contact has one, is the first row read.
            cursor = queryData(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE, projection, null, ContactsContract.CommonDataKinds.StructuredPostal.TYPE + " != " + ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME);

            if (cursor != null && cursor.moveToFirst()) {
                String value;

                value = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET));
                if (value != null)
                    putSplitStreetNumber(contact, value);

                value = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE));
                if (value != null) contact.put(EOS_POSTAL_CODE, value);

                value = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY));
                if (value != null) contact.put(EOS_CITY, value);

                value = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY));
                if (value != null) contact.put(EOS_COUNTRY, value);

                // True if any second address row follows, whatever its type.
                mMultipleAddresses = cursor.moveToNext();
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    private void putEmail(HashMap<String, String> contact) {
        final String[] projection = {
                ContactsContract.CommonDataKinds.Email.ADDRESS,
        };

        Cursor cursor = null;
        try {
            // Same ordering as in putAddress: home email addresses sort first. Only the first row
            // is read, and its value fills both email keys.
            cursor = queryData(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, projection, null, ContactsContract.CommonDataKinds.Email.TYPE + " != " + ContactsContract.CommonDataKinds.Email.TYPE_HOME);
            if (cursor != null && cursor.moveToFirst()) {
                final String value = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS));
                if (value != null) {
                    contact.put(EOS_EMAIL, value);
                    contact.put(EOS_EMAIL2, value);
                }
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    // Takes at most two phone numbers and fills the mobile_phone or phone field by type.
    // A second number of the same kind (mobile or not) as the first one is ignored.
    private void putPhone(HashMap<String, String> contact) {
        final String[] projection = {
                ContactsContract.CommonDataKinds.Phone.TYPE,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER,
        };

        Cursor cursor = null;
        try {
            // The sort order expression is 0 for home and mobile numbers and 1 for all other
            // types, so those two types come first.
            cursor = queryData(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, projection, null, ContactsContract.CommonDataKinds.Phone.TYPE + " NOT IN (" + ContactsContract.CommonDataKinds.Phone.TYPE_HOME + ", " + ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE + ")");
            if (cursor != null) {
                int lastType = -1;

                // Reads at most two rows. If the first row is a mobile number and the second a
                // home number, the first fills mobile_phone and the second fills phone. If both
                // are non-mobile types, only the first is kept, in phone.
                for (int i = 0; i < 2; i++) {
                    if (!cursor.moveToNext())
                        break;

                    String value;

                    // The normalized number is preferred, and the number as entered is used when
                    // it is null.
                    value = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER));
                    if (value == null)
                        value = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                    // A row with neither value is skipped without updating lastType. The next row
                    // is then compared with the last stored type, or with -1, which never equals
                    // TYPE_MOBILE.
                    if (value != null) {
                        int type = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));

                        if (i > 0) {
                            // do not add the second number if it is of the same kind as the first one
                            boolean typeMobile = type == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE;
                            boolean lastTypeMobile = lastType == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE;

                            if (typeMobile == lastTypeMobile) {
                                // Returning here ends the method, and the finally block still
                                // closes the cursor.
                                return;
                            }
                        }

                        final String key = (type == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE) ? EOS_MOBILE_PHONE : EOS_PHONE;
                        contact.put(key, value);
                        lastType = type;
                    }
                }
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Runs only when the contact has at most one address, and reads the company from the first
     * organization row.
     */
    private void putCompany(HashMap<String, String> contact) {
        final String[] projection = {
                ContactsContract.CommonDataKinds.Organization.COMPANY,
        };

        try (Cursor cursor = queryData(ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE, projection, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                final String value = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.COMPANY));
                if (value != null) contact.put(EOS_COMPANY, value);
            }
        }
    }

    /**
     * Splits a combined street name and number into two fields.
     * <p>
     * If the last part does not look like a street number, the whole text is used as
     * street and the number stays empty.
     * <p>
     * Examples:
     * <ul>
     * <li>"Parkweg   "           -&gt; street="Parkweg", number=""</li>
     * <li>"Hauptstraße 1"        -&gt; street="Hauptstraße" number="1"</li>
     * <li>"Hauptstraße 22a"      -&gt; street="Hauptstraße" number="22a"</li>
     * <li>"Hauptstraße 22 a"     -&gt; street="Hauptstraße" number="22 a"</li>
     * <li>"Hauptstraße 5-7"      -&gt; street="Hauptstraße 5-7" number=""</li>
     * </ul>
     * <p>
     * Regular expressions used for the last parts:
     * <table border=1>
     *    <thead><tr><th>Expression</th><th>Description</th><th>Accepted variant</th></tr></thead>
     *    <tbody>
     *    <tr><td>[0-9]+[a-zA-Z]?</td><td>digits and a single optional letter</td><td>"1" / "22a"</td></tr>
     *    <tr><td>[a-zA-Z]</td><td>a single letter as last part, then the last two parts are checked</td><td>-</td></tr>
     *    <tr><td>[0-9]+\s+[a-zA-Z]</td><td>digits, whitespace and a single letter</td><td>"5 b"</td></tr>
     *    </tbody>
     * </table>
     *
     * @param contact     {@link HashMap} to put the "street" and "street_number" key into.
     * @param streetNumber concatenated street and number to split.
     */
    private static void putSplitStreetNumber(HashMap<String, String> contact, String streetNumber) {
        String number = "";
        String street = streetNumber.trim();

        // Only the last space is used as the split point, so a street with no spaces stays whole
        // and its number stays empty.
        int pos = street.lastIndexOf(' ');

        if (pos >= 0) {
            final String streetPart2 = street.substring(0, pos).trim();
            final String numberPart = street.substring(pos + 1, street.length());

            if (numberPart.matches("[0-9]+[a-zA-Z]?")) {
                number = numberPart;
                street = streetPart2;
            } else if (numberPart.matches("[a-zA-Z]")) {
                // For a single trailing letter, as in Hauptstraße 22 a, the space before it is
                // searched for in streetPart2. Because street is already trimmed, streetPart2 is a
                // prefix of street, so pos is valid in street as well and numberPart2 becomes 22
                // a.
                pos = streetPart2.lastIndexOf(' ');

                if (pos >= 0) {
                    final String streetPart3 = street.substring(0, pos).trim();
                    final String numberPart2 = street.substring(pos + 1, street.length());

                    // If this check fails, as for Am Hang b, where numberPart2 is Hang b, the
                    // whole trimmed text stays the street and the number stays empty.
                    if (numberPart2.matches("[0-9]+\\s+[a-zA-Z]")) {
                        number = numberPart2;
                        street = streetPart3;
                    }
                }
            }
        }

        // Both keys are always added, even if the street is empty or has no number.
        contact.put(EOS_STREET, street);
        contact.put(EOS_STREET_NUMBER, number);
    }

    private void putBirthday(HashMap<String, String> contact) {
        final String[] projection = {
                ContactsContract.CommonDataKinds.Event.START_DATE,
        };

        // The birthday type is bound as the parameter of the extra selection, and only the first
        // matching event row is used.
        try (Cursor cursor = queryData(ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE, projection, ContactsContract.CommonDataKinds.Event.TYPE + " = ?", null, String.valueOf(ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY))) {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    String value = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Event.START_DATE));
                    if (value != null)
                        contact.put(EOS_BIRTHDAY, parseBirthdate(value));
                }
            }
        }
    }

    /**
     * Turns a date such as 1990-05-17 into 1990-05-17 00:00:00, using the default time zone for
     * both parsing and formatting. A value that fails to parse is logged and returned unchanged.
     */
    private static String parseBirthdate(String value) {
        String output;
        try {
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            final Date date = sdf.parse(value);
            final Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            output = String.format("%tY-%tm-%td %tT", calendar, calendar, calendar, calendar);
        } catch (ParseException e) {
            output = value;
            LogCat.stackTrace(TAG, e.getMessage(), e);
        }
        return output;
    }

    /**
     * Looks up the form field for ident and returns its view type cast to ViewTypeProfileImage, or
     * null when the form has no such field. A field with a different view type makes the cast
     * throw.
     */
    public static ViewTypeProfileImage getViewTypeProfileImage(FieldHandler fieldHandler, LayoutFieldIdentification ident) {
        LayoutFieldManager profileImageLfm = fieldHandler.findField(ident);
        final ViewTypeProfileImage viewTypeProfileImage;
        if (profileImageLfm != null) {
            viewTypeProfileImage = (ViewTypeProfileImage) profileImageLfm.getViewType();
        } else {
            viewTypeProfileImage = null;
        }
        return viewTypeProfileImage;
    }

    /**
     * Does nothing unless the form has the field and the map holds the contact URI stored by
     * getContactData.
     */
    public static void applyPhoto(HashMap<String, String> customerData, FieldHandler fieldHandler, LayoutFieldIdentification ident) {
        LayoutFieldManager profileImageLfm = fieldHandler.findField(ident);
        if (profileImageLfm != null) {
            final String uri = customerData.get(CONTACT_URI);
            ViewTypeProfileImage viewTypeProfileImage = (ViewTypeProfileImage) profileImageLfm.getViewType();
            if (uri != null) {
                final Uri contactUri = Uri.parse(uri);
                try {
                    viewTypeProfileImage.loadContactImage(contactUri);
                } catch (FileNotFoundException e) {
                    // If the contact photo can't be opened, the method returns and leaves the
                    // image as it was.
                    return;
                }
                // After a successful load, the image is cleared when the view type reports local
                // errors.
                if (viewTypeProfileImage.hasLocalErrors(false, null)) {
                    viewTypeProfileImage.setBitmap(null);
                }
            }
        }
    }

    /**
     * Copies the mobile number into the phone field only when the contact has a mobile number but
     * no phone number, and the form has a phone field but no mobile phone field. In every other
     * case the fields are left as they are.
     */
    public static void applyPhone(HashMap<String, String> customerData, FieldHandler fieldHandler) {
        final String contactPhone = customerData.get(EOS_PHONE);
        final String contactMobilePhone = customerData.get(EOS_MOBILE_PHONE);

        if (contactPhone == null && contactMobilePhone != null) {
            LayoutFieldManager phone = fieldHandler.findField(IDENT_CONTACT_PHONE);
            LayoutFieldManager mobilePhone = fieldHandler.findField(IDENT_CONTACT_MOBILE_PHONE);
            if (phone != null && mobilePhone == null) {
                phone.getViewType().setValue(contactMobilePhone);
            }
        }
    }
}
