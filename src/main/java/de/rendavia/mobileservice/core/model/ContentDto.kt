package de.rendavia.mobileservice.core.model

import de.rendavia.mobileservice.core.serilization.BigDecimalSerializer
import de.rendavia.mobileservice.core.serilization.ProductIdentifierSerializer
import de.rendavia.mobileservice.product.dto.ProductIdentifierDto
import java.math.BigDecimal
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ContentDto(
    @SerialName("type") val type: String? = null, //What kind of widget ( Backoffice Type/RType )
    @SerialName("checked") val checked: Boolean? = false, //Boolean Sweepable Checked/unchecked (2 figure)
    @SerialName("default") val default: String? = null, // String Default Text for Field
    @SerialName("value") val value: String? = null, // String Label of Sweepable (2 figure)
    @SerialName("text") val text: String? = null, // String Text for Sweepable (2 figure)
    @SerialName("html") val html: Boolean? = false,//Boolean Content contains html && javascript
    @SerialName("additional_info") val additionalInfo: String? = null,//String Any additional information for legal purposes
    @SerialName("required") val required: Boolean? = false,//Boolean required
    @SerialName("validators") val validators: List<ValidatorDto>? = null, //Array of validators ( Validator Object )
    @SerialName("visibleif") val visibleif: VisibleIfDto? = null,//Visibility condition
    @SerialName("changeableif") val changeableif: ChangeableIfDto? = null,//Changeability condition
    @SerialName("save_to_favourites") val saveToFavourites: Boolean? = false, // boolean Whether to save entered data to fav
    @SerialName("subproduct_list") val subproductList: List<Map<String, @Serializable(with = ProductIdentifierSerializer::class) ProductIdentifierDto?>>? = null,//Additional referenced products
    @SerialName("ticket_role") val ticketRole: String? = null,
    @SerialName("empty_label") val emptyLabel: String? = null,
    @SerialName("error_code") val errorCode: String? = null,//String the error code of the error
    @SerialName("empty_value") val emptyValue: Boolean? = false,//Boolean Whether empty value is available
    @SerialName("url") val url: String? = null,//String Url for the widget value
    @SerialName("interval") val interval: String? = null,//Date Interval of the date picker
    @SerialName("default_time") val defaultTime: Int? = 0,
    @SerialName("weekday_blacklist") val weekdayBlacklist: ArrayList<Int>? = null,
    @SerialName("date_min") val dateMin: String? = null,
    @SerialName("date_max") val dateMax: String? = null,
    @SerialName("calendrical_period_due_date") val calendricalPeriodDueDate: Int? = null,
    @SerialName("days_in_past") val daysInPast: Int? = null,
    @SerialName("days_in_future") val daysInFuture: Int? = null,
    @SerialName("semesterticket") val semesterTicket: Boolean? = false,
    @SerialName("semesterticket_in_semester") val semesterTicketInSemester: Boolean? = false,
    @SerialName("semesterticket_in_break") val semesterTicketInBreak: Boolean? = false,
    @SerialName("semester_type") val semesterType: Int? = 0,
    @SerialName("width") val width: Int? = 0,//width of image
    @SerialName("height") val height: Int? = 0,//height of image
    @SerialName("choices") val choices: List<ChoiceDto>? = null,//Choices for choose elements
    @SerialName("selection_mode") val selectionMode: String? = null,//what to do with selections (skeleton_mode)
    @SerialName("format") val format: String? = null,//String Format of textfield (skeleton_mode)
    @SerialName("min") val min: Int? = null,//Min. param
    @SerialName("max") val max: Int? = null,//Max. param
    @SerialName("icon_resource_identifier") val iconResourceIdentifier: String? = null, //Resource identifier of loopwidget icon
    @SerialName("resource_identifier") val resourceIdentifier: String? = null, //Resource identifier of input field
    @SerialName("keyboard_type") val keyboardType: String? = null, //Resource identifier of keyboard_type
    @SerialName("identifier")
    @Serializable(with = ProductIdentifierSerializer::class)
    val identifier: ProductIdentifierDto? = null, // Internal identifier
    @SerialName("autocomplete_url") val autocompleteUrl: String? = null,
    @SerialName("geo_url") val geoUrl: String? = null,
    @SerialName("price")
    @Serializable(with = BigDecimalSerializer::class)
    val price: BigDecimal? = null, // Product price
    @SerialName("quantity") val quantity: Int? = 1, // Number of Products for RecurringProducts
    @SerialName("price_total") val priceTotal: Float? = null, // Total price of ConfirmationWidget
    @SerialName("currency") val currency: String? = null, // Currency for product price
    @SerialName("parameter") val parameter: List<KeyValueParamDto>? = null, // Parameter list
    @SerialName("number") val number: Int? = null, // Number of characters or options, etc
    @SerialName("number_required") val numberRequired: Int? = null, // Number of characters or options, etc
    @SerialName("content_type") val contentType: String? = null,//Content type of the widget (documentwidget)
    @SerialName("min_length") val minLength: Int? = null,//Min. length of characters oder options
    @SerialName("max_length") val maxLength: Int? = null,//Max. length of characters oder options
    @SerialName("label") val label: String? = null, //Loopwidget graphical label
) {

}
