/*
 * Provides a form field where the user picks one of several subproducts, then builds that
 * subproduct's own fields underneath it. On construction it loads the subproducts through
 * ProductRepository into choiceProductMap. setValue, the dialog, corrections and preselection all
 * write selectedChoice, and selectedProduct joins the two flows into the chosen (Choice, product)
 * pair. A collector on the main dispatcher watches that pair, queued JSON modifications and queued
 * activity results. It inflates the layout through setValueChoice, replays the queues into the
 * nested ProductFieldHandler and empties them. The nested handler is rebuilt on each new
 * selection, and it follows this field's resume, pause and destroy calls.
 */
package de.rendavia.mticket.view.viewtypes.choice

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import de.rendavia.mticket.buyticket.product.ProductRepository
import de.rendavia.mticket.common.GsonUtils
import de.rendavia.mticket.common.LogCat
import de.rendavia.mticket.di.product.MainComponentLocator
import de.rendavia.mticket.model.manifest.SemesterInferfaces.SemesterTypeChangedListener
import de.rendavia.mticket.model.manifest.SemesterInferfaces.SemesterTypeChangedProvider
import de.rendavia.mticket.model.price.Correction
import de.rendavia.mticket.model.price.SubProductCorrection
import de.rendavia.mticket.model.product.BaseLayoutBlock
import de.rendavia.mticket.model.product.BaseLayoutField
import de.rendavia.mticket.model.product.BaseProduct
import de.rendavia.mticket.model.product.ProductIdentifier
import de.rendavia.mticket.utils.CoDispatchers
import de.rendavia.mticket.view.FieldEvent
import de.rendavia.mticket.view.FieldEventListener
import de.rendavia.mticket.view.FieldHandler
import de.rendavia.mticket.view.LayoutBlockManager
import de.rendavia.mticket.view.LayoutFieldManager
import de.rendavia.mticket.view.ProductFieldHandler
import de.rendavia.mticket.view.eos.ui.viewholder.EosUiViewHolder
import de.rendavia.mticket.view.eos.ui.viewholder.EosUiViewHolderListItem
import de.rendavia.mticket.view.viewtypes.ViewType
import de.rendavia.mticket.view.viewtypes.choice.dialog.DialogCallback
import de.rendavia.mticket.view.viewtypes.choice.dialog.DialogResult
import de.rendavia.mticket.view.viewtypes.choice.dialog.ViewTypeChoiceRadioListDialog
import de.rendavia.mticket.view.viewtypes.content.Choice
import de.rentero.mobile.android.R
import eos.uptrade.ui_components.EosUiListItem
import java.util.concurrent.CopyOnWriteArraySet
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class ViewTypeChoiceSubProduct(fieldView: LayoutFieldManager, iconIdentifier: String) :
    ViewType(fieldView, iconIdentifier), DialogCallback<Choice>,
    FieldEventListener,
    SemesterTypeChangedProvider {
    /**
     * Stores the arguments of one onActivityResult call so it can wait in activityResults until a
     * subproduct's nested handler exists to receive it.
     */
    data class ActivityResult(val requestCode: Int, val resultCode: Int, val data: Intent)

    /**
     * SupervisorJob keeps the loading coroutine and the view-update coroutine independent, so one
     * failing does not cancel the other; onDestroy cancels both.
     */
    private val uiScope = CoroutineScope(SupervisorJob())

    @Inject
    lateinit var productRepository: ProductRepository

    @Inject
    lateinit var coDispatchers: CoDispatchers

    private var mRootView: View? = null
    private var mHolder: EosUiViewHolderListItem? = null
    private var mSubProductInflationArea: ViewGroup? = null
    private val mSemsterChangedListener = CopyOnWriteArraySet<SemesterTypeChangedListener>()
    private var mOnRefreshZoneFieldCountListener: LayoutFieldManager.OnRefreshZoneFieldCountListener? = null
    private var mResumed = false

    private var mLayoutBlockManager: LayoutBlockManager? = null
    private var mSubFieldHandler: ProductFieldHandler? = null

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so this block must
     * stay above selectedProduct, which reads the lateinit coDispatchers; below it, that read
     * would throw UninitializedPropertyAccessException.
     */
    init {
        // the flows below need the injected dispatchers
        MainComponentLocator.getMainComponent(context).inject(this)
    }

    /**
     * Stays empty until the loading coroutine finishes. Built with associate, so iteration follows
     * the repository's product order; getSelectedIndex and the dialog rely on that order.
     */
    private val choiceProductMap = MutableStateFlow(emptyMap<Choice, BaseProduct>())

    /**
     * Raw selection object carrying the product identifier under "identifier"; null means nothing
     * has been selected.
     */
    private val selectedChoice = MutableStateFlow<JsonObject?>(null)

    /**
     * Queue of JSON objects to fill into the nested fields; the collector empties it after
     * replaying.
     */
    private val modifications = MutableStateFlow(emptyList<JsonObject>())
    /**
     * Parses the "identifier" member into a ProductIdentifier and returns the first entry whose
     * product has an equal identifier. It yields null when nothing is selected, when nothing
     * matches, or while the map is still empty, so a selection set before loading resolves once
     * products arrive.
     */
    private val selectedProduct = combine(choiceProductMap, selectedChoice) { map, selected ->
        selected?.let { GsonUtils.getGson().fromJson(it[KEY_JSON_IDENTIFIER], ProductIdentifier::class.java) }
            ?.let { identifier ->
                map.entries.firstOrNull { entry -> entry.value.productIdentifier == identifier }
                    ?.let { entry ->
                        Pair(entry.key, entry.value)
                    }
            }
    }.stateIn(uiScope + coDispatchers.default, SharingStarted.WhileSubscribed(), null)
    private val activityResults = MutableStateFlow(emptyList<ActivityResult>())

    /**
     * Assigns a new list rather than mutating, because StateFlow only emits when the new value is
     * unequal to the old one.
     */
    fun applyProduct(jobj: JsonObject) {
        modifications.value = modifications.value.plus(jobj)
    }

    fun addActivityResult(result: ActivityResult) {
        activityResults.value = activityResults.value.plus(result)
    }

    /**
     * Yields -1 when nothing is selected, because indexOf returns -1 for a null or absent key.
     */
    private fun getSelectedIndex(): Int = choiceProductMap.value.keys.indexOf(selectedProduct.value?.first)

    init {
        // load available subproducts
        uiScope.launch(coDispatchers.default) {
            // Each layout subproduct entry's identifier is re-encoded to a JSON string with
            // kotlinx and parsed back with Gson. With no subproduct list the coroutine returns
            // early and the map stays empty.
            val subproductIdentifiers =
                layoutFieldManager.model.parseLayout().subproductList?.map {
                    val productIdentifierDto =
                         Json.encodeToString(
                            it.getValue(KEY_PRODUCT_IDENTIFIER)
                        )
                    GsonUtils.getGson().fromJson(productIdentifierDto, ProductIdentifier::class.java)
                } ?: return@launch

            val products = productRepository.getProductListByIdentifierList(subproductIdentifiers)

            // If two products produce equal Choice keys, associate keeps the later product.
            choiceProductMap.value = products.associate {
                Choice(it.productIdentifier.serializedJsonString, it.ticketName) to it
            }
        }

        // update view on updates
        uiScope.launch(coDispatchers.main) {
            // combine fires when any of the three flows changes, including when this block empties
            // the queues itself.
            combine(modifications, selectedProduct, activityResults) { modList, productProduct, acList ->
                if (productProduct != null) {
                    // new product selected, inflate layout and apply possible modifications
                    if (value != productProduct.first.getValue()) {
                        val restoredChoice = selectedChoice.value
                        setValueChoice(productProduct.first)
                        // Refills the fresh handler from the selection object as it was before
                        // setValueChoice replaced it with an identifier-only object.
                        mSubFieldHandler?.fillFields(restoredChoice)
                    }
                    modList.forEach { mSubFieldHandler?.fillFields(it) }
                    // Emptying the queue triggers one more emission; the product is unchanged and
                    // the lists are empty, so that pass does nothing and the cycle stops.
                    modifications.value = emptyList()

                    acList.forEach {
                        mSubFieldHandler?.onActivityResult(it.requestCode, it.resultCode, it.data)
                    }
                    activityResults.value = emptyList()
                } else {
                    // With exactly one subproduct it is picked automatically; with none loaded
                    // yet, or with several, the field falls back to its default text.
                    if (choiceProductMap.value.size == 1) {
                        setValueChoice(choiceProductMap.value.keys.first())
                        // Calls super directly so only this field is disabled, not the nested
                        // fields that the override would also touch.
                        super.setViewEnabled(false)
                    } else {
                        // reset field
                        forceSetValue(defaultValue)
                    }
                }

            }.collect()
        }

    }

    /**
     * Priority: the layout's emptyLabel, then the generic choice text for required fields, then
     * the base default.
     */
    override fun getDefaultValue(): String {
        return when {
            model.parseLayout().emptyLabel != null -> model.parseLayout().emptyLabel.toString()
            layoutFieldManager.isRequired -> context.resources.getString(R.string.eos_ms_choice_default_value)
            else -> super.getDefaultValue()
        }
    }

    override fun forceSetValueJson(elem: String?) {}

    override fun getSubFieldHandler(): FieldHandler? {
        return mSubFieldHandler
    }

    /**
     * The inflation area starts hidden and is shown only once a subproduct with visible fields is
     * inflated.
     */
    override fun onCreateView(inflater: LayoutInflater, field: BaseLayoutField): EosUiViewHolder? {
        // Inflate layout container
        mRootView = inflater.inflate(
            R.layout.eos_ms_rentero_layoutfield_subproduct,
            layoutFieldManager.parentView, false
        )
        // Get view references
        mSubProductInflationArea = mRootView?.findViewById(R.id.rentero_field_layout_inflation_area)
        mSubProductInflationArea?.visibility = View.GONE
        mHolder =
            EosUiViewHolderListItem(mRootView?.findViewById<EosUiListItem>(R.id.rentero_field_layout_subproduct_choice))
        // Determine desired text behaviour
        mHolder?.setValueText(field.label)
        mHolder?.setHeadlineText(context.resources.getString(R.string.eos_ms_choice_default_value))

        // A null role is treated like an unknown one and gets the list icon.
        val iconRef = when (field.role ?: "") {
            "zone" -> R.drawable.eos_ui_ic_map_marked
            "orte" -> R.drawable.eos_ui_ic_city
            else -> R.drawable.eos_ui_ic_list
        }
        mHolder?.setIconLeftDrawable(iconRef)

        // inflateSubProductFields and clearSelection dereference this manager and the inflation
        // area with !!, so they depend on this method having run first.
        mLayoutBlockManager =
            LayoutBlockManager(fragment, mSubProductInflationArea, true)
        return mHolder
    }

    override fun getView(): View? {
        return mRootView
    }

    override fun onViewClick(v: EosUiViewHolder) {
        // The dialog lists choices in map order with the current index preselected; its result
        // returns through onDialogFinished.
        ViewTypeChoiceRadioListDialog(context, model.label ?: "", choiceProductMap.value.keys.toList(), getSelectedIndex(), this).show()
    }

    /**
     * Copies only headline, hintText, fields and productIdentifier from each block into fresh
     * BaseLayoutBlock objects. The new handler gets the container's most recently added
     * value-changed listener, or null if there is none.
     */
    private fun inflateSubProductFields(subProduct: BaseProduct) {
        // first clear current subproduct fields
        clearSelection()

        // inflate subproduct layout to layout block manager
        mLayoutBlockManager!!.addBlocks(subProduct.layoutBlocks.map { block ->
            BaseLayoutBlock().apply {
                headline = block.headline
                hintText = block.hintText
                fields = block.fields
                productIdentifier = block.productIdentifier
            }
        })

        // Initialize sub hierarchy fieldHandler instance
        mSubFieldHandler = ProductFieldHandler(
            context,
            mLayoutBlockManager!!.fields,
            subProduct.toPresentableProduct(),
            layoutFieldManager.onFieldValueChangedListener.lastOrNull()
        )
        mSubFieldHandler?.setIsSubFieldHandler(true)
        // Registering this field makes nested field events reach onFieldEvent, which forwards
        // scope-0 events upward.
        mSubFieldHandler?.addEventListener(this)

        // Show the inflation area only if a block has a visible child
        val layoutBlocksVisibility =
            if (mLayoutBlockManager!!.hasVisibleChild()) View.VISIBLE else View.GONE
        mSubProductInflationArea!!.visibility = layoutBlocksVisibility

        // Call resume if already resumed
        if (isResumed) {
            // A handler created while the screen is already resumed would otherwise never receive
            // onResume.
            mSubFieldHandler?.onResume()
        }
    }

    /**
     * Pauses before destroying, matching the lifecycle order, and resets the required flag;
     * setValueChoice sets it again after inflating.
     */
    private fun clearSelection() {
        if (mSubFieldHandler != null) {
            if (isResumed) {
                mSubFieldHandler?.onPause()
            }
            mSubFieldHandler?.onDestroy()
        }
        mSubProductInflationArea!!.removeAllViews()
        mSubProductInflationArea!!.visibility = View.GONE

        mLayoutBlockManager?.clear()
        layoutFieldManager.resetRequired()

        mSubFieldHandler = null
    }

    /**
     * With a null or unknown choice, only forceSetValue runs. Otherwise the old handler's values
     * are copied into jsonObject before inflation replaces it. That object is queued through
     * applyProduct, so the collector refills the new fields with whatever matching values the user
     * had entered.
     */
    private fun setValueChoice(choice: Choice?) {
        choice?.let {
            choiceProductMap.value[it]?.let { selectedSubProduct ->
                val jsonObject = JsonObject()
                mSubFieldHandler?.putFieldValues(jsonObject, false, false)

                // Inflate layout blocks of selected subproduct to layout field container
                inflateSubProductFields(selectedSubProduct)

                // set required
                layoutFieldManager.setRequired()

                // Inform all interested ...
                for (listener in mSemsterChangedListener) {
                    listener.onSemesterTypeChanged(selectedSubProduct.semesterType)
                }
                mOnRefreshZoneFieldCountListener?.onRefreshZoneFieldCount(selectedSubProduct)
                // update viewmodel state and apply possible corrections
                selectedChoice.value = JsonObject()
                    .apply { add(KEY_JSON_IDENTIFIER, JsonParser.parseString(it.getKey())) }

                this.applyProduct(jsonObject)
            }
        }
        forceSetValue(choice?.getValue())
    }

    /**
     * Writes nothing when no subproduct is inflated. Otherwise nested values are gathered into a
     * child object before they are added to the request block.
     */
    override fun putJsonValue(json: JsonObject, ignoreLocalErrors: Boolean, forFavourites: Boolean) {
        mSubFieldHandler?.let {
            // Create child json object for final low-level mapping
            val childJsonObject = JsonObject()
            it.putFieldValues(childJsonObject, ignoreLocalErrors, forFavourites)
            addJsonElementToRequestBlock(json, childJsonObject)
        }
    }

    /**
     * Any non-positive dialog result leaves the selection unchanged.
     */
    override fun onDialogFinished(result: DialogResult<Choice>) {
        if (result is DialogResult.Positive) {
            setValueChoice(result.value)
        }
    }

    override fun setViewEnabled(enabled: Boolean) {
        mLayoutBlockManager?.let {
            for (fieldManager in it.fields) {
                fieldManager.viewType.setViewEnabled(enabled)
            }
        }
        // Stays disabled whenever there is only one subproduct; the nested fields still get the
        // requested state. ViewType's constructor calls this before choiceProductMap is set.
        if (choiceProductMap?.value?.keys?.size == 1) {
            super.setViewEnabled(false)
        } else {
            super.setViewEnabled(enabled)
        }
    }

    /**
     * Drops null events and events with a scope other than 0, and does nothing if there is no
     * container handler.
     */
    override fun onFieldEvent(event: FieldEvent?) {
        if (event != null && event.scope == 0 && this.containerFieldHandler != null) {
            this.containerFieldHandler.notifyEvent(event)
        }
    }

    /**
     * A parsed object only updates selectedChoice; the layout changes later, when the collector
     * sees selectedProduct resolve it.
     */
    override fun setValue(value: String?) {
        LogCat.d(TAG, value)
        // Input that is not a JSON object is logged and ignored, keeping the previous selection.
        val jObj = try {
            // Throws IllegalStateException when the JSON is valid but not an object; it is caught
            // below as well.
            JsonParser.parseString(value).asJsonObject
        } catch (e: RuntimeException) {
            LogCat.stackTrace(TAG, "setValue", e)
            return
        }
        selectedChoice.value = jObj
    }

    /**
     * Returns null for a null key or no match; setValueChoice then only clears the displayed
     * value.
     */
    private fun getChoiceByKey(key: String?): Choice? {
        if (key == null) return null
        return choiceProductMap.value.keys.firstOrNull { it.getKey() == key }
    }

    override fun onResume() {
        super.onResume()
        mResumed = true
        mSubFieldHandler?.onResume()
    }

    /**
     * Pauses the nested handler before super, the reverse of onResume, so inner fields stop before
     * the outer one.
     */
    override fun onPause() {
        mResumed = false
        mSubFieldHandler?.onPause()
        super.onPause()
    }

    /**
     * Cancelling uiScope stops the loader and the collector, so no later emission can inflate into
     * a destroyed view.
     */
    override fun onDestroy() {
        mSubFieldHandler?.onDestroy()
        uiScope.cancel()
        super.onDestroy()
    }

    fun setOnRefreshZoneFieldCountListener(listener: LayoutFieldManager.OnRefreshZoneFieldCountListener) {
        mOnRefreshZoneFieldCountListener = listener
        // Preselects the first subproduct only when the field offers no empty value (content
        // "empty_value") and the products have already loaded; otherwise nothing happens here.
        if (!layoutFieldManager.hasEmptyValue()) {
            if (choiceProductMap.value.keys.isNotEmpty()) {
                val jsonObject = JsonObject()
                // Round-trips the first choice key through ProductIdentifier to build
                // {"identifier": ...}, the same shape setValue expects.
                val id = GsonUtils.getGson().fromJson(choiceProductMap.value.keys.first().getKey(), ProductIdentifier::class.java)
                jsonObject.add(KEY_JSON_IDENTIFIER, GsonUtils.getGson().toJsonTree(id))
                setValue(jsonObject.toString())
            }
        }
    }

    /**
     * Rejects null, and returns false for a listener that is already registered, because the set
     * holds no duplicates.
     */
    override fun addSemesterTypeChangedListener(listener: SemesterTypeChangedListener?): Boolean {
        return listener != null && mSemsterChangedListener.add(listener)
    }

    override fun removeSemesterTypeChangedListener(listener: SemesterTypeChangedListener?): Boolean {
        return mSemsterChangedListener.remove(listener)
    }

    /**
     * A subproduct correction reselects the choice whose key equals the corrected value's string
     * form; a message is shown whether or not the correction type matched.
     */
    override fun handleCorrection(correction: Correction) {
        if (correction is SubProductCorrection) {
            setValueChoice(getChoiceByKey(correction.correctedValue.toString()))
        }
        if (correction.hasMessage()) {
            setCorrectionMessage(correction.message)
        }
    }

    companion object {
        /**
         * Both keys are "identifier": the first names the member in selection objects, the second
         * the member in layout subproduct entries.
         */
        private const val KEY_JSON_IDENTIFIER = "identifier"
        private const val KEY_PRODUCT_IDENTIFIER = "identifier"
        private const val TAG = "ViewTypeChoiceSubProduct"
    }

}
