/*
 * A debug screen that gathers product fields from text inputs, a validity begin from a date picker
 * followed by a time picker, and up to three locations from dialogs. It then builds a ProductData
 * or a SimpleProductData and hands it to RenteroLibrary, either to check whether the product is
 * purchasable or to show it. Every click goes through onClick, which first blocks the two product
 * actions when a name or identifier is entered but quantity or price does not parse. Locations
 * live in mLocations, keyed by the id of the button that opened their dialog, and both builders
 * read them back by those same ids.
 */
package de.rendavia.mticket.fragment.debug

import android.app.AlertDialog
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.timepicker.MaterialTimePicker
import com.google.android.material.timepicker.TimeFormat

import de.rendavia.mticket.RenteroLibrary
import de.rendavia.mticket.productdata.ProductData
import de.rendavia.mticket.productdata.SimpleProductData
import de.rentero.mobile.android.R

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.Locale

class TimetableFragment : Fragment(), OnClickListener {
    /**
     * Used only to render the chosen validity begin into mValidityBegin, to the minute; the
     * product data itself receives raw milliseconds from mCalendar.
     */
    private val mDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US)
    private var mProductOwner: EditText? = null
    private var mProductName: EditText? = null
    private var mTariffLevel: EditText? = null
    private var mComfortLevel: EditText? = null
    private var mCustomerType: EditText? = null

    private var mValidityBegin: TextView? = null
    /**
     * Keys are the view ids of the start, via and destination buttons, so there are at most three
     * entries; a missing key means that location is simply left unset on the product.
     */
    private val mLocations = HashMap<Int, Location>(3)
    /**
     * Stays null until both pickers are confirmed, and both builders skip the validity begin while
     * it is null.
     */
    private var mCalendar: Calendar? = null
    private var mIdentifier: EditText? = null
    private var mZones: EditText? = null
    private var mQuantity: EditText? = null
    private var mPrice: EditText? = null
    private var mCurrency: EditText? = null
    /**
     * All view fields are assigned here, and the later !! dereferences depend on this having run.
     * Five buttons share this fragment as their listener and are told apart by id in onClick.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        val view = inflater.inflate(R.layout.eos_ms_fragment_timetable, container, false) as ViewGroup
        view.findViewById<View>(R.id.eos_ms_purchasableProduct).setOnClickListener(this)
        view.findViewById<View>(R.id.eos_ms_showProduct).setOnClickListener(this)

        mValidityBegin = view.findViewById(R.id.prod_validitybegin)
        view.findViewById<View>(R.id.eos_ms_datepicker).setOnClickListener(this)
        mProductOwner = view.findViewById(R.id.prod_prodowner)
        mProductName = view.findViewById(R.id.prod_productname)
        mTariffLevel = view.findViewById(R.id.prod_tariflevel)
        mComfortLevel = view.findViewById(R.id.prod_comfortlevel)
        mCustomerType = view.findViewById(R.id.prod_customerType)
        mIdentifier = view.findViewById(R.id.prod_identifier)
        view.findViewById<View>(R.id.eos_ms_startLocation).setOnClickListener(this)
        view.findViewById<View>(R.id.eos_ms_viaLocation).setOnClickListener(this)
        view.findViewById<View>(R.id.eos_ms_destinationLocation).setOnClickListener(this)
        mZones = view.findViewById(R.id.prod_zones)
        mQuantity = view.findViewById(R.id.prod_quantity)
        mPrice = view.findViewById(R.id.prod_price)
        mCurrency = view.findViewById(R.id.prod_currency)
        return view
    }

    /**
     * Called only from the time picker's confirm listener, with the calendar that now holds the
     * picked date, hour and minute.
     */
    private fun updateDateTime(cal: Calendar?) {
        mCalendar = cal
        mValidityBegin?.text = mDateFormat.format(cal?.timeInMillis)
    }

    override fun onClick(v: View) {
        val id = v.id
        // The guard fires only when a name or identifier is filled in. If both are empty, it falls
        // through to purchasableProduct or showProduct, which show their own message. Example:
        // name "X", quantity "2", price "abc" gives toBigDecimalOrNull() == null, so the toast
        // appears and nothing is built.
        if ((id == R.id.eos_ms_purchasableProduct || id == R.id.eos_ms_showProduct) &&
            (mProductName!!.text.isNotEmpty() || mIdentifier!!.text.isNotEmpty()) &&
            (mQuantity!!.text.toString().toIntOrNull() == null || mPrice!!.text.toString().toBigDecimalOrNull() == null)
        ) {
            Toast.makeText(activity, "Quantity or price not set", Toast.LENGTH_SHORT).show()
            return
        }
        if (id == R.id.eos_ms_purchasableProduct) {
            purchasableProduct()
        } else if (id == R.id.eos_ms_showProduct) {
            showProduct()
        } else if (id == R.id.eos_ms_datepicker) {
            showDateTimePickerDialog()
        } else if (id == R.id.eos_ms_startLocation || id == R.id.eos_ms_viaLocation || id == R.id.eos_ms_destinationLocation) {
            showLocationDialog(v)
        }
    }

    /**
     * A fresh Calendar is made per dialog. The time picker opens only after the date is confirmed,
     * and its hour and minute overwrite those from the date selection. Cancelling either picker
     * leaves mCalendar and the label unchanged.
     */
    private fun showDateTimePickerDialog() {
        val cal = Calendar.getInstance()
        val datePicker = MaterialDatePicker.Builder.datePicker()
            .setTitleText("Select date of validity begin")
            .build()

        val timePicker = MaterialTimePicker.Builder()
            .setTitleText("Select time of validity begin")
            .setTimeFormat(TimeFormat.CLOCK_24H)
            .setInputMode(MaterialTimePicker.INPUT_MODE_KEYBOARD)
            .build()

        datePicker.addOnPositiveButtonClickListener { selection ->
            cal.timeInMillis = selection
            timePicker.show(childFragmentManager, "TIME_PICKER")
        }

        timePicker.addOnPositiveButtonClickListener {
            cal.set(Calendar.HOUR_OF_DAY, timePicker.hour)
            cal.set(Calendar.MINUTE, timePicker.minute)
            updateDateTime(cal)
        }

        datePicker.show(childFragmentManager, "DATE_PICKER")
    }

    private fun showLocationDialog(view: View) {
        val builder = AlertDialog.Builder(activity)
        builder.setTitle("Location")
        val inflater = LayoutInflater.from(activity)
        val locationView = inflater.inflate(R.layout.eos_ms_dialog_location, null) as ViewGroup
        val typeText = locationView.findViewById<EditText>(R.id.location_type)
        val idText = locationView.findViewById<EditText>(R.id.location_id)
        val nameText = locationView.findViewById<EditText>(R.id.location_name)
        val regionText = locationView.findViewById<EditText>(R.id.location_region)
        // Prefills the dialog from the location already stored for this button, so reopening it
        // edits rather than starts empty.
        if (mLocations.containsKey(view.id)) {
            val location = mLocations[view.id]
            typeText.setText(location!!.getTMSType().toString())
            idText.setText(location.getTMSIdentifier())
            nameText.setText(location.getTMSName())
            regionText.setText(location.getTMSRegion())
        }
        builder.setView(locationView)
        // Add always stores a new Location for this button id, replacing any earlier one. The
        // button label becomes "name, region", e.g. "Central, North".
        builder.setPositiveButton("Add"
        ) { dialog, which ->
            val location = Location()
            location.setTMSIdentifier(idText.text.toString())
            location.setTMSName(nameText.text.toString())
            location.setTMSRegion(regionText.text.toString())
            mLocations[view.id] = location
            if (view is TextView) {
                view.text = location.getTMSName() + ", " + location.getTMSRegion()
            }
            dialog.dismiss()
        }
        // Remove drops the entry and restores the label. The builders then treat this location as
        // absent.
        builder.setNegativeButton("Remove"
        ) { dialog, which ->
            mLocations.remove(view.id)
            if (view is TextView) {
                view.text = "Add"
            }
        }
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Used when only an identifier is entered. It copies the validity begin, the locations, the
     * zones, quantity, price and currency, but none of the owner, tariff, comfort or customer type
     * fields.
     */
    private fun getSimpleProductData(): SimpleProductData {
        val productData = SimpleProductData()
        productData.setTMSIdentifier(mIdentifier!!.text.toString())
        if (mCalendar != null) {
            productData.setTMSValidityBegin(mCalendar!!.timeInMillis)
        }
        var location: Location?
        if (mLocations.containsKey(R.id.eos_ms_startLocation)) {
            location = mLocations[R.id.eos_ms_startLocation]
            productData.setTMSStartLocation(location)
        }
        // Only one via location can be entered, so it is wrapped in a single-element list.
        if (mLocations.containsKey(R.id.eos_ms_viaLocation)) {
            location = mLocations[R.id.eos_ms_viaLocation]
            if (location != null) {
                productData.setTMSViaLocations(listOf(location))
            }
        }
        if (mLocations.containsKey(R.id.eos_ms_destinationLocation)) {
            location = mLocations[R.id.eos_ms_destinationLocation]
            productData.setTMSDestinationLocation(location)
        }
        val zoneString = mZones!!.text.toString()
        // isGraphic is false for empty or all-whitespace input, so blank zones leave the zone list
        // unset. Example: " A1, B2 ,," splits into " A1", " B2 ", "", "". dropLastWhile removes
        // the trailing empties, and trimming yields A1 and B2. An empty entry in the middle, as in
        // "A,,B", is kept as an empty string.
        if (TextUtils.isGraphic(zoneString)) {
            val tmpZones = zoneString.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val zones: MutableList<String> = ArrayList()
            for (zone in tmpZones) {
                // Strip surrounding whitespace from each zone identifier
                val tmp = zone.trim { it <= ' ' }
                zones.add(tmp)
            }
            productData.setTMSTariffZoneIdentifiers(zones)
        }
        // onClick has checked that quantity and price parse before either product action runs.
        productData.setTMSQuantity(mQuantity!!.text.toString().toInt())
        val price = mPrice!!.text.toString()
        // BigDecimal built from the text keeps the typed scale, so "2.50" stays at scale 2 rather
        // than becoming a binary double.
        productData.setTMSPrice(BigDecimal(price))
        val currency = mCurrency!!.text.toString()
        // Passed through as typed, with no check, so an empty field gives an empty currency.
        productData.setTMSCurrency(currency)
        return productData
    }

    /**
     * Used when a product name is entered. It sets the five identifier fields and otherwise fills
     * the same validity, location, zone, quantity, price and currency data as
     * getSimpleProductData.
     */
    private fun getProductData(): ProductData {
        val productData = ProductData()
        productData.setTMSProductOwnerIdentifier(mProductOwner!!.text.toString())
        productData.setTMSProductIdentifier(mProductName!!.text.toString())
        productData.setTMSTariffLevelIdentifier(mTariffLevel!!.text.toString())
        productData.setTMSComfortLevelIdentifier(mComfortLevel!!.text.toString())
        productData.setTMSCustomerTypeIdentifier(mCustomerType!!.text.toString())
        if (mCalendar != null) {
            productData.setTMSValidityBegin(mCalendar!!.timeInMillis)
        }
        var location: Location?
        if (mLocations.containsKey(R.id.eos_ms_startLocation)) {
            location = mLocations[R.id.eos_ms_startLocation]
            productData.setTMSStartLocation(location)
        }
        if (mLocations.containsKey(R.id.eos_ms_viaLocation)) {
            location = mLocations[R.id.eos_ms_viaLocation]
            if (location != null) {
                productData.setTMSViaLocations(listOf(location))
            }
        }
        if (mLocations.containsKey(R.id.eos_ms_destinationLocation)) {
            location = mLocations[R.id.eos_ms_destinationLocation]
            productData.setTMSDestinationLocation(location)
        }
        val zoneString = mZones!!.text.toString()
        if (TextUtils.isGraphic(zoneString)) {
            val tmpZones = zoneString.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val zones: MutableList<String> = ArrayList()
            for (zone in tmpZones) {
                // Strip surrounding whitespace from each zone identifier
                val tmp = zone.trim { it <= ' ' }
                zones.add(tmp)
            }
            productData.setTMSTariffZoneIdentifiers(zones)
        }
        // Parses without a fallback. This relies on the onClick guard having rejected any quantity
        // or price that does not parse.
        productData.setTMSQuantity(mQuantity!!.text.toString().toInt())
        val price = mPrice!!.text.toString()
        productData.setTMSPrice(BigDecimal(price))
        val currency = mCurrency!!.text.toString()
        productData.setTMSCurrency(currency)
        return productData
    }

    /**
     * The product name takes precedence, so the full ProductData is used whenever a name is
     * present, even if an identifier is also filled in. The result arrives through a callback and
     * is shown as a toast.
     */
    private fun purchasableProduct() {
        if (mProductName!!.text.length > 0) {
            RenteroLibrary.isProductPurchasable(getProductData(), requireContext()) { isProductPurchasable -> Toast.makeText(activity, "The product was " + if (isProductPurchasable) "found" else "NOT found", Toast.LENGTH_SHORT).show() }
        } else if (mIdentifier!!.text.length > 0) {
            RenteroLibrary.isProductPurchasable(getSimpleProductData(), requireContext()) { isProductPurchasable -> Toast.makeText(activity, "The simple product was " + if (isProductPurchasable) "found" else "NOT found", Toast.LENGTH_SHORT).show() }
        } else {
            Toast.makeText(activity, "ProductName or Identifier not set", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Applies the same name-before-identifier choice as purchasableProduct, but hands the product
     * to RenteroLibrary to display instead of reporting a result.
     */
    private fun showProduct() {
        if (mProductName!!.text.length > 0) {
            RenteroLibrary.showProduct(requireActivity(), getProductData(), false)
        } else if (mIdentifier!!.text.length > 0) {
            RenteroLibrary.showProduct(requireActivity(), getSimpleProductData(), false)
        } else {
            Toast.makeText(activity, "ProductName or Identifier not set", Toast.LENGTH_SHORT).show()
        }
    }

    companion object {
        /**
         * Not referenced in this class.
         */
        val TAG: String = "TimetableFragment"
    }
}
