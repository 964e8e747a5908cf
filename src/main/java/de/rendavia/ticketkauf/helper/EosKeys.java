package de.rendavia.ticketkauf.helper;

/**
 * Simple class representing a namespace of all keys EOS uses in the JSON representations in
 * communication with backend or in important internal storage values
 * 
 * 
 */
public final class EosKeys
{
	private EosKeys()
	{

	}

	public static final class CustomerStorage
	{
		private CustomerStorage()
		{

		}

		/**
		 * Storage name for season ticket data kept per customer.
		 */
		public static final String NAME_SEASON_TICKET = "season_ticket";
	}

	/*
	 * URL PARAMETER KEYS (external browser done url)
	 */
	public static final class UrlParameter
	{
		private UrlParameter()
		{

		}

		/**
		 * These names are appended to URLs opened in an external browser.
		 */
		public static final String SESSION = "session_id";
		public static final String DONE_URL = "browser_done_url";
	}

	/*
	 * Kind of icon displayed when opening a field of type=external_url
	 */
	public static final class BrowserDataType
	{
		private BrowserDataType()
		{

		}

		public static final String WEBVIEW = "webview";
		public static final String BROWSER = "browser";

		/**
		 * do not allow for the empty string since in this case default should be webview
		 * 
		 * @param type
		 * @return the string itself or "webview" (default) if null
		 */
		public static String get(String type)
		{
			// Only null falls back to webview; an empty string is returned unchanged.
			if (type == null)
			{
				return BrowserDataType.WEBVIEW;
			}
			else
			{
				return type;
			}
		}
	}

	public static final class MasterType
	{
		private MasterType()
		{

		}

		public static final String BACKGROUND_SYSTEM = "background_system";
		public static final String RELATIONAL = "relational";
	}

	public static final class AnonymousType
	{
		private AnonymousType()
		{

		}

		public static final String NONE = "none";
		public static final String ACTIVE_ASK = "active_ask";
		public static final String ACTIVE_REMEMBER = "active_remember";
	}

	// =========================================================================================
	// FIELD KEYS: Namespace of general field types and specializations
	// =========================================================================================

	/**
	 * Identifier for the data type of view specific additional informations of these fields. Obligatory for all field types
	 * of this class.
	 * 
	 * {@link FieldType}
	 */
	public static final class ViewTypeText
	{
		private ViewTypeText()
		{

		}

		/**
		 * url that delivers the form autocompletion data asynchronously
		 */
		public static final String AUTOCOMPLETE_URL = "autocomplete_url";

		/**
		 * URL that can be used to get location data
		 */
		public static final String GEO_URL = "geo_url";
	}

	/**
	 * Contains Types of Keyboard representation of text fields. Important at android client, since this cannot be deduced
	 * from input fields, for example.
	 * 
	 * 
	 */
	public static final class InputType
	{
		private InputType()
		{

		}

		public static final String TEXT = "text";
		public static final String NUMBER = "number";
		public static final String NUMBERTEXT = "numbertext";
		/**
		 * Identifier for email input
		 */
		public static final String EMAIL = "email";
		/**
		 * Identifier for phone number input
		 */
		public static final String PHONE = "phone";
		/**
		 * Identifier for url input.
		 */
		public static final String URL = "url";
	}

	/*
	 * Date picker
	 */
	public static final class ViewTypeDatePicker
	{
		private ViewTypeDatePicker()
		{

		}

		public static final String FORMAT = "format";
	}

	/*
	 * CHECKBOX
	 */
	public static final class ViewTypeCheckbox
	{
		private ViewTypeCheckbox()
		{

		}

		/**
		 * URL leading to a webpage
		 */
		public static final String URL = "url";

		/**
		 * Whether the checkbox was checked by default true/false... is string boolean
		 */
		public static final String CHECKED = "checked";
	}

	/*
	 * CHOICE BASED (options from which the user can select one or multiple)
	 */
	public static final class ViewTypeChoice
	{
		private ViewTypeChoice()
		{

		}

		/**
		 * list of names
		 */
		public static final String CHOICES = "choices";
		/**
		 * type of choice: choose one existing or multiple...
		 */
		public static final String SINGLE = "single";
		public static final String MULTIPLE = "multiple";
	}

	public static final class TicketRoles
	{
		private TicketRoles()
		{

		}

		public static final String CUSTOMER_UNIVERSITY = "customer_university";
	}

	/**
	 * Identifier for the type of the visual representation of the field. The type describes the behaviour of the view.
	 * 
	 * 
	 */
	public static final class ViewType
	{
		private ViewType()
		{

		}

		public static final String TEXT = "text";
		public static final String NUMBER = "number";
		public static final String PASSWORD = "password";
		public static final String DATE = "date";
		public static final String PHOTO = "photo";
		public static final String MULTICHOICE = "multichoice";
		public static final String CHOICE = "choice";
		public static final String CHECKBOX = "checkbox";
		/**
		 * The constant name differs from its value; the backend sends "checkbox_url".
		 */
		public static final String CUSTOMER_CONSENT_URL = "checkbox_url";
		public static final String FILL_WITH_CONTACT_DATA = "fill_with_contact_data";
		public static final String IBAN = "iban";
		/*
		 * Simple Icon with information in brackets. Eventually with tap listener
		 */
		public static final String DISPLAY_ICON = "display_icon";
		/**
		 * Text field that can be used to predict data by using background information and coordinates.
		 */
		public static final String ORIGIN = "origin";
		/**
		 * The leading underscore sets this value apart from the other view type names.
		 */
		public static final String ANDROID_PROFILEIMAGE = "_android_profileimage";
	}

	/**
	 * Names to identify special fields that should get special behaviour depending on platform.
	 */
	public static final class PersonalizationFieldNames
	{
		private PersonalizationFieldNames()
		{

		}

		public static final String TITLE = "title";
		public static final String SALUTATION = "salutation";

		public static final String FIRST_NAME = "first_name";
		public static final String LAST_NAME = "last_name";

		public static final String BIRTHDAY = "birthday";

		public static final String MOBILE_PHONE = "mobile_phone";
		public static final String PHONE = "phone";

		public static final String EMAIL = "email";
		public static final String EMAIL2 = "email2";
		public static final String COMPANY = "company";

		public static final String COUNTRY = "country";

		public static final String POSTAL_CODE = "postal_code";
		public static final String CITY = "city";
		public static final String STREET = "street";
		public static final String STREET_NUMBER = "street_number";
	}

	/**
	 * The special field keys for VALIDATION DATE
	 * 
	 * 
	 */
	public static final class ValidationDateInterval
	{
		private ValidationDateInterval()
		{

		}

		/**
		 * These values are compared literally, so case matters: "semester" is lowercase while the
		 * others are capitalized.
		 */
		public static final String SOFORT = "Sofort";
		public static final String ZEITPUNKT = "Zeitpunkt";
		public static final String ZEITPUNKT_VIERTEL = "Zeitpunkt Viertel";
		public static final String WOCHE = "Woche";
		public static final String MONAT = "Monat";
		public static final String TAG = "Tag";
		public static final String SEMESTER = "semester";
	}

	/**
	 * The special field keys for VALIDATION DATE
	 * 
	 * 
	 */
	public static final class ValidationDateContent
	{
		private ValidationDateContent()
		{

		}

		/**
		 * These are keys inside the validation date content object; "minimumDate" and
		 * "maximumDate" hold year, month and day parts.
		 */
		public static final String DATE_MIN = "dateMin";
		public static final String DATE_MAX = "dateMax";
		public static final String INTERVAL = "interval";
		public static final String DEFAULT_TIME = "defaultTime";
		public static final String WEEKDAY_BLACKLIST = "weekdayBlacklist";
		public static final String SEMESTERTICKET = "semesterticket";
		public static final String SEMESTER_TYPE = "semesterType";
		public static final String SEMESTERTICKET_IN_BREAK = "semesterticketInBreak";
		public static final String SEMESTERTICKET_IN_SEMESTER = "semesterticketInSemester";
		public static final String CALENDRICAL_PERIOD_DUE_DATE = "calendricalPeriodDueDate";
		/**
		 * key to minimum year,month,day
		 */
		public static final String MINIMUM_DATE = "minimumDate";
		/**
		 * key to maximum year,month,day
		 */
		public static final String MAXIMUM_DATE = "maximumDate";
		public static final String DAYS_IN_FUTURE = "daysInFuture";
		public static final String DAYS_IN_PAST = "daysInPast";
	}

	/**
	 * Special keys for fields that can be used in mde at multiple locations
	 * 
	 * 
	 */
	public static final class FieldNamePayment
	{
		private FieldNamePayment()
		{

		}

		public static final String DONE_URL = "done_url";
		public static final String CANCEL_URL = "cancel_url";

		public static final String ID = "id";

		/**
		 * These keys are capitalized and must match the backend exactly.
		 */
		public static final String PAN = "Pan";
		public static final String MONTH = "Month";
		public static final String YEAR = "Year";
		public static final String CVV = "Cvv";
		/**
		 * These identifiers name payment methods rather than fields.
		 */
		public static final String MOBILE_PAY_PAYMENT_ID = "mobile_pay_mobile_pay";
		public static final String MOBILE_PAY_REDIRECT_URI = "redirectUri";
		public static final String PAYPAL_PAYMENT_ID = "paypal_express_paypal";
		public static final String GOOGLE_PAY_PAYMENT_ID = "logpay_wallet_google_pay";
		public static final String PAYPAL_PAYMENT_TYPE = "paypal";
		public static final String GOOGLE_PAY_PAYMENT_DATA = "google_pay_payment_data";
		public static final String MAGNES_GUID = "magnes_guid";
	}

	/**
	 * Special keys for fields that can be used in mde at multiple locations
	 * 
	 * see also {@link FieldContent} for other basal keys
	 * 
	 * 
	 */
	public static final class FieldTypeSubproduct
	{
		private FieldTypeSubproduct()
		{

		}

		public static final String SUBPRODUCT_LIST = "subproduct_list";
		public static final String SELECTION_MODE = "selection_mode";
	}

	/**
	 * see also {@link FieldContent} for other basal keys
	 * 
	 * 
	 */
	public static final class FieldTypeDisplay
	{
		private FieldTypeDisplay()
		{

		}

		public static final String TOTAL = "total";
	}

	public static final class FieldContent
	{
		private FieldContent()
		{

		}

		/**
		 * Some of these keys are the same strings as those in Common; keep the two in sync if
		 * either changes.
		 */
		public static final String TYPE = "type";
		public static final String HIDDEN = "hidden";
		public static final String REQUIRED = "required";
		public static final String READONLY = "readonly";
		public static final String DEFAULT = "default";

		/**
		 * Object: min, max
		 */
		public static final String VALIDATORS = "validators";

		/**
		 * one of:
		 * {String of form (field_key:text)(&(field_key:text)*})}
		 * (String[] of form: "field_key:text")
		 * 
		 * Must be part of container
		 * 
		 * String format must be of style "key:value(&key:value)*"
		 */
		public static final String CHOICES = "choices";

		/**
		 * Some error messages.
		 * 
		 * 
		 */
		public static final String ERROR_MESSAGES = "error_messages";

		/**
		 * If the field is of type {@link ViewType#DATE} then this key can be used to instruct a certain date format
		 * 
		 * Must be part of the field definition
		 */
		public static final String FORMAT = "format";

		public static final String EQUAL_TO_FIELD = "equal_to_field";

		/**
		 * The default value.
		 * 
		 * Default value of date field is integer 1 for example (Tag) for tomorrow
		 * 
		 * Must be part of container
		 */
		public static final String VALUE = "value";

		/**
		 * the user is requested to save the field (for silent payment reference for example)
		 */
		public static final String SAVE_TO_FAVOURITES = "save_to_favourites";

		/**
		 * For field type {@link FieldType#ORIGIN} the resource must be accessed to determine in end text/choices can be
		 * generated.
		 */
		public static final String RESOURCE_IDENTIFIER = "resource_identifier";

		/**
		 * which keyboard layout it should be
		 */
		public static final String KEYBOARD_TYPE = "keyboard_type";

		/**
		 * "date" here is not the same key as FieldTypeFixed.DATE, which is "validation_date".
		 */
		public static final String DATE = "date";

		/** see {@link TicketRoles} */
		public static final String TICKET_ROLE = "ticket_role";
	}

	/*
	 * ============================================================================
	 * 
	 * Namespace of general field types and specialisations
	 * 
	 * 
	 */
	public static final class FieldType
	{
		private FieldType()
		{

		}

		public static final String ORIGIN = "origin";
		public static final String FIXED = "fixed";

		/**
		 * Optional GenericCard fields that should be generic should use this type. High-level widgets should account
		 * for user personal data!
		 */
		public static final String PERSONALIZATION_PROPERTY = "personalization_property";
		public static final String ACCOUNT_FIELD = "account_field";
		public static final String VOUCHER = "voucher";
		public static final String PAYMENT_PROPERTY = "payment_property";
		public static final String PRODUCT = "product";
		public static final String IMAGE = "image";
		/**
		 * Fields that only display information
		 */
		public static final String DISPLAY = "display";
		public static final String SUBPRODUCT = "subproduct";
		public static final String EXTERNAL_URL = "external_url";
		/**
		 * Both keys share the "rentero_connect_client" prefix, so a prefix match would catch both.
		 */
		public static final String TCONNECT_CLIENT = "rentero_connect_client";
		public static final String TCONNECT_CLIENT_AUTHORIZED = "rentero_connect_client_authorized";
		public static final String CUSTOMER_CREDIT = "customer_credit";
		public static final String CREDIT_AMOUNT = "credit_amount";
		public static final String CUSTOMER_CONSENT = "customer_consent";
	}

	/**
	 * Keys which are never real input fields but may appear at the same time as input fields. This indicates that the
	 * field should be visually connected to the specific field.
	 * 
	 * 
	 */
	public static class FieldTypeFixed
	{
		private FieldTypeFixed()
		{

		}

		public static final String PRODUCT = "product";
		public static final String EMAIL_REMINDER = "email_reminder";
		/** payment method like giropay, paypal, ... */
		public static final String PAYMENT_CHOICE = "payment_choice";
		public static final String LOCATION = "location";
		public static final String VIA = "via";
		public static final String DESTINATION = "destination";
		public static final String ZONES = "zones";
		public static final String QUANTITY = "quantity";
		/**
		 * These constants are named DATE_*, but their values are the backend field names.
		 */
		public static final String DATE = "validation_date";
		public static final String DATE_END = "validation_end_date";
		public static final String DATE_VALID_FROM = "product_valid_from_date";
		public static final String DATE_VALID_REBUY = "re_buy_validity_begin";
		public static final String DATE_RETURN = "product_return_date";
		public static final String PERSON_NUMBER = "person_number";
		public static final String VOUCHER = "voucher";
		public static final String SWITCH = "personalization_switch";
		public static final String SEASON_TICKET_NAME = "season_ticket_name";
	}

	/**
	 * Origins from which a product can be opened
	 */
	public static final class Origin
	{
		private Origin()
		{

		}

		public static final String CREDIT = "credit";
		public static final String DIRECT = "direct";
		public static final String FAVOURITE = "favourite";
		public static final String IN_APP_WIDGET = "widget_timetable";
		public static final String ORIGIN = "origin";
		public static final String PERSONAL_TOPSELLER = "personal_topseller";
		public static final String PRODUCTS_WIDGET = "widget";
		public static final String REBUY_HISTORY = "rebuy_history";
		public static final String REBUY_TICKET = "rebuy_ticket";
		public static final String REBUY_TICKETLIST = "rebuy_ticketlist";
		public static final String TIMETABLE = "timetable";
	}

	/**
	 * The keys for JSON objects that are fields are enveloped in need {@link Common#FIELD} entries to give more information
	 * about the specific field type (name must equal key of {@link Common#FIELD} in payment block)
	 * 
	 * 
	 */
	public static final class Block
	{
		private Block()
		{

		}

		public static final String FIELDS = "fields";
		public static final String EXTERNAL_ENTITLEMENT = "external_entitlement";
		public static final String PAYMENT_METHOD = "payment_method";
		public static final String CUSTOMER = "customer";
		public static final String PERSONALIZATION = "personalization";
		public static final String SUBPRODUCTS = "subproducts";
		public static final String SEASON_TICKET = "season_ticket";
		public static final String CUSTOMER_PHOTO = "customer_photo";
	}

	/**
	 * message body essentials
	 * 
	 * 
	 */
	public static final class Body
	{
		private Body()
		{

		}

		public static final String FIELDS = "fields";
		/**
		 * list of subproduct identifiers to buy, separated by ", "
		 */
		public static final String SUBPRODUCTS = "subproducts";
		/**
		 * comma separated list of zones
		 */
		public static final String ZONES = "zones";
		public static final String PERSONALIZATION = "personalization";
		public static final String VALIDATION_DATE = "validation_date";
		/**
		 * Pattern for SimpleDateFormat, for example "2024-01-31 13:05:00".
		 */
		public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
	}

	public static final class Error
	{
		private Error()
		{

		}

		public static final String ERROR_CODE = "error_code";

	}

	public static final class Common
	{
		private Common()
		{

		}

		public static final String FIELD = "field";
		public static final String KEY = "key";
		public static final String VALUE = "value";
		public static final String TYPE = "type";
		public static final String REQUIRED = "required";
		public static final String READONLY = "readonly";
		public static final String DEFAULT = "default";
		public static final String MIN = "min";
		public static final String MAX = "max";
		public static final String NAME = "name";
		public static final String TICKET_MATCHING_NAME = "ticket_matching_name";
		/**
		 * "no" and "false" are string values used where the backend sends booleans as text.
		 */
		public static final String NO = "no";
		public static final String FALSE = "false";
		public static final String EMPTY_VALUE = "empty_value";
		public static final String EMPTY_LABEL = "empty_label";
		/** product identifier */
		public static final String PRODUCT_IDENTIFIER = "identifier";
		public static final String PRINT = "print";

		/** the URL to open */
		public static final String REDIRECT_URL = "redirect_url";

		/** THIS MDE callback */
		public static final String DONE_URL = "done_url";
		/** THIS MDE cancel callback */
		public static final String CANCEL_URL = "cancel_url";
		/** URL to open (external product) */
		public static final String REGISTRATION_DONE_URL = "registration_done_url";

		public static final String EXTERNAL_ENTITLEMENT = "external_entitlement";
	}
}
