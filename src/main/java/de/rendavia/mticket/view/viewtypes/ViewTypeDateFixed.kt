/*
 * Shows a date field whose choices are the semesters of a semester type, and reloads them whenever
 * that type changes. Each type ID goes into a replaying shared flow. The repository lookup runs on
 * the default dispatcher, and the results are applied to the slider on the main dispatcher. The
 * first list fully initializes the slider and fills in a default if no value was set yet. Later
 * lists switch the slider's semester type and reset the selection to its initial instant. Values
 * are only accepted while the slider is changeable; otherwise the view is disabled.
 */
package de.rendavia.mticket.view.viewtypes

import androidx.appcompat.app.AlertDialog

import com.google.gson.JsonObject

import de.rendavia.mticket.buyticket.semester.SemesterRepository
import de.rendavia.mticket.di.product.MainComponentLocator
import de.rendavia.mticket.model.manifest.SemesterInferfaces
import de.rendavia.mticket.model.price.ValidationError
import de.rendavia.mticket.utils.CoDispatchers
import de.rendavia.mticket.view.LayoutFieldManager
import de.rendavia.mticket.view.dateslider.ValidationDateSlider
import de.rentero.mobile.android.R

import java.text.SimpleDateFormat
import java.time.Instant
import java.util.Date

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.plus
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onEach

class ViewTypeDateFixed(view: LayoutFieldManager) : ViewTypeDate(view), SemesterInferfaces.SemesterTypeChangedListener {

    @Inject
    lateinit var semesterRepository: SemesterRepository

    @Inject
    lateinit var coDispatchers: CoDispatchers

    private val TAG = "ViewTypeDateFixed"

    private val INTERVAL_SOFORT = "Sofort"

    /**
     * Replay 1 lets a collector that starts late still get the latest type, and DROP_OLDEST makes
     * every tryEmit succeed, since only the newest type matters.
     */
    private val semesterType = MutableSharedFlow<Int>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    /**
     * Separates the first list, which needs full slider setup, from later lists, which only switch
     * the semester type.
     */
    private var sliderInitialized = false

    init {
        MainComponentLocator.getMainComponent(context).inject(this)
    }

    // created after injection, since it needs the injected dispatchers
    private val coroutineScope = CoroutineScope(coDispatchers.io)

    override fun onDestroy() {
        coroutineScope.cancel()
        super.onDestroy()
    }

    /**
     * A slider that cannot be changed gets no dialog: the view is disabled and null is returned.
     */
    override fun createDialog(): AlertDialog? {
        return if (slider.isChangeable) {
            super.createDialog()
        } else {
            setViewEnabled(false)
            null
        }
    }

    override fun createSlider(): ValidationDateSlider {
        val slider = ValidationDateSlider.newUninitedSlider(
            context,
            model.parseLayout(),
            isChangable
        )

        // Seeds the flow with the slider's own type before collection starts, so the first
        // semester load does not wait for onSemesterTypeChanged.
        semesterType.tryEmit(slider.semesterType)

        slider.setOnDateSetListener(this)

        // mapLatest cancels a lookup still running when a newer type arrives. flowOn moves only
        // the lookup upstream to the default dispatcher, and the onEach block runs on main through
        // the launch scope.
        semesterType
            .mapLatest { semesterTypeId ->
                Pair(semesterTypeId, semesterRepository.getSemestersWithType(semesterTypeId))
            }
            .flowOn(coDispatchers.default)
            .onEach { (intValue, list) ->
                slider.setSemesterList(list)

                if (!sliderInitialized) {
                    sliderInitialized = true
                    slider.setTitleProvider(this@ViewTypeDateFixed)
                    setValidatorDateLimits(slider)
                    slider.init()

                    // Skipped when setValue or setValueInstant already ran, so an existing value
                    // is not overwritten by the default.
                    if (!didSetValue) {
                        updateView(
                            viewHolder,
                            defaultValue,
                            1
                        )
                    }
                } else {
                    // Only acts when changeSemesterType reports a switch. The selection then
                    // resets to the new initial instant, or it becomes null and the invalid-date
                    // error is shown.
                    if (slider.changeSemesterType(intValue)) {
                        setViewEnabled(slider.isChangeable)
                        val initialInstant = slider.initialInstant
                        selectedTime = initialInstant
                        if (initialInstant != null) {
                            setValueInstant(initialInstant)
                        } else {
                            setError(
                                ValidationError(
                                    context.getString(R.string.eos_ms_validation_date_invalid)
                                )
                            )
                        }
                    }
                }
            }
            .launchIn(coroutineScope + coDispatchers.main)

        return slider
    }

    /**
     * Set by setValue and setValueInstant, and read once during the first slider initialization.
     */
    var didSetValue = false

    override fun setValue(value: String?) {
        if (slider.isChangeable) {
            didSetValue = true
            super.setValue(value)
            // hasValue is checked after the base setValue, so the selected time is only synced for
            // a value the base class accepted.
            if (hasValue()) {
                setSelectedTimeInternal(value)
            }
        } else {
            setViewEnabled(false)
        }
    }

    public override fun setValueInstant(instant: Instant) {
        didSetValue = true
        super.setValueInstant(instant)
    }

    /**
     * A default read from the content also updates the selected time, so the slider and the stored
     * value agree.
     */
    override fun getDefaultValueFromContent(): String? {
        val value = super.getDefaultValueFromContent()
        if (value != null) {
            setSelectedTimeInternal(value)
        }

        return value
    }

    /**
     * Applies the slider's initial instant through setValueInstant, which also sets didSetValue.
     * It returns that instant formatted with the device's default time zone, or null with an error
     * if there is none.
     */
    override fun getDefaultValue(): String? {
        val slider = getSlider()
        var value: String? = null

        val initialInstant = slider.initialInstant

        if (initialInstant != null) {
            setValueInstant(initialInstant)
            value = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(Date.from(initialInstant))
        } else {
            setError(
                ValidationError(
                    context.getString(R.string.eos_ms_validation_date_invalid)
                )
            )
        }

        setViewEnabled(slider.isChangeable)

        return value
    }

    override fun putJsonValue(
        json: JsonObject,
        ignoreLocalErrors: Boolean,
        forFavourites: Boolean
    ) {
        // With the "Sofort" interval nothing is written to the JSON. Otherwise a missing selection
        // falls back to the initial instant when choices is nonzero.
        if (INTERVAL_SOFORT != slider.interval) {
            if (selectedTime == null && slider.choices != 0) {
                selectedTime = slider.initialInstant
            }

            super.putJsonValue(json, ignoreLocalErrors, forFavourites)
        }
    }

    override fun onSemesterTypeChanged(semesterTypeId: Int) {
        // Cannot fail, because the flow drops its oldest entry instead of suspending.
        semesterType.tryEmit(semesterTypeId)
    }

    /**
     * The enabled state follows slider.isChangeable regardless of the argument passed in.
     */
    override fun setViewDisabledTemporary(disabled: Boolean) {
        setViewEnabled(slider.isChangeable)
    }
}
