/*
 * Holds one date-time choice for a product, together with the fixed parts and the limits that
 * bound it, and serializes every DateTime with ISO8601DateTimeSerializer. The companion factories
 * each pick a Type and fill only the fields that type uses. getOrderDateTime then turns the option
 * into the moment to order for, and isDateTimeInLimits checks actualData against the limits that
 * the type selects. setEarliestDateTime moves the lower date bound and pulls actualData up to it,
 * while the Any accessors let generic ProductOptionInternal code read and write the value.
 */
package net.belteria.ticketing

import net.belteria.common.util.DateTime
import net.belteria.common.util.ISO8601DateTimeSerializer
import kotlinx.serialization.Serializable

/**
 * Because this is a data class, equals, hashCode and copy cover every constructor field, including
 * the mutable fixedTime, fixedDate, earliestDate, actualData and isEnabled, so changing one of
 * them after use as a map key changes its hash.
 */
@Serializable
data class DateTimeProductOption(override val optionKey: String = "DateTime",
                                 override val optionSubType: String = "",
                                 val type: Type = Type.DATE_TIME,

                                 override val isVisible: Boolean = true,

                                 override val isFixed: Boolean = false,

                                 override val isOptional: Boolean = false,

                                 override var isEnabled: Boolean = true,

                                 @Serializable(ISO8601DateTimeSerializer::class)
                                 val initialData: DateTime? = null,

                                 @Serializable(ISO8601DateTimeSerializer::class)
                                 var fixedTime: DateTime? = null,

                                 @Serializable(ISO8601DateTimeSerializer::class)
                                 var fixedDate: DateTime? = null,

                                 @Serializable(ISO8601DateTimeSerializer::class)
                                 var earliestDate: DateTime? = null,

                                 @Serializable(ISO8601DateTimeSerializer::class)
                                 val latestDate: DateTime? = null,

                                 @Serializable(ISO8601DateTimeSerializer::class)
                                 val earliestTime: DateTime? = null,

                                 @Serializable(ISO8601DateTimeSerializer::class)
                                 val latestTime: DateTime? = null,

                                 @Serializable(ISO8601DateTimeSerializer::class)
                                 var actualData: DateTime? = null) : ProductOptionInternal {

    // Type decides which limit fields isDateTimeInLimits checks and how getOrderDateTime derives
    // its result. WEEK and FIXED_NOW match none of the limit branches.
    enum class Type {
        DATE_TIME,
        MONTH_YEAR,
        FIXED_TIME,
        FIXED_DATE,
        FIXED_DATE_TIME,
        FIXED_NOW,
        WEEK
    }


    // Only defers to the ProductOptionInternal default; none of the date or time limits are
    // checked here, since that happens only in isDateTimeInLimits.
    override fun isProductOptionValid(): ProductOptionValidationResult {
        return super.isProductOptionValid()
    }


    override fun getActualDataAny(): Any? {
        return this.actualData
    }

    // A null value is accepted, but a non-null value that is not a DateTime fails the cast with
    // ClassCastException.
    override fun setActualDataAny(value: Any?) {
        actualData = value as DateTime?
    }

    override fun getInitialDataAny(): Any? {
        return initialData
    }

    companion object {
        /**
         * Same text as the optionKey default, so factories and the plain constructor produce
         * matching keys unless a key is passed.
         */
        internal const val key = "DateTime"

        /**
         * Stores no actualData; the moment is built later by getOrderDateTime, and isFixed is true
         * only here and in createFixedDateAndTime.
         */
        internal fun createFixedNow(key: String = DateTimeProductOption.key, isVisible: Boolean = true): DateTimeProductOption {
            return DateTimeProductOption(optionKey = key, type = Type.FIXED_NOW, isVisible = isVisible,
                isFixed = true, actualData = null)
        }

        /**
         * The only factory whose type is checked against both date bounds and time-of-day bounds
         * in isDateTimeInLimits.
         */
        internal fun createDateAndTime(key: String = DateTimeProductOption.key,
                                       isVisible: Boolean = true,
                                       initialDateTime: DateTime? = null,
                                       earliestDate: DateTime? = null,
                                       latestDate: DateTime? = null,
                                       earliestTime: DateTime? = null,
                                       latestTime: DateTime? = null,
                                       isEnabled: Boolean = true
        ): DateTimeProductOption {
            return DateTimeProductOption(optionKey = key, type = Type.DATE_TIME, isVisible = isVisible,
                isFixed = false, isOptional = false, isEnabled = isEnabled,
                initialData = initialDateTime, earliestDate = earliestDate, latestDate = latestDate,
                earliestTime = earliestTime, latestTime = latestTime)
        }

        /**
         * Only earliestDate and latestDate constrain this type, and they are compared by year and
         * month alone; fixedTime is required but is not read by any code here.
         */
        internal fun createMonthAndYear(key: String = DateTimeProductOption.key,
                                        isVisible: Boolean = true,
                                        fixedTime: DateTime,
                                        initialDateTime: DateTime? = null,
                                        earliestDate: DateTime? = null,
                                        latestDate: DateTime? = null,
                                        actualData: DateTime? = null,
                                        isEnabled: Boolean = true
        ): DateTimeProductOption {
            return DateTimeProductOption(optionKey = key, type = Type.MONTH_YEAR, isVisible = isVisible,
                isFixed = false, isOptional = false, isEnabled = isEnabled,
                initialData = initialDateTime, fixedTime = fixedTime, earliestDate = earliestDate, latestDate = latestDate,
                actualData = actualData)
        }

        /**
         * Fills the same fields as createMonthAndYear, yet isDateTimeInLimits applies no bounds to
         * WEEK, so any non-null actualData passes.
         */
        internal fun createWeek(key: String = DateTimeProductOption.key,
                                isVisible: Boolean = true,
                                fixedTime: DateTime,
                                initialDateTime: DateTime? = null,
                                earliestDate: DateTime? = null,
                                latestDate: DateTime? = null,
                                actualData: DateTime? = null,
                                isEnabled: Boolean = true
        ): DateTimeProductOption {
            return DateTimeProductOption(optionKey = key, type = Type.WEEK, isVisible = isVisible,
                isFixed = false, isOptional = false, isEnabled = isEnabled,
                initialData = initialDateTime, fixedTime = fixedTime, earliestDate = earliestDate, latestDate = latestDate,
                actualData = actualData)
        }

        /**
         * FIXED_TIME gets date bounds only; its time-of-day is not range-checked.
         */
        internal fun createFixedTime(key: String = DateTimeProductOption.key, fixedTime: DateTime,
                                     isVisible: Boolean = true,
                                     initialDateTime: DateTime? = null,
                                     earliestDate: DateTime? = null,
                                     latestDate: DateTime? = null,
                                     isEnabled: Boolean = true
        ): DateTimeProductOption {
            return DateTimeProductOption(optionKey = key, type = Type.FIXED_TIME, isVisible = isVisible,
                isFixed = false, isOptional = false, isEnabled = isEnabled,
                initialData = initialDateTime, fixedTime = fixedTime,
                earliestDate = earliestDate, latestDate = latestDate)
        }

        /**
         * isEnabled is not passed through, so it takes the constructor default of true, and only
         * the time-of-day bounds are checked for this type.
         */
        internal fun createFixedDate(key: String = DateTimeProductOption.key, fixedDate: DateTime,
                                     isVisible: Boolean = true,
                                     initialDateTime: DateTime? = null,
                                     earliestTime: DateTime? = null,
                                     latestTime: DateTime? = null
        ): DateTimeProductOption {
            return DateTimeProductOption(optionKey = key, type = Type.FIXED_DATE, isVisible = isVisible,
                isFixed = false, isOptional = false,
                initialData = initialDateTime, fixedDate = fixedDate,
                earliestTime = earliestTime, latestTime = latestTime)
        }

        /**
         * Unlike the other editable factories, isEnabled defaults to false here and no initialData
         * is set.
         */
        internal fun createFixedDateAndTime(key: String = DateTimeProductOption.key, fixedDate: DateTime,
                                            fixedTime: DateTime,
                                            earliestDate: DateTime? = null,
                                            latestDate: DateTime? = null,
                                            actualData: DateTime? = null,
                                            isVisible: Boolean = true,
                                            isEnabled: Boolean = false
        ): DateTimeProductOption {
            return DateTimeProductOption(optionKey = key, type = Type.FIXED_DATE_TIME, isVisible = isVisible,
                isFixed = true, isOptional = false,
                isEnabled = isEnabled,
                fixedTime = fixedTime, fixedDate = fixedDate, earliestDate = earliestDate, latestDate = latestDate,
                actualData = actualData)
        }

    }


    // Returns null when actualData is unset for the types that read it, so callers must handle a
    // missing order moment.
    internal fun getOrderDateTime(): DateTime? {
        return when(this.type) {
            // Builds a new DateTime() on every call instead of reading a stored value.
            Type.FIXED_NOW -> DateTime()
            // Takes year, month and day from fixedDate and hour and minute from fixedTime; for
            // example, day 5 from fixedDate and 14:30 from fixedTime give day 5 at 14:30. Seconds
            // are not carried, and !! throws if either field has since been set to null.
            Type.FIXED_DATE_TIME -> DateTime(fixedDate!!.year, fixedDate!!.month, fixedDate!!.day, fixedTime!!.hour, fixedTime!!.minute)
            Type.DATE_TIME,
            Type.MONTH_YEAR,
            Type.FIXED_DATE,
            Type.WEEK,
            Type.FIXED_TIME -> this.actualData
        }
    }

    // Bounds are inclusive, because a value is rejected only when it lies strictly outside a
    // bound. A null actualData always fails.
    internal fun isDateTimeInLimits(): Boolean {
        val dt = this.actualData ?: return false

        val earliestDate = this.earliestDate
        val latestDate = this.latestDate

        // The date is compared without its time, so any time on the latestDate day still passes.
        if (this.type in arrayOf(Type.DATE_TIME, Type.FIXED_TIME, Type.FIXED_DATE_TIME)) {
            if (earliestDate != null && earliestDate.date() > dt.date()) return false
            if (latestDate != null && latestDate.date() < dt.date()) return false
        }

        // The time of day is compared without its date, so the window applies to every day.
        if (this.type in arrayOf(Type.DATE_TIME, Type.FIXED_DATE, Type.FIXED_DATE_TIME)) {
            val earliestTime = this.earliestTime
            val latestTime = this.latestTime

            if (earliestTime != null && earliestTime.time() > dt.time()) return false
            if (latestTime != null && latestTime.time() < dt.time()) return false
        }

        if (this.type == Type.MONTH_YEAR) {
            // A four-digit year followed by a two-digit month makes string order match
            // chronological order, so plain string comparison works. Any day inside the earliest
            // month passes, even when it falls before earliestDate's own day.
            val format = "yyyyMM"
            val actual = dt.format(format)
            if (earliestDate != null) {
                val earliest = earliestDate.format(format)
                if (earliest > actual) return false
            }

            if (latestDate != null) {
                val latest = latestDate.format(format)
                if (latest < actual) return false
            }
        }

        // FIXED_NOW and WEEK reach this point with no checks, so they pass whenever actualData is
        // non-null.
        return true
    }

    // The whole DateTime is compared, not just the date, so an actualData that is earlier than dt
    // by any amount becomes exactly dt. A null actualData stays null, and latestDate is not
    // checked against the new bound.
    internal fun setEarliestDateTime(dt: DateTime) {
        earliestDate = dt
        actualData?.let { if (it < dt) actualData = dt }
    }
}
