/*
 * Reads a picked contact from the Contacts provider into a string map whose keys are form field
 * names such as street, postal_code, phone, mobile_phone, email, first_name and birthday, plus the
 * contact URI. Each query selects the provider's Data rows of one mime type for the contact id
 * taken from the URI, and reads values from the first row or, for phones, the first two. The
 * address query sets hasNext, which decides whether the company query runs. The static helpers
 * then apply such a map to a ListFieldHandler form: a phone fallback, and the contact photo loaded
 * from the stored URI.
 */
package app.manifest.dialog;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import app.field.FieldHandle;
import app.field.FieldIdentifier;
import app.field.ListFieldHandler;
import app.product.ui.ProfileImageViewType;
import app.validation.model.ValidationTarget;
import de.rendavia.mticket.common.Logger;

import java.io.FileNotFoundException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public final class ContactDataLoader {

    /**
     * Map key under which loadContactData stores the picked contact's URI; applyUriAttachment
     * reads it back from there.
     */
    public static final String URI_EXTRA_KEY = ContactDataLoader.class.getName() + ".URI";
    /**
     * Field identifiers the phone fallback looks up in the form.
     */
    private static final FieldIdentifier phoneField = new FieldIdentifier(null, "customer", "phone");
    private static final FieldIdentifier mobilePhoneField = new FieldIdentifier(null, "customer", "mobile_phone");
    private final ContentResolver contentResolver;
    private final String contactId;
    private final String uriString;
    /**
     * Set by the address query when the contact has more than one address row; a true value makes
     * loadContactData skip the company name.
     */
    private boolean hasNext = false;

    /**
     * The contact id is the URI's last path segment, such as "42" for a URI ending in
     * /contacts/42, and every query binds it as an argument.
     */
    public ContactDataLoader(@NonNull Uri resultUri, @NonNull FragmentActivity fragmentActivity) {
        this.contentResolver = fragmentActivity.getContentResolver();
        this.contactId = resultUri.getLastPathSegment();
        this.uriString = resultUri.toString();
    }

    /**
     * Copies the mobile number into the form's phone field when the map has a mobile number but no
     * phone, and the form has a phone field but no mobile field. Example: a map with only
     * mobile_phone set and a form with only customer.phone gives that phone field the mobile
     * number.
     */
    public static void applyPhoneFallback(@NonNull HashMap<String, String> contactData, ListFieldHandler fieldHandler) {
        String phone = contactData.get("phone");
        String mobilePhone = contactData.get("mobile_phone");
        if (phone == null && mobilePhone != null) {
            FieldHandle phoneHandle = fieldHandler.getHandle(phoneField);
            FieldHandle mobilePhoneHandle = fieldHandler.getHandle(mobilePhoneField);
            if (phoneHandle != null && mobilePhoneHandle == null) {
                phoneHandle.getField().setValueFromInput(mobilePhone);
            }
        }
    }

    /**
     * Looks up the given field, treats it as a ProfileImageViewType and loads the photo from the
     * contact URI that loadContactData stored; if the photo file is not found, the method returns
     * without further changes.
     */
    public static void applyUriAttachment(@NonNull HashMap<String, String> contactData, ListFieldHandler fieldHandler, ValidationTarget identifier) {
        FieldHandle handle = fieldHandler.getHandle(identifier);
        if (handle != null) {
            String uriString = contactData.get(ContactDataLoader.URI_EXTRA_KEY);
            ProfileImageViewType layout = (ProfileImageViewType) handle.getField();
            if (uriString != null) {
                Uri contactPhotoUri = Uri.parse(uriString);
                try {
                    layout.loadContactPhoto(contactPhotoUri);
                } catch (FileNotFoundException e) {
                    return;
                }
                if (layout.validateAndCollect(null, false)) {
                    layout.setBitmap(null);
                }
            }
        }
    }

    /**
     * Splits a street line at its last space into name and house number. "Main Street 12a" gives
     * "Main Street" and "12a". "Main Street 12 a" ends in a single letter, so the split moves one
     * space left and gives "12 a". A line with no space, or whose end matches neither number
     * pattern, becomes the street with an empty number.
     */
    private static void parseStreetAddress(@NonNull String streetAddress, @NonNull HashMap<String, String> map) {
        String streetNumber = "";

        streetAddress = streetAddress.trim();
        String streetName = streetAddress;
        int space = streetAddress.lastIndexOf(' ');
        if (space >= 0) {
            String backTestName = streetAddress.substring(0, space).trim();
            String backTestNumber = streetAddress.substring(space + 1, streetAddress.length());
            if (backTestNumber.matches("[0-9]+[a-zA-Z]?")) {
                streetName = backTestName;
                streetNumber = backTestNumber;
            } else if (backTestNumber.matches("[a-zA-Z]")) {
                space = backTestName.lastIndexOf(' ');
                if (space >= 0) {
                    backTestName = backTestName.substring(0, space).trim();
                    // space was found in backTestName, a prefix of the trimmed line, so the same
                    // index cuts the full line and keeps the letter with the number.
                    backTestNumber = streetAddress.substring(space + 1, streetAddress.length());
                    if (backTestNumber.matches("[0-9]+\\s+[a-zA-Z]")) {
                        streetName = backTestName;
                        streetNumber = backTestNumber;
                    }
                }
            } else {
                streetName = streetAddress;
            }
        }
        map.put("street", streetName);
        map.put("street_number", streetNumber);
    }

    /**
     * Convenience, queries the contact database for the given mime type of this contact.
     *
     * @param mimeType     the string to select on
     * @param projection   the projection to request
     * @param sortOrder    the sort order passed to the query, may be null
     * @return the result cursor from the database query.
     * @see ContentResolver#query(Uri, String[], String, String[], String)
     */
    @Nullable
    private Cursor queryContactData(@NonNull String mimeType,
                                    String[] projection,
                                    @Nullable String sortOrder) {
        // Passes no extra selection, so the third argument of this short form is a sort order, not
        // a filter.
        return queryContactData(mimeType, projection, null, sortOrder);
    }

    /**
     * Like the query above, with an optional extra selection that the rows must also match.
     */
    @Nullable
    private Cursor queryContactData(@NonNull String mimeType,
                                    String[] projection,
                                    @Nullable String selection,
                                    @Nullable String sortOrder,
                                    String... selectionArgs) {
        // Selects data rows of one mime type that belong to this contact. Both values, and those of
        // the extra selection, are bound as arguments rather than put into the SQL.
        StringBuilder builder = new StringBuilder(ContactsContract.Data.MIMETYPE + " = ? AND " +
                ContactsContract.CommonDataKinds.Organization.CONTACT_ID + " = ?");
        if (selection != null) {
            builder.append(" AND (").append(selection).append(')');
        }
        // The mime type and contact id fill the first two placeholders and any extra arguments
        // follow, in the same order as the clauses.
        String[] args = DatabaseUtils.appendSelectionArgs(new String[]{mimeType, this.contactId}, selectionArgs);
        return this.contentResolver.query(ContactsContract.Data.CONTENT_URI,
                projection, builder.toString(), args, sortOrder);
    }

    /**
     * Load all desired data from the contacts database and return it as a mutable
     * (HashMap) object.
     *
     * @return a mutable hash map object with all the data necessary to fill a contact.
     */
    @NonNull
    public HashMap<String, String> loadContactData() {

        HashMap<String, String> contactData = new HashMap<>();

        Cursor cursor = null;
        String[] projection;

        // Query the address

        try {
            // The third argument is the sort order: the expression is false for home addresses, so
            // those sort first and moveToFirst takes one of them when present.
            cursor = queryContactData(
                    ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE,
                    new String[]{StructuredPostal.CITY, StructuredPostal.STREET, StructuredPostal.POSTCODE, StructuredPostal.COUNTRY},
                    StructuredPostal.TYPE + " != " + StructuredPostal.TYPE_HOME);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // unstructured street and number
                    String street = cursor.getString(cursor.getColumnIndex(StructuredPostal.STREET));
                    if (street != null) {
                        parseStreetAddress(street, contactData);
                    }
                    // postal code
                    String postalCode = cursor.getString(cursor.getColumnIndex(StructuredPostal.POSTCODE));
                    if (postalCode != null) {
                        contactData.put("postal_code", postalCode);
                    }
                    // city
                    String city = cursor.getString(cursor.getColumnIndex(StructuredPostal.CITY));
                    if (city != null) {
                        contactData.put("city", city);
                    }
                    // country
                    String country = cursor.getString(cursor.getColumnIndex(StructuredPostal.COUNTRY));
                    if (country != null) {
                        contactData.put("country", country);
                    }
                    // Records whether more address rows follow; the company query below runs only
                    // when none do.
                    this.hasNext = cursor.moveToNext();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Unless there are further address rows, put the organization's name into the contact

        if (!this.hasNext) {
            projection = new String[]{
                    ContactsContract.CommonDataKinds.Organization.COMPANY
            };
            try (Cursor cursor1 = queryContactData(
                    ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE,
                    projection, null)) {
                if (cursor1 != null) {
                    if (cursor1.moveToFirst()) {
                        String organizationName = cursor1.getString(cursor1.getColumnIndex(ContactsContract.CommonDataKinds.Organization.COMPANY));
                        if (organizationName != null) {
                            contactData.put("company", organizationName);
                        }
                    }
                }
            }
        }

        // query up to two numbers and fetch the values

        try {
            cursor = queryContactData(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
                    new String[]{Phone.TYPE, Phone.NUMBER, Phone.NORMALIZED_NUMBER},
                    Phone.TYPE + " NOT IN (" + Phone.TYPE_HOME + ", " + Phone.TYPE_MOBILE + ")");
            if (cursor != null) {
                int lastPhoneType = -1;
                // At most two numbers are read; the sort order puts rows of home and mobile type
                // first. The normalized number is preferred, with the raw number as fallback.
                for (int i = 0; i < 2 && cursor.moveToNext(); i++) {
                    String number = cursor.getString(cursor.getColumnIndex(Phone.NORMALIZED_NUMBER));
                    if (number == null) {
                        number = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));
                    }
                    if (number != null) {
                        int type = cursor.getInt(cursor.getColumnIndex(Phone.TYPE));
                        // Prevent overwriting an existing phone of the same type
                        if (i > 0
                                && ((lastPhoneType == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                                == (type == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE))) {
                            // A second number is taken only if its mobile type differs from the
                            // first's. Home then mobile fills phone and mobile_phone, while two
                            // non-mobile rows stop after the first. A null number still uses one
                            // of the two passes, and lastPhoneType then stays -1.
                            break;
                        }
                        // sets either "phone" or "mobile_phone" to the number
                        String phoneField = type == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE ? "mobile_phone" : "phone";
                        contactData.put(phoneField, number);
                        lastPhoneType = type;
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // fetch email field
        try {
            // The third argument is again the sort order, so a home address sorts first; the one
            // address read is stored under both email and email2.
            cursor = queryContactData(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,
                    new String[]{ContactsContract.CommonDataKinds.Email.ADDRESS},
                    ContactsContract.CommonDataKinds.Email.TYPE + " != " + ContactsContract.CommonDataKinds.Email.TYPE_HOME);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    String emailAddress = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS));
                    if (emailAddress != null) {
                        contactData.put("email", emailAddress);
                        contactData.put("email2", emailAddress);
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // query full name
        projection = new String[]{
                ContactsContract.CommonDataKinds.StructuredName.PREFIX,
                ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME,
                ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME
        };

        try (Cursor cursor2 = queryContactData(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, projection, null)) {
            if (cursor2 != null) {
                if (cursor2.moveToFirst()) {
                    String namePrefix = cursor2.getString(cursor2.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.PREFIX));
                    if (namePrefix != null) {
                        contactData.put("title", namePrefix);
                    }
                    String givenName = cursor2.getString(cursor2.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));
                    if (givenName != null) {
                        contactData.put("first_name", givenName);
                    }
                    String familyName = cursor2.getString(cursor2.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME));
                    if (familyName != null) {
                        contactData.put("last_name", familyName);
                    }
                }
            }
        }

        // query birthday

        try (Cursor queryCursor = queryContactData(ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE,
                new String[]{ContactsContract.CommonDataKinds.Event.START_DATE},
                ContactsContract.CommonDataKinds.Event.TYPE + " = ?", null,
                String.valueOf(ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY))) {
            // This query uses the full form: the type filter is a real selection bound to the
            // birthday type, and no sort order is given.
            if (queryCursor != null) {
                if (queryCursor.moveToFirst()) {
                    String eventDate = queryCursor.getString(queryCursor.getColumnIndex(ContactsContract.CommonDataKinds.Event.START_DATE));
                    if (eventDate != null) {
                        try {
                            // Dates in yyyy-MM-dd get a time of day added, so "1980-04-07" becomes
                            // "1980-04-07 00:00:00"; a value that fails to parse is logged and
                            // stored as read.
                            Date date = new SimpleDateFormat("yyyy-MM-dd").parse(eventDate);
                            Calendar cal = Calendar.getInstance();
                            cal.setTime(date);
                            eventDate = String.format("%tY-%tm-%td %tT", cal, cal, cal, cal);
                        } catch (ParseException e) {
                            Logger.logErrorWithTrace("ContactDataLoader", e.getMessage(), e);
                        }
                        contactData.put("birthday", eventDate);
                    }
                }
            }
        }

        // store the URI to the contact

        contactData.put(ContactDataLoader.URI_EXTRA_KEY, this.uriString);

        // The URI entry is added in every case, so the returned map always holds at least one
        // entry.
        return contactData;
    }

}
