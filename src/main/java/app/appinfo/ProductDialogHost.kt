/*
 * Collects form input into one of two request objects and hands it to RenteroLibrary either to
 * check it or to show it. onCreateView binds the form fields and registers the fragment as the
 * click listener, and onClick then routes by view id. A filled code field selects
 * buildTicketRequest; otherwise a filled product name field selects buildPurchaseRequest. Both
 * builders read the same shared state: the chosen date in selectedDate and the location entries in
 * locationMap. The companion functions update that state, storing a picked time or adding and
 * dropping a location entry while relabelling its trigger view.
 */
package app.appinfo

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.q_2

import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.timepicker.MaterialTimePicker

import de.rendavia.mticket.RenteroLibrary

import app.order.ProductSource

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Form fragment that builds either a ticket request or a purchase request from shared fields and
 * passes it to RenteroLibrary.
 */
class ProductDialogHost : q_2(), View.OnClickListener {
    private lateinit var nameField: EditText
    private lateinit var codeField: EditText
    private lateinit var descriptionField: EditText
    private lateinit var subtitleField: EditText
    private lateinit var validityField: EditText
    private lateinit var productNameField: EditText
    private var dateTextView: TextView? = null
    private lateinit var locationsField: EditText
    private lateinit var quantityField: EditText
    private lateinit var priceField: EditText
    private lateinit var noteField: EditText
    /**
     * Null until applyTimeSelection stores a calendar; while it is null, neither builder sets a
     * date on its request.
     */
    private var selectedDate: Calendar? = null
    /**
     * Keyed by the id of the trigger view that opened the location dialog, so each of the three
     * triggers holds at most one entry; saveLocation fills a key and removeLocation drops it.
     */
    private val locationMap = HashMap<Int, VersionInfo>(3)
    /**
     * Formats as 24-hour year-month-day hour:minute, with a fixed locale so the text does not vary
     * with device settings.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US)

    /**
     * Only reached from onClick after amountsMissing returned false, so the toInt and BigDecimal
     * parses below receive parsable text.
     */
    private fun buildTicketRequest(): ReceiptData {
        val ticket = ReceiptData()
        ticket.subtitle = nameField.text.toString()
        ticket.code = codeField.text.toString()
        ticket.description = descriptionField.text.toString()
        ticket.name = subtitleField.text.toString()
        ticket.reference = validityField.text.toString()

        // The stored calendar is read as epoch milliseconds at build time.
        selectedDate?.let { ticket.date = it.timeInMillis }

        if (locationMap.containsKey(2131427649)) {
            ticket.primary = locationMap[2131427649]
        }
        if (locationMap.containsKey(2131427650)) {
            // The single tag entry is wrapped in a one-element list.
            locationMap[2131427650]?.let { ticket.tags = listOf(it) }
        }
        if (locationMap.containsKey(2131427644)) {
            ticket.secondary = locationMap[2131427644]
        }

        val raw = locationsField.text.toString()
        // isGraphic is false for empty or whitespace-only text, which leaves items unset.
        if (TextUtils.isGraphic(raw)) {
            // "a, b,," splits into "a", " b", "", "", and trailing empties are dropped, giving "a"
            // and "b" after trimming; an inner empty part, as in "a,,b", is kept as "".
            val parts = Regex(",").split(raw).dropLastWhile { it.isEmpty() }.toTypedArray()
            val list = mutableListOf<String>()
            for (s in parts) {
                val inner = s.trim { it <= ' ' }
                list.add(inner)
            }
            ticket.items = list
        }

        ticket.count = quantityField.text.toString().toInt()
        ticket.amount = BigDecimal(priceField.text.toString())
        ticket.title = noteField.text.toString()
        return ticket
    }

    /**
     * Fills ProductSource from the same shared date, location and amount state as
     * buildTicketRequest; of the text fields it reads only productNameField and noteField.
     */
    private fun buildPurchaseRequest(): ProductSource {
        val purchase = ProductSource()
        purchase.note = productNameField.text.toString()

        selectedDate?.let { purchase.createdAt = it.timeInMillis }

        if (locationMap.containsKey(2131427649)) {
            purchase.primary = locationMap[2131427649]
        }
        if (locationMap.containsKey(2131427650)) {
            locationMap[2131427650]?.let { purchase.entries = listOf(it) }
        }
        if (locationMap.containsKey(2131427644)) {
            purchase.secondary = locationMap[2131427644]
        }

        val raw = locationsField.text.toString()
        if (TextUtils.isGraphic(raw)) {
            val parts = Regex(",").split(raw).dropLastWhile { it.isEmpty() }.toTypedArray()
            val list = mutableListOf<String>()
            for (s in parts) {
                val inner = s.trim { it <= ' ' }
                list.add(inner)
            }
            purchase.items = list
        }

        purchase.count = quantityField.text.toString().toInt()
        purchase.total = BigDecimal(priceField.text.toString())
        purchase.label = noteField.text.toString()
        return purchase
    }

    /**
     * True when quantity is not an integer or price is not a decimal; quantity "2" with price
     * "abc" gives true, and empty text fails both parses.
     */
    private fun amountsMissing(): Boolean =
        quantityField.text.toString().toIntOrNull() == null ||
            priceField.text.toString().toBigDecimalOrNull() == null

    override fun onClick(v: View) {
        val id = v.id
        // The amount check only applies when a request builder would actually run, because only
        // the builders parse quantity and price.
        if ((id == 2131427647 || id == 2131427648) &&
            (codeField.text.isNotEmpty() || productNameField.text.isNotEmpty()) &&
            amountsMissing()
        ) {
            Toast.makeText(activity, "Quantity or price not set", Toast.LENGTH_SHORT).show()
            return
        }
        if (id == 2131427647) {
            // Check product: ticket or purchaseable depending on what's filled
            if (codeField.text.isNotEmpty()) {
                // The code field wins when both identifying fields are filled.
                RenteroLibrary.checkPurchaseableProduct(
                    buildTicketRequest(),
                    requireContext(),
                    ProductCheckCallback(this)
                )
            } else if (productNameField.text.isNotEmpty()) {
                RenteroLibrary.checkPurchaseableProduct(
                    buildPurchaseRequest(),
                    requireContext(),
                    GeolocatorCallback(this)
                )
            } else {
                Toast.makeText(activity, "ProductName or Identifier not set", Toast.LENGTH_SHORT).show()
            }
        } else if (id == 2131427648) {
            // Show product: ticket or purchaseable depending on what's filled
            if (codeField.text.isNotEmpty()) {
                RenteroLibrary.showProduct(requireActivity(), buildTicketRequest(), false)
            } else if (productNameField.text.isNotEmpty()) {
                RenteroLibrary.showProduct(requireActivity(), buildPurchaseRequest(), false)
            } else {
                Toast.makeText(activity, "ProductName or Identifier not set", Toast.LENGTH_SHORT).show()
            }
        } else if (id == 2131427643) {
            // Date + time picker
            val cal = Calendar.getInstance()
            val dateBuilder = MaterialDatePicker.Builder.datePicker()
            dateBuilder.c()
            val datePicker = dateBuilder.build()
            val timeBuilder = MaterialTimePicker.Builder()
            timeBuilder.d()
            timeBuilder.c()
            timeBuilder.b()
            val timePicker = timeBuilder.build()
            timePicker.X(
                DateTimeClickListener(cal, timePicker, this)
            )
            datePicker.V(
                DatePickerListenerAdapter(
                    TimePickerLauncher(cal, timePicker, this)
                )
            )
            // Only the date picker is shown here; the time picker travels inside its listener.
            datePicker.show(childFragmentManager, "DATE_PICKER")
        } else if (id == 2131427649 || id == 2131427650 || id == 2131427644) {
            // Location dialog (primary / tag / secondary)
            val builder = AlertDialog.Builder(activity)
            builder.setTitle("Location")
            val inflater = LayoutInflater.from(activity)
            // Inflated without a parent because the dialog supplies the container through setView.
            val dialogView = inflater.inflate(2131623994, null) as ViewGroup

            val idField = dialogView.findViewById<EditText>(2131427910)
            val flavorField = dialogView.findViewById<EditText>(2131427904)
            val versionField = dialogView.findViewById<EditText>(2131427906)
            val hashField = dialogView.findViewById<EditText>(2131427908)

            // An existing entry for this trigger pre-fills the dialog, so edits start from the
            // stored values.
            if (locationMap.containsKey(v.id)) {
                val version = locationMap[v.id]!!
                idField.setText(0.toString())
                flavorField.setText(version.url)
                versionField.setText(version.code)
                hashField.setText(version.label)
            }

            builder.setView(dialogView)
            // The listener receives the trigger view, so the saved entry is keyed by that view's
            // id.
            builder.setPositiveButton(
                "Add",
                SaveDialogPositiveListener(
                    flavorField, versionField, hashField, this, v
                )
            )
            builder.setNegativeButton(
                "Remove",
                DialogActionListener(this, v)
            )
            builder.create().show()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, parent, savedInstanceState)
        // The lateinit fields are assigned only here; building a request before the view exists
        // would throw on the first field access.
        val root = inflater.inflate(2131624026, parent, false) as ViewGroup

        root.findViewById<View>(2131427647).setOnClickListener(this)
        root.findViewById<View>(2131427648).setOnClickListener(this)
        // Kept nullable, and applyTimeSelection writes to it only through a safe call.
        dateTextView = root.findViewById(2131428087)
        root.findViewById<View>(2131427643).setOnClickListener(this)

        nameField = root.findViewById(2131428078)
        codeField = root.findViewById(2131428080)
        descriptionField = root.findViewById(2131428085)
        subtitleField = root.findViewById(2131428067)
        validityField = root.findViewById(2131428071)
        productNameField = root.findViewById(2131428074)

        root.findViewById<View>(2131427649).setOnClickListener(this)
        root.findViewById<View>(2131427650).setOnClickListener(this)
        root.findViewById<View>(2131427644).setOnClickListener(this)

        locationsField = root.findViewById(2131428090)
        quantityField = root.findViewById(2131428082)
        priceField = root.findViewById(2131428076)
        noteField = root.findViewById(2131428069)

        return root
    }

    companion object {
        @JvmStatic
        fun applyTimeSelection(
            selectedCalendar: Calendar,
            timePicker: MaterialTimePicker,
            host: ProductDialogHost
        ) {
            // Only hour and minute are overwritten; the date already on the calendar stays.
            selectedCalendar.set(Calendar.HOUR_OF_DAY, timePicker.Y())
            selectedCalendar.set(Calendar.MINUTE, timePicker.Z())
            // Stores the same calendar object that was passed in, so later changes to it show up
            // in the next request.
            host.selectedDate = selectedCalendar
            host.dateTextView?.text = host.dateFormat.format(selectedCalendar.timeInMillis)
        }

        @JvmStatic
        fun saveLocation(
            versionEditText: EditText,
            flavorEditText: EditText,
            hashEditText: EditText,
            host: ProductDialogHost,
            triggerView: View,
            dialog: DialogInterface
        ) {
            // A new object replaces any previous entry under the same trigger id.
            val version = VersionInfo()
            version.setVersionName(versionEditText.text.toString())
            version.setFlavor(flavorEditText.text.toString())
            version.setCommitHash(hashEditText.text.toString())
            host.locationMap[triggerView.id] = version

            if (triggerView is TextView) {
                // The trigger text shows the code and the label, so code "A" and label "B" display
                // as "A, B".
                triggerView.text = "${version.code}, ${version.label}"
            }
            dialog.dismiss()
        }

        @JvmStatic
        fun removeLocation(host: ProductDialogHost, triggerView: View) {
            // Removing an absent key changes nothing, so Remove on an unset trigger only resets
            // its text.
            host.locationMap.remove(triggerView.id)
            if (triggerView is TextView) {
                triggerView.text = "Add"
            }
        }
    }
}
