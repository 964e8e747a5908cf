/*
 * Builds the query parameters for an "XML_ADDINFO_REQUEST" by adding optional filters on top of
 * the parameters the base generator appends. Passing another AddInfoRequestGenerator as the
 * constructor argument copies all of its filter values, so a preset can be cloned and then
 * adjusted. appendParameters runs the base class first and then adds only the filters that are
 * set: non-null dates, non-empty strings and every element of each list.
 */
package net.belteria.efa.http.generator

import net.belteria.common.http.URLBuilder
import net.belteria.common.util.DateTime
import net.belteria.efa.http.EFARequestGenerator
import net.belteria.efa.model.EFA

class AddInfoRequestGenerator(r: EFARequestGenerator? = null): EFARequestGenerator(r) {
    override val requestName: String = "XML_ADDINFO_REQUEST"

    var filterValidIntervalStart : DateTime? = null
    var filterValidIntervalEnd   : DateTime? = null

    companion object {
        /**
         * Reading returns the stored value or, when none was set, EFARequestGenerator.default;
         * assigning null brings that fallback back.
         */
        var default : EFARequestGenerator? = null
            get() = field ?: EFARequestGenerator.default
            set(value) {
                field = value
            }
    }

    var filterDatePublication : DateTime? = null
    var filterDateValid       : DateTime? = null
    var filterPublicationStatus : String = ""
    var filterProviderCode : String = ""
    var filterSourceSystemName : List<String> = listOf()
    var filterOMC : List<String> = listOf()
    var filterOMC_PlaceID : List<String> = listOf()
    var filterInfoID : String = ""
    var filterInfoType : List<String> = listOf()

    init {
        // Subclass init runs after the superclass constructor, so this turns locationServerActive
        // on even when r carried a different value.
        locationServerActive = true

        // Copies only from the same subclass; a plain EFARequestGenerator contributes nothing
        // here, and the lists are shared by reference, not duplicated.
        if (r is AddInfoRequestGenerator) {
            filterValidIntervalStart = r.filterValidIntervalStart
            filterValidIntervalEnd = r.filterValidIntervalEnd
            filterDatePublication = r.filterDatePublication
            filterDateValid = r.filterDateValid
            filterPublicationStatus = r.filterPublicationStatus
            filterProviderCode = r.filterProviderCode
            filterSourceSystemName = r.filterSourceSystemName
            filterOMC = r.filterOMC
            filterOMC_PlaceID = r.filterOMC_PlaceID
            filterInfoID = r.filterInfoID
            filterInfoType = r.filterInfoType
        }
    }

    override fun appendParameters(efa: EFA, builder: URLBuilder) {
        // Calling super first places the base parameters ahead of the filter parameters in the
        // builder.
        super.appendParameters(efa, builder)
        with(builder) {
            // Each mutable property is read into a local val so the null check smart-casts; a var
            // property cannot be smart-cast.
            val p = filterValidIntervalStart
            if (p != null) {
                // Dates go out as two-digit day, two-digit month and four-digit year, separated by
                // hyphens.
                parameters.append("filterValidIntervalStart", p.format("dd-MM-yyyy"))
            }
            val q = filterValidIntervalEnd
            if (q != null) {
                parameters.append("filterValidIntervalEnd", q.format("dd-MM-yyyy"))
            }
            val pp = filterDatePublication
            if (pp != null) {
                parameters.append("filterDatePublication", pp.format("dd-MM-yyyy"))
            }
            val qq = filterDateValid
            if (qq != null) {
                parameters.append("filterDateValid", qq.format("dd-MM-yyyy"))
            }
            if (filterPublicationStatus.isNotEmpty()) {
                parameters.append("filterPublicationStatus", filterPublicationStatus)
            }
            if (filterProviderCode.isNotEmpty()) {
                parameters.append("filterProviderCode", filterProviderCode)
            }
            // append is called once per element under the same name, and an empty list adds
            // nothing.
            filterSourceSystemName.forEach {
                parameters.append("filterSourceSystemName", it)
            }
            filterOMC.forEach {
                parameters.append("filterOMC", it)
            }
            filterOMC_PlaceID.forEach {
                parameters.append("filterOMC_PlaceID", it)
            }
            if (filterInfoID.isNotEmpty()) {
                parameters.append("filterInfoID", filterInfoID)
            }
            filterInfoType.forEach {
                parameters.append("filterInfoType", it)
            }
        }
    }
}
