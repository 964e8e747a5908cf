package de.rendavia.mticket.view.edittext.zone

import android.text.InputType
import java.util.Locale

/**
 * Kind of characters a zone input accepts, named by the backend as "letters", "numeric" or
 * "alphanumeric".
 */
enum class ZoneInputType {
    LETTERS,
    NUMERIC,
    ALPHANUMERIC;

    /** The EditText input type that brings up the fitting keyboard. */
    fun toEditTextModifier(): Int = when (this) {
        LETTERS -> InputType.TYPE_CLASS_TEXT
        NUMERIC -> InputType.TYPE_CLASS_NUMBER
        // Same class as LETTERS. Only NUMERIC brings up a different keyboard; the text class does
        // not limit input to letters.
        ALPHANUMERIC -> InputType.TYPE_CLASS_TEXT
    }

    /**
     * Names are uppercased with Locale.ROOT, so "numeric" matches on any device locale. Null gives
     * ALPHANUMERIC.
     */
    companion object {
        /** An unknown or malformed name gives ALPHANUMERIC. */
        fun valueOfWithDefault(name: String?): ZoneInputType =
            entries.firstOrNull { it.name == name?.uppercase(Locale.ROOT) } ?: ALPHANUMERIC
    }
}
