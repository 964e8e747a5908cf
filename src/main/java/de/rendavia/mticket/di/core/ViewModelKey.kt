/*
 * Dagger map key that binds ViewModel providers into a map keyed by their class.
 */
package de.rendavia.mticket.di.core

import androidx.lifecycle.ViewModel
import dagger.MapKey
import kotlin.reflect.KClass

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
@MapKey
annotation class ViewModelKey(val clazz: KClass<out ViewModel>)
