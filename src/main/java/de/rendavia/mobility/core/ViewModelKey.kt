/*
 * Dagger map key that files a provided ViewModel under its class.
 */
package de.rendavia.mobility.core

import androidx.lifecycle.ViewModel
import dagger.MapKey
import kotlin.reflect.KClass

@MapKey
@Target(allowedTargets = [AnnotationTarget.FUNCTION])
@Retention(AnnotationRetention.RUNTIME)
annotation class ViewModelKey(val clazz: KClass<out ViewModel>)
