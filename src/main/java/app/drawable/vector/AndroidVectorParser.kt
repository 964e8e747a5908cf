/*
 * Reads attributes for vector parsing from TypedArrays while tracking which configuration changes
 * they depend on. Each read ORs the array's changingConfigurations into configChanges. The "Or"
 * readers first check with VectorUtils.hasAttribute whether the XML tag has the named attribute;
 * if it does not, they return the given default without reading the array. Equality and hashing
 * combine the wrapped parser with the accumulated flags.
 */
package app.drawable.vector

import android.content.res.ColorStateList
import android.content.res.Resources
import android.content.res.TypedArray
import android.content.res.XmlResourceParser
import android.util.AttributeSet
import graphics.ParserCache
import org.xmlpull.v1.XmlPullParser
import res.ComplexColor
import res.VectorUtils

class AndroidVectorParser(private val xmlParser: XmlResourceParser) {

    /**
     * Bitmask union of the changingConfigurations of every TypedArray read through this object;
     * bits are only ever added.
     */
    private var configChanges = 0

    @JvmField
    val cache = ParserCache(0)

    val parser: XmlPullParser
        get() = xmlParser

    private fun addConfigChanges(i: Int) {
        // OR keeps each flag set once, so reading the same array twice leaves the mask unchanged.
        configChanges = configChanges or i
    }

    fun getDimension(array: TypedArray, index: Int): Float =
        array.getDimension(index, 0.0F).also { addConfigChanges(array.changingConfigurations) }

    fun getFloat(styledAttributes: TypedArray, index: Int): Float =
        styledAttributes.getFloat(index, 0.0f).also {
            addConfigChanges(styledAttributes.changingConfigurations)
        }

    fun getInt(array: TypedArray): Int {
        // Always reads index 6, with -1 when the array has no value there.
        return array.getInt(6, -1).also { addConfigChanges(array.changingConfigurations) }
    }

    fun getBoolean(array: TypedArray): Boolean =
        (if (VectorUtils.hasAttribute(xmlParser, "autoMirrored")) {
            array.getBoolean(5, false)
        } else {
            false
        })
            .also { addConfigChanges(array.changingConfigurations) }

    fun getColorStateList(
        typedArray: TypedArray,
        theme: Resources.Theme?
    ): ColorStateList? = VectorUtils.createColorStateList(typedArray, xmlParser, theme)
        .also { addConfigChanges(typedArray.changingConfigurations) }

    fun getComplexColor(
        typedArray: TypedArray,
        theme: Resources.Theme?,
        str: String,
        i: Int
    ): ComplexColor? = VectorUtils.createComplexColor(typedArray, xmlParser, theme, str, i)
        .also { addConfigChanges(typedArray.changingConfigurations) }

    /**
     * i is the array index and i2 is the default. For example, an absent str returns i2 unchanged.
     */
    fun getFloatOr(array: TypedArray, str: String, i: Int, i2: Float): Float = (if (VectorUtils.hasAttribute(
            xmlParser,
            str
        )
    ) {
        array.getFloat(i, i2)
    } else {
        i2
    })
        .also { addConfigChanges(array.changingConfigurations) }

    fun getIntOr(typedArray: TypedArray, str: String, i2: Int, i3: Int): Int {
        return (if (VectorUtils.hasAttribute(xmlParser, str)) {
            // i3 is used both as the default when str is absent and as the fallback of getInt.
            typedArray.getInt(i2, i3)
        } else {
            i3
        })
            .also { addConfigChanges(typedArray.changingConfigurations) }
    }

    fun getString(array: TypedArray, i: Int): String? =
        array.getString(i).also { addConfigChanges(array.changingConfigurations) }

    fun obtainAttributes(
        resources: Resources?,
        theme: Resources.Theme?,
        attributeSet: AttributeSet?,
        iArr: IntArray
    ): TypedArray = VectorUtils.obtainTypedArray(resources, theme, attributeSet, iArr)
        .also { addConfigChanges(it.changingConfigurations) }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AndroidVectorParser) return false

        if (xmlParser != other.xmlParser) return false
        // configChanges grows with every read, so two parsers over the same XML compare equal only
        // once they have merged the same flags.
        return configChanges == other.configChanges
    }

    override fun hashCode(): Int {
        var result = xmlParser.hashCode()
        // Hashing includes the mutable mask, so the hash changes after reads that add new bits.
        result = 31 * result + configChanges
        return result
    }

    override fun toString(): String = buildString {
        append("AndroidVectorParser(xmlParser=")
        append(xmlParser)
        append(", config=")
        append(configChanges)
        append(')')
    }
}
