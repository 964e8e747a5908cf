/*
 * Delegates a property to one SavedStateHandle key, reading and writing through the handle.
 */
package de.rendavia.mobility.core.utils

import androidx.lifecycle.SavedStateHandle
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

fun <V> SavedStateHandle.property(key: String, defaultValue: V): ReadWriteProperty<Any, V> {
    // Seeds the default only if the key is absent, keeping any restored value.
    if (!contains(key)) set(key, defaultValue)
    return object : ReadWriteProperty<Any, V> {
        override fun getValue(thisRef: Any, property: KProperty<*>): V = get<V>(key) as V
        override fun setValue(thisRef: Any, property: KProperty<*>, value: V) = set(key, value)
    }
}
